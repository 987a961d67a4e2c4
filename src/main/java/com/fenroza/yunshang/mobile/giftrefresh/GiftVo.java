package com.fenroza.yunshang.mobile.giftrefresh;

/**
 * 描述: 礼物实体信息
 */
public interface GiftVo {
    /**
     * Read-only view of one gift event; each getter's meaning is in the comment that follows it,
     * not above it.
     */
    int getGiftFrom();
    //Today翻译为 动态礼物  Connect 翻译为 头部礼物

    String getNickname();
    //谁的名字

    String getGiftId();
    //礼物ID

    String getUserId();
    //谁赠送的 ID

    String getPlayerId();
    //正在直播的主播的ID

    String getGiftImage();
    //礼物的图片

    int getNum();
    //每次赠送礼物的数量

    String generateId();
    //为了区分不同的礼物？ 所生成的ID

    String getUserHeadUrl();
    //赠送礼物人的头像url

    String getGiftName();
    //礼物的名字

    String getPlayerHeadUrl();
    //正在现场直播的主播头像url

    String getPlayerName();
}
