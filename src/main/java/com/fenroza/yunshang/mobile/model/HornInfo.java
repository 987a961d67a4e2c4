/*
 * Plain holder for one horn message: its sender's id, nickname, sex and face, the content, type,
 * level and VIP type. Each field has a matching getter and setter and none is checked. Its fields
 * line up with the columns of im_horn_entity that DataBaseHelper creates.
 */
package com.fenroza.yunshang.mobile.model;

/**
 * A horn message shown to the whole world (table im_horn_entity).
 */
public class HornInfo {

    private String senderId;
    private String senderNickname;
    private int senderSex;
    private String face;
    private String content;
    /**
     * A String, as the table's type column is TEXT.
     */
    private String type;
    private int level;
    private int vipType;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public int getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(int senderSex) {
        this.senderSex = senderSex;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
