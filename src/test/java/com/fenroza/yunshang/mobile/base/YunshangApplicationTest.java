/*
 * Tests three YunshangApplication behaviours against a stub backend started for each test. These
 * are a timed speaking ban lifting itself, updateUser refreshing the saved user from the server,
 * and the repeating network alarm. Cleanup drains background tasks before the shared ban set is
 * cleared and the server stopped. That way no task still running sees an emptied set or a missing
 * server.
 */
package com.fenroza.yunshang.mobile.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenroza.yunshang.mobile.Screens;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.unity3d.message.UnityMessage;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class YunshangApplicationTest {
    private Backend backend;
    /**
     * The Robolectric application is the app's own class here, so its methods are called directly.
     */
    private final YunshangApplication app = (YunshangApplication) RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        backend = Backend.start(0);
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        Screens.drainAsyncTasks();
        YunshangUtil.banSet.clear();
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
    }

    @Test
    public void aSpeakingBanInARoomLiftsItselfAfterItsMinutesAndOneMore() {
        User me = new User();
        me.setUserId("1000001");
        me.setNickname("me");
        // A user and token are saved directly; this test needs no server login.
        BaseLoginUtil.saveUser(app, me);
        BaseLoginUtil.saveToken(app, "token");
        InfoScene scene = new InfoScene();
        scene.setId("8000001");
        scene.setName("Lakeside");
        scene.setOwnerId("1000002");
        // Opens the scene owned by 1000002 with no password and speaking allowed.
        Intent intent = new Intent(app, PublicSceneActivity.class).putExtra("scene", scene).putExtra("password", "").putExtra("isForbidTalk", false);
        Robolectric.buildActivity(PublicSceneActivity.class, intent).setup();

        UnityMessage.userForbidSpeak(0, 1000002, "admin", 1000001, "me", 1, 2); // 1 minute, type 2: no public messages
        shadowOf(Looper.getMainLooper()).idle();
        // Ban type 2 is in banSet once the main looper has run.
        assertTrue(YunshangUtil.banSet.contains(2));
        // One minute plus one more: at 119 s the ban still holds and by 121 s it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertTrue(YunshangUtil.banSet.contains(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(YunshangUtil.banSet.contains(2));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updateUserStoresWhatTheServerNowHolds() throws Exception {
        int id = backend.register("13800000001", "secret");
        JSONObject setInfo = new JSONObject((String) LoginService.loginLive("13800000001", "secret", "0", "").get("result"));
        Map<String, Object> done = LoginService.setPersonInfo(setInfo.getString("password"), "me", 1, id);
        BaseLoginUtil.saveUser(app, ((List<User>) done.get("result")).get(0));
        BaseLoginUtil.saveToken(app, (String) done.get("token"));
        // The server's gold now differs from the saved copy, so a stored 321 can only come from
        // the refresh.
        backend.setGold(id, 321);

        app.updateUser();
        // updateUser works in the background; draining tasks waits for it before the saved user is
        // read.
        Screens.drainAsyncTasks();
        assertEquals(321, BaseLoginUtil.readUser(app).getGold());
    }

    @Test
    public void theNetworkAlarmWakesEveryFiveMinutesUntilStopped() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.getMyAlarmManager().start();
        // The alarm start() scheduled must be elapsed-realtime with wakeup, repeating every 5 × 60
        // × 1000 = 300000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm); // its receiver only logs a lost network
        shadowOf(Looper.getMainLooper()).idle();
        app.getMyAlarmManager().stop();
        // After stop() no alarm is left scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
