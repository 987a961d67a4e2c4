/*
 * Holds one comment as plain fields with getters and setters, serialisable together with its reply
 * list; subjectId, date and replyId can be set but have no getter in this class.
 */
package com.fenroza.yunshang.mobile.zone.model;

import com.fenroza.yunshang.mobile.model.Reply;
import java.io.Serializable;
import java.util.List;

/**
 * A comment on a feed, with the replies to it; replaynickname is the text "null" when it answers no one.
 */
public class CommentModel implements Serializable {

    private int id;
    private int subjectId;
    private int userId;
    private String nickname;
    private String replaynickname;
    private String content;
    private String date;
    private int replyId;
    /**
     * Stays null until setReplyList is called; no empty list is made by default.
     */
    private List<Reply> replyList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReplaynickname() {
        return replaynickname;
    }

    public void setReplaynickname(String replaynickname) {
        this.replaynickname = replaynickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through
     * getReplyList.
     */
    public void setReplyList(List<Reply> replyList) {
        this.replyList = replyList;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }
}
