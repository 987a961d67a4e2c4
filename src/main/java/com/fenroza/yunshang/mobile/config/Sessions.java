package com.fenroza.yunshang.mobile.config;

import android.content.Context;

import com.fenroza.yunshang.mobile.utils.GetDeviceId;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of this run that every request carries.
 */
public class Sessions {

    /** Id of this device (its Android id), set once when the class loads. */
    public static String UUID = GetDeviceId.getDeviceId(applicationContext());
    /** Lines the version check hands out. */
    public static List<String> commes = new ArrayList<String>();

    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
