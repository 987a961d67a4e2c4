/*
 * Keeps the signed-in account as a JSON string in preferences under "cur_account" and reports
 * account changes through a shared Handler. getInstance must be called before any instance method,
 * because it sets the static handler, activity and context those methods use. Later calls to
 * getInstance replace those three with the newest arguments. The update methods change one field
 * of the stored account, save the record under its uid and again as the current account, then post
 * a what=4 message carrying the callback. logout clears the stored session and opens the login
 * screen again.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bravitor.account.YDAccountModel;
import com.bravitor.account.YDAccountSwitchCallback;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.callback.AccountCallback;
import com.bravitor.account.util.AppConfig;
import com.bravitor.account.util.LogUtils;
import com.bravitor.account.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper {
    /**
     * Assigns the static fields through this, the same way the else branch of getInstance rebinds
     * them.
     */
    private AccountHelper(Activity act, Handler handler) {
        this.handler = handler;
        this.activity = act;
        this.context = act.getApplicationContext();
    }

    private static Handler handler;
    private static AccountHelper instance;

    /**
     * Creates the instance on first use and keeps it afterwards. Every later call rebinds the
     * static handler, activity and context, so messages go to the Handler passed most recently.
     */
    public static AccountHelper getInstance(Activity act, Handler handler) {
        if (instance == null) {
            instance = new AccountHelper(act, handler);
        } else {
            AccountHelper.handler = handler;
            activity = act;
            context = act.getApplicationContext();
        }
        return instance;
    }

    public static Activity activity;
    public static Context context;

    public static String pendingAccount = "";
    public static String pendingPassword = "";

    /**
     * Signals completion with a bare what=0 message: no callback in obj and no bundle, unlike the
     * what=4 messages below.
     */
    public void notifyFinish(AccountCallback callback) {
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    public void updatePassword(AccountCallback call, String newPassword) {
        try {
            // The "{}" default lets the JSON parse succeed when no account is stored, giving an
            // empty object instead of a JSONException.
            String cur_account_info = PrefsUtil.getString2("cur_account", "{}");
            LogUtils.log("cur_account_info loaded");
            JSONObject obj = new JSONObject(cur_account_info);

            obj.put("passwd", newPassword);
            // The record is saved to the per-uid "account_password" store first and then as the
            // current account, so both copies hold the new password.
            PrefsUtil.saveJsonObject("account_password", obj.optString("uid"), obj);
            PrefsUtil.putString2("cur_account", obj.toString());

            // The receiving Handler gets the callback in obj and the method name "callback" in the
            // bundle under "callbackMethod".
            Message msg = new Message();
            msg.obj = call;
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("callbackMethod", "callback");
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logout(AccountCallback call) {
        try {
            String cur_account_info = PrefsUtil.getString2("cur_account", "{}");
            LogUtils.log("cur_account_info loaded");
            // Parsed before the preferences are cleared below, so the switch callback still
            // receives the details of the account being logged out.
            JSONObject account = new JSONObject(cur_account_info);
            LoginSDKActivity.logout(activity);
            notifyFinish(call);
            // Resetting to "{}" matches the read default, so later reads of the current account
            // parse to an empty object.
            PrefsUtil.putString2("cur_account", "{}");
            PrefsUtil.putBoolean2("auto_logined", false);
            PrefsUtil.putBoolean2("login_status", false);
            // The switch callback is optional; when LoginSDKActivity holds none, this step is
            // skipped and logout continues.
            YDAccountSwitchCallback callback = LoginSDKActivity.getSwitchCallback();
            if (callback != null) {
                YDAccountModel accountModel = new YDAccountModel();
                if (account != null) {
                    accountModel.setUid(account.optString("uid"));
                    accountModel.setPassword(account.optString("passwd"));
                    accountModel.setPhoneNumber(account.optString("tel"));
                    accountModel.setAccountName(account.optString("userName"));
                }
                callback.callback(accountModel);
            }
            // Reopens the login screen with the app id, secret, account callback and orientation
            // held by LoginSDKActivity, so the user is asked to sign in again.
            LoginSDKActivity.launch(activity, AppConfig.getAppId(), AppConfig.getAppSecret(), LoginSDKActivity.getAccountCallback(), LoginSDKActivity.getOrientation());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read, change, save and notify sequence as updatePassword, applied to the "tel" field.
     */
    public void updateTel(AccountCallback call, String newTel) {
        try {
            String cur_account_info = PrefsUtil.getString2("cur_account", "{}");
            JSONObject obj = new JSONObject(cur_account_info);

            obj.put("tel", newTel);

            PrefsUtil.saveJsonObject("account_password", obj.optString("uid"), obj);
            PrefsUtil.putString2("cur_account", obj.toString());

            Message msg = new Message();
            msg.obj = call;
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("callbackMethod", "callback");
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendLoginInfo(AccountCallback call) {
        try {
            String cur_account_info = PrefsUtil.getString2("cur_account", "{}");
            JSONObject obj = new JSONObject(cur_account_info);
            String userName = obj.optString("userName");
            String tel = obj.optString("tel");
            String uid = obj.optString("uid");

            String appID = AppConfig.getAppId();
            String openKey = AppConfig.getAppSecret();
            // The boolean preference is sent as a number: an auto_logined value of true becomes
            // autoLogin 1, and false becomes 0.
            int autoLogin = PrefsUtil.getBoolean2("auto_logined", false) ? 1 : 0;

            JSONObject loginInfo = new JSONObject();
            loginInfo.put("userName", userName);
            loginInfo.put("appID", appID);
            loginInfo.put("platform", "android");
            loginInfo.put("openKey", openKey);
            loginInfo.put("autoLogin", autoLogin);
            loginInfo.put("tel", tel);
            loginInfo.put("uid", uid);
            // Reported as true here whatever the "login_status" preference holds.
            loginInfo.put("loginStatus", true);

            Message msg = new Message();
            msg.obj = call;
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("callbackMethod", "callback");
            // Unlike the update methods, this message also carries the login JSON as a string
            // under "param".
            bundle.putString("param", loginInfo.toString());
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read, change, save and notify sequence as updatePassword, applied to the "userName"
     * field.
     */
    public void updateUserName(AccountCallback call, String userName) {
        try {
            String cur_account_info = PrefsUtil.getString2("cur_account", "{}");
            JSONObject obj = new JSONObject(cur_account_info);

            obj.put("userName", userName);

            PrefsUtil.saveJsonObject("account_password", obj.optString("uid"), obj);
            PrefsUtil.putString2("cur_account", obj.toString());

            Message msg = new Message();
            msg.obj = call;
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("callbackMethod", "callback");
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
