/*
 * Pairs the display text of a quantity with its numeric value.
 */
package com.fenroza.yunshang.mobile.model;

public class GiftCountInfo {
    public String text;//数量
    public int num;//数字

    public GiftCountInfo(String text, int num) {
        this.text = text;
        this.num = num;
    }


}
