/*
 * Carries one received gift and builds its icon URL from the product id.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

/**
 * A gift received: which product (sp_id), its price and how many.
 */
public class GiftReceive {

    /**
     * Public as well as reachable through accessors, so it can be set directly.
     */
    public String sp_id;
    private String sp_name;
    private int gold;
    private int money;
    private int count;

    /** Icon of the gift, as for GiftInfo. */
    public String getIcon() {
        // With sp_id "88" the path looked up is "product/item/0/88", and "." plus
        // GiftInfo.FILE_ICON is appended to the returned URL; a null sp_id becomes the text "null"
        // in the path.
        return ConfigManage.getResURL("product/item/0/" + sp_id) + "." + GiftInfo.FILE_ICON;
    }

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public void setSp_name(String sp_name) {
        this.sp_name = sp_name;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
