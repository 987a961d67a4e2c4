package com.bravitor.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's one local store (account list, current account, login flags), shared by the login
 * screens and PayManager.
 */
public class PrefsUtil {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences("yd_account", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean2(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString2(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString2(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Puts value under subKey into the JSON object stored at key (e.g. an account under its uid). */
    public static void saveJsonObject(String key, String subKey, JSONObject value) throws JSONException {
        JSONObject stored = new JSONObject(getString2(key, "{}"));
        stored.put(subKey, value);
        putString2(key, stored.toString());
    }
}
