/*
 * Holds one chat message's fields as plain getters and setters, plus a linked User. isComMeg and
 * getMsgType return the same flag. getAvatar builds the sender's avatar URL from the numeric
 * userId.
 */
package com.fenroza.yunshang.mobile.chat;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.User;

/**
 * A chat-room message (table im_msg_entity); msgType true when it comes from someone else. msgCommand "da", "dg", "di" or "dr".
 */
public class ChatMsgEntity {

    private String name;
    private String date;
    private String text;
    private boolean msgType;
    private String userId;
    private String sceneId;
    private String msgCommand;
    private User user;

    /** Same flag as getMsgType: the message comes from someone else. */
    public boolean isComMeg() {
        return msgType;
    }

    public String getAvatar() {
        // parseInt throws NumberFormatException when userId is null or not numeric, so a numeric
        // id must be set before getAvatar is called.
        int id = Integer.parseInt(userId);
        // Ids are grouped by thousands: userId 12345 gives user/12/12345 under the web resource
        // root, followed by User.FILE_ICON.
        return ConfigManage.getWebResURL("user/" + id / 1000 + "/" + id) + User.FILE_ICON;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getMsgCommand() {
        return msgCommand;
    }

    public void setMsgCommand(String msgCommand) {
        this.msgCommand = msgCommand;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
