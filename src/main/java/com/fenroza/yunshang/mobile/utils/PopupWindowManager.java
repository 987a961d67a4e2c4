package com.fenroza.yunshang.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Pop-up windows over a screen that dims while they show.
 */
public class PopupWindowManager {

    private static final float DIM = 0.5f;

    /** A focusable pop-up of the content that lights the screen of the anchor again when dismissed. */
    public static PopupWindow getPopupWindow(View content, int width, int height, final View anchor) {
        PopupWindow window = new PopupWindow(content, width, height, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleLight(false, anchor);
            }
        });
        return window;
    }

    /** Dims (true) or lights (false) the screen the view is on; with no view (a pop-up shown without an anchor), the screen in front. */
    public static void toggleLight(boolean dim, View view) {
        Context context = view == null ? ActivityManagerUtils.getCurrent() : view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = dim ? DIM : 1f;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
