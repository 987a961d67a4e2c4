/*
 * Starts ReConnectService, makes the shadow connectivity manager report no active network, then
 * sends a connectivity-change broadcast. After that it checks that the last
 * "action_reconnect_state" broadcast carries reconnect_state false. It also checks that the latest
 * toast shows the net_err_title string.
 */
package com.fenroza.yunshang.mobile.base.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenroza.yunshang.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReConnectServiceTest {

    @Test
    @SuppressWarnings("deprecation")
    public void aLostNetworkIsBroadcastAndToasted() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(ReConnectService.class).create();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery runs through the main looper, so it is idled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent notice = null;
        // The last matching intent wins, so an earlier state broadcast does not decide the check.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("action_reconnect_state".equals(sent.getAction())) notice = sent;
        }
        assertFalse(notice.getBooleanExtra("reconnect_state", true));
        assertEquals(app.getString(R.string.net_err_title), ShadowToast.getTextOfLatestToast());
    }
}
