/*
 * Walks the forgot-password flow from the login screen to the reset screen. A phone without an
 * account is refused. For the signed-up phone, the texted code sets a new password, which the
 * backend then accepts while it rejects the old one.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.service.LoginService;

import cn.smssdk.SMSSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest extends ScreenTest {

    /**
     * Logs in through the live login service with the signed-up phone and parses the result string
     * as JSON; a success carries uuid and a failure carries error.
     */
    private static JSONObject login(String password) throws Exception {
        return new JSONObject((String) LoginService.loginLive("13800000001", password, "0", "").get("result"));
    }

    @Test
    public void theSmsCodeResetsThePasswordOfAKnownPhoneOnly() throws Exception {
        signUp("13800000001", "Ann");
        open(LoginActivity.class, new Intent()).findViewById(R.id.forgot_password).performClick();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, started(ResetPasswordActivity.class));
        EditText phone = reset.findViewById(R.id.etPhone);
        EditText code = reset.findViewById(R.id.etCode);
        ((EditText) reset.findViewById(R.id.accountPwdEditTxt)).setText("newpass");
        // tvCode is never tapped for this number, so no code was sent; the reset must stop with
        // the not_exist toast.
        phone.setText("13900000000");
        code.setText("1234");
        reset.findViewById(R.id.tvVerify).performClick();
        waitFor(() -> app.getString(R.string.not_exist).equals(toast()));

        phone.setText("13800000001");
        // Only now is a code requested, for the known phone, and the typed code is the one the SMS
        // library recorded.
        reset.findViewById(R.id.tvCode).performClick();
        code.setText(SMSSDK.CODES_BY_PHONE.get("13800000001"));
        reset.findViewById(R.id.tvVerify).performClick();
        // The reset screen finishes itself once the reset succeeds, which marks the end of the
        // background call before the toast is read.
        waitFor(reset::isFinishing);
        assertEquals(app.getString(R.string.password_reset_success), toast());
        // secret1 is the password signUp registers with, so after the reset it must fail.
        assertTrue(login("secret1").has("error"));
        assertTrue(login("newpass").has("uuid"));
    }
}
