/*
 * Runs the account-and-password login screen and routes the user on from the server's answer. A
 * button click checks that both fields are non-blank, claims the single login slot through
 * tryStartLogin, starts a worker thread and shows a progress dialog. Each worker thread stores the
 * server response in userMap and posts a result code to a handler that holds only a weak reference
 * to the activity. On the main thread, handleMsg clears the slot and dismisses the dialog, and
 * checkData branches on the response's errno: it saves the user and token and opens the main
 * screen, opens the profile screen, or shows an error toast. A second handler, qqHandler, fills
 * nickname and sex from a JSON message and then starts a verify thread with the stored openid.
 */
package com.fenroza.yunshang.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.ViewUtils;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面进行各种方式的登陆
 * 包括bobo登陆、微信等第三方
 *
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = null;
    private TextView titleLeft;
    private TextView mRegistBtn;
    private TextView mLogin;//登陆按钮
    private TextView mWechat; //微信登陆
    private TextView mTvQq;//QQ登陆
    private EditText mPhoneNum;//手机号或者账号
    private EditText mPassWord;//密码
    private RelativeLayout mForgotPwd;
    private ImageView mAccountUnderline; //账号下面的下划线
    private ImageView mAccountImg; //获取焦点后的下划线
    private ImageView mPwdUnderline;//密码下面的下划线
    private ImageView mPwdImg;//获取焦点后的下划线
    private ImageView mPwdRed;//密码明文或者暗文
    /**
     * Written by a worker thread just before it sends its result message, and read by checkData on
     * the main thread once that message arrives; checkData expects "errno", "result" and "token"
     * entries.
     */
    private Map<String, Object> userMap;
    /**
     * Result codes carried in Message.what from the worker threads to handleMsg: the two success
     * codes lead to checkData, and the two error codes lead to the same generic toast.
     */
    public static final int LOGINOK = 0;
    public static final int LOGINERR = -1;
    public static final int VERIFYOK = 1;
    public static final int VERIFYERR = -2;
    /**
     * Static, so it is shared by every instance of this screen; loginBoBoLive assigns it and
     * closeProgressDialog dismisses it and sets it back to null.
     */
    public static ProgressDialog pd; //进度框
    /**
     * Sent with each password login request; the login button sets it to "0" before calling
     * loginBoBoLive.
     */
    private static String AuthType = "0";//定义登录方式.
    /**
     * Dialog id that onCreateDialog answers with a plain progress dialog.
     */
    public static final int PROGRESS = 0;
    /**
     * Read from the "loginType" intent extra and 0 when the extra is absent; a value of 1 makes
     * the back key call exitApp instead of finish.
     */
    private int loginType = 0;
    /**
     * Set only inside the synchronized tryStartLogin, possibly from a worker thread, and cleared
     * by handleMsg on the main thread; volatile makes the main thread's reset visible to later
     * checks.
     */
    private volatile boolean isLogining = false;
    /**
     * onStop cancels and discards both of these when timer is non-null.
     */
    private Timer timer;
    private TimerTask task;
    public String mAccessToken;
    public String mOpenId;


    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_new_with_title;
    }

    /**
     * Constructed with the activity, so it uses the looper of the thread that creates the
     * activity, and results posted by the worker threads are handled on the main thread.
     */
    private final Handler handler = new MyHandler(this);

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed activity in
     * memory; if the activity has already been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LoginNewActivity> mActivity;

        public MyHandler(LoginNewActivity activity) {
            mActivity = new WeakReference<LoginNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginNewActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.handleMsg(msg);
        }
    }

    /**
     * Runs on the main thread. Both success codes end in checkData, which reads the userMap the
     * worker thread wrote before sending the message. Every result code clears isLogining.
     */
    private void handleMsg(Message msg) {
        switch (msg.what) {
            case LOGINOK:
                isLogining = false;
                closeProgressDialog();
                checkData();
                break;
            case LOGINERR:
                isLogining = false;
                closeProgressDialog();
                Toast.makeText(this, R.string.login_wpk_err, Toast.LENGTH_LONG).show();
                break;
            case VERIFYOK:
                isLogining = false;
                closeProgressDialog();
                checkData();
                break;
            case VERIFYERR:
                isLogining = false;
                closeProgressDialog();
                Toast.makeText(this, R.string.login_wpk_err, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    private boolean isHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, so the back key and checkData see the right mode from the first
        // event.
        loginType = getIntent().getIntExtra("loginType", 0);
        initView();
    }

    @Override
    protected void onStart() {
        this.getApplicationContext();
        super.onStart();
    }

    private String openid, nickName;
    private int sex;

    /**
     * Leaves openid unchanged when the key is missing or cannot be read, so a later verify call
     * uses whatever value was set before.
     */
    private void setOpenid(JSONObject response) {
        if (response.has("openid")) {
            try {
                openid = response.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 微信登陆
     */
    public void onWxClickLogin() {
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateLoginButton() {
    }

    private void updateUserInfo() {
    }

    private void initView() {
        titleLeft = (TextView) findViewById(R.id.title_left);
        mRegistBtn = (TextView) findViewById(R.id.tv_regist);
        mLogin = (TextView) findViewById(R.id.login_but);
        mPhoneNum = (EditText) findViewById(R.id.phone_number_edit);
        mPassWord = (EditText) findViewById(R.id.accountPwdEditTxt);
        mForgotPwd = (RelativeLayout) findViewById(R.id.forgot_password);
        mAccountUnderline = (ImageView) findViewById(R.id.account_underline);
        mAccountImg = (ImageView) findViewById(R.id.account_underline_next);
        mPwdUnderline = (ImageView) findViewById(R.id.pwd_underline);
        mPwdImg = (ImageView) findViewById(R.id.pwd_underline_next);
        mPwdRed = (ImageView) findViewById(R.id.login_register_pwd_right);
        mWechat = (TextView) findViewById(R.id.wechat);
        mTvQq = (TextView) findViewById(R.id.tvQq);
        //给安全说明设置颜色
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.safety_instruction_content));
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.RED);
        // Colours the first five characters red; SPAN_EXCLUSIVE_INCLUSIVE means that text inserted
        // at the span's end is also coloured.
        builder.setSpan(whiteSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        addListenter();
        // Runs after the listeners are attached, so filling in the cached account goes through the
        // same EditText the focus listener watches.
        saveContent();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left:
                // Goes back by restarting the splash, YunshangActivity, rather than relying on the back stack.
                startActivity(new Intent(this, YunshangActivity.class));
                finish();
                break;
            case R.id.login_but:
                //用boboLive登录
                AuthType = "0";//0代表用boboLive服务器登录

                // The soft keyboard can only be hidden with a window token, which comes from the
                // focused view, so there is nothing to hide when no view has focus.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Both values are trimmed, so a password made only of spaces counts as blank in
                // loginBoBoLive.
                loginBoBoLive(mPhoneNum.getText().toString().trim(), mPassWord.getText().toString().trim());
                ///用户登录
                MobclickAgent.onEvent(this, "BbxLogin");
                break;
            case R.id.forgot_password:
                startActivity(new Intent(this, PhoneRegistActivity.class));
                ///忘记密码
                MobclickAgent.onEvent(this, "ForgetPassword");
                break;
            case R.id.wechat:
                onWxClickLogin();
                break;
            case R.id.tvQq:
                onQqClickLogin();
                break;
        }
    }

    /*
    * QQ登陆
    * */
    public void onQqClickLogin() {
    }

    private void addListenter() {
        // Each field shows one underline image at a time: the highlighted one while focused and
        // the plain one otherwise.
        mPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    ViewUtils.showView(mAccountUnderline);
                    ViewUtils.hideView(mAccountImg);
                } else {
                    ViewUtils.showView(mAccountImg);
                    ViewUtils.hideView(mAccountUnderline);
                }
            }
        });
        mPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    ViewUtils.showView(mPwdUnderline);
                    ViewUtils.hideView(mPwdImg);
                } else {
                    ViewUtils.showView(mPwdImg);
                    ViewUtils.hideView(mPwdUnderline);
                }
            }
        });
        /**
         * 注册
         */
        mRegistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginNewActivity.this, RegistActivity.class));
            }
        });

        /*
        *  密码明文或暗文
        * */
        mPwdRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHidden true means the text is currently masked, so this click reveals it; the
                // flag is flipped afterwards to match the new state.
                if (isHidden) {
                    // 设置EditText文本为可见的
                    mPassWord.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    mPwdRed.setImageResource(R.drawable.password_see);
                } else {
                    // 设置EditText文本为隐藏的
                    mPassWord.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    mPwdRed.setImageResource(R.drawable.password_hiding);
                }
                isHidden = !isHidden;
                mPassWord.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = mPassWord.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });

        mLogin.setOnClickListener(this);//boboLive的登录按钮
        mForgotPwd.setOnClickListener(this);
        titleLeft.setOnClickListener(this);//箭头返回
        mWechat.setOnClickListener(this);//微信登录
        mTvQq.setOnClickListener(this);//QQ登录
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Used through showDialog(PROGRESS); any other id gets no dialog.
        switch (id) {
            case PROGRESS:
                ProgressDialog dialog;
                dialog = new ProgressDialog(this);
                dialog.setMessage("请求中,请稍等...");
                return dialog;
            default:
                return null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // timer and task are cleared together, and task.cancel relies on task being non-null
        // whenever timer is.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            task.cancel();
            task = null;
        }
    }

    private void checkData() {
        // The stored Integer is unboxed here, so the switch depends on the worker having put a
        // numeric "errno" into the map.
        int errno_num = (Integer) userMap.get("errno");
        switch (errno_num) {
            case 0:  //服务器返回登录成功
                List<User> userList = (List<User>) userMap.get("result");
                // Only the first user in the list is saved; the account number is stored as typed,
                // without trimming, so the next visit can prefill it.
                if (!userList.isEmpty()) {
                    User mUser = userList.get(0);
                    BaseLoginUtil.saveUser(this, mUser);
                    SharedPreferencesUtil.saveAccountNum(this, mPhoneNum.getText().toString());
                }
                String mToken = (String) userMap.get("token");
                // A null or empty token keeps any token that is already saved; a non-empty one is
                // both saved and copied into the static YunshangUtil.TOKEN for later requests.
                if (mToken != null && !"".equals(mToken)) {
                    BaseLoginUtil.saveToken(this, mToken);
                    YunshangUtil.TOKEN = mToken;
                }

                // Either loginType value leads to UnityMainActivity, and this screen then
                // finishes.
                if (loginType == 1) {
                    startActivity(new Intent(this, UnityMainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, UnityMainActivity.class));
                }
                finish();
                break;
            // Passes the third-party profile fields that qqHandler and setOpenid filled in, with
            // authType 1, so the user can complete their information.
            case -66: //跳转到完善个人信息页面
                Intent bindPhone = new Intent(this, SetPersonInfoActivity.class);
                bindPhone.putExtra("authType", 1);
                bindPhone.putExtra("openid", openid);
                bindPhone.putExtra("nickName", nickName);
                bindPhone.putExtra("sex", sex);
                startActivity(bindPhone);
                break;
            case -4:	//服务器返回用户名密码错误
                Toast.makeText(this, R.string.useraccount_or_password_err, Toast.LENGTH_LONG).show();
                break;
            // Any errno other than 0, -66 and -4 gets the generic login error.
            default:
                Toast.makeText(getApplicationContext(), R.string.login_wpk_err, Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void alertNetError() {
        // The negative button cancels the dialog and finishes this screen; the positive one opens
        // the wireless settings with request code 0.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(this.getResources().getString(R.string.net_err_title));
        ad.setMessage(this.getResources().getString(R.string.net_err_info));
        ad.setNegativeButton(this.getResources().getString(R.string.exit_app),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int i) {
                        dialog.cancel();
                        LoginNewActivity.this.finish();
                    }
                });
        ad.setPositiveButton(this.getResources().getString(R.string.net_setting),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        LoginNewActivity.this.startActivityForResult(new Intent(
                                        Settings.ACTION_WIRELESS_SETTINGS),
                                0);
                    }
                });
        ad.create().show();
    }

    /**
     * Claims the login slot itself, because it is started from qqHandler without going through
     * loginBoBoLive.
     */
    public class VerifyLoginThread extends Thread {

        private String openid;

        public VerifyLoginThread(String openid) {
            this.openid = openid;
        }

        @Override
        public void run() {
            try {
                //校验登陆
                Message messageMsg = handler.obtainMessage();
                try {
                    // When another login already holds the slot, the thread ends without sending a
                    // message, so isLogining is left for the running attempt to clear.
                    if(!tryStartLogin()) {
                        return;
                    }

                    userMap = LoginService.verifyLogin(openid);
                    messageMsg.what = VERIFYOK;
                } catch (Exception e) {
                    e.printStackTrace();
                    messageMsg.what = VERIFYERR;
                }
                // Sent in both the success and the error case, which is what releases the login
                // slot.
                messageMsg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every queued message before the activity is torn down keeps handleMsg from
        // running against a destroyed screen; the dialog is dismissed so its window does not
        // outlive the activity.
        handler.removeCallbacksAndMessages(null);
        closeProgressDialog();
        super.onDestroy();
    }

    Handler qqHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a message with what 0 carries a profile; for any other what, the verify thread
            // still starts with the current openid.
            if (msg.what == 0) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                if (jsonObject.has("nickname")) {
                    try {
                        nickName = jsonObject.getString("nickname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("gender")) {
                    try {
                        String gender = jsonObject.getString("gender");
                        // Maps the gender text "男" to 1 and anything else, including an unreadable
                        // value, to 0.
                        if ("男".equals(gender)) {
                            sex = 1;
                        } else {
                            sex = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            VerifyLoginThread verifyLoginThread = new VerifyLoginThread(openid);
            verifyLoginThread.start();
        }
    };


    /**
     * Synchronized so that checking and setting the flag happen as one step when two threads try
     * at once; the loser gets false and must not start a request.
     */
    private synchronized boolean tryStartLogin() {
        if (isLogining) {
            return false;
        }
        isLogining = true;
        return true;
    }

    /**
     * 关闭进度框
     */
    private void closeProgressDialog() {
        // pd is static, so it may belong to a window that is already gone; any failure from
        // dismiss is caught and logged so closing never throws.
        try {
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of the back key is handled here, and returning false stops it
        // from reaching the default handling; key repeats, ACTION_UP and other keys fall through
        // to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if(loginType == 1) {
                    exitApp();
                } else {
                    finish();
                }
                return false;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /*
     * 获取保存的账号
     */
    public void saveContent() {
        // Leaves the field unchanged when no account has been saved yet.
        String accountNumCache = SharedPreferencesUtil.readAccountNum(this);
        if (accountNumCache != null)
            mPhoneNum.setText(accountNumCache);
    }

    /*
     * 如果登录的参数准备好，提交到博博Live服务器
     */
    public void loginBoBoLive(String accountNum, String pwd) {
        // The blank checks run before tryStartLogin, so rejected input never claims the login
        // slot.
        if (StringUtil.isBlank(accountNum)) {
            Toast.makeText(this, R.string.useraccount_empty_err, Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isBlank(pwd)) {
            Toast.makeText(this, R.string.password_empty_err, Toast.LENGTH_LONG).show();
            return;
        }

        if(!tryStartLogin()) {
            return;
        }

        // The thread starts before pd is assigned, but its result is handled on the main thread
        // only after this method returns, so closeProgressDialog always finds the dialog shown
        // here.
        LoginLiveThread loginThread = new LoginLiveThread(accountNum, pwd);
        loginThread.start();
        pd = new ProgressDialog(this);
        pd.setTitle(getResources().getString(R.string.login));
        pd.setMessage(getResources().getString(R.string.loginning));
        pd.show();
    }

    private class LoginLiveThread extends Thread {
        private String accountLive;
        private String pwdLive;

        public LoginLiveThread(String accountNum, String pwd) {
            this.accountLive = accountNum;
            this.pwdLive = pwd;
        }

        /**
         * Forwards the app channel along with the credentials; it either stores the response and
         * returns true or throws to run.
         */
        public Boolean loginLiveServer() throws Exception {//登录
            userMap = LoginService.loginLive(accountLive, pwdLive, AuthType, AppUtil.getChannel(getApplicationContext()));			        return true;
        }

        public void run() {
            // Any exception from the request becomes LOGINERR, and a message is always sent, so
            // the main thread always clears isLogining and closes the dialog.
            Message msg = handler.obtainMessage();
            try {
                loginLiveServer();
                msg.what = LOGINOK;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = LOGINERR;
            }
            msg.sendToTarget();
        }
    };

    /**
     * Returns false for any context.
     */
    public static boolean ready(Context context) {
        boolean ready = false;
        return ready;
    }
}
