package com.fenroza.yunshang.mobile;

import com.fenroza.yunshang.mobile.base.YunshangApplication;

/**
 * The app's own Application for Robolectric (robolectric.properties names it). Android never calls
 * onTerminate on a device; Robolectric calls it after every test, where its System.exit would end
 * the test run. Everything else is YunshangApplication's.
 */
public class TestApplication extends YunshangApplication {
    @Override
    public void onTerminate() {
    }
}
