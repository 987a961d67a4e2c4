/*
 * Static entry point that forwards each call to one of two back ends: account actions such as
 * login, logout, user switching, pause/resume tracking and game-user binding go to
 * LoginSDKActivity, while setup and payment go to the PayManager singleton. The pay method adapts
 * the numeric result reported through ResultListener into the three YDPayCallback methods, so
 * callers never see raw result codes.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.ResultListener;

public class YDAccount {

    //横屏
    public static final int ORIENTATION_LANDSCAPE = 0;
    //竖屏
    public static final int ORIENTATION_PORTRAIT = 1;
    //登录
    public static final int CALLBACK_TYPE_LOGIN = 0;
    //注册
    public static final int CALLBACK_TYPE_REGISTER = 2;
    //快速注册
    public static final int CALLBACK_TYPE_QUICK_REGISTER = 3;
    //找回密码
    public static final int CALLBACK_TYPE_RETRIEVE = 4;

    public static void init(Activity context, String appId, String appKey) {
        PayManager.getInstance().init(context,appId,appKey);
    }

    public static void login(Activity context, String account, String password, YDAccountCallback callback, int type) {
        LoginSDKActivity.launch(context, account, password, callback, type);
    }

    public static void logout(Activity activity) {
        LoginSDKActivity.logout(activity);
    }

    /**
     * Hands the host activity's result through unchanged, leaving all request-code matching to
     * LoginSDKActivity.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginSDKActivity.onGameActivityResult(requestCode, resultCode, data);
    }

    public static void registerSwitchUserCallback(YDAccountSwitchCallback callback) {
        LoginSDKActivity.setSwitchCallback(callback);
    }

    public static void onPause(Activity activity) {
        LoginSDKActivity.pauseTracking(activity);
    }

    public static void onResume(Activity activity) {
        LoginSDKActivity.resumeTracking(activity);
    }

    public static void pay(Context context, String orderId,
                           String orderName, String userId, String productId,
                           int price, String userpara, final YDPayCallback callback) {
        // The listener maps codes as 200 to onSuccess, 201 to onFail with the message and 203 to
        // onCancel; any other code, for example 202, fires no callback, and a null callback turns
        // every code into a no-op.
        PayManager.getInstance().pay(context,orderId,orderName,userId,productId,price,userpara,new ResultListener() {
            @Override
            public void onResult(int resultCode, String resultMsg) {
                if (resultCode == 203) { // 取消支付
                    if (callback != null){
                        callback.onCancel();
                    }
                } else if (resultCode == 201) { // 支付失败
                    if (callback != null){
                        callback.onFail(resultMsg);
                    }
                } else if (resultCode == 200) { // 支付成功
                    if (callback != null){
                        callback.onSuccess();
                    }
                }
            }
        });

    }

    /**
     * The result is whatever LoginSDKActivity reports for the binding, passed through without
     * change.
     */
    public static boolean bindGameUserId(String gameAccountId) {
        return LoginSDKActivity.bindGameUser(gameAccountId);
    }


}
