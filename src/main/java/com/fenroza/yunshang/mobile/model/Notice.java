/*
 * Carries one notice through plain setters and getters. It implements Serializable, so a notice
 * can be written and read back whole by Java serialization.
 */
package com.fenroza.yunshang.mobile.model;

import java.io.Serializable;

/**
 * A notice of a new message (table im_notice): type 2 system, 3 private, 4 gang; status 1 unread.
 */
public class Notice implements Serializable {

    private String title;
    private String content;
    private String from;
    private String noticeTime;
    /**
     * Holds one of the type codes named in the class comment; the setter accepts any int.
     */
    private int noticeType;
    private int status;

    /**
     * Fixed at 1 so that a serialized notice still reads back after compatible changes to the
     * fields; an incompatible change needs a new value.
     */
    private static final long serialVersionUID = 1L;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
