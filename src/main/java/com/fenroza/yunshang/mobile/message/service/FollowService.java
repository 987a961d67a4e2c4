/*
 * Wraps follow, unfollow, block, unblock and follow-status calls to NetServer, and each call
 * parses its JSON reply into a string-keyed map. Four of the methods report failure through an
 * error entry. checkFollowPeopleStatus instead reads a numeric errno field; when it is zero, the
 * method flattens the nested result array into a count and a list of FollowGroup objects. Every
 * call builds its own NetServer, no state is shared, and parse failures reach the caller as
 * exceptions.
 */
package com.fenroza.yunshang.mobile.message.service;

import android.content.Context;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.model.FollowGroup;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowService {
    public static Map<String,Object> addFollowPeople(String accessToken,String userId,String groupId)throws Exception{
        Map<String,Object> resultMap = new HashMap<>();
        NetServer openServer = new NetServer();
        String jsonString = openServer.addFollowPeople(accessToken,userId,"0");
        JSONObject jsonObject = new JSONObject(jsonString);

        if(jsonObject.has("error")){
            resultMap.put("error", jsonObject.get("error"));
        }else{
            // The casts assume nickname is a JSON string and online a JSON boolean, and any other
            // type throws ClassCastException.
            resultMap.put("nickname",(String) jsonObject.get("nickname"));
            resultMap.put("online",(boolean) jsonObject.get("online"));
        }
        return resultMap;
    }

    public static Map<String,Object> deleteFollowPeople(String accessToken,String userId,String otherId)throws Exception{
        Map<String,Object> resultMap = new HashMap<>();
        NetServer openServer = new NetServer();
        String jsonString = openServer.deleteFollowPeople(accessToken,userId,otherId);
        JSONObject jsonObject = new JSONObject(jsonString);
        // The error key is always present and maps to null when the reply has none, so callers
        // must check its value rather than containsKey.
        resultMap.put("error", jsonObject.has("error") ? jsonObject.get("error") : null);
        return resultMap;
    }

    public static Map<String,Object> addBanFriend(String accessToken,String banFriendTo) throws Exception{
        Map<String,Object> resultMap = new HashMap<>();
        NetServer openServer = new NetServer();
        String jsonString = openServer.addBanFriend(accessToken, banFriendTo);
        JSONObject json = new JSONObject(jsonString);

        // On failure only the error is returned. On success six profile fields are read, and if
        // any one is missing a JSONException discards the whole result.
        if (json.has("error")) {
            resultMap.put("error", (String) json.get("error"));
        } else {
            String nickname= json.getString("nickname");
            boolean online=json.getBoolean("online");
            // The server's user_id is read as an int and stored under the key friendId.
            int friendId=json.getInt("user_id");
            int sex=json.getInt("sex");
            int level=json.getInt("level");
            int vip_type = json.getInt("vip_type");

            resultMap.put("nickname", nickname);
            resultMap.put("online", online);
            resultMap.put("friendId", friendId);
            resultMap.put("sex", sex);
            resultMap.put("level", level);
            resultMap.put("vip_type", vip_type);
        }
        return resultMap;
    }

    public static Map<String,Object> removeBanFriend(String accessToken,String removeTo) throws Exception{
        Map<String,Object> resultMap = new HashMap<>();
        NetServer openServer = new NetServer();
        String jsonString = openServer.removeBanFriend(accessToken, removeTo);
        JSONObject json = new JSONObject(jsonString);

        // As in deleteFollowPeople, error is always present, null on success, and otherwise cast
        // to String.
        resultMap.put("error", json.has("error")?(String) json.get("error"):null);

        return resultMap;
    }

    public static Map<String,Object> checkFollowPeopleStatus(Context context,String friendId,String op) throws Exception{
        Map<String,Object> resultMap = new HashMap<>();
        List<Integer> checkFollowPeopleStatusList=new ArrayList<Integer>();
        List<FollowGroup> groupInfoList=new ArrayList<FollowGroup>();
        NetServer openServer = new NetServer();
        // The request carries the app version from ConfigManage and the token saved by
        // BaseLoginUtil, so the caller supplies only a Context instead of credentials.
        String jsonString = openServer.checkFollowPeopleStatus(ConfigManage.VERSION, friendId, op,BaseLoginUtil.readToken(context));
        JSONObject json = new JSONObject(jsonString);

        Integer errno=0;
        // errno is read as text and parsed to an int, and a non-numeric value throws
        // NumberFormatException before any result is read.
        Object object=json.getString("errno");
        if(object instanceof String){
            errno=Integer.parseInt((String)object);
            resultMap.put("errno", errno);
        }
        else if(object instanceof Integer){
            errno=(Integer)object;
            resultMap.put("errno", object);
        }
        else{
            throw new Exception();
        }

        // Only errno 0 fills result and groups; any other code leaves just errno in the map.
        if(errno == 0){
            // The result value is re-parsed as a JSON array. Each element adds its count, and any
            // GroupInfo array inside it adds FollowGroup entries built from follow_id and
            // group_name.
            JSONArray jsonarray= new JSONArray(json.getString("result"));
            JSONObject jsonobject2;
            for(int i = 0 ; i < jsonarray.length(); i++){
                jsonobject2=jsonarray.getJSONObject(i);
                int count=jsonobject2.getInt("count");
                if(jsonobject2.has("GroupInfo")){
                    JSONArray jsonarray2 = new JSONArray(jsonobject2.getString("GroupInfo"));
                    JSONObject jsonobject3;
                    for (int j = 0; j < jsonarray2.length(); j++) {
                        jsonobject3=jsonarray2.getJSONObject(j);
                        String groupId=jsonobject3.getString("follow_id");
                        String groupName=jsonobject3.getString("group_name");
                        // Groups from all elements go into one list, in array order.
                        groupInfoList.add(new FollowGroup(groupId, groupName));
                    }
                }
                checkFollowPeopleStatusList.add(count);
            }
            // Only the first element's count is returned, and an empty result array makes get(0)
            // throw IndexOutOfBoundsException. Example: a result of [{count:2},{count:5}] puts 2
            // under result.
            resultMap.put("result", checkFollowPeopleStatusList.get(0));
            resultMap.put("groups", groupInfoList);
        }
        return resultMap;
    }
}
