/*
 * Contract for reporting touch coordinates in the danmaku area.
 */
package com.fenroza.yunshang.mobile.danmuku.view;

/**
 * 弹幕区域触控
 *
 */
public interface OnDanMuViewTouchListener {

    boolean onTouch(float x, float y);

    void release();
}
