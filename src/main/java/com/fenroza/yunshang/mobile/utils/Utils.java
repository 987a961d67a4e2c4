package com.fenroza.yunshang.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.model.Audience;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Toasts, the status bar, and the names of those who liked a feed.
 */
public class Utils {

    /** Colour of a name in a text. */
    private static final String NAME_COLOR = "#5B7FB8";

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Dark status bar icons on MIUI. */
    public static void setXiaomiDarkMode(Activity activity) {
        Window window = activity.getWindow();
        try {
            Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, flag, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Dark status bar icons on Flyme. */
    public static void setMeizuDarkMode(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        try {
            Field dark = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field flags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            dark.setAccessible(true);
            flags.setAccessible(true);
            flags.setInt(params, flags.getInt(params) | dark.getInt(null));
            activity.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The names of the likers, coloured (markup for colorFormat), separated by "、". */
    public static String getLongLikeStr(List<Audience> likes) {
        StringBuilder names = new StringBuilder();
        for (Audience audience : likes) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append("<font color='").append(NAME_COLOR).append("'>")
                    .append(Html.escapeHtml(StringUtil.doEmpty(audience.nick_name))).append("</font>");
        }
        return names.toString();
    }

    /** A text with colour markup as styled text. */
    public static CharSequence colorFormat(String text) {
        return Html.fromHtml(text);
    }
}
