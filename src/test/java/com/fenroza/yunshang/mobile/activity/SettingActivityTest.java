/*
 * Exercises the settings screen for a signed-up player. It covers switch choices saved to the
 * backend and shown when the screen opens again, the real-name dialog, the links to four
 * information pages, and logout. Every test signs up first so that a stored session exists.
 * Dialogs are found through ShadowDialog, and their buttons are tapped by their label.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ScreenTest {

    @Test
    public void choicesAreKeptByTheServerAndShownNextTime() throws Exception {
        signUp("13800000001", "Ann");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // Waiting until no NetRequest call is running lets the requests the screen sends on
        // opening finish before the switches are changed.
        waitFor(ScreenTest::netIdle);
        CompoundButton friendsUp = settings.findViewById(R.id.friend_up_switch);
        friendsUp.setPressed(true); // a finger on it: the screen ignores changes it makes itself
        friendsUp.performClick();
        // Chooses the option showing 关闭 inside the message group.
        tap(settings.findViewById(R.id.message_compound), "关闭");
        // Both changes go to the server, and the second screen can only show them if they have
        // landed, so the test waits for idle again.
        waitFor(ScreenTest::netIdle);

        SettingActivity again = open(SettingActivity.class, new Intent());
        CompoundButton friendsUpAgain = again.findViewById(R.id.friend_up_switch);
        // The second screen gets its switch state over the network, so the test polls for the
        // checked state.
        waitFor(friendsUpAgain::isChecked);
        List<CompoundButton> message = views(again.findViewById(R.id.message_compound), CompoundButton.class, new ArrayList<>());
        // views collects the group's buttons in layout order; the choice made above is expected at
        // index 1 checked and index 0 unchecked.
        assertTrue(message.get(1).isChecked() && !message.get(0).isChecked());
    }

    @Test
    public void theRealNameCanBeGivenFromSettings() throws Exception {
        signUp("13800000001", "Ann");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // The credit entry opens a dialog whose two text fields, in layout order, take the real
        // name and then the ID number.
        settings.findViewById(R.id.credit_text).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        List<EditText> fields = views(asked.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        fields.get(0).setText("张三");
        fields.get(1).setText("110101199001011234");
        tap(asked.getWindow().getDecorView(), app.getString(R.string.ok));
        waitFor(() -> !asked.isShowing());
        assertEquals(app.getString(R.string.credit_success), toast());
        // The stored user's confirm value must be 1, so a successful check also updates the
        // locally saved user.
        assertEquals(1, BaseLoginUtil.readUser(app).getConfirm());
    }

    @Test
    public void agreementPrivacyAuthorizationAndAccountPagesOpen() throws Exception {
        signUp("13800000001", "Ann");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        int[] links = {R.id.agree_text, R.id.private_text, R.id.authorize_text, R.id.account_text};
        Class<?>[] pages = {UserAgreementActivity.class, UserPrivateActivity.class, UserAuthorizeActivity.class, AccountSaveActivity.class};
        String[] titles = {"用户协议", "隐私政策", "授权管理", "账号与安全"};
        // Each link is tapped in turn; started consumes the launched intent, so the next pass sees
        // only its own page.
        for (int i = 0; i < links.length; i++) {
            settings.findViewById(links[i]).performClick();
            Class<? extends Activity> page = pages[i].asSubclass(Activity.class);
            // Each page is built from the intent the link launched, and its title bar must show
            // the matching title.
            TextView title = open(page, started(page)).findViewById(R.id.title_name);
            assertEquals(titles[i], title.getText().toString());
        }
    }

    @Test
    public void logoutForgetsThePlayerAndStartsOver() throws Exception {
        signUp("13800000001", "Ann");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.exit_text).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        // endingTheProcess turns a System.exit call into an exception, so the test goes on after
        // the confirmation.
        endingTheProcess(() -> tap(asked.getWindow().getDecorView(), app.getString(R.string.ok)));
        // The app restarts at YunshangActivity with loginType 1, the settings screen finishes, and
        // the saved token and login state are gone.
        assertEquals(1, started(YunshangActivity.class).getIntExtra("loginType", 0));
        assertTrue(settings.isFinishing());
        assertNull(BaseLoginUtil.readToken(app));
        assertTrue(!BaseLoginUtil.checkLogin(app));
    }
}
