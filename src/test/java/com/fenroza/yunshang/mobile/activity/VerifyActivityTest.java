package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest extends ScreenTest {

    @Test
    public void aPhoneGetsItsSmsCodeAndTheRegistrationGoesToTheAccountSdk() throws Exception {
        open(LoginActivity.class, new Intent()).findViewById(R.id.tv_regist).performClick();
        VerifyActivity verify = open(VerifyActivity.class, started(VerifyActivity.class));
        ((EditText) verify.findViewById(R.id.etPhone)).setText("13800000009");
        TextView getCode = verify.findViewById(R.id.tvCode);
        getCode.performClick();
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("s)"));

        ((EditText) verify.findViewById(R.id.etCode)).setText(SMSSDK.CODES_BY_PHONE.get("13800000009"));
        ((EditText) verify.findViewById(R.id.accountPwdEditTxt)).setText("12345");
        verify.findViewById(R.id.tvVerify).performClick();
        assertEquals(app.getString(R.string.password_empty_err), toast());

        ((EditText) verify.findViewById(R.id.accountPwdEditTxt)).setText("123456");
        verify.findViewById(R.id.radio_selected).performClick();
        verify.findViewById(R.id.tvVerify).performClick();
        // The account SDK's stand-in registers no one: its answer is what the screen shows.
        waitFor(() -> "手机号注册不可用".equals(toast()));
    }
}
