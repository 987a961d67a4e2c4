// Stand-in for MobTech's preferences helper (com.mob.tools.utils.SharePrefrenceHelper): hands on to Android's SharedPreferences.
package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrenceHelper {
    private final Context context;
    private SharedPreferences preferences;

    public SharePrefrenceHelper(Context context) {
        this.context = context;
    }

    public void open(String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }
}
