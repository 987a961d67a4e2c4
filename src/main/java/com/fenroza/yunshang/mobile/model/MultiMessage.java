/*
 * Collects a chat message through setters and turns the whole object into JSON with Gson in
 * toJson. Nothing is checked or derived: what was set is what is sent.
 */
package com.fenroza.yunshang.mobile.model;

import com.google.gson.Gson;

/**
 * A chat message as it is handed to the Unity side (sendPriMsg, sendPubMsg, sendLandMsg), in JSON.
 */
public class MultiMessage {

    /**
     * Gson writes each field under its own name, so renaming any field here, the snake_case ones
     * included, changes a key in the JSON. Fields without a getter (userId, msgType, date) are
     * still written.
     */
    private String userId;
    private int sender_id;
    private String sender_nickname;
    private int receiver_id;
    private String receiver_nickname;
    private String word;
    private int msgType;
    private String date;
    private String type;
    private int level;
    private int vipType;

    /** The message as JSON, one key per field under the field's name. */
    public String toJson() {
        // A new Gson with default settings leaves out fields that are still null, while unset int
        // fields are written as 0.
        return new Gson().toJson(this);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setDate(String date) {
        this.date = date;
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
