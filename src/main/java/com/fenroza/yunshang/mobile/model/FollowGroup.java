/*
 * Plain holder pairing a follow group ID with its display name, both set by the constructor.
 */
package com.fenroza.yunshang.mobile.model;

public class FollowGroup {
    public FollowGroup(String follow_id, String follow_group_name) {
        this.follow_id = follow_id;
        this.follow_group_name = follow_group_name;
    }

    public String follow_id;//关注分组ID
    public String follow_group_name;//分组名称
}
