/*
 * Runs the account SDK's login screen and serves as its static hub. launch stores the game's
 * activity, app id and secret and the result callback, then starts this activity, whose initView
 * builds the web overlay and API client around one shared main-thread handler. Login, register,
 * verification, retrieve-password, phone-binding and real-name fragments take turns in a single
 * container, and each gets that handler. handleApiMessage sorts each API response by request type,
 * saves the account in preferences, may start a follow-up login, picks the next screen and reports
 * success or error to the game's callback. Because the state is static, launch must run before
 * initView and before any handler message.
 */
package com.bravitor.account.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.bravitor.account.YDAccountModel;
import com.bravitor.account.YDAccountSwitchCallback;
import com.bravitor.account.callback.AccountCallback;
import com.bravitor.account.callback.CallbackParam;
import com.bravitor.account.net.ApiClient;
import com.bravitor.account.net.ApiResponse;
import com.bravitor.account.security.Md5Digest;
import com.bravitor.account.util.AppConfig;
import com.bravitor.account.util.DisplayUtil;
import com.bravitor.account.util.LogUtils;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.ResourceUtil;
import com.bravitor.account.util.SdkInitializer;
import com.bravitor.account.util.ToastUtil2;
import com.bravitor.account.listener.FragmentActionListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.ui.BaseFragment2;
import com.bravitor.account.ui.BindingPhoneFragment;
import com.bravitor.account.ui.FloatBallManager;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.ui.RegisterFragment;
import com.bravitor.account.ui.RetrievePasswordFragment;
import com.bravitor.account.ui.VerificationFragment;
import com.bravitor.account.ui.WebOverlayManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSDKActivity extends BaseActivity implements FragmentActionListener {

    /**
     * Set only at the end of initView, after apiClient exists; while it is false, bindGameUser and
     * bindGameInfo log and send nothing.
     */
    private static boolean initialized;
    private static YDAccountCallback accountCallback;
    private static YDAccountSwitchCallback switchCallback;
    /**
     * The game's activity passed to launch, not this screen; the web overlay, the float ball and
     * the share image's resources are all built on it.
     */
    private static Activity currentActivity;
    private static WebOverlayManager loginDialog;
    private static FloatBallManager floatWindow;
    /**
     * Set in initView and cleared in onDestroy only when it still points at the destroyed object,
     * so an older screen going away never clears a newer one.
     */
    private static LoginSDKActivity instance;
    /**
     * Application context saved by launch; null until launch has run in this process, which is why
     * logout falls back to its argument's context.
     */
    private static Context appContext;
    /**
     * Read from the launch intent; 0, 1 or any other value chooses the dialog size in initView,
     * and every fragment is created with it.
     */
    public static int orientation;
    public static ApiClient apiClient;
    /**
     * Raised on the success paths of login, register and the quick-register types; onDestroy reads
     * it to decide whether to report a cancel, then resets it for the next launch.
     */
    private static boolean loginSuccessful;
    private LoginFragment loginFragment;
    private VerificationFragment verificationFragment;
    private RetrievePasswordFragment retrievePasswordFragment;
    private RegisterFragment registerFragment;
    private BindingPhoneFragment bindingPhoneFragment;
    /**
     * The screen last shown through showFragment, startBindingPhone or showRealNameFragment; back
     * handling decides from its type.
     */
    private BaseFragment2 currentFragment;

    /**
     * Keeps the default unless the response failed and carries non-empty error text. A failed
     * response with "" gives the default, and a successful response always gives the default.
     */
    private static String resolveErrorMessage(ApiResponse apiResponse, String defaultMessage) {
        String msg = defaultMessage;
        if (!apiResponse.isSuccess()) {
            String errorMsg = apiResponse.getErrorMessage();
            if (errorMsg != null && !errorMsg.equals("")) {
                msg = errorMsg;
            }
        }
        return msg;
    }

    /**
     * Only logs the request code; no result is forwarded from here.
     */
    public static void onGameActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("hz", "gameActivityResult requestCode = " + requestCode);
    }

    /**
     * Forwards the game activity's resume to the tracking agent; it needs no launched screen.
     */
    public static void resumeTracking(Activity activity) {
        DCTrackingAgent.resume(activity);
    }

    /**
     * Pause counterpart of resumeTracking, for the same tracking agent.
     */
    public static void pauseTracking(Activity activity) {
        DCTrackingAgent.pause(activity);
    }

    /**
     * Draws two text lines onto a copy of a bundled drawable, writes it as a PNG and adds it to
     * the gallery. Without write-external-storage permission it does nothing, and it never asks
     * for the permission itself.
     */
    @SuppressWarnings("deprecation")
    public static void saveShareImage(Activity activity, String strName, String strPwd) {
        // The permission check uses appContext and the drawable uses currentActivity, so launch
        // must have run first.
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 创建画布

            Bitmap bitmap = BitmapFactory.decodeResource(currentActivity.getResources(), ResourceUtil.getDrawableResId("yd_account")).copy(Bitmap.Config.ARGB_8888, true);
            // The decoded resource is copied as a mutable ARGB_8888 bitmap just above because a
            // Canvas can only draw into a mutable bitmap.
            Canvas canvas = new Canvas(bitmap);
            // 创建画笔
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Style.FILL); // 设置填满
            paint.setTextSize(50);
            paint.setAntiAlias(true); // 设置抗锯齿效果
            // With CENTER alignment, x 750 is the middle of each line and y is its baseline, so
            // both lines are centred on one column, 200 pixels apart.
            paint.setTextAlign(Align.CENTER);

            // 绘制文字
            canvas.drawText(strName, 750, 500, paint);
            canvas.drawText(strPwd, 750, 700, paint);
            // 获取SDCard指定目录下
            String sdCardDir = "";
            // When external storage is not mounted, the image goes under the app's internal files
            // folder, in a subfolder of the same name.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 获取SDCard目录
                sdCardDir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/示例账号/";
            } else {
                sdCardDir = activity.getFilesDir().getAbsolutePath() + "/示例账号/";
            }
            // 判断sd卡上的目录是否存在
            File im = new File(sdCardDir);
            // mkdirs also creates missing parents; the second check below tries a single-level
            // mkdir only if the folder is still absent.
            if (!im.exists()) {
                im.mkdirs();
            }
            File sdcard = new File(sdCardDir);
            if (!(sdcard.exists())) {
                sdcard.mkdir();
            }
            // The file name is the full name text, label prefix included, so saving the same
            // account again overwrites the earlier image.
            String lastCardPath = sdCardDir + strName + ".png";
            File file = new File(lastCardPath);
            try {
                // A failure here is only logged; opening the stream below still tries, because
                // FileOutputStream creates the file itself.
                file.createNewFile();// 创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // When the stream could not be opened, nothing is written, but the gallery insert
            // below still runs and its FileNotFoundException is caught.
            if (output != null) {
                // 将位图压缩
                try {
                    // PNG is lossless, so the quality argument 100 is ignored.
                    bitmap.compress(CompressFormat.PNG, 100, output);
                    output.flush(); // 刷新输出流
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // 关闭流
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                // Copies the saved file into the MediaStore image collection, with the name text
                // as its title.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        file.getAbsolutePath(), strName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // sd卡
            String filePath = Environment.getExternalStorageDirectory().getPath();
            // Asks the media scanner to scan the external storage root so gallery apps pick up the
            // new file.
            Intent intentReceiver = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + filePath));

            activity.sendBroadcast(intentReceiver);
        }
    }

    /**
     * Order matters: ResourceUtil is set up before any resource lookup, and the static fields are
     * filled before startActivity so initView finds them. The component is set by the host app's
     * package name so that the embedding app resolves this activity. The callback stays static
     * until the next launch.
     */
    public static void launch(final Activity activity, final String appId, final String appSecret, YDAccountCallback callback, int screenOrientation) {
        ResourceUtil.init(activity, activity.getPackageName());
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        ComponentName comp = new ComponentName(activity.getPackageName(), "com.bravitor.account.activity.LoginSDKActivity");
        intent.setComponent(comp);
        // initView reads this back from the extras; getInt gives 0 when the key is missing.
        intent.putExtra("orientation", screenOrientation);
        AppConfig.setAppId(appId);
        AppConfig.setAppSecret(appSecret);
        currentActivity = activity;
        appContext = activity.getApplicationContext();
        accountCallback = callback;
        PrefsUtil.setAppContext(appContext);
        SdkInitializer.init(appContext);
        activity.startActivity(intent);
    }

    public static void setSwitchCallback(YDAccountSwitchCallback callback) {
        switchCallback = callback;
    }

    /**
     * One handler on the main looper, shared with the web overlay, API client, float ball and
     * fragments, so the work for each message code runs on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: // hide the login dialog
                    // Codes 0 and 1 use loginDialog, which initView assigns, so they rely on the
                    // screen having been created.
                    loginDialog.hide();
                    break;
                case 1: // show the login dialog
                    String loginURL = msg.getData().getString("url");
                    loginDialog.show(loginURL);
                    break;
                // Logout only removes the float ball and clears login_status; the saved accounts
                // and cur_account stay, but bindGameUser refuses until a later login sets the flag
                // again.
                case 7: // log out the current account
                    if (floatWindow != null) {
                        floatWindow.destroy();
                        floatWindow = null;
                    }

                    PrefsUtil.putBoolean2("login_status", false);
                    break;
                case 4: // account callback
                    AccountCallback accountCallBack = (AccountCallback) msg.obj;
                    Bundle bundle = msg.getData();
                    String callbackMethod = bundle.getString("callbackMethod");
                    String paramJson = bundle.getString("param");
                    // The sender must put an AccountCallback in obj and the method name and JSON
                    // text in the data bundle, or the cast or invoke fails.
                    accountCallBack.invoke(callbackMethod, new CallbackParam(paramJson));
                    break;
                case 6: // api response
                    handleApiMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        instance = this;

        orientation = getIntent().getExtras().getInt("orientation");
        LogUtils.logDebug("orientation : " + orientation);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayUtil.setOrientation(this, orientation);
        setContentView(ResourceUtil.getLayoutResId("yd_activity_login"));
        // Portrait-style 0 passes 0.85 by 0.65 of the screen, 1 passes 0.9 of the width, and every
        // other value uses the full width.
        if (orientation == 0) {
            DisplayUtil.setDialogSize(this, 0.85, 0.65);
        } else if (orientation == 1) {
            DisplayUtil.setDialogWidth(this, 0.9);
        } else {
            DisplayUtil.setDialogFullWidth(this);
        }

        // Both singletons are built from the game activity and application context that launch
        // stored, with this class's handler as their reply channel.
        loginDialog = WebOverlayManager.getInstance(currentActivity, handler);
        loginDialog.setOrientation(orientation);
        apiClient = ApiClient.getInstance(appContext, handler);

        initialized = true;

        // Activation is sent until a type-7 response succeeds and sets the flag, so a failed
        // attempt repeats on the next initView.
        if (!PrefsUtil.getBoolean2("is_device_active", false)) {
            apiClient.deviceActive("{}");
        }

    }

    @Override
    public void showFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragment instanceof LoginFragment) {

            LogUtils.logDebug("startFragment LoginFragment");

            if (loginFragment == null) {
                loginFragment = LoginFragment.newInstance(orientation);
                loginFragment.setFragmentListener(this);
                loginFragment.setHandler(handler);
            }

            fragment = currentFragment = loginFragment;

        } else if (fragment instanceof RegisterFragment) {

            LogUtils.logDebug("startFragment RegistFragment");

            if (registerFragment == null) {
                registerFragment = RegisterFragment.newInstance(orientation);
                registerFragment.setFragmentListener(this);
                registerFragment.setHandler(handler);
            }

            fragment = currentFragment = registerFragment;

        } else if (fragment instanceof VerificationFragment) {

            LogUtils.logDebug("startFragment RegistFragment");

            if (verificationFragment == null) {
                verificationFragment = VerificationFragment.newInstance(orientation);
                verificationFragment.setFragmentListener(this);
                verificationFragment.setHandler(handler);
            }

            fragment = currentFragment = verificationFragment;

        } else if (fragment instanceof RetrievePasswordFragment) {

            LogUtils.logDebug("startFragment RetrieveFragment");

            if (retrievePasswordFragment == null) {
                retrievePasswordFragment = RetrievePasswordFragment.newInstance(orientation);
                retrievePasswordFragment.setFragmentListener(this);
                retrievePasswordFragment.setHandler(handler);
            }

            currentFragment = retrievePasswordFragment;
            fragment = currentFragment;

        } else if (fragment instanceof BindingPhoneFragment) {
            LogUtils.logDebug("startFragment BindingPhoneFragment");
            if (bindingPhoneFragment == null) {
                bindingPhoneFragment = BindingPhoneFragment.newInstance(orientation);
                bindingPhoneFragment.setFragmentListener(this);
                bindingPhoneFragment.setHandler(handler);
            }

            currentFragment = bindingPhoneFragment;
            fragment = currentFragment;

        }

        // Points the API client at the screen now current, before the transaction is committed.
        apiClient.setFragment(currentFragment);

        // commitAllowingStateLoss avoids the IllegalStateException thrown once state is saved,
        // such as when a reply arrives while the screen is in the background; that change may then
        // be lost on restore.
        transaction.replace(ResourceUtil.getIdResId("content"), fragment).commitAllowingStateLoss();

    }

    @Override
    public void onBackClicked(boolean recycle) {
        if (currentFragment instanceof LoginFragment || recycle) {
            finish();
        } else {
            showFragment(loginFragment);
        }
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onRetryLogin() {
        // Goes through showLoginFragment, so the cached login fragment is shown again.
        showLoginFragment();
    }

    public void showLoginFragment() {
        showFragment(LoginFragment.newInstance(orientation));
    }

    /**
     * Any existing ball is destroyed before a new one is fetched, so at most one is held, built on
     * the game activity from launch.
     */
    public static void showFloatBall() {
        if (floatWindow != null) {
            floatWindow.destroy();
            floatWindow = null;
        }

        floatWindow = FloatBallManager.getInstance(appContext, currentActivity, handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance(orientation);
        }
        loginFragment.onActivityResult(requestCode, resultCode, data);

        Log.e("hz", "onActivityResult requestCode = " + requestCode);
    }

    public static void logout(Activity activity) {
        // Gives PrefsUtil a context even when launch never ran in this process; the work itself is
        // posted as code 7 so it runs on the main thread.
        PrefsUtil.setAppContext(appContext == null ? activity.getApplicationContext() : appContext);
        handler.sendEmptyMessage(7);
    }

    public static LoginSDKActivity getInstance() {
        return instance;
    }

    public static YDAccountCallback getAccountCallback() {
        return accountCallback;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static YDAccountSwitchCallback getSwitchCallback() {
        return switchCallback;
    }

    /**
     * Merges the logged-in account into the uid-keyed JSON map saved as account_password and
     * writes it as cur_account. passwd comes from the response's request JSON, and userName, tel
     * and uid come from the payload string. Nothing is stored when that JSON is null, and JSON
     * errors are only logged.
     */
    private static void saveAccount(ApiResponse apiResponse) {

        try {
            JSONObject request = apiResponse.getResponseJson();
            JSONObject payload = new JSONObject((String) apiResponse.getPayload());
            String userName = payload.optString("userName");
            String tel = payload.optString("tel");
            String uid = payload.optString("uid");
            String caller = apiResponse.getRequestName();

            if (request != null) {
                String accountCollection = PrefsUtil.getString2("account_password", "{}");
                JSONObject stored = new JSONObject(accountCollection);
                JSONObject currentAccount = stored.optJSONObject(uid);

                String passwd = request.optString("passwd");
                long loginTime = System.currentTimeMillis();
                // A first-seen uid gets every field; isQR is 1 only when the login caller was
                // quickRegist.
                if (currentAccount == null) {
                    currentAccount = new JSONObject();
                    currentAccount.put("passwd", passwd);
                    currentAccount.put("tel", tel);
                    currentAccount.put("userName", userName);
                    currentAccount.put("uid", uid);
                    currentAccount.put("loginTime", loginTime);
                    if (caller != null && caller.equals("quickRegist")) {
                        currentAccount.put("isQR", 1);
                    } else {
                        currentAccount.put("isQR", 0);
                    }
                    stored.put(uid, currentAccount);
                    PrefsUtil.putString2("cur_account", currentAccount.toString());
                } else {
                    // A known uid gets the sent password after quickRegist, register or retrieve.
                    // After a plain login it is replaced only when it matches neither the stored
                    // value nor its MD5: stored "x" with sent "x" is kept, stored md5("x") with
                    // sent "x" is kept, and stored "y" with sent "x" becomes "x".
                    if (caller != null && (caller.equals("quickRegist") || caller.equals("register") || caller.equals("retrieve"))) {
                        currentAccount.put("passwd", passwd);
                    } else if (caller != null && caller.equals("login")) {
                        String storedPasswd = currentAccount.optString("passwd");
                        if (!passwd.equals(storedPasswd) && !storedPasswd.equals(Md5Digest.md5(passwd))) {
                            currentAccount.put("passwd", passwd);
                        }
                    }
                    // tel and loginTime refresh on every save, while userName, uid and isQR keep
                    // their first values.
                    currentAccount.put("tel", tel);
                    currentAccount.put("loginTime", loginTime);
                    stored.put(uid, currentAccount);
                    PrefsUtil.putString2("cur_account", currentAccount.toString());
                }

                // The entry is saved under its uid, and login_status is set to true, which
                // bindGameUser requires.
                PrefsUtil.saveJsonObject("account_password", uid, currentAccount);
                PrefsUtil.putBoolean2("login_status", true);
                LogUtils.log("Login success save LOGINSTATUS");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true only means the bind request was sent; the server's answer arrives later as a type 6
     * message. Requires initialized, login_status and a non-empty cur_account; a JSON error
     * returns false.
     */
    public static boolean bindGameUser(String gameUserId) {
        LogUtils.log("bindGameUserId isInitSuccess : " + initialized);
        try {
            if (initialized) {
                if (!PrefsUtil.getBoolean2("login_status", false)) {
                    LogUtils.log("Please sdk login first!");
                    return false;
                }
                String currentAccountStr = PrefsUtil.getString2("cur_account", "");
                if (currentAccountStr.equals("")) {
                    LogUtils.log("Current Account is null!");
                    return false;
                }

                JSONObject accountJson = new JSONObject(currentAccountStr);
                String userName = accountJson.optString("userName");
                String uid = accountJson.optString("uid");
                JSONObject reqObject = new JSONObject();
                reqObject.put("userName", userName);
                reqObject.put("uid", uid);
                reqObject.put("gameUid", gameUserId);

                LogUtils.log("bindGameUserId  reqObject: " + reqObject.toString());
                apiClient.bindGame(reqObject.toString());
            } else {
                LogUtils.log("Please init first!");
                return false;
            }
            return true;
        } catch (JSONException e) {
            LogUtils.log("bindGameUserId JSONException!");
            return false;
        }
    }

    /**
     * Anything other than an ApiResponse is ignored. Types 0, 1, 2 and 4 set the reported type (0,
     * 2, 4 and 3) and fall through to the game callback at the end; types 6, 7, 9, 10 and 11
     * return early without it. Register, retrieve and quick-register successes start a login whose
     * reply comes back as type 0, so the callback then fires a second time with type 0.
     */
    private static void handleApiMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof ApiResponse) {
            ApiResponse response = (ApiResponse) obj;
            String toastMsg;
            int msgType = response.getRequestType();
            String caller = response.getRequestName();
            String responseJson = (String) response.getPayload();
            String errorMsg = "";
            int type = 0;

            try {
                if (msgType == 0) { // login
                    if (response.isSuccess() && responseJson != null && !responseJson.equals("")) {
                        // The account is saved first so that cur_account and login_status exist
                        // before the float ball, the screen choice and bindGameInfo.
                        saveAccount(response);

                        showFloatBall();
                        Log.e("hz", "loginActivity.toShowFloat()");
                        JSONObject loginInfoTmp = new JSONObject(responseJson);

                        //判断登录次数
                        if (PrefsUtil.getBoolean2("auto_logining", false)) {
                            // An auto login in progress becomes auto_logined, which makes
                            // isFirstLoginToday return false and so skips the phone-binding
                            // screen.
                            PrefsUtil.putBoolean2("auto_logined", true);
                            PrefsUtil.putBoolean2("auto_logining", false);
                        } else {
                            PrefsUtil.putBoolean2("auto_logined", false);
                        }

                        Log.e("hz", "loginInfo : " + loginInfoTmp);
                        String tel = loginInfoTmp.optString("tel");
                        String userName = loginInfoTmp.optString("userName");

                        boolean identitySwitch = loginInfoTmp.optBoolean("identitySwitch");
                        // caller must not be null here; the welcome toast shows only for a plain
                        // "login", not for the logins that follow registration.
                        if (caller.equals("login")) {
                            String welcome = appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_welcome"));
                            String comeback = appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_comeback"));
                            ToastUtil2.showToast(appContext, welcome + userName + comeback);
                        }
                        loginSuccessful = true;
                        // identitySwitch leads to the real-name screen. Otherwise && binds before
                        // ||, so a non-empty tel closes the screen without checking the date. An
                        // empty tel calls isFirstLoginToday, which records today: the first such
                        // login of the day opens phone binding, and later ones close the screen.
                        if (identitySwitch) {
                            showRealNameFragment();
                        } else {
                            if (tel != null && !tel.equals("") || !isFirstLoginToday()) {
                                // The screen to close comes from the message data under
                                // "activity"; if it or its activity is missing, the screen stays
                                // open.
                                BaseFragment2 fragment = (BaseFragment2) msg.getData().getSerializable("activity");
                                if (fragment != null && fragment.getActivity() != null) {
                                    fragment.getActivity().finish();
                                }
                            } else {
                                startBindingPhone();
                            }
                        }
                        // Resends any game-user binding saved after an earlier failed attempt.
                        bindGameInfo();

                        toastMsg = "Login success";
                    } else {
                        if (caller.equals("login")) {
                            errorMsg = resolveErrorMessage(response, appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_fail_to_login")));
                            ToastUtil2.showToast(appContext, errorMsg);
                        }

                        // Clears the auto-login mark so a failed auto login is not counted as one.
                        PrefsUtil.putBoolean2("auto_logining", false);
                        toastMsg = "Login failure request caller : " + caller;
                    }
                    type = 0;
                    LogUtils.log(toastMsg);
                } else if (msgType == 1) { // register
                    // On success the login data comes from the request JSON, and the login that
                    // follows uses caller "register", so saveAccount replaces the stored password.
                    if (response.isSuccess()) {
                        JSONObject request = response.getResponseJson();
                        JSONObject loginParams = new JSONObject();

                        loginParams.put("userName", request.optString("userName"));
                        loginParams.put("passwd", request.optString("passwd"));
                        DCTrackingPoint.createAccount(request.optString("userName"));
                        errorMsg = appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_success_in_registing"));
                        ToastUtil2.showToast(appContext, errorMsg);
                        apiClient.login(loginParams.toString(), "register");

                        LogUtils.log("register success");
                        //保存图片
                        String strName = "账号：" + request.getString("userName");
                        String strPwd = "恢复码：" + request.getString("passwd");
                        // The account name and password are written into the image, which is
                        // silently skipped when storage permission is missing.
                        saveShareImage(currentActivity, strName, strPwd);
                        loginSuccessful = true;
                    } else {
                        errorMsg = resolveErrorMessage(response, appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_fail_to_regist")));
                        ToastUtil2.showToast(appContext, errorMsg);

                        LogUtils.log("register failure");
                    }
                    type = 2;
                } else if (msgType == 2) { // retrieve password

                    if (response.isSuccess()) {
                        JSONObject request = response.getResponseJson();
                        JSONObject loginParams = new JSONObject();

                        // Retrieval logs in with the phone number as the user name, using
                        // getString, so a missing key throws and is caught below.
                        loginParams.put("userName", request.getString("tel"));
                        loginParams.put("passwd", request.getString("passwd"));

                        LogUtils.log("modify password success");
                        errorMsg = appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_success_in_retrieving"));

                        ToastUtil2.showToast(appContext, errorMsg);

                        apiClient.login(loginParams.toString(), "retrieve");
                    } else {
                        errorMsg = resolveErrorMessage(response, appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_fail_to_retrieve")));
                        ToastUtil2.showToast(appContext, errorMsg);
                        Log.e("hz", "RETRIEVE  errorMsg= " + errorMsg);

                        LogUtils.log("modify password failure");
                    }
                    type = 4;
                } else if (msgType == 4) { // quick register

                    type = 3;

                    // The quick-register button is re-enabled before the result is checked, so it
                    // comes back on success and on failure.
                    BaseFragment2 fragment = (BaseFragment2) msg.getData().getSerializable("activity");
                    if (fragment instanceof LoginFragment) {
                        ((LoginFragment) fragment).enableQuickRegister();
                    }

                    if (response.isSuccess() && responseJson != null && !responseJson.equals("")) {

                        // Unlike register, the name and password here come from the response
                        // payload.
                        JSONObject request = new JSONObject(responseJson);
                        JSONObject loginParams = new JSONObject();
                        loginParams.put("userName", request.getString("userName"));
                        loginParams.put("passwd", request.getString("passwd"));

                        DCTrackingPoint.createAccount(request.optString("userName"));

                        errorMsg = appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_success_in_quick_registing"));
                        ToastUtil2.showToast(appContext, errorMsg);
                        PrefsUtil.putBoolean2("is_quick_register", true);
                        apiClient.login(loginParams.toString(), "quickRegist");

                        LogUtils.log("quick register success");

                        //保存图片
                        String strName = "账号：" + request.getString("userName");
                        String strPwd = "恢复码：" + request.getString("passwd");
                        saveShareImage(currentActivity, strName, strPwd);

                        loginSuccessful = true;
                    } else {
                        errorMsg = resolveErrorMessage(response, appContext.getResources().getString(ResourceUtil.getStringResId("yd_login_sdk_activity_fail_to_quick_regist")));
                        LogUtils.log("MessageType.QUICK_REGIST errorMsg : " + errorMsg);

                        ToastUtil2.showToast(appContext, errorMsg);
                        Log.e("hz", "QUICK_REGIST errorMsg= " + errorMsg);
                        LogUtils.log("quick register failure");
                    }
                } else if (msgType == 6) { // bind game user
                    // Success clears the saved binding; on failure the request JSON is kept so
                    // bindGameInfo can resend it after the next login.
                    if (response.isSuccess()) {
                        PrefsUtil.putString2("bind_game_info", "");
                        LogUtils.log("Bind Game UserId Success!");
                    } else {
                        errorMsg = resolveErrorMessage(response, "Bind GameuserId Fail!");
                        JSONObject loginInfoTmp = response.getResponseJson();
                        if (loginInfoTmp != null) {
                            PrefsUtil.putString2("bind_game_info", loginInfoTmp.toString());
                        }
                        LogUtils.log("Bind Game UserId fail!");
                    }
                    return;
                } else if (msgType == 7) { // device activation
                    if (response.isSuccess()) {
                        // Only success sets the flag, so initView sends activation again next
                        // time.
                        PrefsUtil.putBoolean2("is_device_active", true);
                    }
                    return;
                } else if (msgType == 9) { // submit identity
                    if (response.isSuccess()) {
                        // Success closes the screen; a failure only shows a toast and leaves the
                        // real-name screen open.
                        BaseFragment2 fragment = (BaseFragment2) msg.getData().getSerializable("activity");
                        if (fragment != null && fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                    } else {
                        ToastUtil2.showToast(appContext, "身份证格式不正确");
                    }
                    return;
                } else if (msgType == 10) { // authentication
                    if (responseJson != null && !responseJson.equals("")) {
                        // getJSONObject throws when "message" is missing; the JSONException is
                        // caught at the end and only logged.
                        JSONObject content = new JSONObject(responseJson).getJSONObject("message");
                        Log.e("hz", "message:" + content);
                        return;
                    } else {
                        String content = response.getErrorMessage(); // no answer to parse: the request failed
                        Log.e("hz", "message:" + content);
                        ToastUtil2.showToast(appContext, "" + content);
                    }
                    return;
                } else if (msgType == 11) { // quick register returning content
                    if (responseJson != null && !responseJson.equals("")) {
                        // Reads the nested "content" object, saves the account image, then logs in
                        // with caller quickRegist, so a new account is stored with isQR 1.
                        JSONObject loginJson = new JSONObject();
                        JSONObject content = new JSONObject(responseJson).getJSONObject("content");
                        loginJson.put("userName", content.getString("userName"));
                        loginJson.put("passwd", content.getString("passwd"));
                        //保存图片
                        String strName = "账号：" + content.getString("userName");
                        String strPwd = "恢复码：" + content.getString("passwd");
                        saveShareImage(currentActivity, strName, strPwd);
                        Log.e("hz", "jsonObject.toString()：" + loginJson.optString("userName"));
                        apiClient.login(loginJson.toString(), "quickRegist");
                        loginSuccessful = true;
                        return;
                    } else {
                        String content = response.getErrorMessage(); // no answer to parse: the request failed
                        Log.e("hz", "message:" + content);
                        ToastUtil2.showToast(appContext, "" + content);
                    }
                    return;
                }

                // Reached only for types 0, 1, 2 and 4. A success with a non-empty payload builds
                // the model from it; anything else reports the status code and error text.
                // accountCallback must have been set by launch.
                if (response.isSuccess() && responseJson != null && !responseJson.equals("")) {

                    JSONObject errorLog = new JSONObject(responseJson);
                    YDAccountModel userInfo = new YDAccountModel();

                    String uid = errorLog.optString("uid");
                    String userName = errorLog.optString("userName");
                    String telNumber = errorLog.optString("tel");
                    String password = errorLog.optString("passwd");
                    userInfo.setAccountName(userName);
                    userInfo.setPhoneNumber(telNumber);
                    userInfo.setPassword(password);
                    userInfo.setUid(uid);
                    accountCallback.onSuccess(type, userInfo);

                    // Tells the tracking agent about the login, using the uid from the payload.
                    DCTrackingPoint.login(userInfo.uid);

                } else {
                    accountCallback.onError(type, response.getStatusCode(), response.getErrorMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resends the binding request saved after a failed type-6 reply; an empty value means nothing
     * is pending.
     */
    public static void bindGameInfo() {
        if (!initialized) {
            LogUtils.log("Please init first!");
            return;
        }

        String gameinfo = PrefsUtil.getString2("bind_game_info", "");
        if (gameinfo.equals("")) {
            LogUtils.log("Current Game user info is null!");
            return;
        }

        apiClient.bindGame(gameinfo);
    }

    /**
     * Does nothing without a live screen. Each call builds a new fragment that is not kept in
     * bindingPhoneFragment, so a later showFragment uses a different cached instance.
     */
    public static void startBindingPhone() {
        if (instance == null) {
            return;
        }
        FragmentManager fragmentManager = instance.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LogUtils.logDebug("startFragment BindingPhoneFragment");
        BindingPhoneFragment fragment = BindingPhoneFragment.newInstance(orientation);
        fragment.setFragmentListener(instance);
        fragment.setHandler(handler);
        instance.currentFragment = fragment;
        apiClient.setFragment(instance.currentFragment);
        transaction.replace(ResourceUtil.getIdResId("content"), fragment).commitAllowingStateLoss();
    }

    /**
     * Same pattern as startBindingPhone; while this screen is current, onBackPressed ignores the
     * back key.
     */
    public static void showRealNameFragment() {
        if (instance == null) {
            return;
        }
        FragmentManager fragmentManager = instance.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        RealNameFragment fragment = RealNameFragment.newInstance(orientation);
        fragment.setFragmentListener(instance);
        fragment.setHandler(handler);
        instance.currentFragment = fragment;
        apiClient.setFragment(instance.currentFragment);
        transaction.replace(ResourceUtil.getIdResId("content"), fragment).commitAllowingStateLoss();
    }

    /**
     * Always false after an auto login. Otherwise it compares the stored yyyyMMdd string with
     * today's in the local time zone: a match returns false, while a miss stores today and returns
     * true, so a second call on the same day returns false.
     */
    private static boolean isFirstLoginToday() {
        if (PrefsUtil.getBoolean2("auto_logined", false)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date(System.currentTimeMillis()));
        String loginDate = PrefsUtil.getString2("ydaccount_login_date", "");
        if (!loginDate.equals("") && loginDate.equals(today)) {
            return false;
        } else {
            PrefsUtil.putString2("ydaccount_login_date", today);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment instanceof LoginFragment) {
            finish();
        } else if (currentFragment instanceof RealNameFragment) {
            return;
        } else {
            showFragment(loginFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (!loginSuccessful) {
            accountCallback.onCancel();
        }
        loginSuccessful = false;
    }
}
