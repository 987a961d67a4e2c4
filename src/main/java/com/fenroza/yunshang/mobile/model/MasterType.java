/*
 * Carries one master type as filled through setters: id, name, amount and its list of MasterInfo
 * rules.
 */
package com.fenroza.yunshang.mobile.model;

import java.util.List;

/**
 * A kind of master (mentor) with its rules.
 */
public class MasterType {

    private String id;
    private String name;
    private int amount;
    /**
     * Public and also returned by the getter, so both reach the same list. The setter stores the
     * list passed in without copying it, and the field stays null until set.
     */
    public List<MasterInfo> masterInfos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<MasterInfo> getMasterInfos() {
        return masterInfos;
    }

    public void setMasterInfos(List<MasterInfo> masterInfos) {
        this.masterInfos = masterInfos;
    }
}
