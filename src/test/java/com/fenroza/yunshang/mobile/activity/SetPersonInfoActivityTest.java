/*
 * Signs up one named account and registers a second one without a nickname. It then logs the
 * second one in, which leads to the nickname form. An empty nickname and a nickname the first
 * account already holds must each leave the form open with its own error toast.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetPersonInfoActivityTest extends ScreenTest {

    @Test
    public void aBlankOrTakenNicknameKeepsThePlayerOnTheForm() throws Exception {
        signUp("13800000001", "Ann");
        backend.register("13800000002", "secret2");
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.phone_number_edit)).setText("13800000002");
        ((EditText) login.findViewById(R.id.accountPwdEditTxt)).setText("secret2");
        // The login must start SetPersonInfoActivity for this unnamed account, which started below
        // asserts.
        login.findViewById(R.id.login_but).performClick();
        SetPersonInfoActivity profile = open(SetPersonInfoActivity.class, started(SetPersonInfoActivity.class));

        profile.findViewById(R.id.perfect_submit).performClick();
        // The blank nickname is reported without any waiting, while the duplicate check below
        // needs waitFor.
        assertEquals(app.getString(R.string.info_nickname), toast());
        ((EditText) profile.findViewById(R.id.nick_name)).setText("Ann");
        profile.findViewById(R.id.perfect_submit).performClick();
        // Ann was taken by signUp, so the answer is the duplicate-nickname error; it arrives
        // asynchronously, hence the polling, and the form must stay open.
        waitFor(() -> app.getString(R.string.nickname_repeat_err).equals(toast()));
        assertFalse(profile.isFinishing());
    }
}
