/*
 * Names one group of daily tasks and holds the list of its items, which stays null until set.
 */
package com.fenroza.yunshang.mobile.model;

import java.util.List;

/**
 * A group of daily tasks of a scene.
 */
public class DailyTask {

    private int id;
    private String name;
    /**
     * Stored and returned by reference, so changes made through the getter change this group.
     */
    private List<DailyTaskItem> dailyTaskItems;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DailyTaskItem> getDailyTaskItems() {
        return dailyTaskItems;
    }

    public void setDailyTaskItems(List<DailyTaskItem> dailyTaskItems) {
        this.dailyTaskItems = dailyTaskItems;
    }
}
