/*
 * Carries one chat message between components as a Parcelable and orders messages by their time
 * string. writeToParcel and CREATOR.createFromParcel walk the same nineteen fields in the same
 * order, so each value comes back in the field it was written from. compareTo lets a list be
 * sorted into time order.
 */
package com.fenroza.yunshang.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A private, gang or system chat message (table im_msg_his). Lists of them sort by time, oldest first.
 */
public class IMMessage implements Parcelable, Comparable<IMMessage> {

    private int id;
    private String content;
    private String fromSubJid;
    private int msgType;
    private int msgStatus;
    private int type;
    private String time;
    private String date;
    private String attachment;
    private String nickname;
    private String portrait;
    private int sex;
    private int level;
    private int vipType;
    private String word;
    private int sender_id;
    private String sender_nickname;
    private int receiver_id;
    private String receiver_nickname;

    /**
     * Android finds this by name when it rebuilds an IMMessage from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel in) {
            // Built with the no-argument constructor and filled directly, so no setter runs while
            // unparcelling.
            IMMessage m = new IMMessage();
            // Reads must follow writeToParcel's order and types exactly. A field out of place or
            // skipped shifts every later value, for example reading an int where a string was
            // written.
            m.id = in.readInt();
            m.content = in.readString();
            m.fromSubJid = in.readString();
            m.msgType = in.readInt();
            m.msgStatus = in.readInt();
            m.type = in.readInt();
            m.time = in.readString();
            m.date = in.readString();
            m.attachment = in.readString();
            m.nickname = in.readString();
            m.portrait = in.readString();
            m.sex = in.readInt();
            m.level = in.readInt();
            m.vipType = in.readInt();
            m.word = in.readString();
            m.sender_id = in.readInt();
            m.sender_nickname = in.readString();
            m.receiver_id = in.readInt();
            m.receiver_nickname = in.readString();
            return m;
        }

        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the contract with createFromParcel; a new field goes in at the same
        // position in both.
        out.writeInt(id);
        // Parcel writes a null string as a marker and readString gives null back, so null strings
        // survive the trip.
        out.writeString(content);
        out.writeString(fromSubJid);
        out.writeInt(msgType);
        out.writeInt(msgStatus);
        out.writeInt(type);
        out.writeString(time);
        out.writeString(date);
        out.writeString(attachment);
        out.writeString(nickname);
        out.writeString(portrait);
        out.writeInt(sex);
        out.writeInt(level);
        out.writeInt(vipType);
        out.writeString(word);
        out.writeInt(sender_id);
        out.writeString(sender_nickname);
        out.writeInt(receiver_id);
        out.writeString(receiver_nickname);
    }

    @Override
    public int describeContents() {
        // 0, as no file descriptors are written.
        return 0;
    }

    /** By time ("yyyy-MM-dd HH:mm:ss"), oldest first; messages of the same second keep their order. */
    @Override
    public int compareTo(IMMessage other) {
        // A null time compares as empty, so it sorts ahead of every set time. Character order
        // matches time order only while all times share one zero-padded layout; "09:05:00" comes
        // before "10:00:00" because '0' is less than '1'.
        String a = time == null ? "" : time;
        String b = other.time == null ? "" : other.time;
        // Reading other.time throws NullPointerException when other is null.
        return a.compareTo(b);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromSubJid() {
        return fromSubJid;
    }

    public void setFromSubJid(String fromSubJid) {
        this.fromSubJid = fromSubJid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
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
}
