/*
 * Fetches shop catalogues and places purchases through NetServer, copying each JSON item field by
 * field into InfoUserProduct objects. Every method returns a map with an "error" key: null on
 * success, or the server's "error" value, in which case the item lists stay empty. The catalogue
 * methods read their array from "list" or "items". The purchase methods only check for an error
 * and always return an empty "result" list.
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

/**
 * 礼物改装相关
 */
public class ShopService {
    //获取衣服商品列表
    private static final int TOP = 2;
    public static Map<String, Object> getClothItemProduct(String token) throws Exception {
        // Splits the catalogue by "dress_sex": items equal to TOP (2) go to "male_items", and
        // every other value, such as 0 or 1, goes to "female_items". Both lists are returned even
        // when empty.
        Map<String, Object> clothItemMap = new HashMap<>();
        List<InfoUserProduct> mClothList = new ArrayList<>();
        List<InfoUserProduct> fClothList = new ArrayList<>();
        String result = new NetServer().getClothItemProduct(token);
        JSONObject resultJson = new JSONObject(result);
        Object objError = null;
        if (resultJson.has("error")) {
            objError = resultJson.get("error");
        } else {
            // The array is parsed from the text of "list". An item missing any of the fields read
            // below throws and aborts the whole call.
            JSONArray jsonArray = new JSONArray(resultJson.getString("list"));
            InfoUserProduct userproduct = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                userproduct = new InfoUserProduct(false);
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                userproduct.setId(jsonObj.getString("id"));
                userproduct.setName(jsonObj.getString("name"));
                userproduct.setSex(jsonObj.getInt("dress_sex"));
                userproduct.setGold(jsonObj.getInt("gold"));
                userproduct.setMoney(jsonObj.getInt("money"));
                userproduct.setDescription(jsonObj.getString("description"));
                // The item id also fills spId, unlike getDesignOffical, which takes spId from
                // "sp_id".
                userproduct.setSpId(jsonObj.getString("id"));
                if (jsonObj.getInt("dress_sex") == TOP) {
                    mClothList.add(userproduct);
                }else {
                    fClothList.add(userproduct);
                }
            }
        }
        clothItemMap.put("error", objError);
        clothItemMap.put("male_items", mClothList);
        clothItemMap.put("female_items", fClothList);
        return clothItemMap;
    }

    //获取衣服商品列表
    public static Map<String, Object> getClothItemProduct(String token, String sex) throws Exception {
        // Parses the same way as the one-argument form, but the server filters by the sex
        // argument. All items land in one "result" list without a split.
        Map<String, Object> clothItemMap = new HashMap<>();
        List<InfoUserProduct> mClothList = new ArrayList<>();
        String result = new NetServer().getClothItemProduct(token, sex);
        JSONObject resultJson = new JSONObject(result);
        Object objError = null;
        if (resultJson.has("error")) {
            objError = resultJson.get("error");
        } else {
            JSONArray jsonArray = new JSONArray(resultJson.getString("list"));
            InfoUserProduct userproduct = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                userproduct = new InfoUserProduct(false);
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                userproduct.setId(jsonObj.getString("id"));
                userproduct.setName(jsonObj.getString("name"));
                userproduct.setSex(jsonObj.getInt("dress_sex"));
                userproduct.setGold(jsonObj.getInt("gold"));
                userproduct.setMoney(jsonObj.getInt("money"));
                userproduct.setDescription(jsonObj.getString("description"));
                userproduct.setSpId(jsonObj.getString("id"));
                mClothList.add(userproduct);
            }
        }
        clothItemMap.put("error", objError);
        clothItemMap.put("result", mClothList);
        return clothItemMap;
    }

    public static Map<String, Object> getDesignOffical() throws Exception {
        Map<String, Object> userInfoMap = new HashMap<>();
        List<InfoUserProduct> productList = new ArrayList<>();
        String result = new NetServer().getDesignOffical();
        JSONObject resultJson = new JSONObject(result);
        Object objError = null;
        if (resultJson.has("error")) {
            objError = resultJson.get("error");
        } else {

            // Reads "items" instead of "list" and builds each product with the true flag, unlike
            // the clothing lists, which pass false. It also requires function_id, on_sale and
            // category_id on every item.
            JSONArray jsonArray = new JSONArray(resultJson.getString("items"));
            InfoUserProduct userproduct = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                userproduct = new InfoUserProduct(true);
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                userproduct.setId(jsonObj.getString("id"));
                userproduct.setName(jsonObj.getString("name"));
                userproduct.setGold(jsonObj.getInt("gold"));
                userproduct.setMoney(jsonObj.getInt("money"));
                userproduct.setDescription(jsonObj.getString("description"));
                userproduct.setSpId(jsonObj.getString("sp_id"));
                userproduct.setFunctionId(jsonObj.getString("function_id"));
                userproduct.setOnSale(jsonObj.getInt("on_sale"));
                userproduct.setCategoryId(jsonObj.getInt("category_id"));
                /** 定制动作和招档需要参数对应定制记录表里的记录ID,*/
                userproduct.setFmaId(jsonObj.getInt("id"));
                // The record id fills id, fmaId and fmId alike. Because "id" is read both as a
                // string and as an int, it must be numeric or getInt throws.
                userproduct.setFmId(jsonObj.getInt("id"));
                productList.add(userproduct);
            }
        }
        userInfoMap.put("error", objError);
        userInfoMap.put("result", productList);
        return userInfoMap;
    }


    public static Map<String, Object> productBuy(String token, String spId, String callBackParam) throws Exception {
        Map<String, Object> productBuyMap = new HashMap<>();
        ArrayList<InfoUserProduct> userProductList = new ArrayList<>();
        String result = new NetServer().productBuy(token, spId, callBackParam);
        JSONObject resultJson = new JSONObject(result);
        Object obj = null;
        // Only the presence of "error" is checked. The "result" list is always empty, so callers
        // treat a null "error" as success.
        if (resultJson.has("error")) {
            obj = resultJson.get("error");
        }

        productBuyMap.put("error", obj);
        productBuyMap.put("result", userProductList);
        return productBuyMap;
    }

    public static Map<String, Object> hornBuy(String token, String word, String system_msg) throws Exception {
        Map<String, Object> hornBuyMap = new HashMap<>();
        ArrayList<InfoUserProduct> userProductList = new ArrayList<>();
        String result = new NetServer().hornBuy(token, word, system_msg);
        JSONObject resultJson = new JSONObject(result);
        Object obj = null;
        // Uses the same shape as productBuy: "error" is null on success, and "result" is always an
        // empty list.
        if (resultJson.has("error")) {
            obj = resultJson.get("error");
        }

        hornBuyMap.put("error", obj);
        hornBuyMap.put("result", userProductList);
        return hornBuyMap;
    }


    public static Map<String, Object> productDesignOffical(String token, String fmId, String name, String fmaId, String description) throws Exception {
        Map<String, Object> userInfoMap = new HashMap<>();
        ArrayList<InfoUserProduct> userProductList = new ArrayList<>();
        String result = new NetServer().productDesignOffical(token, fmId, name, fmaId, description);
        JSONObject resultJson = new JSONObject(result);
        Object objError = null;
        // Forwards the design's fmId, fmaId, name and description, then returns the same
        // error-only shape as productBuy.
        if (resultJson.has("error")) {
            objError = resultJson.get("error");
        }
        userInfoMap.put("error", objError);
        userInfoMap.put("result", userProductList);
        return userInfoMap;

    }
}
