/*
 * Holds one nearby user as filled through its setters, and builds that user's avatar URL from the
 * numeric portrait id. The path buckets ids by thousands: portraitId 123456 gives
 * "user/123/123456", which goes through ConfigManage.getWebResURL before User.FILE_ICON (".png")
 * is appended.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

/**
 * A user near by: id, name, age, sex (true = male) and distance in metres.
 */
public class Info {

    private int portraitId;
    private String name;
    private String age;
    private boolean sex;
    private float distance;

    public String getAvatar() {
        return ConfigManage.getWebResURL("user/" + portraitId / 1000 + "/" + portraitId) + User.FILE_ICON;
    }

    public int getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(int portraitId) {
        this.portraitId = portraitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
