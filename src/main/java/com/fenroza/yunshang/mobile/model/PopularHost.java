/*
 * Holds one host's profile and gold-level data in public fields with no methods. Some gold figures
 * are int fields, while others, such as packetspend_total_gold, are strings.
 */
package com.fenroza.yunshang.mobile.model;

public class PopularHost {

    public String user_id;
    public String account_id;
    public String user_account;
    public String nick_name;
    public String portrait_url;
    public String user_type;
    public String sex;
    public int host_gold;
    public String host_gold_level;
    public int host_gold_level_alias;
    public String auth_type;
    public int host_have_gold;
    public int host_next_gold;
    public String account_name;
    public String packetspend_total_gold;
    public String packet_spend_pic;
    public String user_bean;
}
