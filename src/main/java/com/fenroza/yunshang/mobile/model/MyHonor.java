package com.fenroza.yunshang.mobile.model;

/**
 * An honour title the user holds (filled by Gson from the server's keys); status 1 = worn.
 */
public class MyHonor {

    private int honor_id;
    private int status;
    private String description;

    public int getHonorId() {
        return honor_id;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
