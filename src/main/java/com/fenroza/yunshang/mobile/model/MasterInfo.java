package com.fenroza.yunshang.mobile.model;

/**
 * One rule of a master type: its name and its share.
 */
public class MasterInfo {

    private String name;
    private String scale;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }
}
