/*
 * Data a horn message supplies to HornShowManager for display and for de-duplication by generated
 * id.
 */
package com.fenroza.yunshang.mobile.giftrefresh;

/**
 * description：喇叭实体信息
 */
public interface HornVo {

    String getUserId();

    String getContent();

    String generateId();

    String getUserHead();

    String getHornImage();

    String getNickname();

    String getSceneId();

}
