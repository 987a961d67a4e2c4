/*
 * Runs the app end to end under Robolectric against a local Backend server. One test follows a
 * fresh launch from the launcher activity through the tips screen's dialog to login. The other
 * logs in with an account registered on the server, goes through the first-login profile screens
 * and reaches UnityMainActivity with the token. Before each test the ConfigManage.SERVER_KEY
 * system property points the app at that server and the recorded Unity messages are cleared. After
 * each test, queued AsyncTasks finish before the property is cleared and the server stops. Screens
 * does the opening and waiting.
 */
package com.fenroza.yunshang.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.activity.LoginActivity;
import com.fenroza.yunshang.mobile.activity.SetPersonInfoActivity;
import com.fenroza.yunshang.mobile.activity.TipsActivity;
import com.fenroza.yunshang.mobile.activity.UploadPhotoActivity;
import com.fenroza.yunshang.mobile.activity.YunshangActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Backend backend;

    @Before
    public void startServer() {
        backend = Backend.start(0);
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
        // MESSAGES is static and would otherwise still hold an earlier test's messages, which the
        // contains check below could match.
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Drained first, so no queued task reaches the server after it stops or reads the cleared
        // property.
        Screens.drainAsyncTasks();
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
    }

    @Test
    public void aFreshInstallGoesFromTheLauncherThroughTheGuideToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity resolved for MAIN/LAUNCHER in this package; the assert pins it to
        // YunshangActivity.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(YunshangActivity.class.getName(), launcher);

        Screens.open(launch.setClassName(app, launcher));
        // Waits up to 5 s for the launcher to start its next screen; a null here would fail on
        // getComponent.
        Intent tips = Screens.nextStarted(5000);
        assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
        Screens.open(tips);
        // Screens.dialog() is the latest dialog only while it is showing; tapping its 同意 button
        // must start LoginActivity.
        Screens.withText(Screens.dialog().getWindow().getDecorView(), "同意").performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void aLoginWithAnAccountTheBackendHoldsReachesUnityWithTheToken() throws Exception {
        backend.register("13800000001", "secret1");
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.phone_number_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.accountPwdEditTxt)).setText("secret1");
        // The screens this login leads to are then awaited one at a time, in order, by
        // open(Class).
        login.findViewById(R.id.login_but).performClick();

        // A first login asks for the nickname, then offers a photo.
        Activity profile = open(SetPersonInfoActivity.class);
        ((EditText) profile.findViewById(R.id.nick_name)).setText("玩家0001");
        profile.findViewById(R.id.perfect_submit).performClick();
        open(UploadPhotoActivity.class).findViewById(R.id.enter_text).performClick();
        open(UnityMainActivity.class);

        // By the time Unity's screen opens, the app has saved a non-empty token and sent it to
        // Unity as a BaseData/ReceiveUuidFromAndroid/ message.
        String token = BaseLoginUtil.readToken(RuntimeEnvironment.getApplication());
        assertTrue(token != null && !token.isEmpty());
        assertTrue(UnityPlayer.MESSAGES.toString(), UnityPlayer.MESSAGES.contains("BaseData/ReceiveUuidFromAndroid/" + token));
    }

    /**
     * Waits up to 10 s for the next started screen and asserts its class. On a timeout null is
     * compared, so the failure shows the expected name. It then creates the screen through setup.
     */
    private static Activity open(Class<? extends Activity> expected) throws Exception {
        Intent next = Screens.nextStarted(10000);
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return Screens.open(next);
    }
}
