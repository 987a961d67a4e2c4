/*
 * Sets up process-wide state when the app starts and holds it for the rest of the code. onCreate
 * stores the application context, main looper, instance and screen size in statics, and runs
 * FaceConversionUtil.getFileText on a background thread. It may start the AppLog SDK, then asks
 * MiitHelper for device ids, which arrive later through appIdsUpdater into oaid. The class also
 * keeps lazily built shared objects and two countdown timers. One timer drives a verification-code
 * button, and the other removes a ban entry when it ends.
 */
package com.fenroza.yunshang.mobile.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.fenroza.sdk.utils.Constants;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.Timer.MyAlarmManager;
import com.fenroza.yunshang.mobile.chat.FaceConversionUtil;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AsyncGiftTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AsyncUserInfoTask;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.utils.MiitHelper;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class YunshangApplication extends Application {

    /**
     * Non-null while a button countdown runs, so isCountDownFinish reports it and setCountDown
     * starts no second timer.
     */
    private TimeCount mTimeCount;

    /**
     * Assigned on every setCountDown call, so a running timer switches to updating the newest
     * button.
     */
    private Button mButton;

    /**
     * Non-null while a ban countdown runs, so setCountDownTimer starts no second one.
     */
    private UserHanleTimeCount userHanleTimeCount;

    private static YunshangApplication mInstance;
    /**
     * 全局Context
     */
    private static Context mContext;

    private static Looper mMainLooper;

    private PackageInfo packageInfo;

    /**
     * Screen size in pixels, filled by getScreenDimension during onCreate.
     */
    public static int screenWidth;

    public static int screenHeight;

    public static String cache_image_path;

    public static File cacheImageDir;

    public static String photo_path;

    public static File photoDir;

    public MyAlarmManager myAlarmManager;

    private FinalBitmap mFinalBitmap;
    private static int errorCode;

    /**
     * Starts as true until setIsSupportOaid changes it, and errorCode is set only through the
     * two-argument setter.
     */
    private static boolean isSupportOaid = true;

    public static Context getAppContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        // The statics are set first so the background thread and the calls below can reach them
        // through getAppContext and getApplication.
        mContext = getApplicationContext();
        mMainLooper = getMainLooper();
        mInstance = this;
        getScreenDimension();
        super.onCreate();

        // The thread runs on its own, and onCreate does not wait for it.
        new Thread(new Runnable() {
            public void run() {
                FaceConversionUtil.getInstace().getFileText(YunshangApplication.getApplication());
            }
        }).start();
        disableAPIDialog();

        User mUser = BaseLoginUtil.readUser(mContext);
        // AppLog may start only when the build's channel constant or the saved user's source type
        // is 30, and the stored version code is at least the installed one.
        if (Constants.QD_TYPE == 30
                ||(mUser!=null && mUser.getSourceType() == 30)) {
            int versionCode = AppUtil.getVersionCode(this);
            int sVersionCode = SharedPreferencesUtil.readVersionCode(this);
            if (sVersionCode >= versionCode) {
                initJl();
            }
        }
        new MiitHelper(appIdsUpdater).getDeviceIds(getApplicationContext());
    }

    /**
     * Reads the last-modified time of the installed APK for a fixed package name, and starts
     * AppLog only when that time is later than a fixed cutoff. The channel comes from HumeSDK,
     * with "tt" used when it is empty. A missing package or an unparsable cutoff is only printed,
     * and AppLog then stays off.
     */
    private void initJl() {
        String apkPath = null;
        long lastModify = 0;
        try {
            String packageName = "com.fenroza.yunshang.mobile";
            apkPath = this.getPackageManager()
                    .getApplicationInfo(packageName, 0).sourceDir;
            lastModify = new File(apkPath).lastModified();

            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2023-03-27 19:00:00");
            if (lastModify > date.getTime()) {
                String channel = HumeSDK.getChannel(mContext);
                if (channel.equals("")) {
                    channel = "tt";
                }
                InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", channel);
                // 根据使用场景，选择集成 SDK 所在地区
                config.setUriConfig(0);

                config.setEnablePlay(true);
                config.setAbEnable(true);
                // 开启自动开启埋点（可以自己更改选择）
                config.setAutoStart(true);
                AppLog.init(this, config);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 程序终止的时候执行
     */
    @Override
    public void onTerminate() {
        // Finishes every tracked activity and quits the Unity player if one is set, then ends the
        // process after the superclass call.
        for (Activity activity : ActivityManagerUtils.getAllActivity()) {
            // 关闭没有关闭的Activity
            activity.finish();
        }
        if (Constant.mUnityPlayer != null) {
            Constant.mUnityPlayer.quit();
        }
        super.onTerminate();
        System.exit(0);// 程序退出
    }

    /**
     * A missing package is rethrown unchecked, so callers need no catch.
     */
    public static PackageInfo packageInfoFromContext(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looked up on the first call and cached in a field for later calls.
     */
    public PackageInfo packageInfo() {
        if (packageInfo == null) {
            packageInfo = packageInfoFromContext(this);
        }
        return packageInfo;
    }

    public static YunshangApplication getApplication() {
        return mInstance;
    }

    public static Looper getMainThreadLooper() {
        return mMainLooper;
    }

    public void updateUser() {
        new AsyncUserInfoTask(YunshangApplication.this).execute();
    }

    /**
     * True when no button countdown is running.
     */
    public boolean isCountDownFinish() {
        if (mTimeCount == null) {
            return true;
        }
        return false;
    }

    /**
     * Only the first call starts a timer, and time and interval are ignored while one runs.
     * Example: with 75000 ms left, a tick shows "1分15秒".
     */
    public void setCountDown(Button button, long time, long interval) {
        mButton = button;
        if (mTimeCount == null) {
            mTimeCount = new TimeCount(time, interval);
            mTimeCount.start();
        }
    }

    /**
     * Ticks every second. A call while a timer runs is ignored, including its banType.
     */
    public void setCountDownTimer(long time, int banType) {
        if (userHanleTimeCount == null) {
            userHanleTimeCount = new UserHanleTimeCount(time, 1000, banType);
            userHanleTimeCount.start();
        }
    }

    /**
     * 计时器
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Restores the button, then clears both fields so the next setCountDown starts fresh.
            YunshangApplication.this.mButton.setClickable(true);
            YunshangApplication.this.mButton.setText(R.string.gain_verification_code);
            YunshangApplication.this.mButton.setBackgroundResource(R.drawable.verification_code_selector);
            YunshangApplication.this.mButton = null;
            YunshangApplication.this.mTimeCount = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            YunshangApplication.this.mButton.setClickable(false);
            YunshangApplication.this.mButton.setBackgroundResource(R.drawable.forgot_cancel_pressed);
            // Whole seconds left are split into minutes and remaining seconds, so 125000 ms gives
            // 2 and 5.
            long second = millisUntilFinished / 1000;
            long min = second / 60;
            String secondStr = "";
            secondStr += min;
            secondStr += "分";
            secondStr += second % 60;
            secondStr += "秒";
            YunshangApplication.this.mButton.setText(secondStr);
        }
    }

    private class UserHanleTimeCount extends CountDownTimer {

        private int banType;

        public UserHanleTimeCount(long millisInFuture, long countDownInterval, int banType) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            this.banType = banType;
        }

        @Override
        public void onFinish() {

            // Removes this timer's banType from YunshangUtil.banSet and clears the field so
            // setCountDownTimer can start another.
            YunshangUtil.banSet.remove(banType);
            YunshangApplication.this.userHanleTimeCount.cancel();
            YunshangApplication.this.userHanleTimeCount = null;

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Built on the first call with a disk cache under imageCache/, 0.3 as the memory cache
     * percent, a disk cache of 30 × 1024 × 1024 = 31,457,280 bytes, and 5 loader threads.
     */
    public FinalBitmap getFinalBitmap() {
        // 初始化FinalBitmap模块
        if (mFinalBitmap == null) {
            mFinalBitmap = FinalBitmap.create(this);
            mFinalBitmap.configDiskCachePath(ImageUtil.getDiskCacheDir(this, "imageCache/"));
            mFinalBitmap.configMemoryCachePercent(0.3f);
            mFinalBitmap.configDiskCacheSize(30 * 1024 * 1024);
            mFinalBitmap.configBitmapLoadThreadSize(5);// 设置加载图片的线程数
        }
        return mFinalBitmap;
    }

    /**
     * Created on first use and then shared.
     */
    public MyAlarmManager getMyAlarmManager() {
        if (myAlarmManager == null) {
            myAlarmManager = new MyAlarmManager(this);
        }
        return myAlarmManager;
    }

    /**
     * 获得屏幕分辨率
     */
    public void getScreenDimension() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽和高
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed here, before onCreate, so classes outside the main dex can load
        // during startup. JLibrary.InitEntry gets the base context before MiitHelper is used in
        // onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
        JLibrary.InitEntry(base);
    }

    /**
     * 解决突然弹出hidden api的弹窗
     */
    private void disableAPIDialog() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the ids and stores them in oaid, so getOaid returns null until this callback has run.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(@NonNull String ids) {
            Log.e("++++++ids: ", ids);
            oaid = ids;
        }
    };

    /**
     * Returns the stored code as text, or "0" if setIsSupportOaid with a code was never called.
     */
    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        YunshangApplication.isSupportOaid = isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid, int errorCode) {
        YunshangApplication.isSupportOaid = isSupportOaid;
        YunshangApplication.errorCode = errorCode;
    }

    private static String oaid;

    public static String getOaid() {
        return oaid;
    }

    /** Loads the gift catalogue into the local gift list (and its icons to disk) in the background. */
    public void getGiftList() {
        new AsyncGiftTask(this, null).execute();
    }
}
