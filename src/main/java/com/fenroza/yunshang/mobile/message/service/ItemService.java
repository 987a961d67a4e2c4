/*
 * Wraps bag and item calls to NetServer: searching items with a parameter map the caller builds,
 * tidying the bag, updating an item's status and asking for a render. find_items is the only
 * method that parses a payload, turning each entry of item_list into an InfoUserProduct. The other
 * three read only the error field. Every call builds its own NetServer, and no state is shared.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemService {
    public static Map<String,Object> find_items(Map<String,String> post) throws Exception {
        Map<String,Object> result = new HashMap<>();
        List<InfoUserProduct> itemList = new ArrayList<>();

        NetServer openServer = new NetServer();
        // post goes to NetServer unchanged, so its keys must be ones the server expects.
        String response = openServer.find_items(post);
        JSONObject json = new JSONObject(response);
        // An error reply leaves error plus an empty result list in the map.
        if(json.has("error")){
            result.put("error",json.get("error"));
        }else{
            // item_list is read as text and re-parsed as an array.
            JSONArray array = new JSONArray(json.getString("item_list"));
            JSONObject jsonObject;
            for(int i = 0, j = array.length(); i < j; i++){
                InfoUserProduct item = new InfoUserProduct(false);
                jsonObject = array.getJSONObject(i);
                // The twelve fields from id to can_diy are required, and any one missing throws
                // JSONException and loses the whole list.
                item.setId(jsonObject.getString("id"));
                item.setPosition(jsonObject.getInt("position"));
                item.setSpId(jsonObject.getString("sp_id"));
                item.setName(jsonObject.getString("name"));
                // The server's dress_sex value fills the item's sex.
                item.setSex(jsonObject.getInt("dress_sex"));
                item.setGold(jsonObject.getInt("gold"));
                item.setMoney(jsonObject.getInt("money"));
                item.setDescription(jsonObject.getString("description"));
                item.setAmount(jsonObject.getInt("amount"));
                item.setCategoryId(jsonObject.getInt("category_id"));
                item.setStatus(jsonObject.getInt("status"));
                item.setCanDiy(jsonObject.getInt("can_diy"));

                // Each optional field falls back to 0 for numbers or an empty string for text, so
                // every setter receives a value even when its key is absent.
                if(jsonObject.has("is_diy")){
                    item.setIsDiy(jsonObject.getInt("is_diy"));
                }else{
                    item.setIsDiy(0);
                }
                if(jsonObject.has("fm_id")){
                    item.setFmId(jsonObject.getInt("fm_id"));
                }else {
                    item.setFmId(0);
                }
                if(jsonObject.has("fma_id")){
                    item.setFmaId(jsonObject.getInt("fma_id"));
                }else {
                    item.setFmaId(0);
                }
                if(jsonObject.has("maker_id")){
                    item.setMakerId(jsonObject.getInt("maker_id"));
                }else {
                    item.setMakerId(0);
                }
                if(jsonObject.has("maker_name")){
                    item.setMakerName(jsonObject.getString("maker_name"));
                }else {
                    item.setMakerName("");
                }
                if(jsonObject.has("make_date")){
                    item.setMakeDate(jsonObject.getString("make_date"));
                }else {
                    item.setMakeDate("");
                }
                if(jsonObject.has("bind")){
                    item.setBind(jsonObject.getInt("bind"));
                }else {
                    item.setBind(0);
                }
                if(jsonObject.has("is_bind")){
                    item.setIsBind(jsonObject.getInt("is_bind"));
                }else {
                    item.setIsBind(0);
                }
                if(jsonObject.has("duration")){
                    item.setDuration(jsonObject.getInt("duration"));
                }else {
                    item.setDuration(0);
                }
                if(jsonObject.has("max_duration")){
                    item.setMaxDuration(jsonObject.getInt("max_duration"));
                }else {
                    item.setMaxDuration(0);
                }
                if(jsonObject.has("brand_name")){
                    item.setBrandName(jsonObject.getString("brand_name"));
                }else {
                    item.setBrandName("");
                }
                itemList.add(item);
            }
            // Success puts error as an explicit null, so callers must test the error value, not
            // whether the key exists.
            result.put("error",null);
        }
        // result is always present and is empty when there are no items or the reply was an error.
        result.put("result", itemList);

        return result;
    }

    public static Map<String,Object> tidyUpBag(String token) throws Exception {
        Map<String,Object> result = new HashMap<>();
        List<String> testItems = new ArrayList<>();
        NetServer openServer = new NetServer();
        String response = openServer.tidy_up_bag(token);

        JSONObject json = new JSONObject(response);
        // error is always set and is null on success. result holds an empty list, since nothing
        // beyond error is read from the reply.
        result.put("error",json.has("error") ? json.get("error") : null);
        result.put("result", testItems);

        return result;
    }


    public static Map<String,Object> itemStatusUpdate(String token, String userId, String scriptId) throws Exception {
        Map<String,Object> result = new HashMap<>();
        NetServer openServer = new NetServer();
        String returnResult = openServer.item_status_update(token, userId, scriptId);
        JSONObject json = new JSONObject(returnResult);

        // Unlike tidyUpBag, success here leaves the map empty, with no error key.
        if(json.has("error")){
            result.put("error",json.get("error"));
        }

        return result;
    }

    public static Map<String,Object> askRender(String token, String userId, String itemId) throws Exception {
        Map<String,Object> result = new HashMap<>();
        NetServer openServer = new NetServer();
        String response = openServer.ask_render(token, userId, itemId);
        JSONObject json = new JSONObject(response);

        // As in itemStatusUpdate, an empty map means the reply had no error field.
        if(json.has("error")){
            result.put("error",json.get("error"));
        }

        return result;
    }
}
