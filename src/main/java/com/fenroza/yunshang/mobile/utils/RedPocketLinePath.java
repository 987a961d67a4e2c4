package com.fenroza.yunshang.mobile.utils;

import android.graphics.Point;

/**
 * A straight leg from one point to the next, walked in a number of equal steps. stepX is the move
 * along x per step and rate the slope (y per x); on an upright leg rate is NaN and stepX is the
 * move along y.
 */
public class RedPocketLinePath extends RedPocketPath {

    private final double stepX;
    private final double rate;
    private final int time;

    public RedPocketLinePath(Point from, Point to, int time) {
        super(to);
        this.time = time;
        if (from.x == to.x) {
            rate = Double.NaN;
            stepX = (to.y - from.y) / (double) time;
        } else {
            rate = (to.y - from.y) / (double) (to.x - from.x);
            stepX = (to.x - from.x) / (double) time;
        }
    }

    public double getStepX() {
        return stepX;
    }

    public double getRate() {
        return rate;
    }

    public int getTime() {
        return time;
    }
}
