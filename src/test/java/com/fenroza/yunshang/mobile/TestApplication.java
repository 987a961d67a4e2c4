package com.fenroza.yunshang.mobile;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.fenroza.yunshang.mobile.base.YunshangApplication;

import java.util.ArrayList;

/**
 * The app's own Application for Robolectric (robolectric.properties names it). Android never calls
 * onTerminate on a device; Robolectric calls it after every test, where its System.exit would end
 * the test run. Everything else is YunshangApplication's.
 */
public class TestApplication extends YunshangApplication {
    /**
     * Instead, the windows of the test's screens close: an answer that one of their threads hands
     * the screen after the test would otherwise lay a window out in the next test's set-up, before
     * its application exists.
     */
    @Override
    public void onTerminate() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View window : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(window, true);
        }
    }
}
