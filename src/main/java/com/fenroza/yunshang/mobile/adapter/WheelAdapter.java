/*
 * Supplies a wheel picker with its item count, texts, ids and maximum length.
 */
package com.fenroza.yunshang.mobile.adapter;

/**
 * 滚轮适配器
 */

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    String getCurrentId(int index);

    int getMaximumLength();//获取内容的最大长度
}
