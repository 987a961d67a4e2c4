package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import org.json.JSONObject;

/**
 * One day of the login reward: money and an item (sp_id "null" when the day gives none).
 */
public class RewardItemEntity {

    private int days;
    private int money;
    private String name;
    private String spId;

    /** Reads one entry of the server's awardList. */
    public RewardItemEntity(JSONObject json) {
        days = json.optInt("days");
        money = json.optInt("money");
        name = json.optString("name");
        spId = String.valueOf(json.opt("sp_id"));
    }

    /** Picture of the item, as for system products. */
    public String getResSysPath() {
        return ConfigManage.getResURL("product/item/0/" + spId) + "." + InfoProduct.FILE_ICON;
    }

    public int getDays() {
        return days;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getSpId() {
        return spId;
    }
}
