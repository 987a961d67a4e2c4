/*
 * Forwards microphone-slot requests to NetServer. Looking up who holds a slot returns the server's
 * raw reply text. Taking, leaving or forcing someone off a slot sends the request and returns
 * nothing, so the caller sees no result beyond a thrown exception.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;

/**
 * 抢麦相关
 */
public class MicService {

    /**
     * 获取麦上用户信息
     *
     * @return
     * @throws Exception
     */
    public static String getMicUser(String anchorId, String token, int mic) throws Exception {
        return new NetServer().get_mic_user(anchorId, token, mic);
    }

    /**
     * 执行抢麦、下麦
     *
     * @throws Exception
     */
    public static void oprMic(String token, String roomId, String anchorId, int micNo, int type) throws Exception {
        new NetServer().current_mic_user(token, roomId, anchorId, micNo, type);
    }

    /**
     * 主播强制下麦
     *
     * @throws Exception
     */
    public static void outMic(String token, String type, String roomId, int micNo) throws Exception {
        new NetServer().out_mic_user(token, type, roomId, micNo);
    }
}
