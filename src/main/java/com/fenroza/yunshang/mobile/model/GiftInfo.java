/*
 * Data holder for one gift's pricing, category and display fields, with helpers that build its
 * icon resource URL from the gift ID.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

public class GiftInfo {
    public GiftInfo() {
    }

    public GiftInfo(String gift_id, String gift_name, int gift_gold, int gift_money, int gift_type, String gift_message, String gift_case, String gift_case_name, String gift_lucky, int gift_menu_type, String swf_time) {
        this.gift_id = gift_id;
        this.gift_name = gift_name;
        this.gift_gold = gift_gold;
        this.gift_money = gift_money;
        this.gift_type = gift_type;
        this.gift_message = gift_message;
        this.gift_case = gift_case;
        this.gift_case_name = gift_case_name;
        this.gift_lucky = gift_lucky;
        this.gift_menu_type = gift_menu_type;
        this.swf_time = swf_time;
    }

    public String gift_id;//礼品ID
    public String gift_name;//礼品名称
    public int gift_gold;//礼品金币价格
    public int gift_money;//礼品人民币价格
    public int gift_type;//礼品类别
    public String gift_message;//礼品介绍
    public String gift_case;//礼品大类别
    public String gift_case_name;//礼品大类别名称
    public String gift_lucky;//幸运值比率(例如1:10)
    public int gift_menu_type;//礼品菜单类别(1常用礼品2活动礼品)
    public String swf_time;//swf播放时长


    /**
     * Joins the resource path and FILE_ICON with a dot: gift_id "101" gives
     * getResURL("product/item/0/101") followed by ".htm".
     */
    public String getIcon(){
        return getResSysPath()+"."+FILE_ICON;
    }

    /**
     * Static and not final, so changing it changes the icon URL of every GiftInfo.
     */
    public static String FILE_ICON = "htm";

    /**
     * The ID sits under a fixed "product/item/0/" prefix; a null gift_id becomes the text "null"
     * in the path.
     */
    public String getResSysPath() {
        return ConfigManage.getResURL("product/item/0/" + getSystemProductID());
    }

    public String getSystemProductID() {
        return gift_id;
    }

}
