/*
 * Runs the app's login screen, which offers three ways in: account and password, WeChat through
 * the ZoyoGame SDK, and QQ through the Tencent SDK. The account path validates input in
 * loginBoBoLive, shows the static progress dialog pd and calls LoginService on an AsyncTask. The
 * SDK path delivers its result to the ZoyoListener registered in onCreate. Both paths parse the
 * same JSON shape: an "error" message is shown as a toast, "set_info" opens SetPersonInfoActivity,
 * and anything else is saved as the user and token before UnityMainActivity opens. QQ login only
 * completes when onActivityResult forwards the SDK's result to loginListener, which then fetches
 * the profile in updateUserInfo.
 */
package com.fenroza.yunshang.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.fenroza.sdk.ZoyoGame;
import com.fenroza.sdk.listener.ZoyoListener;
import com.fenroza.sdk.utils.Constants;
import com.fenroza.sdk.utils.QQUtil;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the login, register, forgot-password, WeChat and QQ views itself; the
 * password-visibility icon has its own listener.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    public static final int LOGINOK = 0;
    public static final int LOGINERR = -1;
    public static final int VERIFYOK = 1;
    public static final int VERIFYERR = -2;
    /**
     * Static, so the value outlives this activity instance; the account-login click resets it to
     * "0".
     */
    private static String AuthType = "0";
    public static final int PROGRESS = 0;
    private TimerTask task;
    private EditText mPhoneNum;
    private EditText mPassWord;
    private TextView mForgotPwd, mTvQq, mWechat;
    private TextView mLogin;
    private ImageView mPwdRed;
    /**
     * Static and shared between loginBoBoLive, which creates and shows it, and
     * closeProgressDialog, which dismisses it and sets it back to null.
     */
    public static ProgressDialog pd;
    private ImageView logo_img;
    /**
     * Read from the launching intent's "loginType" extra; it is 0 when the extra is absent.
     */
    private int loginType = 0;
    /**
     * True while the password field masks its text; the eye icon flips it after every toggle.
     */
    private boolean isHidden = true;
    private TextView mRegistBtn;
    private Timer timer;
    private Map<String, Object> userMap;
    /**
     * Static Tencent client, recreated in each onCreate and used by the QQ session, login and
     * profile calls below.
     */
    private static Tencent mTencent;
    private UserInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        ActivityManagerUtils.add(this);
        Intent intent = getIntent();
        loginType = intent.getIntExtra("loginType", 0);
        // The SDK is initialised before its listener is registered and before any WeChat click can
        // reach it.
        ZoyoGame.getInstance().init(this);
        // The Tencent instance must exist before initView wires the QQ button, because
        // onQqClickLogin calls it directly.
        mTencent = Tencent.createInstance("101725229", this);
        initView();
        ZoyoGame.getInstance().setZoyoListener(new ZoyoListener() {
            @Override
            public void onCallBack(int status, String user_info) {
                // The QQ progress dialog is dismissed first for every status, so a status this
                // switch ignores still clears it.
                QQUtil.dismissDialog();
                switch (status) {
                    case 2:

                        try {
                            List<User> userList = new ArrayList<User>();
                            JSONObject userJson = new JSONObject(user_info);
                            // Each response takes exactly one branch: "error" wins over
                            // "set_info", and only a response with neither is treated as a
                            // complete user.
                            if (userJson.has("error")) {
                                Toast.makeText(LoginActivity.this, userJson.getString("error"), Toast.LENGTH_LONG).show();
                            } else if (userJson.has("set_info")) {
                                String nickname = userJson.getString("name");
                                String openid = userJson.getString("password");
                                int jianghuId = userJson.getInt("jianghuId");
                                Intent intent = new Intent(LoginActivity.this, SetPersonInfoActivity.class);
                                intent.putExtra("openid", openid);
                                intent.putExtra("nickName", nickname);
                                intent.putExtra("jianghuId", jianghuId);
                                startActivity(intent);
                                finish();
                                // Returns straight after finish() so that nothing else in the
                                // callback runs for this response.
                                return;
                            } else {
                                // getString throws JSONException when "uuid" is absent, so a user
                                // response without a token falls through to the "登录失败" toast and
                                // nothing is saved.
                                String token = userJson.getString("uuid");
                                User user = YunshangUtil.praseUser(userJson);
                                userList.add(user);
                                // The list holds the single user just added, so this check always
                                // passes and the parsed user is always saved.
                                if (!userList.isEmpty()) {
                                    user = userList.get(0);
                                    BaseLoginUtil.saveUser(LoginActivity.this, user);
                                    // The login event is reported only when Constants.QD_TYPE
                                    // equals 11.
                                    if (Constants.QD_TYPE == 11) {
                                        GameReportHelper.onEventLogin(user.getUserId(), true);
                                    }
                                }
                                // An empty token is not saved; a non-empty one is both persisted
                                // and put into the static YunshangUtil.TOKEN for use without
                                // reloading.
                                if (token != null && !"".equals(token)) {

                                    BaseLoginUtil.saveToken(LoginActivity.this, token);
                                    YunshangUtil.TOKEN = token;
                                }
                                Intent intent = new Intent(LoginActivity.this, UnityMainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // For status 5 the payload string itself is shown as the toast text; other
                    // statuses except 2 are ignored.
                    case 5:
                        MoeToast.makeText(LoginActivity.this, user_info, 1);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    private void initView() {
        mRegistBtn = (TextView) findViewById(R.id.tv_regist);
        mLogin = (TextView) findViewById(R.id.login_but);
        mPhoneNum = (EditText) findViewById(R.id.phone_number_edit);
        mPassWord = (EditText) findViewById(R.id.accountPwdEditTxt);
        mForgotPwd = (TextView) findViewById(R.id.forgot_password);
        mPwdRed = (ImageView) findViewById(R.id.login_register_pwd_right);
        mWechat = (TextView) findViewById(R.id.wechat);
        mTvQq = (TextView) findViewById(R.id.tvQq);
        logo_img = (ImageView) findViewById(R.id.logo_img);
        // Context.getDrawable(int) needs API level 21 or higher.
        logo_img.setImageDrawable(getDrawable(R.drawable.love));
        String content = getString(R.string.safety_instruction_content);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Prefills the account field with the last account that logged in successfully.
        saveContent();
        mLogin.setOnClickListener(this);
        mRegistBtn.setOnClickListener(this);
        mForgotPwd.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mTvQq.setOnClickListener(this);
        mPwdRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden) {
                    mPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mPwdRed.setImageResource(R.drawable.password_see);
                } else {
                    mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mPwdRed.setImageResource(R.drawable.password_hiding);
                }
                // The flag flips after the branch, so the branch always reads the state before
                // this click: a masked field becomes visible and the icon switches to the visible
                // image.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_regist:
                startActivity(new Intent(getApplicationContext(), VerifyActivity.class));
                break;
            case R.id.login_but:
                AuthType = "0";
                // The soft keyboard is hidden only when a view has focus, because
                // hideSoftInputFromWindow needs that view's window token.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Both values are trimmed, so input made only of spaces reaches loginBoBoLive as
                // blank and is rejected there.
                loginBoBoLive(mPhoneNum.getText().toString().trim(), mPassWord.getText().toString().trim());
                MobclickAgent.onEvent(this, "BbxLogin");
                break;
            case R.id.forgot_password:
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.wechat:
                // The WeChat result comes back to the ZoyoListener set in onCreate rather than to
                // this class.
                ZoyoGame.getInstance().onWxClickLogin();
                break;
            case R.id.tvQq:
                onQqClickLogin();
                break;

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case PROGRESS:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage("请求中,请稍等...");
                break;
        }
        return dialog;
    }

    /*
     * 用来停止计时任务
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The timer and task are cancelled and dropped together once the activity stops; purge
        // removes cancelled tasks from the timer's queue.
        if (null != timer) {
            timer.cancel();
            // 将原任务从队列中移除
            timer.purge();
            timer = null;
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The network call runs in doInBackground, and its result is handled in onPostExecute on the
     * main thread. Any exception makes it return false, and then only the progress dialog is
     * closed, with no message shown.
     */
    private void login(String accountLive, String pwdLive) {
        new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> loginResponse;

            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {
                    String message = "0";
                    // The message argument is fixed at "0", and the channel comes from AppUtil for
                    // the application context.
                    loginResponse = (HashMap<String, Object>) LoginService.loginLive(accountLive, pwdLive, message, AppUtil.getChannel(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean isOK) {
                // The dialog is closed before the result is inspected, so it goes away on success,
                // on error and on a parse failure.
                closeProgressDialog();
                if (isOK) {
                    try {
                        List<User> userList = new ArrayList<User>();
                        // The server reply is read as a JSON string under the "result" key; a
                        // string that is not JSON ends in the "登录失败" toast.
                        String result = (String) loginResponse.get("result");

                        JSONObject userJson = new JSONObject(result);
                        if (userJson.has("error")) {
                            Toast.makeText(LoginActivity.this, userJson.getString("error"), Toast.LENGTH_LONG).show();

                        } else if (userJson.has("set_info")) {
                            String nickname = userJson.getString("name");
                            String openid = userJson.getString("password");
                            int jianghuId = userJson.getInt("jianghuId");
                            Intent intent = new Intent(LoginActivity.this, SetPersonInfoActivity.class);
                            intent.putExtra("openid", openid);
                            intent.putExtra("nickName", nickname);
                            intent.putExtra("jianghuId", jianghuId);
                            startActivity(intent);
                            // The account is saved for prefilling on both navigating branches, but
                            // not when the server returns "error".
                            SharedPreferencesUtil.saveAccountNum(LoginActivity.this, accountLive);
                            finish();
                        } else {

                            // As in the SDK callback, a missing "uuid" throws before anything is
                            // saved, and the failure toast is shown.
                            String token = userJson.getString("uuid");
                            User user = YunshangUtil.praseUser(userJson);
                            userList.add(user);
                            if (!userList.isEmpty()) {
                                user = userList.get(0);
                                BaseLoginUtil.saveUser(LoginActivity.this, user);
                            }
                            if (token != null && !"".equals(token)) {
                                BaseLoginUtil.saveToken(LoginActivity.this, token);
                                Log.e("LoginActivity", "Token1 saved");
                                YunshangUtil.TOKEN = token;
                            }
                            Intent intent = new Intent(LoginActivity.this, UnityMainActivity.class);
                            startActivity(intent);
                            SharedPreferencesUtil.saveAccountNum(LoginActivity.this, accountLive);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * Setting pd to null makes repeated calls harmless; an exception from dismiss is printed and
     * swallowed, so it never reaches the caller.
     */
    private void closeProgressDialog() {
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

    public void saveContent() {
        // The stored account is written by the login paths above; when none is stored the field
        // keeps its layout text.
        String accountNum = SharedPreferencesUtil.readAccountNum(this);
        if (accountNum != null) {
            mPhoneNum.setText(accountNum);
        }
    }

    /**
     * Blank username or password shows a toast and starts nothing. Otherwise the task starts
     * before pd is assigned. onPostExecute is posted to the main thread, so it can only run after
     * this method has finished and pd is set.
     */
    public void loginBoBoLive(String username, String password) {
        if (StringUtil.isBlank(username)) {
            Toast.makeText(this, R.string.useraccount_empty_err, Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isBlank(password)) {
            Toast.makeText(this, R.string.password_empty_err, Toast.LENGTH_LONG).show();
            return;
        }
        login(username, password);
        pd = new ProgressDialog(this);
        pd.setTitle(getResources().getString(R.string.login));
        pd.setMessage(getResources().getString(R.string.loginning));
        pd.show();
    }


    public void onQqClickLogin() {
        // Without a valid session the QQ login flow starts. Its result comes back through
        // onActivityResult to loginListener. A valid session is used as it is.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            updateUserInfo();
        }
    }
    /**
     * Runs after BaseUiListener.onComplete has handed the JSON to ZoyoGame.setOpenid. It then
     * loads the returned token into mTencent and requests the profile.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }

        // The same as the inherited onError; the QQ dialog is dismissed and nothing else happens.
        @Override
        public void onError(UiError e) {
            QQUtil.dismissDialog();
        }
    };

    /**
     * All three fields must be present: a missing key throws and is swallowed, so mTencent keeps
     * its previous session. Empty values are also skipped, so a partial token is never stored.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            Log.d("LoginActivity", "openId=" + openId + " expires=" + expires);
            if (!(TextUtils.isEmpty(token) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openId))) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless mTencent holds a valid session, so on a failed login no profile request
     * is made.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    QQUtil.showProgressDialog(LoginActivity.this, "登录中", "请稍后");
                    ZoyoGame.getInstance().qqHandler.sendMessage(msg);

                    // The avatar is downloaded on a separate thread so that the network fetch
                    // stays off the main thread, and the bitmap is posted to qqHandler as message
                    // 1.
                    new Thread() {

                        @Override
                        public void run() {
                            JSONObject json = (JSONObject) response;
                            // The presence of "figureurl" decides whether any avatar message is
                            // sent, but the image itself is read from "figureurl_qq_2". If that
                            // key is missing, a null bitmap is still posted.
                            if (json.has("figureurl")) {
                                Bitmap bitmap = null;
                                try {
                                    bitmap = QQUtil.getbitmap(json.getString("figureurl_qq_2"));
                                } catch (JSONException e) {

                                }
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 1;
                                ZoyoGame.getInstance().qqHandler.sendMessage(msg);
                                // The QQ registration event is reported only on this avatar path,
                                // that is, only when "figureurl" is present.
                                GameReportHelper.onEventRegister("qq", true);
                            }
                        }

                    }.start();
                }

                @Override
                public void onCancel() {
                }
            };
            // UserInfo is built from the current session's QQ token, so it reflects what
            // initOpenidAndToken loaded.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handed to the Tencent SDK, which routes them to
        // loginListener; every result still reaches super.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Base callback for QQ login: onComplete casts the response to JSONObject, passes it to
     * ZoyoGame.setOpenid and then to doComplete, which subclasses override. Errors and
     * cancellation only dismiss the QQ dialog.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            ZoyoGame.getInstance().setOpenid(json);
            doComplete(json);
        }

        @Override
        public void onError(UiError e) {
            QQUtil.dismissDialog();
        }

        @Override
        public void onCancel() {
            QQUtil.dismissDialog();
        }

        /**
         * Does nothing by default; loginListener overrides it to load the token and fetch the
         * profile.
         */
        protected void doComplete(JSONObject values) {
        }

    }
}
