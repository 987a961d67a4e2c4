/*
 * Fetches follow lists, fans and user-search results through NetServer and turns each JSON reply
 * into User objects inside a map. Every method first parses the errno field and stores it under
 * errno. The result array is read only on that method's success code, which is zero for follows
 * and fans and one for search. get_all_follow also splits its users into two lists by group_id.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendService {
    /**
     * 全部的关注，group_id 为 0 的是好友，其余放入黑名单
     */
    public static Map<String,Object> get_all_follow(String token,int type) throws Exception{
        Map<String,Object> result = new HashMap<>();
        List<User> friends = new ArrayList<>();
        List<User> black_friends = new ArrayList<>();

        NetServer openServer = new NetServer();
        String response = openServer.get_all_follow(token,type);
        JSONObject json = new JSONObject(response);

        Integer errno = 0;
        // errno is read as text and parsed, so a non-numeric value throws NumberFormatException.
        Object object=json.getString("errno");
        if(object instanceof String){
            errno=Integer.parseInt((String)object);
            result.put("errno", errno);
        }
        else if(object instanceof Integer){
            errno=(Integer)object;
            result.put("errno", object);
        }
        else{
            throw new Exception();
        }
        if(errno == 0){
             // Here result is read directly as an array.
             JSONArray array = json.getJSONArray("result");
            for(int i = 0,j = array.length(); i < j; i++){
                User user = new User();
                JSONObject jsonObject = array.getJSONObject(i);
                // user_id, nickname, sex, online, level and group_id are required, and a missing
                // one throws JSONException and aborts the whole call.
                user.setUserId(jsonObject.getString("user_id"));
                user.setNickname(jsonObject.getString("nickname"));
                user.setSex(jsonObject.getInt("sex"));
                user.setOnline(jsonObject.getBoolean("online"));
                user.setLevel(jsonObject.getInt("level"));
                // The optional fields are set only when present, so users without them keep the
                // values a new User starts with.
                if(jsonObject.has("vip_type")){
                    user.setVip_type(jsonObject.getInt("vip_type"));
                }
                if(jsonObject.has("special_type")){
                    user.setSpecialType(jsonObject.getInt("special_type"));
                }
                if(jsonObject.has("intimacy_point")){
                    user.setIntimacyPoint(jsonObject.getInt("intimacy_point"));
                }
                int group_id = jsonObject.getInt("group_id");
                if(group_id == 0){
                    friends.add(user);
                }else{
                    black_friends.add(user);
                }
            }
        }
        // Both keys are put even when errno is nonzero, so callers always get two lists, which may
        // be empty.
        result.put("friends", friends);
        result.put("blacks", black_friends);
        return result;
    }

    /**
     * 全部的粉丝
     */
    public static Map<String,Object> get_all_fans(String token) throws Exception{
        Map<String,Object> result = new HashMap<>();
        List<User> friends = new ArrayList<>();

        NetServer openServer = new NetServer();
        String response = openServer.get_all_fans(token);
        JSONObject json = new JSONObject(response);

        Integer errno = 0;
        // As in get_all_follow, errno is parsed from text, and a non-numeric value throws.
        Object object=json.getString("errno");
        if(object instanceof String){
            errno=Integer.parseInt((String)object);
            result.put("errno", errno);
        }
        else if(object instanceof Integer){
            errno=(Integer)object;
            result.put("errno", object);
        }
        else{
            throw new Exception();
        }
        if(errno == 0){
            JSONArray array = json.getJSONArray("result");
            for(int i = 0,j = array.length(); i < j; i++){
                User user = new User();
                JSONObject jsonObject = array.getJSONObject(i);
                // Only user_id, nickname and sex are read for fans.
                user.setUserId(jsonObject.getString("user_id"));
                user.setNickname(jsonObject.getString("nickname"));
                user.setSex(jsonObject.getInt("sex"));
                friends.add(user);
            }
        }
        // The fans list goes under result and is empty when errno is not zero.
        result.put("result", friends);
        return result;
    }

    public static Map<String,Object> searchUser(String idOrName) throws Exception{
        Map<String,Object> result = new HashMap<>();

        NetServer openServer = new NetServer();
        // The query needs no token, and the id-or-name text is passed unchanged.
        String resultString = openServer.getSearchedResultByIDorName(idOrName);
        JSONObject jsonresult = new JSONObject(resultString);
        List<User> userList = new ArrayList<>();
        Integer errno=0;
        Object object=jsonresult.getString("errno");
        if(object instanceof String){
            errno=Integer.parseInt((String)object);
            result.put("errno", errno);
        }
        else if(object instanceof Integer){
            errno=(Integer)object;
            result.put("errno", object);
        }
        else{
            throw new Exception();
        }
        // For search, success is errno 1, not 0; with any other code the result list stays empty.
        if(errno == 1){
            JSONArray array = jsonresult.getJSONArray("result");
            for(int i = 0,j = array.length(); i < j; i++){
                User user = new User();
                JSONObject jsonObject = array.getJSONObject(i);
                user.setUserId(jsonObject.getString("user_id"));
                user.setNickname(jsonObject.getString("nickname"));
                user.setSex(jsonObject.getInt("sex"));
                userList.add(user);
            }
        }
        result.put("result", userList);
        return result;
    }

}
