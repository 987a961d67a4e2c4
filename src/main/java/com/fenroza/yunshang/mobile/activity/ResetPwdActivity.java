/*
 * Shows a form with an account field, a password field and cancel and finish buttons. Focus
 * listeners switch an underline image for each field: while a field has focus its highlight image
 * shows and its plain underline hides, and the reverse when it loses focus. Cancel closes the
 * activity, and finish records the "ResetPasswordFinish" analytics event through MobclickAgent.
 */
package com.fenroza.yunshang.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.utils.ViewUtils;

/**
 * 更改密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mResetNum;
    private EditText mResetPwd;
    private Button mReset_camcel;
    private Button mResetFinish;
    public static ProgressDialog pd;
    private ImageView mAccountUnderline;
    private ImageView mAccountRed;
    private ImageView mPwdUnderline;
    private ImageView mPwdRed;

    @Override
    public int getLayoutId() {
        return R.layout.input_password_activity;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up and listeners attached right after super.onCreate, which inflates
        // the layout given by getLayoutId.
        inView();
    }

    // 查找组件，初始化
    private void inView() {
        // 找ID
        mResetNum = (EditText)findViewById(R.id.info_reset_num);
        mResetPwd = (EditText)findViewById(R.id.info_reset_pwd);
        mAccountUnderline = (ImageView)findViewById(R.id.reset_account_underline);
        mAccountRed = (ImageView)findViewById(R.id.account_underline_next);

        mPwdUnderline = (ImageView)findViewById(R.id.reset_pwd_underline);
        mPwdRed = (ImageView)findViewById(R.id.pwd_underline_next);

        mReset_camcel = (Button)findViewById(R.id.reset_camcel);
        mResetFinish = (Button)findViewById(R.id.reset_pwd_finish);

        // 事件监听
        mReset_camcel.setOnClickListener(this);
        mResetFinish.setOnClickListener(this);

        // Focus listeners are added only after every underline image is found, because the
        // listeners refer to those fields.
        addListenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_camcel:
                finish();
                break;
            case R.id.reset_pwd_finish:
                // The event name must match the one configured in the analytics service, or the
                // counts are filed under a different event.
                MobclickAgent.onEvent(this, "ResetPasswordFinish");
                break;
            default:
                break;
        }
    }

    public void addListenter() {
        mResetNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Exactly one image of each pair is visible at a time: the plain underline when
                // the field loses focus and the highlight image while it has focus.
                if (hasFocus == false) {
                    ViewUtils.showView(mAccountUnderline);
                    ViewUtils.hideView(mAccountRed);
                } else {
                    ViewUtils.showView(mAccountRed);
                    ViewUtils.hideView(mAccountUnderline);
                }
            }
        });

        mResetPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same switch as the account field, applied to the password pair: mPwdUnderline
                // without focus and mPwdRed with focus.
                if (hasFocus == false) {
                    ViewUtils.showView(mPwdUnderline);
                    ViewUtils.hideView(mPwdRed);
                } else {
                    ViewUtils.showView(mPwdRed);
                    ViewUtils.hideView(mPwdUnderline);
                }
            }
        });
    }

}
