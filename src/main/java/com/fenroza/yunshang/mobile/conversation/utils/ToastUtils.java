package com.fenroza.yunshang.mobile.conversation.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * @param gravity  where the toast shows (Gravity flags); 0 keeps the default place
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String msg, int gravity, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
