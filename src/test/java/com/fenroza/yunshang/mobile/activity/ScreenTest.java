package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.db.DBManager;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Backend;

/** A fresh stand-in backend for each screen test, players signed up through the app's own login calls. */
public abstract class ScreenTest {
    protected Backend backend;
    protected final Application app = RuntimeEnvironment.getApplication();
    /** The token of the player signed in last. */
    protected String token;

    @Before
    public void startBackend() {
        backend = Backend.start(0);
        System.setProperty(ConfigManage.SERVER_KEY, backend.url());
        UnityPlayer.MESSAGES.clear();
        // Taps are debounced in static state that an earlier test may have left set.
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The message store stays open on the first test's application otherwise, and the screens of
        // earlier tests, never destroyed, would still be found as the running ones.
        ReflectionHelpers.setStaticField(DBManager.class, "dBManager", null);
        ActivityManagerUtils.getAllActivity().clear();
    }

    @After
    public void stopBackend() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, TimeUnit.SECONDS);
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
        YunshangUtil.TOKEN = null;
        UnityPlayer.MESSAGES.clear();
    }

    /** Signs a new player up and in as LoginActivity, SetPersonInfoActivity and UnityMainActivity do; the session is the last one signed in. */
    protected User signIn(String phone, String nickname) throws Exception {
        backend.register(phone, "secret");
        JSONObject setInfo = new JSONObject((String) LoginService.loginLive(phone, "secret", "0", "").get("result"));
        LoginService.setPersonInfo(setInfo.getString("password"), nickname, 1, setInfo.getInt("jianghuId"));
        JSONObject login = new JSONObject((String) LoginService.loginLive(phone, "secret", "0", "").get("result"));
        User user = YunshangUtil.praseUser(login);
        BaseLoginUtil.saveUser(app, user);
        BaseLoginUtil.saveToken(app, login.getString("uuid"));
        BaseLoginUtil.saveLoginConfig(app, user.getUserId()); // as UnityMainActivity does next
        token = login.getString("uuid");
        YunshangUtil.TOKEN = token;
        return user;
    }

    /** Posts the form (and that many one-byte pictures) to the backend's /invoke path, as a setup step; returns the answer. */
    protected JSONObject call(String path, int pictures, String... form) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("Token", token);
        for (int i = 0; i < form.length; i += 2) {
            body.addFormDataPart(form[i], form[i + 1]);
        }
        for (int i = 0; i < pictures; i++) {
            body.addFormDataPart("file" + i, i + ".png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}));
        }
        Request request = new Request.Builder().url(backend.url() + "/invoke" + path).post(body.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** The main screen, as the login leaves it, on the tab with this title. */
    protected MainActivity main(String tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) withText(main.findViewById(R.id.tab_layout), tab).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next screen the activity started, passing over permission requests. */
    protected static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The first view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper and lets the app's threads work until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
