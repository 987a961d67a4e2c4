/*
 * Collects app credentials and a device and app profile, and opens a checkout screen for an order.
 * init stores appId and appKey, builds the profile JSON into extInfo, and registers with PayApi,
 * whose callback sets the shared initialized flag. pay runs only after isInitialized passes. It
 * then checks the order fields, drops calls that come too close together, keeps the listener, and
 * starts YdCheckoutActivity. onPayResult later sends the status to that listener. Nearly all state
 * is static, so init must run before pay or getExtInfo.
 */
package com.bravitor.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bravitor.account.activity.ExternalConfig;
import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.net.PayApi;
import com.bravitor.account.net.PayCallback;
import com.bravitor.account.util.AppInfo;
import com.bravitor.account.util.ChannelUtil;
import com.bravitor.account.util.DeviceInfo;
import com.bravitor.account.util.Logger;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.SimInfo;
import com.bravitor.account.listener.ResultListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /* Bravitor pay app info */
    public static String appId = "";
    public static String appKey = "";
    public static String extraPara = "";
    public static String appSecret = "";

    /* inner usage*/
    private static String extInfo = "";

    /**
     * Set in init and handed to PrefsUtil so later preference reads have a context.
     */
    private static Context appContext;

    /**
     * Set true in init once PayApi.init returns without throwing. initCallback then sets it again
     * from statusCode: 200 gives true, any other code gives false.
     */
    private static boolean initialized = false; // is pay sdk init success
    /**
     * accountUserId and channelId are read only in buildExtInfo, and only when
     * ExternalConfig.enabled is true.
     */
    private static String accountUserId = "";
    private static String channelId = "";

    private static PayManager instance;

    /**
     * Creates the object on the first call and returns the same one on every later call. The
     * throttle time and the listener live on this object, while the rest is static.
     */
    public static PayManager getInstance() {
        if (null == instance) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Returns the profile as a JSON string. If a JSONException is thrown, the keys already added
     * are still returned.
     */
    private static String buildExtInfo(Context ctx) {
        JSONObject obj = new JSONObject();
        try {
            // 接入SDK版本
            obj.put("sdkVersion", "PAY100215");
            // 机器信息,版本，厂商，品牌等
            obj.put("osVersion", DeviceInfo.getOsVersion());
            obj.put("manufacturer", DeviceInfo.getManufacturer());
            obj.put("brand", DeviceInfo.getBrand() + "|" + DeviceInfo.getModel());
            obj.put("androidId", DeviceInfo.getAndroidId(ctx));
            // Only the first two IMEIs are used. A list of one or of three or more entries fills
            // only imei1, and exactly two entries fill imei1 and imei2. The IMSI block below
            // follows the same rule.
            List<String> imeis = SimInfo.getImeis(ctx);
            if (null != imeis && !imeis.isEmpty()) {
                if (imeis.size() == 2) {
                    obj.put("imei1", imeis.get(0));
                    obj.put("imei2", imeis.get(1));
                } else {
                    obj.put("imei1", imeis.get(0));
                }
            }

            List<String> imsis = SimInfo.getImsis(ctx);
            if (null != imsis && !imsis.isEmpty()) {
                if (imsis.size() == 2) {
                    obj.put("imsi1", imsis.get(0));
                    obj.put("imsi2", imsis.get(1));
                } else {
                    obj.put("imsi1", imsis.get(0));
                }
            }

            obj.put("mac", DeviceInfo.getMacAddress(ctx));

            // 平台标识
            obj.put("platform", 2);

            String ydAccountUserId = "";
            // When ExternalConfig.enabled is true, signature, package name, channel and user id
            // come from ExternalConfig and the static fields. Otherwise they come from the running
            // app and from stored preferences.
            if (ExternalConfig.enabled) {
                obj.put("apkSign", ExternalConfig.apkSign);
                obj.put("packageName", ExternalConfig.packageName);
                obj.put("channelId", channelId);
                ydAccountUserId = accountUserId;
            } else {
                obj.put("apkSign", AppInfo.getApkSign(ctx));
                obj.put("packageName", AppInfo.getPackageName(ctx));
                obj.put("channelId", ChannelUtil.getChannelId(ctx));
                ydAccountUserId = getLocalUserId();
            }
            obj.put("YDAccountUserId", ydAccountUserId);

            obj.put("appVersion", AppInfo.getVersionName(ctx));
            obj.put("appVersionCode", AppInfo.getVersionCode(ctx));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public String getExtInfo() {

        try {
            // Before init, extInfo is "", which fails to parse, so the method returns "{}".
            JSONObject object = new JSONObject(extInfo);
            String uid = object.optString("YDAccountUserId");
            Log.v("clq", "clq_submitOrder3=" + uid);

            // The user may log in after init, so an empty id is looked up again. The result is
            // written back into extInfo and cached for later calls.
            if (null == uid || uid.isEmpty()) {
                // 再次尝试拿一下用户信息
                String newUid = getLocalUserId();

                Log.v("clq", "clq_submitOrder4=" + newUid);

                object.put("YDAccountUserId", newUid);
                extInfo = object.toString();
                return extInfo;
            }
        } catch (JSONException e) {
            Logger.info("getExtInfo parse ext info error!");
            return "{}";
        }

        return extInfo;
    }

    /**
     * Fields are checked in order and only the first failure is logged. price must be at least 1,
     * so 0 fails.
     */
    private static boolean checkPayParams(String orderId, String orderName, String userId, String callBackUrl,
                                          int price) {
        String err = "";
        if (TextUtils.isEmpty(orderId)) {
            err = "YdPay.pay接口调用失败，请检测传入参数(orderId).";
        } else if (TextUtils.isEmpty(orderName)) {
            err = "YdPay.pay接口调用失败，请检测传入参数(orderName).";
        } else if (TextUtils.isEmpty(userId)) {
            err = "YdPay.pay接口调用失败，请检测传入参数(userId).";
        } else if (TextUtils.isEmpty(callBackUrl)) {
            err = "YdPay.pay接口调用失败，请检测传入参数(productNo).";
        } else if (price <= 0) {
            err = "YdPay.pay接口调用失败，请检测传入参数(price).";
        } else {
            return true;
        }

        Logger.info(err);
        return false;
    }

    public static boolean isInitialized() {

        // Both credentials and the flag are required, so a failed server init blocks pay even when
        // the keys are set.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || !initialized) {

            Logger.info("YdPay.pay接口调用失败，请首先初始化.");
            return false;
        }

        return true;
    }

    /**
     * 获取本地缓存的登录账号uid
     */
    private static String getLocalUserId() {

        // Returns the uid only when login_status is true. It returns "" when the user is logged
        // out or the cached account JSON does not parse.
        String userInfo = PrefsUtil.getString2("cur_account", "{}");
        boolean isLogined = PrefsUtil.getBoolean2("login_status", false);
        if (!isLogined) {
            return "";
        }

        try {
            JSONObject obj = new JSONObject(userInfo);
            String uid = obj.optString("uid");
            if (null == uid) {
                return "";
            } else {
                return uid;
            }
        } catch (JSONException e) {
            Logger.debug("parse ydaccount uid exception!");
            return "";
        }
    }

    private long lastPayTime = 0L;
    private String pendingOrderId = "";
    /**
     * Replaced only when pay receives a non-null listener, so a null listener keeps the previous
     * one.
     */
    private ResultListener payListener;

    public void onPayResult(int status, String orderId) {

        if (null != payListener) {
            payListener.onResult(status, orderId);
        }
    }

    private PayCallback initCallback = new PayCallback() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String strContent) {
            Logger.debug("initSDK onSuccess response:" + strContent);
            try {
                JSONObject jsonResult = new JSONObject(strContent);
                // A missing statusCode throws, is caught below, and leaves initialized unchanged.
                int code = jsonResult.getInt("statusCode");

                String rs = "";

                if (code == 200) {

                    initialized = true;
                    rs = "initSDK onSuccess";
                } else {

                    initialized = false;
                    rs = "initSDK false, error message : " + jsonResult.getString("statusInfo");
                }

                Logger.info(rs);
            } catch (Exception e) {
                Logger.info("Bravitor Pay initSDK failure, caused by " + ((null != e) ? e.getMessage() : ""));
            }
        }

        @Override
        public void onFailure(int statusCode) {
            // A transport failure is only logged and does not change initialized.
            String rs = "Bravitor Pay initSDK onFailure errorCode:" + statusCode;
            Logger.info(rs);
        }
    };

    public void init(Context context, String appId, String appKey) {

        // Returns before any state is touched, so an earlier successful init stays in effect.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || null == context) {
            Logger.debug("支付SDK初始化失败，请检测传入参数是否为空");
            return;
        }

        Logger.enable();

        appContext = context;
        PayManager.appId = appId;
        PayManager.appKey = appKey;

        String apkSign = "";
        String packageName = "";
        if (ExternalConfig.enabled) {
            apkSign = ExternalConfig.apkSign;
            packageName = ExternalConfig.packageName;
        } else {
            apkSign = AppInfo.getApkSign(context);
            packageName = AppInfo.getPackageName(context);
        }

        // PrefsUtil must get its context before buildExtInfo, because buildExtInfo reads login
        // data from preferences through getLocalUserId.
        PrefsUtil.setAppContext(appContext);
        extInfo = buildExtInfo(context);

        try {
            PayApi.init(appId, PayManager.appKey, packageName, apkSign, initCallback);
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            e.printStackTrace();
        }
    }

    public void pay(Context context, String orderId, String orderName, String userId, String callBackUrl, int price,
                    String userPara, ResultListener listener) {

        if (!isInitialized()) {

            Logger.debug("YdPay.pay接口调用失败，请首先调用初始化.");
            return;
        }

        if (checkPayParams(orderId, orderName, userId, callBackUrl, price)) {

            long current = System.currentTimeMillis();
            // Example: lastPayTime 1000 and current 1150 give a gap of 150, which is not over 200.
            // The call is dropped and lastPayTime stays 1000, so a call at 1201 goes through. The
            // first call passes because lastPayTime starts at 0.
            if (current - lastPayTime <= 200) {
                return;
            }
            lastPayTime = current;

            if (null != listener) {

                payListener = listener;
            }

            Intent intent = new Intent(context, YdCheckoutActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderName", orderName);
            // callBackUrl is sent under the key productNo, which matches the name in its
            // validation message.
            intent.putExtra("productNo", callBackUrl);
            intent.putExtra("price", price);
            if (!TextUtils.isEmpty(userPara)) {
                intent.putExtra("userpara", userPara);
            }
            context.startActivity(intent);

            return;
        }

        // Reached only when checkPayParams has already logged which field failed.
        Logger.debug("YdPay.pay接口调用失败，请检测传入参数.");
    }
}
