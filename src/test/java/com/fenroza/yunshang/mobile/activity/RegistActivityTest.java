/*
 * Drives registration from the switch-account login. Tapping the register link starts
 * RegistActivity. A phone, a password and the code the SMS library recorded for that phone then
 * lead on to the nickname form.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration as the switch-account login (LoginNewActivity) opens it. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest extends ScreenTest {

    @Test
    public void aNewPhoneRegistersWithItsTextedCodeAndGoesOnToChooseANickname() throws Exception {
        open(LoginNewActivity.class, new Intent()).findViewById(R.id.tv_regist).performClick();
        // started waits for the intent the login screen launched and asserts its target; open then
        // builds the registration screen from that same intent.
        RegistActivity regist = open(RegistActivity.class, started(RegistActivity.class));
        ((EditText) regist.findViewById(R.id.login_register_account)).setText("13800000009");
        // Asking for a code records it in SMSSDK.CODES_BY_PHONE under the phone number, and the
        // test reads it back from there two lines down.
        regist.findViewById(R.id.tvCode).performClick();
        ((EditText) regist.findViewById(R.id.accountPwdEditTxt)).setText("abc12345");
        ((EditText) regist.findViewById(R.id.regAuthCodeTxt)).setText(SMSSDK.CODES_BY_PHONE.get("13800000009"));
        regist.findViewById(R.id.login_new_next_step).performClick();
        // The nickname form receives the registered phone number as its nickName extra.
        assertEquals("13800000009", started(SetPersonInfoActivity.class).getStringExtra("nickName"));
    }
}
