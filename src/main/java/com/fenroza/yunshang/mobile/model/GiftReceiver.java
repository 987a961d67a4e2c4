/*
 * Holds a gift recipient's user ID and nickname, both set by the constructor.
 */
package com.fenroza.yunshang.mobile.model;

public class GiftReceiver {
    public GiftReceiver(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public String userId;//用户ID
    public String nickName;//用户昵称
}
