package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.activity.YdWebPayActivity;
import com.bravitor.account.listener.YDAccountCallback;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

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
        System.clearProperty("bravitor.server");
        backend.stop();
    }

    @Test
    public void registerThenLogInWithPasswordAndAWrongOne() throws Exception {
        LoginSDKActivity screen = openLogin();
        click(screen, "register");
        type(screen, "user", "player01");
        type(screen, "password", "secret1");
        type(screen, "password_temp", "secret1");
        click(screen, "btn_regist");
        waitFor(() -> events.contains("success 2 player01"));
        waitFor(() -> events.contains("success 0 player01")); // the SDK then logs the new account in on this screen

        events.clear();
        screen = openLogin();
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
    public void checkoutAnswersUnpaidBackToTheGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YDAccount.init(game, "app1", "key1");
        YDAccount.pay(game, "order-1", "60钻石", "player01", "diamond60", 600, null, new YDPayCallback() {
            public void onSuccess() { events.add("paid"); }
            public void onFail(String msg) { events.add("failed"); }
            public void onCancel() { events.add("cancelled"); }
        });
        YdCheckoutActivity checkout = Robolectric.buildActivity(YdCheckoutActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ListView channels = checkout.findViewById(ResourceUtil.getIdResId("pay_list"));
        waitFor(() -> channels.getAdapter() != null);
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1); // 微信
        click(checkout, "pay_button");
        // Robolectric lists every start there, the game's start of the checkout too: wait for the web pay screen.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(YdWebPayActivity.class.getName()));

        ShadowActivity.IntentForResult webPay = shadowOf(checkout).getNextStartedActivityForResult();
        shadowOf(checkout).receiveResult(webPay.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> events.contains("cancelled"));
        assertEquals(1, events.size());
    }

    private LoginSDKActivity openLogin() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        YDAccount.login(game, "app1", "secret", new YDAccountCallback() {
            public void onError(int type, int code, String message) { events.add("error " + type + " " + code); }
            public void onSuccess(int type, YDAccountModel account) { events.add("success " + type + " " + account.getAccountName()); }
            public void onCancel() { events.add("cancel"); }
        }, YDAccount.ORIENTATION_PORTRAIT);
        return Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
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
