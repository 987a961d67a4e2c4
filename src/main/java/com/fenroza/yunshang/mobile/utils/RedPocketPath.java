package com.fenroza.yunshang.mobile.utils;

import android.graphics.Point;

/**
 * One leg of a red pocket's way across the screen: the point it ends at.
 */
public class RedPocketPath {

    private final Point point;

    public RedPocketPath(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
