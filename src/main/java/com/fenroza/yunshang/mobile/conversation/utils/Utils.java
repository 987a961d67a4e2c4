/*
 * Static helpers for the conversation screens: they keep the application context, dim a view while
 * it is pressed, and hide the soft keyboard.
 */
package com.fenroza.yunshang.mobile.conversation.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    /** The application's context, kept from start. */
    private static Context sContext;

    public static void init(Context context) {
        // The application context is stored rather than the one passed in, so this static field
        // never keeps an activity alive.
        sContext = context.getApplicationContext();
    }

    /**
     * 按下时变暗: the view takes the given alpha while pressed and is whole again on release.
     */
    public static View.OnTouchListener getTouchBackListener(final float alpha) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(alpha);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // Returning false leaves the event to the view's own handling, so clicks still
                // fire. ACTION_CANCEL restores full alpha when a parent takes over the gesture.
                return false;
            }
        };
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view still supplies a window token to close the
            // keyboard with.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
