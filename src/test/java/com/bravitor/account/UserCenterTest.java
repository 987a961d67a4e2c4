package com.bravitor.account;

import static com.bravitor.account.YDAccountTest.floatBall;
import static com.bravitor.account.YDAccountTest.openLogin;
import static com.bravitor.account.YDAccountTest.overlayPage;
import static com.bravitor.account.YDAccountTest.quickRegister;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bravitor.account.bridge.JsBridge;
import com.bravitor.account.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Backend;

/** The float ball over the game after login, and the user-center page it opens, as the page calls the SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterTest {
    private Backend backend;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() {
        backend = YDAccountTest.startBackend();
    }

    @After
    public void stopServer() {
        YDAccount.registerSwitchUserCallback(null);
        YDAccountTest.stopBackend(backend);
    }

    @Test
    public void theFloatBallOpensTheUserCenterWhosePageReadsTheAccountAndSetsAutoLogin() throws Exception {
        String name = openUserCenter();
        String url = shadowOf(overlayPage()).getLastLoadedUrl();
        assertTrue(url, url.contains("userCenter.html?userName=" + name) && url.contains("openKey=secret"));
        page("getUserInfo", "{}");
        String answer = shadowOf(overlayPage()).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:callback(") && answer.contains(name));
        page("updateAccount", "{\"tel\":\"13912345678\"}"); // a phone bound on the page
        page("getUserInfo", "{}");
        assertTrue(shadowOf(overlayPage()).getLastLoadedUrl().contains("13912345678"));
        page("setAutoLogin", "{\"state\":true}");
        assertTrue(PrefsUtil.getBoolean2("auto_logined", false));
        page("close", "");
        assertNull(overlayPage());
    }

    @Test
    public void switchingAccountOnThePageLogsOutAndTellsTheGameWhoLeft() throws Exception {
        final List<String> left = new ArrayList<>();
        YDAccount.registerSwitchUserCallback(account -> left.add(account.getAccountName()));
        String name = openUserCenter();
        page("switchAccount", "{}");
        assertEquals(Collections.singletonList(name), left);
        assertNull(overlayPage());
        assertNull(floatBall());
    }

    /**
     * Both are started from the application context the page's manager (one for the process) was first
     * made with, which under Robolectric may be an earlier test's: what they start is not read here.
     */
    @Test
    public void thePageCanOpenItsQqContactAndItsAdvertWhichClosesIt() throws Exception {
        openUserCenter();
        page("openQQ", "{\"qq\":\"10001\"}");
        assertTrue(overlayPage() != null);
        page("openAdvUrl", "{\"url\":\"https://ad.example/\"}");
        assertNull(overlayPage());
    }

    private String openUserCenter() throws Exception {
        String name = quickRegister(openLogin(events), events);
        floatBall().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return name;
    }

    /** The page calls the SDK through its bridge, as its script would. */
    private static void page(String handler, String data) {
        ((JsBridge) shadowOf(overlayPage()).getJavascriptInterface("YDBridge")).call(handler, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
