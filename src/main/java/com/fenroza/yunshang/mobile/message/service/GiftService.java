/*
 * Handles gift features through NetServer. It loads the gift count presets, sends a gift without
 * reading the reply, and sends a gift on a feed item, reporting any error.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.model.GiftCountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftService {
    public static Map<String,Object> getGiftCountList() throws Exception{
        Map<String,Object> result = new HashMap<>();
        List<GiftCountInfo> list = new ArrayList<>();

        NetServer openServer = new NetServer();
        String response = openServer.getGiftCountList();
        JSONObject json = new JSONObject(response);
        // errno is read directly as an int. result is put only when errno is 0, so on other codes
        // the map holds just errno.
        int errno = json.getInt("errno");
        if(errno == 0){
            // Each array element becomes a GiftCountInfo that pairs its text label with its num
            // value.
            JSONArray array = new JSONArray(json.getString("result"));
            JSONObject jsonObject ;
            for(int i = 0; i < array.length(); i++){
                jsonObject = array.getJSONObject(i);
                String text = jsonObject.getString("text");
                int number = jsonObject.getInt("num");
                GiftCountInfo giftCountInfo = new GiftCountInfo(text,number);
                list.add(giftCountInfo);
            }
            result.put("result", list);
        }
        result.put("errno", errno);
        return result;
    }

    public static void sendGift(int userId,String access_token,int giftType,int sendTo,String giftName) throws Exception{
        NetServer openServer = new NetServer();
        // The reply string is discarded, so the only failure this method passes on is an exception
        // thrown by the call.
        openServer.sendGift(userId,access_token,giftType,sendTo,giftName);
    }

    public static Map<String,Object> sendFeedGift(String token,String receiverId,String itemId,String itemType) throws Exception{
        Map<String,Object> result = new HashMap<>();

        NetServer openServer = new NetServer();
        String response = openServer.sendFeedGift(token,receiverId,itemId,itemType);
        JSONObject json = new JSONObject(response);
        // error is always present and is null when the reply has no error field.
        result.put("error",json.has("error") ? json.get("error") : null);

        return result;
    }
}
