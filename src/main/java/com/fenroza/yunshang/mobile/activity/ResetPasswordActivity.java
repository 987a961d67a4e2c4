/*
 * Lets a user reset their password by SMS code: they pick a country, enter a phone number, request
 * a code, then send the phone, code, country prefix and new password to the server. The SMS SDK's
 * EventHandler reports results back to this activity. A successful code request starts a 60-second
 * countdown on the code button through a Handler and saves the start time in shared preferences. A
 * successful code check calls submitToResetPassword, which validates the fields and posts them
 * through the base activity's requestFragment. Replies are matched by URL in changeView and turned
 * into toasts, and request failures arrive in exception.
 */
package com.fenroza.yunshang.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;
import cn.smssdk.gui.CountryPage;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.fenroza.sdk.ZoyoGame;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VerifyActivity";
    /**
     * 返回结果时的请求码
     */
    private static final int REQUEST_CODE_VERIFY = 1001;
    private TextView tvCountry, tvCode, tvVerify;
    private EditText etPhone, etCode, etPassword;
    /**
     * True while the password field masks its text; the eye icon's click handler flips it after
     * each switch.
     */
    private boolean isHidden = true;

    private ImageView mPwdRed;
    private ImageView logo_img;

    private EventHandler eventHandler;

    /**
     * 记录倒计时的时间
     */
    private static final String KEY_START_TIME = "start_time";
    /**
     * 获取验证码时使用的模板代码
     */
    private static final String TEMP_CODE = "4004722";

    /**
     * 验证码倒计时
     */
    private static final int COUNTDOWN = 60;
    /**
     * 当前倒计时的秒数
     */
    private int currentSecond;
    /**
     * 当前选择的国家的ID
     */
    private String currentId;
    /**
     * 当前选择的国家的代码
     */
    private String currentPrefix;
    /**
     * 国家列表页返回时的回调
     */
    private FakeActivity callback;

    /**
     * Backed by the "sms_sp" preferences file, so the last code-request time outlives this
     * activity and also throttles requests after it is recreated.
     */
    private SharePrefrenceHelper helper;
    /**
     * 倒计时处理
     */
    private Handler handler;
    /**
     * 默认的国家数据
     */
    private static final String[] DEFAULT_COUNTRY = {"中国", "42", "86"};

    private String phoneNum;

    @Override
    public int getLayoutId() {
        return R.layout.reset_password_activity;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initListener, because the listener setup attaches watchers to
        // etPhone, etCode and tvCode, which initViews looks up.
        initViews();

        initListener();

        setTitleName(getString(R.string.reset_pwd_tv));
        // 再设置默认数据
        tvVerify.setEnabled(false);
        // Both buttons start disabled; the text watchers enable them once the inputs are long
        // enough. tvVerify can only be touched here because initListener assigned it above.
        tvCode.setEnabled(false);
        // DEFAULT_COUNTRY holds a display name, an id and a prefix; the id goes to the country
        // picker and the prefix goes out with each code request and reset.
        currentId = DEFAULT_COUNTRY[1];
        currentPrefix = DEFAULT_COUNTRY[2];
        String strCode = getString(R.string.default_country);
        tvCountry.setText(strCode + " +" + DEFAULT_COUNTRY[2]);

        // The helper must be opened before any click on tvCode, which reads KEY_START_TIME from
        // it.
        helper = new SharePrefrenceHelper(this);
        helper.open("sms_sp");
        ZoyoGame.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the request-code screen, clears both inputs, cancels any running
        // countdown and makes the code button usable again at once.
        if (requestCode == REQUEST_CODE_VERIFY) {
            etCode.setText("");
            etPhone.setText("");
            tvCode.setText(R.string.gain_verification_code);
            tvCode.setEnabled(true);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        etPassword = (EditText) findViewById(R.id.accountPwdEditTxt);
        etPassword.setHint(R.string.reset_login_pwd);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        mPwdRed = (ImageView) findViewById(R.id.login_register_pwd_right);
        logo_img = (ImageView) findViewById(R.id.logo_img);
        logo_img.setImageDrawable(getDrawable(R.drawable.love));
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.ivSelectCountry).setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvVerify = (TextView) findViewById(R.id.tvVerify);
        tvVerify.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Needs at least 6 characters: "12345" keeps the button disabled and "123456"
                // enables it.
                tvCode.setEnabled((etPhone.getText() != null) && etPhone.getText().length() > 5);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Needs a code of 4 or more characters and a phone of 6 or more. This is
                // recomputed only when the code field changes, so later phone edits do not update
                // it.
                tvVerify.setEnabled((etCode.getText() != null) && etCode.getText().length() >= 4
                        && etPhone.getText() != null && etPhone.getText().length() > 5);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // 国家列表返回监听
        callback = new FakeActivity() {
            public void onResult(HashMap<String, Object> data) {
                if (data != null) {
                    // The picker returns a map; only page 1, the country list, is handled here.
                    int page = (Integer) data.get("page");
                    if (page == 1) {
                        // 国家列表返回
                        currentId = (String) data.get("id");
                        String[] country = SMSSDK.getCountry(currentId);
                        if (country != null) {
                            // SMSSDK.getCountry gives the name at index 0 and the prefix at index
                            // 1. An unknown id returns null, which leaves the earlier country and
                            // prefix in place.
                            tvCountry.setText(country[0] + " +" + country[1]);
                            currentPrefix = country[1];
                        }
                    }
                }
            }
        };
        // 获取验证码按钮的倒计时处理
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (tvCode != null) {
                    // Each message shows the remaining seconds, counts down by one and schedules
                    // the next tick after 1000 ms. Starting from 60, the button shows 60s down to
                    // 1s, and the tick after that restores the plain label and re-enables it,
                    // about 60 seconds in all.
                    if (currentSecond > 0) {
                        tvCode.setText(getString(R.string.gain_verification_code) + " (" + currentSecond + "s)");
                        tvCode.setEnabled(false);
                        currentSecond--;
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        tvCode.setText(R.string.gain_verification_code);
                        tvCode.setEnabled(true);
                    }
                }
            }
        };
        // 短信验证的返回处理
        eventHandler = new EventHandler() {
            public void afterEvent(final int event, final int result, final Object data) {
                // SDK results are posted to the UI thread with runOnUiThread before they touch any
                // view.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // 验证码正确，则提交
                                submitToResetPassword();
                            } else {
                                // 验证码错误时，返回数据有可能为空
                                processError(data);
                            }
                        }
                    });
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE || event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // Starts the countdown and records the send time. That time is
                                // what the tvCode click compares against to refuse a new request
                                // within 60 seconds.
                                currentSecond = COUNTDOWN;
                                handler.sendEmptyMessage(0);
                                helper.putLong(KEY_START_TIME, System.currentTimeMillis());
                            } else {
                                // A UserInterruptException ends the request silently, with no
                                // error toast.
                                if (data != null && data instanceof UserInterruptException) {
                                    return;
                                }
                                processError(data);
                            }
                        }
                    });
                }
            }
        };
        // Registered once here and unregistered in onDestroy, so SDK events stop reaching this
        // activity after it is gone.
        SMSSDK.registerEventHandler(eventHandler);
        mPwdRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since isHidden starts true, the first click reveals the text and shows the
                // password_see icon; the next click masks it again.
                if (isHidden) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPwdRed.setImageResource(R.drawable.password_see);
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPwdRed.setImageResource(R.drawable.password_hiding);
                }
                isHidden = !isHidden;
                etPassword.postInvalidate();
                // 光标移到末尾
                CharSequence charSequence = etPassword.getText();
                // Puts the cursor after the last character once the display mode has changed.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.ivSelectCountry: {
                // 跳转到国家列表界面
                CountryPage countryPage = new CountryPage();
                countryPage.setCountryId(currentId);
                countryPage.showForResult(this, null, callback);
            }
            break;
            case R.id.tvCode: {
                long time = helper.getLong(KEY_START_TIME);
                // Throttles requests through the stored start time. A code sent at time t and a
                // click at t+30000 ms gives 30000 < 60000, so a busy hint is shown and no request
                // is made.
                if (System.currentTimeMillis() - time < COUNTDOWN * 1000L) {
                    MoeToast.makeText(this, getString(R.string.smssdk_busy_hint));
                } else {
                    if (!isNetworkConnected()) {
                        Toast.makeText(ResetPasswordActivity.this, getString(R.string.smssdk_network_error), Toast.LENGTH_SHORT).show();
                    } else {
                        // The phone is trimmed and sent with the current country prefix and the
                        // fixed template code; the result arrives in eventHandler.
                        SMSSDK.getVerificationCode(currentPrefix, etPhone.getText().toString().trim(), TEMP_CODE, null);
                    }
                }
            }
            break;
            case R.id.tvVerify: {
                if (!isNetworkConnected()) {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.smssdk_network_error), Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the phone, code and new password straight to the server, which answers
                    // with the status codes handled in changeView.
                    submitToResetPassword();
                }
            }
        }
    }

    /**
     * 销毁资源
     */
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending countdown ticks so the handler no longer updates tvCode after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * 判断网络
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, when getActiveNetworkInfo gives null, or
        // when the active network is not connected.
        return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
    }

    /**
     * 验证码错误时的服务器信息
     */
    private void processError(Object data) {
        try {
            ((Throwable) data).printStackTrace();
            Throwable throwable = (Throwable) data;
            JSONObject object = new JSONObject(throwable.getMessage());
            String des = object.optString("detail");
            int status = object.optInt("status");
            if (!TextUtils.isEmpty(des)) {
                MoeToast.makeText(this, des);
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }
        // The fallback text is looked up by its resource name "net_err_info" through ResHelper
        // rather than by an R constant.
        int resId = ResHelper.getStringRes(getApplicationContext(), "net_err_info");
        MoeToast.makeText(this, getApplicationContext().getResources().getString(resId));
    }

    /**
     * 提交请求：重置密码
     */
    private void submitToResetPassword() {
        // 获取提交的数据
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String newPassword = etPassword.getText().toString().trim();
        // Checks the phone, then the code, then the password. The first blank one gets its own
        // long toast and stops the submission.
        if (StringUtil.isBlank(phone)) {
            Toast.makeText(this, R.string.phone_num_null, Toast.LENGTH_LONG).show();
            return;
        } else if (StringUtil.isBlank(code)) {
            Toast.makeText(this, R.string.verification_code_null, Toast.LENGTH_LONG).show();
            return;
        } else if (StringUtil.isBlank(newPassword)) {
            Toast.makeText(this, R.string.info_new_pwd, Toast.LENGTH_LONG).show();
            return;
        }
        // currentPrefix is the country prefix, either the default or the last one picked.
        toResetPassword(phone, code, currentPrefix, newPassword);
    }

    /**
     * 请求提交
     *
     */
    public void toResetPassword(String phone, String code, String zone, String password) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("code", code);
        param.put("zone", zone);
        param.put("password", password);
        // changeView recognises the reply by comparing its URL with this exact endpoint string, so
        // both must stay identical.
        requestFragment.httpRequest(param, null, "http://203.0.113.1:6211/register/resetPassword.do");
    }

    @Override
    public void exception(Exception e, String url) {
        // Shows the same network-error toast for every failed request, whatever its URL.
        MoeToast.makeText(this, getString(R.string.smssdk_network_error));
    }

    @Override
    public void changeView(String response, String url) {
        if (url.equals("http://203.0.113.1:6211/register/resetPassword.do")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply with no integer "status" throws JSONException and ends in the
                // network-error toast below.
                int id = jsonObject.getInt("status");

                // Status 0 shows not_exist, 200 shows success, 467 shows
                // verification_code_frequent and 468 shows verification_code_wrong. Any other
                // status shows nothing.
                if (id == 0) {
                    MoeToast.makeText(this, getString(R.string.not_exist));
                } else if (id == 200) {
                    MoeToast.makeText(this, getString(R.string.password_reset_success));
                    // The activity closes only after a successful reset; on every other status it
                    // stays open so the user can retry.
                    finish();
                } else if (id == 467) {
                    MoeToast.makeText(this, getString(R.string.verification_code_frequent));
                } else if (id == 468) {
                    MoeToast.makeText(this, getString(R.string.verification_code_wrong));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MoeToast.makeText(this, getString(R.string.smssdk_network_error));
            }
        }
    }
}
