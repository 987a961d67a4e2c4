/*
 * Holds the user sitting on one mic of a room. The constructor fixes the mic id, user id, nickname
 * and points, while level, VIP type and play score are set afterwards and stay 0 until then. The
 * avatar URL is built from the user id the same way as for other users.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

/**
 * The user on a mic of a room, with the points (and gift score) gathered there.
 */
public class InfoMic {

    private int micId;
    private String userId;
    private String nickname;
    private int point;
    private int level;
    private int vipType;
    private int playScore;

    public InfoMic(int micId, String userId, String nickname, int point) {
        this.micId = micId;
        this.userId = userId;
        this.nickname = nickname;
        this.point = point;
    }

    public String getAvatar() {
        // userId must be a decimal integer string; null or anything else makes Integer.parseInt
        // throw NumberFormatException. Example: "2048" gives "user/2/2048" plus ".png".
        int id = Integer.parseInt(userId);
        return ConfigManage.getWebResURL("user/" + id / 1000 + "/" + id) + User.FILE_ICON;
    }

    public int getMicId() {
        return micId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPoint() {
        return point;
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

    public int getPlayScore() {
        return playScore;
    }

    public void setPlayScore(int playScore) {
        this.playScore = playScore;
    }
}
