/*
 * Holds one conversation row for the message list and builds image URLs from the numeric user or
 * gang id it carries. Its fields are plain values set from outside. The two avatar methods derive
 * their paths from from and to, grouping ids into folders of a thousand.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

/**
 * One conversation in the message list: the last message with a contact or a gang, and its unread count.
 */
public class ChartHisBean {

    private String id;
    private String content;
    private String from;
    private String to;
    private String noticeTime;
    private String portrait;
    private String nickname;
    private String receiverNickname;
    private int msgStatus;
    private int sex;
    private int noticeType;
    private int type;
    /**
     * Boxed, so it is null until set; unboxing a null into an int throws.
     */
    private Integer noticeSum;

    /** Avatar of the contact the conversation is with. */
    public String getAvatar() {
        // from must be decimal digits within int range; null or other text throws
        // NumberFormatException. For example, from "123456" gives "user/123/123456", followed by
        // User.FILE_ICON.
        int id = Integer.parseInt(from);
        return ConfigManage.getWebResURL("user/" + id / 1000 + "/" + id) + User.FILE_ICON;
    }

    /** Emblem of the gang a gang conversation (type 13) goes to. */
    public String getGangAvatar() {
        // The same parse rule holds for to. For example, to "5042" looks up "gang/5", and "/5042"
        // is appended to the URL that comes back.
        int id = Integer.parseInt(to);
        return ConfigManage.getWebResURL("gang/" + id / 1000) + "/" + id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReceiverNickname() {
        return receiverNickname;
    }

    public void setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getNoticeSum() {
        return noticeSum;
    }

    public void setNoticeSum(Integer noticeSum) {
        this.noticeSum = noticeSum;
    }
}
