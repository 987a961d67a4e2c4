/*
 * Plain data holder for one task entry. It has six public string fields and an icon list that is
 * reached through a getter and setter. It can be filled field by field after the empty
 * constructor, or all at once through the seven-argument one.
 */
package com.fenroza.yunshang.mobile.model;

import java.util.List;
import java.util.Map;

public class Task {

    public Task() {
    }

    public Task(String mission_des, String mission_id, String mission_name, String mission_type, String misson_status, String misson_url, List<Map<String, String>> iconList) {
        this.mission_des = mission_des;
        this.mission_id = mission_id;
        this.mission_name = mission_name;
        this.mission_type = mission_type;
        this.misson_status = misson_status;
        this.misson_url = misson_url;
        this.iconList = iconList;
    }

    public String mission_des;
    public String mission_id;
    public String mission_name;
    public String mission_type;
    public String misson_status;
    public String misson_url;
    /**
     * Each map in the list is one string-to-string record. The setter and constructor store the
     * given list reference as it is, null included.
     */
    private List<Map<String, String>> iconList;

    public List<Map<String, String>> getIconList() {
        return iconList;
    }

    public void setIconList(List<Map<String, String>> iconList) {
        this.iconList = iconList;
    }

}
