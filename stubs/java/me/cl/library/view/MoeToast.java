// Stand-in for the outside library me.cl.library (not served by any registry): MoeToast shows a plain Android toast.
package me.cl.library.view;

import android.content.Context;
import android.widget.Toast;

public class MoeToast {

    public static void makeText(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, int resId) {
        makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, int resId, int duration) {
        makeText(context, context.getString(resId), duration);
    }

    public static void makeText(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
