/*
 * Tests LoginActivity against the Backend. Blank fields and a wrong password keep the player on
 * the screen with no token and no next screen. A correct login goes to UnityMainActivity, saves
 * the user and the token, and on a later visit prefills the account. signUp, open, toast, started
 * and waitFor are inherited from ScreenTest.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ScreenTest {

    /**
     * Each attempt opens a fresh screen, so no text carries over from the previous one; the caller
     * checks the outcome.
     */
    private LoginActivity loginWith(String account, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.phone_number_edit)).setText(account);
        ((EditText) login.findViewById(R.id.accountPwdEditTxt)).setText(password);
        login.findViewById(R.id.login_but).performClick();
        return login;
    }

    @Test
    public void blankFieldsAndAWrongPasswordAreRefusedOnTheScreen() throws Exception {
        signUp("13800000001", "Ann");
        // Cleared so that the null check at the end shows the failed login stored no token.
        BaseLoginUtil.clearToken(app);
        // An account of spaces only counts as empty, as does the password " " below.
        loginWith("  ", "secret1");
        assertEquals(app.getString(R.string.useraccount_empty_err), toast());
        loginWith("13800000001", " ");
        assertEquals(app.getString(R.string.password_empty_err), toast());
        LoginActivity login = loginWith("13800000001", "wrong");
        waitFor(() -> "wrong account or password".equals(toast()));
        // No screen was started for the wrong password.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!login.isFinishing() && BaseLoginUtil.readToken(app) == null);
    }

    @Test
    public void aPlayerWithANicknameGoesStraightToUnityAndIsRememberedNextTime() throws Exception {
        String id = signUp("13800000001", "Ann").getUserId();
        // Both are cleared, so the user and login state read below can only come from this login.
        BaseLoginUtil.clearUser(app);
        BaseLoginUtil.clearToken(app);
        // Surrounding spaces on the account still lead to a successful login.
        loginWith(" 13800000001 ", "secret1");
        started(UnityMainActivity.class);
        assertEquals(id, BaseLoginUtil.readUser(app).getUserId());
        assertTrue(BaseLoginUtil.checkLogin(app));
        // The new screen prefills the account without the spaces typed above.
        EditText account = open(LoginActivity.class, new Intent()).findViewById(R.id.phone_number_edit);
        assertEquals("13800000001", account.getText().toString());
    }
}
