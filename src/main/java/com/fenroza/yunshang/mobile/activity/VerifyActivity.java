/*
 * Runs a phone-number registration screen where the user picks a country, requests an SMS code,
 * and enters a password and the code. SMSSDK sends the code, and its EventHandler starts a resend
 * countdown that a Handler drives once per second. The Verify button runs nextStep. After
 * validation and an agreement check, nextStep starts VerifyPhoneNumThread to ask ZoyoGame whether
 * the number is free. ZoyoGame answers through a single listener: callback 14 leads to
 * submitToRegister, and callback 2 carries the registration result, whose token is sent through
 * requestFragment. changeView then opens either the profile setup screen or the main Unity
 * activity, using state such as phoneNum, jianghuId, username and isChecking carried between these
 * asynchronous steps.
 */
package com.fenroza.yunshang.mobile.activity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;
import cn.smssdk.gui.CountryPage;

import com.bytedance.applog.GameReportHelper;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.fenroza.sdk.ZoyoGame;
import com.fenroza.sdk.listener.ZoyoListener;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.PrivateTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView user_agreement_edit;
    private TextView tvCountry;
    private EditText etPhone;
    private EditText etPassword;
    private EditText etCode;
    private TextView tvCode;
    private TextView tvVerify;
    private TextView mWechat;

    /**
     * Registered with SMSSDK at the end of initListener and unregistered in onDestroy, so the SDK
     * holds it only while this activity exists.
     */
    private EventHandler eventHandler;
    /**
     * Receives the country page result; only results whose "page" entry is 1 change the selected
     * country.
     */
    private FakeActivity callback;
    /**
     * Opened on the "sms_sp" store in onCreate; it keeps the time of the last successful code
     * request under KEY_START_TIME, read back on every code tap.
     */
    private SharePrefrenceHelper helper;

    /**
     * Used twice: as the number of countdown ticks in the handler and, multiplied by 1000, as the
     * millisecond window in which a new code request is refused.
     */
    private static final int COUNTDOWN = 60;
    private static final String KEY_START_TIME = "start_time";
    /**
     * Passed unchanged as the template argument of every getVerificationCode call.
     */
    private static final String TEMP_CODE = "16242450";//短信模版
    /**
     * Only compared in onActivityResult, where a matching result clears the form and stops the
     * countdown.
     */
    private static final int REQUEST_CODE_VERIFY = 1001;

    private static final String TAG = "VerifyActivity";
    private TextView privateAgreementTxt;
    //选中
    private RadioButton radioSelected;
    private RadioGroup radioSelectedGroup;
    //logo
    private ImageView logo_img;


    private String currentId;
    private String currentPrefix;
    /**
     * Index 1 is the country id handed to the country page, index 2 the dialing prefix sent with
     * code requests and shown after "+".
     */
    private static final String[] DEFAULT_COUNTRY = {"中国", "42", "86"};
    private Toast toast;
    private Handler handler;
    /**
     * Remaining countdown seconds; set to COUNTDOWN when a code is sent and decremented by the
     * handler on each tick.
     */
    private int currentSecond;


    /**
     * Set by nextStep and read later by the agreement dialog's check thread and by changeView when
     * saving the account number.
     */
    private String phoneNum;

    /**
     * Filled, together with jianghuId, from a status-200 registration reply, and forwarded to
     * SetPersonInfoActivity if login then returns errno -66.
     */
    private String username;
    private int jianghuId;
    private ImageView mPwdRed;
    /**
     * True while the password is masked; the eye icon click flips it after swapping the
     * transformation method.
     */
    private boolean isHidden = true;
    /**
     * Guards against overlapping name checks: set inside VerifyPhoneNumThread and cleared only by
     * ZoyoGame callback 14.
     */
    private volatile boolean isChecking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initListener attaches listeners to fields such as
        // user_agreement_edit, mWechat and mPwdRed that initViews assigns.
        initViews();
        initListener();
        setTitleName(getString(R.string.phone_regist_tv));
        // Both buttons start disabled; the text watchers enable them once the phone and code
        // lengths qualify.
        tvVerify.setEnabled(false);
        tvCode.setEnabled(false);
        currentId = DEFAULT_COUNTRY[1];
        currentPrefix = DEFAULT_COUNTRY[2];
        tvCountry.setText(getString(R.string.default_country) + " +" + DEFAULT_COUNTRY[2]);
        // The helper must be opened here, before any tvCode tap reads the stored start time.
        helper = new SharePrefrenceHelper(this);
        helper.open("sms_sp");
        // Initialises ZoyoGame before initListener's listener can receive callbacks and before
        // register or login calls are made.
        ZoyoGame.getInstance().init(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a matching result the phone and code are cleared and the code button is re-armed,
        // even if a countdown was still running.
        if (requestCode == REQUEST_CODE_VERIFY) {
            etCode.setText("");
            etPhone.setText("");
            tvCode.setText(R.string.gain_verification_code);
            tvCode.setEnabled(true);
            if (handler != null) {
                // Drops pending countdown ticks so the handler does not overwrite the label just
                // reset above.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void initViews() {
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPassword = (EditText) findViewById(R.id.accountPwdEditTxt);
        etCode = (EditText) findViewById(R.id.etCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        mPwdRed = (ImageView) findViewById(R.id.login_register_pwd_right);
        user_agreement_edit = (TextView) findViewById(R.id.regAgreementTxt);
        privateAgreementTxt = (TextView) findViewById(R.id.privateAgreementTxt);
        mWechat = (TextView) findViewById(R.id.wechat);
        logo_img = (ImageView) findViewById(R.id.logo_img);
        radioSelected = (RadioButton) findViewById(R.id.radio_selected);
        radioSelectedGroup = (RadioGroup) findViewById(R.id.radio_selected_group);
        radioSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on an already selected button clears the group check before the selected
                // flag is flipped, so the button toggles off and on with each tap.
                if (radioSelected.isSelected()) {
                    radioSelectedGroup.clearCheck();
                }
                radioSelected.setSelected(!radioSelected.isSelected());
            }
        });

        // Reports the privacy policy as granted to MobSDK; neither callback changes this screen.
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

    }

    private void initListener() {
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.ivSelectCountry).setOnClickListener(this);
        user_agreement_edit.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvVerify = (TextView) findViewById(R.id.tvVerify);
        tvVerify.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        privateAgreementTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VerifyActivity.this, UserPrivateActivity.class));
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six or more characters enable the code button: "12345" leaves it disabled,
                // "123456" enables it.
                if (etPhone.getText() != null && etPhone.getText().length() > 5) {
                    tvCode.setEnabled(true);
                } else {
                    tvCode.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Verify needs a code of at least 4 characters and a phone of at least 6. This is
                // checked only as the code changes, so editing the phone alone does not update the
                // button.
                if (etCode.getText() != null && etCode.getText().length() >= 4 &&
                        etPhone.getText() != null && etPhone.getText().length() > 5) {
                    tvVerify.setEnabled(true);
                } else {
                    tvVerify.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        callback = new FakeActivity() {
            @SuppressWarnings("unchecked")
            public void onResult(HashMap<String, Object> data) {
                // 解析国家代码返回值
                if (data != null && (Integer) data.get("page") == 1) {
                    // The returned id replaces currentId, so reopening the country page starts
                    // from the last choice.
                    currentId = (String) data.get("id");
                    // SMSSDK maps the id to an array whose entry 0 is shown as the name and entry
                    // 1 becomes the dialing prefix; an unknown id leaves the display and prefix
                    // unchanged.
                    String[] country = SMSSDK.getCountry(currentId);
                    if (country != null) {
                        tvCountry.setText(country[0] + " +" + country[1]);
                        currentPrefix = country[1];
                    }
                }
            }
        };
        // One tick per message: with currentSecond at 60 the label reads "(60s)", the value drops
        // to 59 and the next tick is posted 1000 ms later. After the tick that shows "(1s)", the
        // value is 0 and the following message restores the plain label and re-enables the button.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (tvCode != null) {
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
        // Handles SDK results for code submission and code requests; each branch hops to the UI
        // thread with runOnUiThread before touching views.
        eventHandler = new EventHandler() {
            public void afterEvent(int event, final int result, final Object data) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // 提交验证码成功
                                submitToRegister();
                            } else {
                                processError(data);
                            }
                        }
                    });
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE || event == 8) {
                    // A completed request starts the countdown and records the send time; a failed
                    // one shows an error unless it was a user interruption.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // 获取验证码成功，开始倒计时
                                currentSecond = COUNTDOWN;
                                handler.sendEmptyMessage(0);
                                // The stored time is what the tvCode click compares against, so
                                // the 60-second refusal depends on this write, not on the visible
                                // countdown.
                                helper.putLong(KEY_START_TIME, System.currentTimeMillis());
                            } else {
                                // A UserInterruptException ends the handling silently, without the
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
        SMSSDK.registerEventHandler(eventHandler);
        mPwdRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the password swaps to HideReturnsTransformationMethod; hiding it
                // restores PasswordTransformationMethod, and the icon is switched to match.
                if (isHidden) {//隐藏的
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPwdRed.setImageResource(R.drawable.password_see);
                } else {//显示的
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPwdRed.setImageResource(R.drawable.password_hiding);
                }
                isHidden = !isHidden;
                etPassword.postInvalidate();
                //光标
                CharSequence text = etPassword.getText();
                if (text instanceof Spannable) {
                    Spannable span = (Spannable) text;
                    // Puts the cursor back at the end of the text after the transformation change.
                    Selection.setSelection(span, text.length());
                }
            }
        });
        ZoyoGame.getInstance().setZoyoListener(new ZoyoListener() {
            @Override
            public void onCallBack(int code, String msg) {
                // Only callbacks 2 (registration result) and 14 (name check result) are handled;
                // other codes are ignored.
                switch (code) {
                    case 2:
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            int status = jsonObject.getInt("status");
                            // An "error" key takes precedence over status; only without it is
                            // status compared against 0, 200, 467 and 468, and other statuses show
                            // nothing.
                            if (jsonObject.has("error")) {
                                MoeToast.makeText(VerifyActivity.this, jsonObject.getString("error"));
                            } else {
                                if (status == 0) {
                                    MoeToast.makeText(VerifyActivity.this, getString(R.string.register_fial));
                                } else if (status == 200) {
                                    // On success the user id and name are kept in fields because
                                    // changeView may need them after the login request returns.
                                    jianghuId = jsonObject.getInt("userId");
                                    username = jsonObject.getString("username");
                                    String token = jsonObject.getString("token");
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("token", token);
                                    // The reply to this request arrives in changeView, which
                                    // matches it by the same URL string.
                                    requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/login/user");
                                } else if (status == 467) {
                                    MoeToast.makeText(VerifyActivity.this, getString(R.string.verification_code_frequent));
                                } else if (status == 468) {
                                    MoeToast.makeText(VerifyActivity.this, getString(R.string.verification_code_wrong));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MoeToast.makeText(VerifyActivity.this, getString(R.string.register_fial));
                        }
                        break;
                    case 14:
                        // Clearing the flag here lets the next Verify tap start a new check,
                        // whatever the outcome of this one.
                        isChecking = false;
                        // An empty message means the number passed the check, so registration
                        // proceeds at once.
                        if ("".equals(msg)) {
                            submitToRegister();
                        } else {
                            // This exact server message is replaced by a prompt to go back and log
                            // in; any other message is shown as received.
                            if ("用户名已被注册".equals(msg)) {
                                MoeToast.makeText(VerifyActivity.this, "该手机号已被其它帐号绑定,请返回登录");
                            } else {
                                MoeToast.makeText(VerifyActivity.this, msg, Toast.LENGTH_SHORT);
                            }
                        }

                        break;
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regAgreementTxt:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.title_left:
                // Back opens the login screen and finishes this one, rather than returning to the
                // previous screen.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ivSelectCountry:
                // The picker starts at the current country, and its choice comes back through the
                // callback set up in initListener.
                CountryPage contryPage = new CountryPage();
                contryPage.setCountryId(currentId);
                contryPage.showForResult(this, null, callback);
                break;
            case R.id.tvCode:
                // Throttles requests using the persisted send time: a code sent 30 s ago gives
                // 30000 < 60000, so the busy hint is shown and no request is made.
                long startTime = helper.getLong(KEY_START_TIME);
                if (System.currentTimeMillis() - startTime < COUNTDOWN * 1000) {
                    MoeToast.makeText(VerifyActivity.this, getString(R.string.smssdk_busy_hint));
                    return;
                }
                if (!isNetworkConnected()) {
                    Toast.makeText(this, getString(R.string.smssdk_network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result arrives asynchronously in eventHandler, which starts the countdown
                // only on success.
                SMSSDK.getVerificationCode(currentPrefix, etPhone.getText().toString().trim(), TEMP_CODE, null);
                break;
            case R.id.tvVerify:
                if (!isNetworkConnected()) {
                    Toast.makeText(this, getString(R.string.smssdk_network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                nextStep();
                break;
            case R.id.wechat:
                // WeChat login needs the agreement box checked; otherwise the dialog asks first
                // and starts the login itself if the user agrees.
                if (!radioSelected.isChecked()) {
                    showAgreeDialog(2);
                    return;
                }
                ZoyoGame.getInstance().onWxClickLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 resumes the phone check for the number stored by nextStep, and type 2 resumes WeChat
     * login; the action runs only if the user agrees.
     */
    private void showAgreeDialog(int type) {
        PrivateTipDialog.Builder builder = new PrivateTipDialog.Builder(this);
        PrivateTipDialog privateTipDialog = builder.create();
        builder.setOnAgreeHandleLister(new PrivateTipDialog.Builder.OnAgreeHandleLister() {
            @Override
            public void onAgreeHandle() {
                if (type == 1) {
                    new VerifyPhoneNumThread(phoneNum).start();
                } else if (type == 2) {
                    ZoyoGame.getInstance().onWxClickLogin();
                }
            }
        });
        privateTipDialog.show();
    }

    /**
     * Removing pending messages stops the countdown from touching views after destruction, and
     * unregistering releases the handler registered in initListener.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    private boolean isNetworkConnected() {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is null and the method returns false.
        NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
        if (netWorkInfo != null) {
            return netWorkInfo.isConnected();
        }
        return false;
    }

    /**
     * Expects data to be a Throwable whose message is JSON. A non-empty "detail" is shown and ends
     * the method. A failed cast or parse, or an empty detail, falls through to the generic
     * net_err_info string.
     */
    private void processError(Object data) {
        try {
            int status = 0;
            ((Throwable) data).printStackTrace();
            Throwable throwable = (Throwable) data;
            JSONObject object = new JSONObject(throwable.getMessage());
            String des = object.optString("detail");
            status = object.optInt("status");
            if (!TextUtils.isEmpty(des)) {
                MoeToast.makeText(this, des);
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }
        int resId = ResHelper.getStringRes(getApplicationContext(), "net_err_info");
        MoeToast.makeText(this, getApplicationContext().getResources().getString(resId));
    }

    /**
     * Runs the registration-name check off the UI thread; its answer comes back through ZoyoGame
     * callback 14.
     */
    public class VerifyPhoneNumThread extends Thread {

        private String phoneNum;

        public VerifyPhoneNumThread(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        @Override
        public void run() {
            try {
                // Test and set share the activity lock, so of two threads started by quick taps
                // only the first calls checkRegisterName; the second sees isChecking true and
                // returns.
                synchronized (VerifyActivity.this) {
                    if (isChecking) return;
                    isChecking = true;
                }
                ZoyoGame.getInstance().checkRegisterName(phoneNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.verify_activity;
    }

    @Override
    public void changeView(String resultString, String requestUrl) {
        // Only the login request sent after a status-200 registration is handled here.
        if (requestUrl.equals("http://203.0.113.10:9301/invoke/login/user")) {
            try {
                List<User> lstUsers = new ArrayList<User>();

                JSONObject jsonObject = new JSONObject(resultString);
                int errno = jsonObject.getInt("errno");
                // errno -66 sends the user to set up a profile, passing the id and name saved from
                // the registration reply.
                if (errno == -66) {
                    //跳转设置昵称
                    Intent intent = new Intent(VerifyActivity.this, SetPersonInfoActivity.class);
                    intent.putExtra("openid", jianghuId);
                    intent.putExtra("nickName", username);
                    intent.putExtra("jianghuId", jianghuId);
                    startActivity(intent);
                    finish();
                } else {

                    // Any other errno is treated as a completed login. The parsed user is saved,
                    // and the "Token" value is both stored and put into YunshangUtil.TOKEN when
                    // non-empty.
                    User user = YunshangUtil.praseUser(jsonObject);
                    lstUsers.add(user);
                    String token = jsonObject.getString("Token");
                    if (!lstUsers.isEmpty()) {
                        BaseLoginUtil.saveUser(VerifyActivity.this, lstUsers.get(0));
                    }
                    if (token != null && !"".equals(token)) {
                        BaseLoginUtil.saveToken(VerifyActivity.this, token);
                        YunshangUtil.TOKEN = token;
                    }
                    //保存手机号
                    SharedPreferencesUtil.saveAccountNum(VerifyActivity.this, phoneNum);
                    //跳转首页
                    Intent main = new Intent(this, UnityMainActivity.class);
                    // The main activity replaces this screen after the account number from
                    // nextStep has been saved.
                    startActivity(main);
                    this.finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends phone, trimmed password, current prefix and the code as typed to ZoyoGame. The result
     * comes back as ZoyoGame callback 2, and a registration event is reported as successful at the
     * time of sending.
     */
    private void submitToRegister() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        String code = etCode.getText().toString();
        ZoyoGame.getInstance().toRegister(phone, pwd, currentPrefix, code);
        GameReportHelper.onEventRegister("mobile", true);
    }

    //下一步
    private void nextStep() {
        // The trimmed phone is stored in the field, since the check thread, the agreement dialog
        // and changeView all read it later.
        phoneNum = etPhone.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();
        if (StringUtil.isBlank(phoneNum)) {
            MoeToast.makeText(this, R.string.phone_num_null);
            return;
        }

        //密码非空判断
        if (StringUtil.isBlank(pwd)) {
            MoeToast.makeText(this, R.string.password_empty_err);
            return;
        } else if (pwd.length() < 6) {
            MoeToast.makeText(this, R.string.password_empty_err);
            return;
        }
        // Without the agreement checked, the dialog takes over and starts the check only if the
        // user agrees.
        if (!radioSelected.isChecked()) {
            showAgreeDialog(1);
            return;
        }
        new VerifyPhoneNumThread(phoneNum).start();
    }

    @Override
    public void exception(Exception exception, String path) {
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
