package com.fenroza.yunshang.mobile.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Small helpers of screens: click debouncing, connection and app state.
 */
public class CommonUtil {

    private static long lastClickTime;

    /** True when called again within ms of the last call: the caller then ignores the click. */
    public static synchronized boolean isDoubleClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        boolean doubleClick = now - lastClickTime < ms;
        if (!doubleClick) {
            lastClickTime = now;
        }
        return doubleClick;
    }

    /** Disables the view for ms so that a second tap does nothing. */
    public static void shakeClick(final View view, long ms) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, ms);
    }

    public static boolean checkConnect(Context context) {
        return NetUtil.checkNet(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Whether no screen of this app is in front. */
    public static boolean isAppOnBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isLockScreeen(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardLocked();
    }

    /** Draws the eye to the view: it swells and shrinks without end. */
    public static void setCheckedItem(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /** Makes the view blink without end. */
    public static void startFlick(View view) {
        YunshangUtil.startFlick(view);
    }
}
