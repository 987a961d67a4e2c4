package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.Screens;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.Backend;

/** A fresh stand-in backend per test, and a user signed in the way the login screens store one. */
abstract class SignedIn {
    final Application app = RuntimeEnvironment.getApplication();
    Backend backend;
    String token;
    User me;
    int lastUserId;

    @Before
    public void startBackend() throws ReflectiveOperationException {
        backend = Backend.start(0);
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
        UnityPlayer.MESSAGES.clear();
        forgetScreens();
    }

    /**
     * The app's list of open screens, CommonUtil's last tap and ButterKnife's tap debouncing live as
     * long as its process; each test starts a new one, on a clock a second past its start, as a
     * device's uptime is.
     */
    private static void forgetScreens() throws ReflectiveOperationException {
        ActivityManagerUtils.getAllActivity().clear();
        ActivityManagerUtils.clearAll();
        set(CommonUtil.class, "lastClickTime", 0L);
        set(DebouncingOnClickListener.class, "enabled", true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets a second pass, so that CommonUtil.isDoubleClick takes the next tap as a new one. */
    static void aSecondLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void stopBackend() throws Exception {
        Screens.drainAsyncTasks();
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
        UnityPlayer.MESSAGES.clear();
        forgetScreens();
    }

    /** Registers, names and logs in an account, stores its session as the app does; returns its token. */
    String signIn(String phone, String nickname) throws Exception {
        lastUserId = backend.register(phone, "secret");
        JSONObject login = new JSONObject((String) LoginService.loginLive(phone, "secret", "0", "").get("result"));
        String session = (String) LoginService.setPersonInfo(login.getString("password"), nickname, 1, login.getInt("jianghuId")).get("token");
        if (token == null) {
            token = session;
            me = (User) UserBaseInfoService.get_self_info(token).get("result");
            BaseLoginUtil.saveToken(app, token);
            BaseLoginUtil.saveUser(app, me);
        }
        return session;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper while the app's threads work, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The first view under root showing exactly this text, or this hint. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(((TextView) root).getHint())))) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
