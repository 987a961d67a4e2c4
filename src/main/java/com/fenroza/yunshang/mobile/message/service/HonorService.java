/*
 * Loads honor data through NetServer and turns the list inside each reply into typed model lists
 * with Gson. Each reply carries its list as a nested JSON text field. org.json pulls that field
 * out, and Gson parses it with a TypeToken so the generic element type survives erasure.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.model.HonorInfo;
import com.fenroza.yunshang.mobile.model.MyHonor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HonorService {

    public static List<HonorInfo> getHonorInfo(int userId, String token) throws Exception {
        Map<String,Object> resultMap = new HashMap<String,Object>();
        NetServer openServer = new NetServer();
        String jsonString = openServer.getHonorInfo(userId,token);
        JSONObject jsonObject = new JSONObject(jsonString);
        List<HonorInfo> honorinfo = null;
        // When the reply has an error field, the method returns null rather than an empty list, so
        // callers must null-check.
        if(jsonObject.has("error")){
            resultMap.put("error",jsonObject.getString("error"));
        }else{
            String list = jsonObject.getString("list");
            Type type = new TypeToken<List<HonorInfo>>() {}.getType();
            Gson gson = new Gson();
            honorinfo = gson.fromJson(list, type);
        }
        return honorinfo;
    }

    public static List<MyHonor> getMyHonor(String token, String userId) throws Exception {
        NetServer openServer = new NetServer();
        String jsonString = openServer.getMyHonor(token, userId);
        List<MyHonor> myHonors = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        Type type = new TypeToken<List<MyHonor>>() {}.getType();
        Gson gson = new Gson();
        // There is no error check here, so a reply without honor_list throws JSONException.
        myHonors = gson.fromJson(jsonObject.getString("honor_list"), type);
        return myHonors;
    }
}
