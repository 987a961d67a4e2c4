/*
 * Pairs a time value with a level; both stay 0 when the empty constructor is used.
 */
package com.fenroza.yunshang.mobile.model;

public class GuideTime {
    public int time;
    public int level;

    public GuideTime() {
    }

    public GuideTime(int time, int level) {
        this.time = time;
        this.level = level;
    }
}
