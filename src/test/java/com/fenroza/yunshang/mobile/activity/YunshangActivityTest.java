/*
 * Drives the splash screen through its start-up routes and checks which screen it hands over to.
 * Each test stores state before the splash opens, because the routing reads it during start-up: an
 * account, a saved version code, a token, or no active network. The expected route is checked with
 * started(). Where nothing may start yet, the test lets time pass and drains the main looper
 * before asserting that no start is pending.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YunshangActivityTest extends ScreenTest {

    @Test
    public void aReturningPlayerPassesTheVersionCheckIntoUnity() throws Exception {
        signUp("13800000001", "Ann");
        // Saved before opening, since the splash reads the stored version code during start-up.
        SharedPreferencesUtil.saveVersionCode(app, 1);
        open(YunshangActivity.class, new Intent());
        started(UnityMainActivity.class);
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsForgottenForALogin() throws Exception {
        signUp("13800000001", "Ann");
        // Written after sign-up, so it replaces the stored session. The splash must drop the login
        // and route to login, which the last assertion confirms.
        BaseLoginUtil.saveToken(app, "token-of-an-earlier-run");
        SharedPreferencesUtil.saveVersionCode(app, 1);
        open(YunshangActivity.class, new Intent());
        started(LoginActivity.class);
        assertFalse(BaseLoginUtil.checkLogin(app));
    }

    @Test
    public void offlineTheSplashWaitsForARetryThenGoesToLogin() throws Exception {
        SharedPreferencesUtil.saveVersionCode(app, 1);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before the retry. Setting null makes the splash
        // see no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        YunshangActivity splash = open(YunshangActivity.class, new Intent());
        assertEquals(app.getString(R.string.network_error), toast());
        View retry = splash.findViewById(R.id.refreshText);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Sleeping past the splash's one-second wait, then draining the main looper, gives any
        // delayed hand-over the chance to run. The null below therefore shows the offline splash
        // holds.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The retry re-runs the start-up check, now with a network, and goes on to login.
        retry.performClick();
        started(LoginActivity.class);
    }

    @Test
    public void homeDuringTheSplashDelayStillMovesOnOnReturn() throws Exception {
        ActivityController<YunshangActivity> splash = Robolectric.buildActivity(YunshangActivity.class).setup();
        splash.pause().stop(); // home, within the splash's second
        // The wait runs out while the splash is stopped. Nothing may start until it resumes, and
        // then it must still move on.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        splash.restart().resume(); // back to the app
        started(TipsActivity.class);
    }
}
