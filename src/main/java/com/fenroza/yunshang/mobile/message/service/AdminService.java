/*
 * Sends one admin action on a user through NetServer and reduces the JSON reply to a string-keyed
 * map.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdminService {
    public static Map<String,Object> admin_deal_with_user(String token,String userId,int type,String targetId,String content,int method) throws Exception {
        Map<String,Object> result = new HashMap<>();

        NetServer openServer = new NetServer();
        String response = openServer.admin_deal_with_user(token,userId,type,targetId,content,method);
        JSONObject json = new JSONObject(response);
        // Only the error key is ever copied, so a successful reply gives an empty map and callers
        // test whether error is present.
        if(json.has("error")){
            result.put("error",json.getString("error"));
        }

        return result;
    }
}
