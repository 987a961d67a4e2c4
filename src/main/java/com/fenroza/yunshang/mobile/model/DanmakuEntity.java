package com.fenroza.yunshang.mobile.model;

import java.util.ArrayList;

/**
 * One danmaku: type 1 is text with a level badge, others rich text.
 */
public class DanmakuEntity {

    private int type;
    private int level;
    private String name;
    private String text;
    private ArrayList<RichMessage> richText;

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public ArrayList<RichMessage> getRichText() {
        return richText;
    }
}
