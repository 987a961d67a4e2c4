/*
 * Lists the two image alignment modes that callers choose between.
 */
package com.fenroza.yunshang.mobile.widget;

/**
 * 图片基线与文字水平对齐方式
 */
public enum ImageAlign {
    NONE, TOP
}
