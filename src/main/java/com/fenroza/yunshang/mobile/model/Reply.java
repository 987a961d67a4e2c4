/*
 * Holds one reply filled through setters. Only the text, the user and toUser can be read back; id
 * and creation time have setters only.
 */
package com.fenroza.yunshang.mobile.model;

/**
 * A reply to a comment on a feed.
 */
public class Reply {

    private String id;
    private String commentInfo;
    private String createTime;
    /**
     * Both users are kept by reference as set, not copied.
     */
    private User user;
    private User toUser;

    public void setId(String id) {
        this.id = id;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public User getToUser() {
        return toUser;
    }
}
