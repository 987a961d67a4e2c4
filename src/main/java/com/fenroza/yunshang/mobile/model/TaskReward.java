/*
 * Holds one task and its reward as filled through setters, and builds the task's icon URL from its
 * id.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

/**
 * A task with its reward; isFinish 0 to do, 1 reward ready, 2 reward taken. items is the awards' item text.
 */
public class TaskReward {

    private int id;
    private String name;
    private int exp;
    private int money;
    private String items;
    private int isFinish;

    /** Icon of the task. */
    public String getIcon() {
        // Unlike user pictures, the id is not bucketed, and the extension is added here: id 7
        // gives "images/task/7" through ConfigManage.getResURL, then ".png".
        return ConfigManage.getResURL("images/task/" + id) + ".png";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }
}
