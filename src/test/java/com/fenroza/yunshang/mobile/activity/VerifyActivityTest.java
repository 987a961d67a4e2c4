/*
 * Covers registration through VerifyActivity and the code check that three screens share. The
 * first test takes a new phone past a rejected short password and a phone already in use, then
 * through success, the nickname form and a login with the new password. The second test types a
 * wrong code on the registration, reset and binding screens and checks that no account or password
 * changed. fill has a code sent through the SMS library and types it or a different one, and
 * refused waits for the wrong-code toast, then clears the toasts.
 */
package com.fenroza.yunshang.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.BindMobileActivity;
import com.fenroza.yunshang.mobile.message.service.LoginService;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest extends ScreenTest {

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeChoosesANicknameAndLogsInWithItsPassword() throws Exception {
        signUp("13800000001", "Ann");
        open(LoginActivity.class, new Intent()).findViewById(R.id.tv_regist).performClick();
        VerifyActivity verify = open(VerifyActivity.class, started(VerifyActivity.class));
        verify.findViewById(R.id.radio_selected).performClick();
        EditText phone = verify.findViewById(R.id.etPhone), password = verify.findViewById(R.id.accountPwdEditTxt);
        fill(verify, "13800000009", true);
        password.setText("12345");
        verify.findViewById(R.id.tvVerify).performClick();
        // The five-character password is refused with password_empty_err, and the toast is read
        // without waiting.
        assertEquals(app.getString(R.string.password_empty_err), toast());
        password.setText("abc12345");
        phone.setText("13800000001");
        verify.findViewById(R.id.tvVerify).performClick();
        // With the number switched to the signed-up phone, the screen must report it as already
        // bound to another account.
        waitFor(() -> "该手机号已被其它帐号绑定,请返回登录".equals(toast()));

        phone.setText("13800000009");
        verify.findViewById(R.id.tvVerify).performClick();
        // Back on the number the code was texted to, the same code is still accepted after the
        // failed tries.
        SetPersonInfoActivity profile = open(SetPersonInfoActivity.class, started(SetPersonInfoActivity.class));
        ((EditText) profile.findViewById(R.id.nick_name)).setText("Bea");
        profile.findViewById(R.id.perfect_submit).performClick();
        waitFor(profile::isFinishing);

        // The login answer must hold both a uuid and Bea, so the nickname form saved the name for
        // the new account.
        String login = (String) LoginService.loginLive("13800000009", "abc12345", "0", "").get("result");
        assertTrue(login, login.contains("\"uuid\"") && login.contains("Bea"));
    }

    @Test
    public void aCodeOtherThanTheTextedOneIsRefusedInRegistrationResetAndBinding() throws Exception {
        // signIn, unlike signUp, also sets YunshangUtil.TOKEN, the token the app's screens send.
        signIn("13800000001", "Ann");
        VerifyActivity verify = open(VerifyActivity.class, new Intent());
        verify.findViewById(R.id.radio_selected).performClick();
        fill(verify, "13800000009", false);
        ((EditText) verify.findViewById(R.id.accountPwdEditTxt)).setText("abc12345");
        verify.findViewById(R.id.tvVerify).performClick();
        refused();

        ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent());
        fill(reset, "13800000001", false);
        ((EditText) reset.findViewById(R.id.accountPwdEditTxt)).setText("newpass");
        reset.findViewById(R.id.tvVerify).performClick();
        refused();

        BindMobileActivity bind = open(BindMobileActivity.class, new Intent());
        fill(bind, "13900000009", false);
        ((EditText) bind.findViewById(R.id.accountPwdEditTxt)).setText("newpass");
        bind.findViewById(R.id.tvVerify).performClick();
        refused();

        // None of the refused attempts changed anything: the old password still works, and neither
        // the bound number nor the new registration can log in.
        assertTrue(LoginService.loginLive("13800000001", "secret1", "0", "").get("result").toString().contains("\"uuid\""));
        assertTrue(LoginService.loginLive("13900000009", "newpass", "0", "").get("result").toString().contains("error"));
        assertTrue(LoginService.loginLive("13800000009", "abc12345", "0", "").get("result").toString().contains("error"));
    }

    /** Types the phone, has a code texted to it (a minute after the last one) and types that code or another. */
    private void fill(Activity screen, String phone, boolean textedCode) {
        // The sms_sp preferences are cleared before every request, as each call here asks for a
        // new code.
        app.getSharedPreferences("sms_sp", Context.MODE_PRIVATE).edit().clear().commit();
        ((EditText) screen.findViewById(R.id.etPhone)).setText(phone);
        screen.findViewById(R.id.tvCode).performClick();
        String sent = SMSSDK.CODES_BY_PHONE.get(phone);
        ((EditText) screen.findViewById(R.id.etCode)).setText(textedCode ? sent : sent.equals("1111") ? "2222" : "1111");
    }

    private void refused() throws Exception {
        waitFor(() -> app.getString(R.string.verification_code_wrong).equals(toast()));
        // Resetting the toasts makes the next refused() wait for a new toast instead of matching
        // this one.
        ShadowToast.reset();
    }
}
