package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;

/**
 * 消息相关
 */
public class MessageService {

    /**
     * 获取离线消息
     *
     * @param token
     * @return
     * @throws Exception
     */
    public static String get_offline_messages(String token) throws Exception {
        // These methods return the raw response text unparsed. JSON parsing and errno handling are
        // left to the caller.
        return new NetServer().get_offline_messages(token);
    }

    /**
     * 获取系统公告
     * @param token
     * @return
     * @throws Exception
     */
    public static String get_system_announcement(String token) throws Exception {
        return new NetServer().getSystem_announcement(token);
    }

    /**
     * 获取订单信息
     *
     * @return
     * @throws Exception
     */
    public static String get_offline_express(String token) throws Exception {
        return new NetServer().get_offline_Express(token);
    }
}
