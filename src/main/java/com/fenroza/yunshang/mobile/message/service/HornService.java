/*
 * Sends a horn message through NetServer after processing its content with StringUtil.dealContent.
 * It returns either the server's error or the type and amount the server sends back.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HornService {
    public static Map<String,Object> send_horn(String token, String content, int type, String fadeIn, int amount, String fadeOut) throws Exception{
        Map<String,Object> result = new HashMap<>();
        // Only the processed content is sent to the server, never the raw text.
        String dealedContent = StringUtil.dealContent(content);
        NetServer openServer = new NetServer();
        String response = openServer.send_horn(token,dealedContent,type,fadeIn,amount,fadeOut);
        JSONObject json = new JSONObject(response);
        // On success both type and amount must be present as ints, or a JSONException is thrown.
        if(json.has("error")){
            result.put("error", json.getString("error"));
        }else{
            result.put("type",json.getInt("type"));
            result.put("amount",json.getInt("amount"));
        }
        return result;
    }
}
