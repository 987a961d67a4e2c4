/*
 * Collects a phone number and a verification code for phone sign-up. onCreate binds the views and
 * wires the listeners, then resumes a verification-code countdown held by mApp if it is still
 * running, so the timer survives leaving and reopening this screen. Focus changes swap each
 * field's plain underline for its highlighted one. The next-step button checks both fields for
 * blank input. isCellphone checks number format, and exitPd dismisses the shared progress dialog
 * after a delay.
 */
package com.fenroza.yunshang.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.ViewUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机注册
 */
public class PhoneRegistActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plain underline under the phone field, shown while the field lacks focus; mAccountRed is the
     * highlighted line shown while it has focus.
     */
    private ImageView mAccountUnderline;
    /**
     * Plain underline under the verification code field, paired with mPwdRed in the same way as
     * the phone field's pair.
     */
    private ImageView mPwdUnderline;
    private Button mForgotCancel,mNextStep,mVerificationCode;
    // 输入手机号和验证码
    private EditText mForgotNum,mVerificationNUm;
    /**
     * Static, so one dialog reference is shared by every instance of this activity; exitPd only
     * dismisses it when it is non-null.
     */
    public static ProgressDialog pd;
    private ImageView mAccountRed;
    private ImageView mPwdRed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initCountDown, because the countdown is attached to
        // mVerificationCode.
        inView();

        initCountDown();
    }

    private void inView() {
        mForgotNum = (EditText) findViewById(R.id.info_forgot_num);
        mVerificationNUm = (EditText) findViewById(R.id.info_verification_code);
        mVerificationCode = (Button) findViewById(R.id.verification_code);
        mAccountUnderline = (ImageView) findViewById(R.id.forgot_account_underline);
        mPwdUnderline = (ImageView) findViewById(R.id.forgot_pwd_underline);

        mAccountRed = (ImageView) findViewById(R.id.account_underline);
        mPwdRed = (ImageView) findViewById(R.id.pwd_underline);

        mForgotCancel = (Button) findViewById(R.id.forgot_cancel);
        mNextStep = (Button) findViewById(R.id.forgot_next_step);

        mVerificationCode.setOnClickListener(this);
        mForgotCancel.setOnClickListener(this);
        mNextStep.setOnClickListener(this);

        addListenter();
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.phone_regist;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_cancel:
                // Clears the phone number saved in shared preferences before leaving the screen.
                SharedPreferencesUtil.clearPhone(this);
                finish();
                break;
            case R.id.forgot_next_step:
                nextStep();
                // The analytics event is sent after nextStep returns, so it is recorded even when
                // validation fails and a toast is shown.
                MobclickAgent.onEvent(this, "ForgetPasswordNext");
                break;
            case R.id.verification_code:
                MobclickAgent.onEvent(this, "GetVerificationCode");
                break;
        }
    }

    private void initCountDown() {
        // The timer is only reattached to the button when mApp reports the previous countdown as
        // unfinished.
        if (!isCountDownFinish()) {
            setCountDown();
        }
    }

    public boolean isCountDownFinish() {
        return mApp.isCountDownFinish();
    }

    /**
     * 倒计时10分钟
     */
    private void setCountDown() {
        // Total 1000 * 60 * 10 = 600000 ms with a 1000 ms tick, so the button is updated once per
        // second for ten minutes.
        mApp.setCountDown(mVerificationCode, 1000 * 60 * 10, 1000);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 为控件增加监听事件
     */
    public void addListenter() {
        mForgotNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus restores the plain underline and gaining focus shows the
                // highlighted one, so exactly one of the pair is visible after each change.
                if (!hasFocus) {
                    ViewUtils.showView(mAccountUnderline);
                    ViewUtils.hideView(mAccountRed);

                } else {
                    ViewUtils.showView(mAccountRed);
                    ViewUtils.hideView(mAccountUnderline);
                }
            }
        });
        mVerificationNUm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ViewUtils.showView(mPwdUnderline);
                    ViewUtils.hideView(mPwdRed);

                } else {
                    ViewUtils.showView(mPwdRed);
                    ViewUtils.hideView(mPwdUnderline);
                }
            }
        });
    }

    /**
     * 下一步
     */
    private void nextStep() {
        String forgotNum = mForgotNum.getText().toString().trim();
        // Holds the trimmed verification code text.
        String nickName = mVerificationNUm.getText().toString().trim();

        // The phone check runs first, so with both fields blank only the phone-number message
        // appears; whitespace-only input counts as blank because of the trim above.
        if(StringUtil.isBlank(forgotNum)) {
            // 手机号不能为空
            Toast.makeText(PhoneRegistActivity.this, R.string.phone_num_null, Toast.LENGTH_LONG).show();
            return;
        }
        if(StringUtil.isBlank(nickName)){
            Toast.makeText(PhoneRegistActivity.this, R.string.verification_code_null, Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * 检测输入的手机号是不是合法
     */
    public static boolean isCellphone(String mobiles) {
        // matches() requires the whole string to fit: 11 digits beginning with 1. For example,
        // "13800000000" passes, while "1380000000" (10 digits) and "+8613800000000" fail.
        String telRegex = "[1][0-9]{10}";// 第1位为数字1，后面是10位0～9的数字
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    private void exitPd() {
        // Posting through the button runs the check on the main thread 4000 ms later.
        mVerificationCode.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips dismissal when the activity is finishing or no dialog has been assigned.
                if (!PhoneRegistActivity.this.isFinishing() && pd != null && PhoneRegistActivity.this != null) {
                    pd.dismiss();
                }
            }
        }, 4000);
    }
}
