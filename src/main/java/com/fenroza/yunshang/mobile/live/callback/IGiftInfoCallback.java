package com.fenroza.yunshang.mobile.live.callback;

import com.fenroza.yunshang.mobile.model.GiftInfo;

import java.util.ArrayList;

/**
 * 获取GiftInfo list的回调接口
 */
public interface IGiftInfoCallback {
    /**
     * 获取礼物列表
     * @param giftList 礼物列表
     */
    public void getGiftList(ArrayList<GiftInfo> giftList);
}
