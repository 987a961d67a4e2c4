package com.bravitor.account.net;

import com.bravitor.account.PayManager;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The pay server's calls: signed form posts through HttpPoster, answers to the given handler.
 */
public class PayApi {

    /** Registers the app; answers {statusCode, statusInfo}. */
    public static void init(String appId, String appKey, String packageName, String apkSign, PayCallback callback) throws Exception {
        JSONObject json = new JSONObject();
        json.put("packageName", packageName);
        json.put("apkSign", apkSign);
        post("pay/init.do", appId, appKey, json, callback);
    }

    /** The channels for a product: {statusCode, amount, content: [{pcode, name}]}. */
    public static void getAllPayWay(String appId, String productNo, int amount, String token, ResponseHandler handler) throws Exception {
        JSONObject json = new JSONObject();
        json.put("productNo", productNo);
        json.put("amount", amount);
        post("pay/payWays.do", appId, token, json, handler);
    }

    /** Places an order: {statusCode, pay_channel, payWay, wapOrApp, url | reqParam}. */
    public static void submitOrder(String appId, String appKey, String orderId, String userId, String productNo,
                                   String amount, String payCode, String userPara, ResponseHandler handler) throws Exception {
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("userId", userId);
        json.put("productNo", productNo);
        json.put("amount", amount);
        json.put("payCode", payCode);
        json.put("userPara", userPara == null ? "" : userPara);
        post("pay/submitOrder.do", appId, appKey, json, handler);
    }

    /** An order's state: {statusCode, orders: [{orderId, status}]}, status 0 unpaid, 1 paid, 2 failed. */
    public static void queryOrder(String appId, String appKey, String orderId, ResponseHandler handler) throws Exception {
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        post("pay/queryOrder.do", appId, appKey, json, handler);
    }

    private static void post(String path, String appId, String key, JSONObject json, ResponseHandler handler) throws Exception {
        String ext = PayManager.getInstance().getExtInfo();
        String sign = RequestSigner.signParams(appId, path, json.toString(), key);
        String body = "appID=" + URLEncoder.encode(appId, "UTF-8")
                + "&json=" + URLEncoder.encode(json.toString(), "UTF-8")
                + "&ext=" + URLEncoder.encode(ext, "UTF-8")
                + "&sign=" + URLEncoder.encode(sign, "UTF-8");
        HttpPoster.post(path, body, handler);
    }
}
