package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.Backend;

/** A game's calls into the SDK, answered by the account and pay stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YDAccountTest {
    private Backend backend;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() {
        backend = startBackend();
    }

    /** The stand-in, with the SDK's account and pay paths; the SDK reaches it through bravitor.server. */
    static Backend startBackend() {
        Backend backend = Backend.start(0);
        System.setProperty("bravitor.server", backend.url() + "/");
        return backend;
    }

    @After
    public void stopServer() {
        stopBackend(backend);
    }

    /** Also takes away a web page the SDK left over the game: the page's manager is one for the process. */
    static void stopBackend(Backend backend) {
        if (overlayPage() != null) {
            LoginSDKActivity.handler.sendEmptyMessage(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.clearProperty("bravitor.server");
        backend.stop();
    }

    @Test
    public void registerThenLogInWithPasswordAndAWrongOne() throws Exception {
        LoginSDKActivity screen = openLogin(events);
        click(screen, "register");
        type(screen, "user", "player01");
        type(screen, "password", "secret1");
        type(screen, "password_temp", "secret1");
        click(screen, "btn_regist");
        waitFor(() -> events.contains("success 2 player01"));
        waitFor(() -> events.contains("success 0 player01")); // the SDK then logs the new account in on this screen

        events.clear();
        screen = openLogin(events);
        type(screen, "username", "player01");
        type(screen, "password", "wrong99");
        click(screen, "login");
        waitFor(() -> events.contains("error 0 1004"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        events.clear();
        type(screen, "password", "secret1");
        click(screen, "login");
        waitFor(() -> events.contains("success 0 player01"));
    }

    @Test
    public void aLoggedInAccountIsBoundToTheGamesUserId() throws Exception {
        LoginSDKActivity screen = openLogin(events);
        assertFalse(YDAccount.bindGameUserId("hero-7")); // no one has logged in
        String name = quickRegister(screen, events);
        assertTrue(YDAccount.bindGameUserId("hero-7"));
        waitFor(() -> "hero-7".equals(backend.sdk().field(name, "gameUid")));
    }

    @Test
    public void aBindingTheServerDidNotGetIsSentAgainAfterTheNextLogin() throws Exception {
        String name = quickRegister(openLogin(events), events);
        System.setProperty("bravitor.server", backend.url() + "/unreachable/"); // the account server can't be had
        assertTrue(YDAccount.bindGameUserId("hero-7"));
        waitFor(() -> !PrefsUtil.getString2("bind_game_info", "").isEmpty()); // kept for later
        System.setProperty("bravitor.server", backend.url() + "/");
        assertEquals("", backend.sdk().field(name, "gameUid"));
        click(openLogin(events), "login"); // the account is filled in
        waitFor(() -> "hero-7".equals(backend.sdk().field(name, "gameUid")));
    }

    @Test
    public void logoutTakesTheFloatBallAway() throws Exception {
        LoginSDKActivity screen = openLogin(events);
        quickRegister(screen, events);
        assertNotNull(floatBall());
        YDAccount.logout(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatBall());
        assertFalse(YDAccount.bindGameUserId("hero-7"));
    }

    @Test
    public void aQuickRegisterHandsTheGameTheRecoveryCode() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> codes = new ArrayList<>();
        YDAccount.login(game, "app1", "secret", new YDAccountCallback() {
            public void onError(int type, int code, String message) { }
            public void onSuccess(int type, YDAccountModel account) { if (type == 3) codes.add(account.getPassword()); }
            public void onCancel() { }
        }, YDAccount.ORIENTATION_PORTRAIT);
        LoginSDKActivity screen = Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        click(screen, "quick_register");
        waitFor(() -> !codes.isEmpty());
        assertTrue(codes.toString(), codes.get(0).matches("\\d{8}")); // the 8-digit code the stand-in made
    }

    /** The game opens the SDK's login screen; what the SDK tells the game goes into events. */
    static LoginSDKActivity openLogin(final List<String> events) {
        return loginScreen(events).get();
    }

    /** As openLogin, keeping the screen's controller so that it can be closed. */
    static ActivityController<LoginSDKActivity> loginScreen(final List<String> events) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YDAccount.login(game, "app1", "secret", new YDAccountCallback() {
            public void onError(int type, int code, String message) { events.add("error " + type + " " + code); }
            public void onSuccess(int type, YDAccountModel account) { events.add("success " + type + " " + account.getAccountName()); }
            public void onCancel() { events.add("cancel"); }
        }, YDAccount.ORIENTATION_PORTRAIT);
        return Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /** Taps 快速注册; returns the new account's name once the SDK has told the game and logged it in. */
    static String quickRegister(LoginSDKActivity screen, List<String> events) throws Exception {
        click(screen, "quick_register");
        waitFor(() -> !events.isEmpty());
        assertTrue(events.toString(), events.get(0).startsWith("success 3 "));
        String name = events.get(0).substring("success 3 ".length());
        waitFor(() -> events.contains("success 0 " + name));
        return name;
    }

    static Fragment content(LoginSDKActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(ResourceUtil.getIdResId("content"));
    }

    /** The windows over the game (the float ball, the user center): one list for the process. */
    private static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static View floatBall() {
        for (View window : windows()) {
            if (window.getId() == ResourceUtil.getIdResId("yd_float")) return window;
        }
        return null;
    }

    /** The web page the SDK shows over the game, or null. */
    static WebView overlayPage() {
        for (View window : windows()) {
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildAt(0) instanceof WebView) return (WebView) ((ViewGroup) window).getChildAt(0);
        }
        return null;
    }

    static void type(Activity screen, String id, String text) {
        ((EditText) screen.findViewById(ResourceUtil.getIdResId(id))).setText(text);
    }

    static void click(Activity screen, String id) {
        screen.findViewById(ResourceUtil.getIdResId(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where the SDK's request threads post their answers, until done. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
