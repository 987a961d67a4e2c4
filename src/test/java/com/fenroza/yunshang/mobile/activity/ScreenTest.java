package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.Screens;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.db.DBManager;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.request.NetRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Backend;

/** The screen tests of this package: the stand-in backend, a signed-up session, and waiting for the app's threads. */
public abstract class ScreenTest {
    protected Backend backend;
    protected Application app;
    /** The token of the player signed in last. */
    protected String token;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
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
    public void stopServer() throws InterruptedException {
        Screens.drainAsyncTasks();
        System.clearProperty(ConfigManage.SERVER_KEY);
        backend.stop();
        UnityPlayer.MESSAGES.clear();
        ActivityManagerUtils.getAllActivity().clear();
        YunshangUtil.TOKEN = null;
    }

    /** An account that has chosen its nickname, logged in as the login screen and UnityMainActivity do: its user and token are the stored session. */
    protected User signUp(String phone, String nickname) throws Exception {
        int id = backend.register(phone, "secret1");
        JSONObject setInfo = new JSONObject((String) LoginService.loginLive(phone, "secret1", "0", "").get("result"));
        LoginService.setPersonInfo(setInfo.getString("password"), nickname, 1, id);
        JSONObject login = new JSONObject((String) LoginService.loginLive(phone, "secret1", "0", "").get("result"));
        User user = YunshangUtil.praseUser(login);
        BaseLoginUtil.saveUser(app, user);
        BaseLoginUtil.saveToken(app, login.getString("uuid"));
        BaseLoginUtil.saveLoginConfig(app, user.getUserId());
        return user;
    }

    /** Signs a new player up and in, as signUp; the player's token is also the one the app's screens send. */
    protected User signIn(String phone, String nickname) throws Exception {
        User user = signUp(phone, nickname);
        token = BaseLoginUtil.readToken(app);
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

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper, its clock with real time, the app's threads and the stand-in, until condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("waited in vain", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The next screen the app starts, once it has started one: it must be expected. */
    protected Intent started(Class<? extends Activity> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The views of a type under root, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** The view under root that shows text, or null. */
    protected static TextView withText(View root, String text) {
        return (TextView) Screens.withText(root, text);
    }

    protected static void tap(View root, String text) {
        TextView view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
    }

    /** The player grants the photo permissions, taps button and picks a small PNG in the picker the screen opens. */
    protected void pickPhoto(Activity screen, View button) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        button.performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        File photo = new File(app.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** No request the app's NetRequest sent is still on its way. */
    protected static boolean netIdle() throws Exception {
        Field client = NetRequest.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() == 0;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what would end the process: System.exit throws instead, and that is all it does. */
    protected static void endingTheProcess(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException ended) {
            // the process would end here
        } finally {
            System.setSecurityManager(before);
        }
    }
}
