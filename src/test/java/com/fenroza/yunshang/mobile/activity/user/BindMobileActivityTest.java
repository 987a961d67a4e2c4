/*
 * Checks that an account which is already signed in can bind a new phone number and password. The
 * code that the SMS stub records for the number is typed back, and the screen must finish with
 * result code 29 and return the number. A live login with the new number and the new password must
 * then return the same user's id.
 */
package com.fenroza.yunshang.mobile.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.service.LoginService;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest extends SignedIn {

    @Test
    public void theTextedCodeBindsTheNewPhoneAndPassword() throws Exception {
        signIn("13800000001", "Ann");
        BindMobileActivity bind = open(BindMobileActivity.class, null);
        ((EditText) bind.findViewById(R.id.etPhone)).setText("13900000009");
        // Requesting a code records it in SMSSDK.CODES_BY_PHONE under the number, and the next
        // line reads it back from there.
        bind.findViewById(R.id.tvCode).performClick();
        ((EditText) bind.findViewById(R.id.etCode)).setText(SMSSDK.CODES_BY_PHONE.get("13900000009"));
        ((EditText) bind.findViewById(R.id.accountPwdEditTxt)).setText("newpass");
        // With phone, code and password all filled in, the verify button must already be enabled.
        assertTrue(bind.findViewById(R.id.tvVerify).isEnabled());
        bind.findViewById(R.id.tvVerify).performClick();

        // Binding is asynchronous, so the test waits for the screen to finish.
        waitFor(bind::isFinishing);
        assertEquals(29, shadowOf(bind).getResultCode());
        assertEquals("13900000009", shadowOf(bind).getResultIntent().getStringExtra("phone"));
        // Logging in with the new credentials shows that the server itself holds the binding.
        String login = (String) LoginService.loginLive("13900000009", "newpass", "0", "").get("result");
        assertTrue(login, login.contains(me.getUserId()));
    }
}
