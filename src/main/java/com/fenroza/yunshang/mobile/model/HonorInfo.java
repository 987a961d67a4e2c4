package com.fenroza.yunshang.mobile.model;

/**
 * An honour title (filled by Gson from the server's keys).
 */
public class HonorInfo {

    private int id;
    private String description;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
