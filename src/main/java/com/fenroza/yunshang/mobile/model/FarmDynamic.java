package com.fenroza.yunshang.mobile.model;

/**
 * One line of the farm's news (server key names).
 */
public class FarmDynamic {

    private String message;
    private String at_time;

    public String getAtTime() {
        return at_time;
    }

    public String getMessage() {
        return message;
    }
}
