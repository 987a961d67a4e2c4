/*
 * Drives the SDK's login activity under Robolectric as a player would, against a local stub
 * backend started before each test and stopped after it. Each test opens fresh login screens
 * through a throwaway game activity, then taps and types into views it finds by resource name. It
 * then pumps the main looper with waitFor until the login callback has recorded the expected line
 * in events: "success <type> <name>", "error <type> <code>" or "cancel". Most tests quick-register
 * first, which saves the account so that later screens open with it filled in. Texted codes are
 * read back from the stub's record of what it sent.
 */
package com.bravitor.account;

import static com.bravitor.account.YDAccountTest.click;
import static com.bravitor.account.YDAccountTest.content;
import static com.bravitor.account.YDAccountTest.loginScreen;
import static com.bravitor.account.YDAccountTest.openLogin;
import static com.bravitor.account.YDAccountTest.overlayPage;
import static com.bravitor.account.YDAccountTest.quickRegister;
import static com.bravitor.account.YDAccountTest.type;
import static com.bravitor.account.YDAccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.security.Md5Digest;
import com.bravitor.account.ui.BindingPhoneFragment;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.ui.RegisterFragment;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The SDK's login screen and the forms it leads to, as a player uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreenTest {
    /**
     * Replaced before each test; stopBackend also closes any web overlay left in the process-wide
     * window list and clears the bravitor.server property.
     */
    private Backend backend;
    /**
     * Shared by every screen a test opens, since each openLogin registers a callback that appends
     * here; tests clear it between logins so a contains check cannot match an earlier login.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() {
        // Binds a port-0 stub and points bravitor.server at it before any SDK call in the test.
        backend = YDAccountTest.startBackend();
    }

    @After
    public void stopServer() {
        YDAccountTest.stopBackend(backend);
    }

    @Test
    public void quickRegisterLogsInANewAccountOnceThenOffersTheRegisterForm() throws Exception {
        // quickRegister returns only after both the "success 3" event and the following "success
        // 0" login have arrived.
        quickRegister(openLogin(events), events);
        assertTrue(PrefsUtil.getBoolean2("is_device_active", false)); // the first screen activated the device
        LoginSDKActivity screen = openLogin(events);
        // On a second screen the same button shows the register form instead of quick-registering
        // again.
        click(screen, "quick_register");
        assertTrue(content(screen) instanceof RegisterFragment);
    }

    @Test
    public void aQuickAccountLogsInByTypingTheRecoveryCodeItWasShown() throws Exception {
        String name = quickRegister(openLogin(events), events);
        // The saved current account is JSON whose passwd field holds the code; with nothing saved
        // the "{}" default makes getString throw, failing the test.
        String code = new JSONObject(PrefsUtil.getString2("cur_account", "{}")).getString("passwd"); // the 恢复码 on the saved card
        // Cleared because the quick register already added "success 0 name", which would satisfy
        // the wait below at once.
        events.clear();
        LoginSDKActivity screen = openLogin(events);
        type(screen, "username", name);
        type(screen, "password", code);
        click(screen, "login");
        waitFor(() -> events.contains("success 0 " + name));
    }

    @Test
    public void theRegisterFormRefusesAShortNameAMismatchedPasswordAndATakenName() throws Exception {
        String taken = quickRegister(openLogin(events), events);
        events.clear();
        LoginSDKActivity screen = openLogin(events);
        click(screen, "register");
        // "ab" is under six characters, so it is refused on the field itself before any request is
        // made.
        type(screen, "user", "ab");
        type(screen, "password", "secret1");
        type(screen, "password_temp", "secret2");
        click(screen, "btn_regist");
        assertEquals("账号须为6-20位字母、数字或下划线", error(screen, "user"));
        // The taken name passes the format check, so the next refusal comes from the mismatched
        // confirm field; only once both passwords agree does the server reject the name, as "error
        // 2 1002" and the toast show.
        type(screen, "user", taken);
        click(screen, "btn_regist");
        assertEquals("两次输入的密码不一致", error(screen, "password_temp"));
        type(screen, "password_temp", "secret1");
        click(screen, "btn_regist");
        waitFor(() -> events.contains("error 2 1002"));
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedAccountPickedFromTheListLogsInWithItsStoredPassword() throws Exception {
        String name = quickRegister(openLogin(events), events);
        events.clear();
        LoginSDKActivity screen = openLogin(events);
        // Emptied so that the filled field checked afterwards proves the pick from the list set
        // it.
        type(screen, "username", "");
        click(screen, "recoreded_username");
        // The dropdown is the application's latest popup window; its content is the account list,
        // and item 0 is the one saved account.
        ListView accounts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        accounts.performItemClick(null, 0, 0);
        assertEquals(name, text(screen, "username"));
        click(screen, "login");
        waitFor(() -> events.contains("success 0 " + name));
    }

    @Test
    public void withAutoLoginTickedTheNextLoginScreenLogsInByItself() throws Exception {
        String name = quickRegister(openLogin(events), events);
        LoginSDKActivity screen = openLogin(events); // the last account is filled in
        ((CheckBox) screen.findViewById(ResourceUtil.getIdResId("autologin"))).setChecked(true);
        // Cleared after ticking, so the first wait sees only the login that saves the auto-login
        // choice.
        events.clear();
        click(screen, "login");
        waitFor(() -> events.contains("success 0 " + name));
        events.clear();
        // No tap on this third screen: with auto login saved, opening the screen is enough to log
        // in.
        openLogin(events);
        waitFor(() -> events.contains("success 0 " + name));
    }

    @Test
    public void aPhoneAndTheCodeTextedToItLogIn() throws Exception {
        phoneLogin(openLogin(events), "13900000001");
    }

    @Test
    public void aForgottenPasswordIsResetWithATextedCodeAndLogsIn() throws Exception {
        phoneLogin(openLogin(events), "13900000002");
        events.clear();
        LoginSDKActivity screen = openLogin(events);
        click(screen, "retrieve_password");
        type(screen, "phone", "13900000002");
        click(screen, "btn_code");
        // Polled because the code request runs off the main thread; the stub keeps each code it
        // sent by phone number.
        waitFor(() -> backend.sdk().sentCode("13900000002") != null);
        type(screen, "verifyCode", backend.sdk().sentCode("13900000002"));
        type(screen, "password", "newpass1");
        type(screen, "password_temp", "newpass1");
        click(screen, "btn_confirm");
        waitFor(() -> events.contains("success 0 13900000002"));
        // By the time the type 0 login arrives, the reset must also have reported type 4;
        // events.toString is the failure message, so everything recorded shows if it is missing.
        assertTrue(events.toString(), events.contains("success 4 13900000002"));
        // The stub stores the MD5 of the password, so the new text is digested the same way to
        // compare.
        assertEquals(Md5Digest.md5("newpass1"), backend.sdk().field("13900000002", "passwd"));
    }

    @Test
    public void theFirstLoginAsksForARealNameAndAnIdOf15Or18Characters() throws Exception {
        LoginSDKActivity screen = openLogin(events);
        // Quick register on this same screen; the real-name form then replaces the content here.
        String name = quickRegister(screen, events);
        realName(screen);
        assertEquals("张三", backend.sdk().field(name, "realName"));
    }

    @Test
    public void aLoginWithoutAPhoneOffersOnceADayToBindOneInTheUserCenter() throws Exception {
        LoginSDKActivity screen = openLogin(events);
        String name = quickRegister(screen, events);
        realName(screen);
        // The first screen finished after the real-name step; this second login has no phone, so
        // the binding offer appears.
        LoginSDKActivity next = openLogin(events); // the account is filled in
        click(next, "login");
        waitFor(() -> content(next) instanceof BindingPhoneFragment);
        click(next, "btn_binding");
        // Tapping bind opens the user-center overlay on the Bindtel page for this user and
        // finishes the login screen.
        String page = shadowOf(overlayPage()).getLastLoadedUrl();
        assertTrue(page, page.contains("userName=" + name) && page.endsWith("page=Bindtel"));
        assertTrue(next.isFinishing());

        LoginSDKActivity again = openLogin(events);
        // A further login does not repeat the offer: the screen just finishes.
        click(again, "login");
        waitFor(again::isFinishing);
        assertFalse(content(again) instanceof BindingPhoneFragment);
    }

    @Test
    public void leavingTheResetFormBeforeTheCodeIsSentKeepsTheLoginForm() throws Exception {
        LoginSDKActivity screen = openLogin(events);
        click(screen, "retrieve_password");
        type(screen, "phone", "13900000003");
        // performClick without idling the looper, so back is pressed while the code request is
        // still outstanding.
        screen.findViewById(ResourceUtil.getIdResId("btn_code")).performClick();
        screen.findViewById(ResourceUtil.getIdResId("tv_header_back")).performClick(); // back before the answer
        waitFor(() -> backend.sdk().sentCode("13900000003") != null);
        // Gives the SDK's request thread time to post its answer after the stub has sent the code;
        // the idle then delivers it to the form that was left, and the login form must stay.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle(); // the answer reaches the form that was left
        assertTrue(content(screen) instanceof LoginFragment);
    }

    @Test
    public void aResetPasswordLoginIsNotReportedCancelledWhenItsScreenCloses() throws Exception {
        // The controller is kept so the screen can be put through pause, stop and destroy as when
        // a player closes it.
        ActivityController<LoginSDKActivity> first = loginScreen(events);
        phoneLogin(first.get(), "13900000004");
        // The first screen is destroyed and events cleared before the second opens, so its
        // lifecycle cannot add to what is checked.
        first.pause().stop().destroy();
        events.clear();
        ActivityController<LoginSDKActivity> controller = loginScreen(events);
        LoginSDKActivity screen = controller.get();
        click(screen, "retrieve_password");
        type(screen, "phone", "13900000004");
        click(screen, "btn_code");
        waitFor(() -> backend.sdk().sentCode("13900000004") != null);
        type(screen, "verifyCode", backend.sdk().sentCode("13900000004"));
        type(screen, "password", "newpass1");
        type(screen, "password_temp", "newpass1");
        click(screen, "btn_confirm");
        waitFor(() -> events.contains("success 0 13900000004"));
        controller.pause().stop().destroy(); // the player closes the screen
        // Closing the screen after the reset login must not add a "cancel" event.
        assertFalse(events.toString(), events.contains("cancel"));
    }

    /**
     * The phone number doubles as the account name, as the final wait shows.
     */
    private void phoneLogin(LoginSDKActivity screen, String tel) throws Exception {
        click(screen, "verifi_register");
        type(screen, "tel_num", tel);
        click(screen, "btn_get_verifi");
        // The code button is disabled right after the request, while it counts down.
        assertFalse(screen.findViewById(ResourceUtil.getIdResId("btn_get_verifi")).isEnabled()); // counting down
        waitFor(() -> backend.sdk().sentCode(tel) != null);
        type(screen, "verifi_number", backend.sdk().sentCode(tel));
        click(screen, "btn_login");
        waitFor(() -> events.contains("success 0 " + tel));
    }

    /** The form the first login brings up: an ID one character short is refused, then one of 18 goes to the server. */
    private void realName(LoginSDKActivity screen) throws Exception {
        // Only valid right after a screen's first login, when the SDK puts the real-name form in
        // the content.
        assertTrue(content(screen) instanceof RealNameFragment);
        type(screen, "real_name", "张三");
        type(screen, "realname_number", "11010119900307123");
        click(screen, "btn_binding");
        assertEquals("身份证号位数不正确", error(screen, "realname_number"));
        type(screen, "realname_number", "110101199003071234");
        click(screen, "btn_binding");
        // The 18-character ID is accepted and the screen finishes once the server has answered.
        waitFor(screen::isFinishing);
    }

    private static String error(LoginSDKActivity screen, String id) {
        // String.valueOf turns a missing error into "null", so assertEquals fails with a readable
        // mismatch instead of a NullPointerException.
        return String.valueOf(((EditText) screen.findViewById(ResourceUtil.getIdResId(id))).getError());
    }

    private static String text(LoginSDKActivity screen, String id) {
        return ((EditText) screen.findViewById(ResourceUtil.getIdResId(id))).getText().toString();
    }
}
