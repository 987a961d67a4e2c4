package com.fenroza.yunshang.mobile.model;

/**
 * One piece of a rich text: its type ("text", "icon_gift", ...), content and colour (hex without '#').
 */
public class RichMessage {

    private String type;
    private String content;
    private String color;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }
}
