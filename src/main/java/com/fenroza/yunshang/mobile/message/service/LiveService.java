/*
 * Wraps the live-room HTTP calls. Each static method builds a fresh NetServer and passes
 * ConfigManage.VERSION where that call takes it. It then parses the returned JSON text with
 * org.json and uses Gson to turn nested arrays into model lists. Results come back as string-keyed
 * maps or lists, so callers must know each method's keys. No state is kept between calls, so they
 * can run in any order. Response shapes vary: some methods branch on an "errno" field, some on the
 * presence of an "error" key, and some read the payload with no check at all.
 */
package com.fenroza.yunshang.mobile.message.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GuideInfo;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.PopularHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播相关
 */
public class LiveService {

    /**
     * 获取首页场景列表
     *
     * @param cate      分类
     * @param pageIndex
     * @param pageSize
     * @return
     * @throws Exception
     */
    public static HashMap<String, Object> getSceneList(int cate, int pageIndex, int pageSize) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        String result = new NetServer().getSceneList(ConfigManage.VERSION, cate, pageIndex, pageSize);
        // The payload must sit under ret.list; if "ret" or "list" is missing, org.json throws a
        // JSONException that reaches the caller.
        JSONObject json = new JSONObject(result).getJSONObject("ret");
        // Gson builds an ArrayList for a List type, which is what lets the result be assigned to
        // an ArrayList here.
        ArrayList<InfoScene> sceneList = new Gson().fromJson(json.getString("list"), new TypeToken<List<InfoScene>>() {
        }.getType());
        resultMap.put("sceneList", sceneList);
        return resultMap;
    }

    /**
     * 获取首页公告列表
     *
     * @return
     * @throws Exception
     */
    public static HashMap<String, Object> getAdList() throws Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // 固定三个广告位
        String[] adList = new String[3];
        String result = new NetServer().getAdList();
        // The reply must have a top-level "list" array of objects. A missing "img_url" in any of
        // the first three objects throws.
        JSONArray list = new JSONObject(result).getJSONArray("list");
        // With fewer than three entries the trailing slots stay null. Entries beyond the third
        // are ignored.
        for (int i = 0; i < list.length() && i < adList.length; i++) {
            adList[i] = list.getJSONObject(i).getString("img_url");
        }
        resultMap.put("adList", adList);
        return resultMap;
    }

    /**
     * 获取直播列表
     *
     * @param type     请求类型（1：所有的 2：搜索）
     * @param anchorId 搜索时使用
     * @return
     * @throws Exception
     */
    public static HashMap<String, Object> getRoomList(String type, String anchorId) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        String result = new NetServer().getRoomList(type, ConfigManage.VERSION, anchorId);
        Log.i("getRoomList", result);
        JSONObject jsonObject = new JSONObject(result);
        // Only errno 0 fills the three lists and "count". Any other value returns a map holding
        // just "errNo", so callers check that key before reading the lists.
        int errNo = jsonObject.getInt("errno");
        if (errNo == 0) {
            JSONObject json = jsonObject.getJSONObject("result");
            Gson gson = new Gson();
            // 关注的房间
            ArrayList<InfoScene> followRoomList = gson.fromJson(json.getString("followRoomList"),
                    new TypeToken<List<InfoScene>>() {
                    }.getType());
            // 房间列表
            ArrayList<InfoScene> roomList = gson.fromJson(json.getString("roomList"),
                    new TypeToken<List<InfoScene>>() {
                    }.getType());
            // 我的房间
            ArrayList<InfoScene> myRoomList = gson.fromJson(json.getString("myRoomList"),
                    new TypeToken<List<InfoScene>>() {
                    }.getType());
            resultMap.put("followRoomList", followRoomList);
            resultMap.put("roomList", roomList);
            resultMap.put("myRoomList", myRoomList);
            resultMap.put("count", json.getInt("count"));
        }
        resultMap.put("errNo", errNo);
        return resultMap;
    }

    /**
     * Sends the room update without reading the reply; the returned map is always empty.
     */
    public static HashMap<String, Object> updateRoomInfo(String type, String name, String password, String activity_url, int remove_activity_pic, int notice_status) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        new NetServer().updateRoomInfo(ConfigManage.VERSION, type, name, password, activity_url, remove_activity_pic, notice_status);
        return resultMap;
    }

    public static HashMap<String, Object> deleteRoom(String shareId, String token) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // Only the request is made; the returned map is always empty.
        new NetServer().deleteRoom(ConfigManage.VERSION, shareId, token);
        return resultMap;
    }

    /**
     * 取消房间关注
     */
    public static HashMap<String, Object> cancelFollowRoom(String roomId, String token) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // Only the request is made; the returned map is always empty.
        new NetServer().cancelFollowRoom(ConfigManage.VERSION, roomId, token);
        return resultMap;
    }

    /**
     * 获取礼物列表
     *
     * @return
     * @throws Exception
     */
    public static ArrayList<GiftInfo> getGiftInfoList() throws Exception {
        String result = new NetServer().getGiftInfoList(ConfigManage.VERSION);
        JSONObject json = new JSONObject(result);
        int errNo = json.getInt("errno");
        // Any errno other than 0 returns null rather than an empty list, so callers must
        // null-check.
        if (errNo == 0) {
            String str = json.getString("result");
            Gson gson = new Gson();
            return gson.fromJson(str, new TypeToken<ArrayList<GiftInfo>>() {
            }.getType());
        }
        return null;
    }

    /**
     * 获取导购主播列表
     *
     * @param shareUrl
     * @return
     * @throws Exception
     */
    public static ArrayList<GuideInfo> getGuideInfoList(String shareUrl) throws Exception {
        String result = new NetServer().getGuideInfoList(shareUrl);
        // There is no errno or error check here; a reply without "list" throws a JSONException.
        JSONObject jsonObject = new JSONObject(result);
        Gson gson = new Gson();
        ArrayList<GuideInfo> list = gson.fromJson(jsonObject.getString("list"), new TypeToken<ArrayList<GuideInfo>>() {
        }.getType());
        return list;
    }

    public static Map<String, Object> joinHostRoom(String hostId) throws Exception {
        // Builds the data needed to enter a host's room. If the reply has "error", the map holds
        // only that string. Otherwise "id", "name", "spec" and x/y/z are required and throw if
        // absent, while the other fields are copied only when present.
        Map<String, Object> linkMap = new HashMap<String, Object>();
        String strResult = new NetServer().joinHostRoom(ConfigManage.VERSION, hostId);
        JSONObject jsonObject = new JSONObject(strResult);
        if (jsonObject.has("error")) {
            linkMap.put("error", jsonObject.getString("error"));
        } else {
            int id = jsonObject.getInt("id");
            linkMap.put("id", id);
            linkMap.put("name", jsonObject.get("name"));
            linkMap.put("spec", jsonObject.get("spec"));
            // Integer division keeps only the digits above the eighth. For example, 123456789
            // gives 1 and adds "scene_id" from "house_id". 99999999 gives 0 and 234567890 gives 2,
            // and both skip it.
            if (id / 100000000 == 1) {
                linkMap.put("scene_id", jsonObject.get("house_id"));
            }
            // room_password is always a string: the "need_password" value, or "0" when the field
            // is absent, the same rule room_info uses.
            if (jsonObject.has("need_password")) {
                linkMap.put("room_password", jsonObject.getString("need_password"));
            } else {
                linkMap.put("room_password", String.valueOf(0));
            }
            if (jsonObject.has("owner_id")) {
                linkMap.put("owner_id", jsonObject.get("owner_id"));
            }
            if (jsonObject.has("is_follow")) {
                linkMap.put("is_follow", jsonObject.get("is_follow"));
            }
            if (jsonObject.has("admin_level")) {
                linkMap.put("admin_level", jsonObject.get("admin_level"));
            }
            if (jsonObject.has("prepaid")) {
                linkMap.put("prepaid", jsonObject.get("prepaid"));
            }
            // Narrowing to float keeps only about seven significant digits of each coordinate.
            linkMap.put("x", (float) jsonObject.getDouble("x"));
            linkMap.put("y", (float) jsonObject.getDouble("y"));
            linkMap.put("z", (float) jsonObject.getDouble("z"));
        }
        return linkMap;
    }

    public static Map<String, Object> validatePassword(String token, String passWord) throws Exception {
        Map<String, Object> linkMap = new HashMap<String, Object>();
        String strResult = new NetServer().validatePassword(token, passWord);
        // The map holds either "error" or "pass", never both. "pass" keeps whatever JSON type the
        // server sent.
        JSONObject jsonObject = new JSONObject(strResult);
        if (jsonObject.has("error")) {

            linkMap.put("error", jsonObject.getString("error"));
        } else {
            linkMap.put("pass", jsonObject.get("pass"));
        }


        return linkMap;
    }

    public static Map<String, Object> room_info(String room_id) throws Exception {
        Map<String, Object> linkMap = new HashMap<String, Object>();
        String strResult = new NetServer().roomInfo(ConfigManage.VERSION, room_id);
        // Returns exactly one key: "error" when present, otherwise "room_password" from
        // "need_password", or the string "0" when neither field appears.
        JSONObject jsonObject = new JSONObject(strResult);
        if (jsonObject.has("error")) {
            linkMap.put("error", jsonObject.getString("error"));
        } else if (jsonObject.has("need_password")) {
            linkMap.put("room_password", jsonObject.getString("need_password"));
        } else {
            linkMap.put("room_password", String.valueOf(0));
        }
        return linkMap;
    }



    /**
     * 关注与取消关注
     * @param roomId
     * @param followType：1为关注，0为取消关注
     * @return
     * @throws Exception
     */
    public static Map<String, Object> follow_room(String roomId, int followType) throws Exception {
        Map<String, Object> linkMap = new HashMap<String, Object>();
        String strResult = new NetServer().follow_room(ConfigManage.VERSION, roomId, followType);
        // Success yields an empty map, so callers test for the "error" key. followType is
        // forwarded unchanged.
        JSONObject jsonObject = new JSONObject(strResult);
        if (jsonObject.has("error")) {

            linkMap.put("error", jsonObject.getString("error"));
        }

        return linkMap;
    }
    /**
     * 获取人气大主播列表
     * @param startTime:开始时间  总秒数
     * @param endTime：结束时间
     * @param needHost：是否获取主播信息（0为不去，1为去）
     * @return
     * @throws Exception
     */
    public static Map<String, Object> getRankList(String startTime, String endTime, String needHost) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String result = new NetServer().getRankList(startTime, endTime, needHost);
        JSONObject jsonObject = new JSONObject(result);
        // This uses the same errno gate as getRoomList. Errno 0 adds the PopularHost list under
        // "result", and any other value leaves only "errNo". The time and flag arguments are
        // forwarded as strings unchanged.
        int errNo = jsonObject.getInt("errno");
        if (errNo == 0) {
            Gson gson = new Gson();
            // 主播列表
            ArrayList<PopularHost> roomList = gson.fromJson(jsonObject.getString("result"),
                    new TypeToken<ArrayList<PopularHost>>() {
                    }.getType());
            resultMap.put("result", roomList);
        }
        resultMap.put("errNo", errNo);
        return resultMap;
    }
}
