package com.fenroza.yunshang.mobile.danmuku.model.channel;

/**
 * 弹幕通道: one row the danmaku cross; width is the row's length in pixels.
 */
public class DanMuChannel {
    public int width;
}
