/*
 * Runs the launch screen, which shows for about a second before routing to a tips screen, the
 * login screen or the main screen. onCreate checks the network and either calls initInfo or shows
 * a retry text that calls initInfo again. initInfo either schedules routing at once or asks
 * FirUpdater to check the version, whose cancel and exit callbacks schedule the same routing. The
 * shared timer, task and flag let onStop and onResume carry on a routing that a stop cut short.
 * MyHandler passes download messages to handleMsg, which drives a progress dialog that
 * createProgressDialog must build first.
 */
package com.fenroza.yunshang.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sunfusheng.FirUpdater;
import com.sunfusheng.FirUpdaterUtils;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.NetUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.MyProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.Security;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class YunshangActivity extends BaseActivity {
    /**
     * Message codes read by handleMsg; DOWNLAOD_FILE_SIZE has no case there and falls to default.
     */
    public static final int DOWNLAOD_FILE_COMPLETE = 2;
    public static final int DOWNLAOD_PD_UPDATE = 1;
    public static final int DOWNLAOD_FILE_ERROR = -1;
    public static final int DOWNLAOD_FILE_SIZE = 0;
    /**
     * Minimum splash time in milliseconds; timerToMainAct subtracts request_time from it to get
     * the delay.
     */
    public static final int TOTAL_TIME = 1000;//启动时间
    private String strURL = "";
    /**
     * Set by onStop when a routing task was still pending, so onResume finishes the routing.
     */
    private boolean flag = false;
    private CustomDialog.Builder cBuilder;
    private long request_time;
    private MyProgressDialog mpDialog;// 进度条对话框
    private TextView refreshText;
    private int fileSize;
    private int downLoadFileSize;
    private String filename;
    private Timer timer;
    private TimerTask task;
    private Map<String, Object> versionMap;
    private int PastVersion;//老版本号
    private int NowVersion;//新版本号
    /**
     * In onResume, 0 means route on and any other value means finish.
     */
    private int forceUpgrade = 0; //是否强制升级
    private FirUpdater firUpdater;
    private boolean isFirstLaunch = false;

    @Override
    public int getLayoutId() {
        return R.layout.launch;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    /**
     * MyHandler holds the activity weakly, so a queued message does not keep a strong reference to
     * it.
     */
    protected Handler handler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A TTL of 0 turns off the JVM's cache of successful DNS lookups, so each request resolves
        // the host again.
        Security.setProperty("networkaddress.cache.ttl", "0");
        //1.获取配置好的所有基础--某些需要先初始化的信息
        ConfigManage.VERSION = AppUtil.getVersionName(this);
        //联网检查版本
        refreshText = (TextView) findViewById(R.id.refreshText);
        // The retry calls initInfo even when offline; the toast only warns.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.checkNet(YunshangActivity.this)) {
                    Toast.makeText(YunshangActivity.this, R.string.network_error, Toast.LENGTH_LONG)
                            .show();
                }
                initInfo();
            }
        });
        // When offline at launch nothing is scheduled, so only the retry text leads on.
        if (!NetUtil.checkNet(this)) {
            Toast.makeText(YunshangActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
            refreshText.setVisibility(View.VISIBLE);
        } else {
            initInfo();
        }
    }

    private void initInfo() {
        //基础配置检测--查看版本
        firUpdater = new FirUpdater(YunshangActivity.this);
        firUpdater.setOnClickCancelListener(new FirUpdater.OnClickCancelListener() {
            @Override
            public void onClickCancel(DialogInterface dialog) {

                timerToMainAct();
            }

            @Override
            public void onExit(String exitType) {
                //返回异常，使得进入登录页面
                //------------登录状态初始化
                BaseLoginUtil.clearUser(YunshangActivity.this);
                BaseLoginUtil.clearToken(YunshangActivity.this);
                SharedPreferencesUtil.clearPhone(YunshangActivity.this);
                //------------是否需要登录
                timerToMainAct();
            }
        });
        firUpdater.setOnClickVideoListener(new FirUpdater.OnClickVideoListener() {
            @Override
            public void onVideoUrl(String url) {
                // The video address that the updater reports is kept in ConfigManage for later
                // use.
                ConfigManage.videoIP = url;
            }
        });
        // A stored version code of 0 skips the version check, and toMainAct then picks
        // TipsActivity.
        if (SharedPreferencesUtil.readVersionCode(YunshangActivity.this) == 0) {
            timerToMainAct();
        } else {
            // With version code 5 the path ends
            // "/login/checkVersion?Version=5&Token=<token>&game_id=1"; routing then waits for the
            // updater's callbacks.
            firUpdater.apiToken("").appId("")
                    .checkVersion(ConfigManage.getPath("/login/checkVersion?Version=" + FirUpdaterUtils.getVersionCode(this) + "&" +
                            "Token=" + BaseLoginUtil.readToken(this) + "&" + "game_id=" + 1));
        }
        updateUser();
    }

    private void updateUser() {
    }

    /**
     * 删除指定路径目录下缓存文件
     */

    public void delCacheByPath(String path) {
        // A blank path returns before touching the file system.
        if (StringUtil.isBlank(path)) {
            return;
        }
        // 删除所有文件
        File file = new File(path);
        File[] childFiles = null;
        // Only direct children are deleted; File.delete returns false for a non-empty
        // subdirectory, so such entries stay.
        if (file.exists() && file.isDirectory()) {
            childFiles = file.listFiles();
            for (File childFile : childFiles) {
                if (!childFile.delete()) {
                    childFile.delete();
                }
            }
        }
    }

    private void initTask() {
        // The task runs on the Timer's own thread, not the main thread.
        task = new TimerTask() {
            @Override
            public void run() {
                toMainAct();
            }
        };
    }

    /**
     * Nulling task matters because onStop reads task to decide whether a routing was cut short.
     */
    private void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void toMainAct() {
        Intent intent = new Intent();
        // A version code of 0 goes to TipsActivity; otherwise a logged-in user goes to
        // UnityMainActivity and anyone else to LoginActivity.
        if (SharedPreferencesUtil.readVersionCode(this) == 0) {
            intent.setClass(this, TipsActivity.class);
        } else {
            if (BaseLoginUtil.checkLogin(this)) {
                //已经登录了
                intent.setClass(this, UnityMainActivity.class);
            } else {
                //没有登录
                intent.setClass(this, LoginActivity.class);
            }
        }
        startActivity(intent);
        // Cancelling after the start also nulls task, so a later onStop does not set flag and
        // route a second time.
        cancelTimer(timer);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // flag is true only after onStop interrupted a pending task.
        if (flag) {
            if(forceUpgrade==0) {
                toMainAct();
            }else{
                finish();
            }
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the timer below drops the pending routing, so flag records that it must be
        // redone on resume.
        if (task != null) {
            flag = true;
        }
        cancelTimer(timer);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the first key-down of Back counts, and repeats are ignored; it finishes and ends
        // the process through System.exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            finish();
            System.exit(0);
        }

        return super.dispatchKeyEvent(event);
    }

    private void timerToMainAct() {
        try {
            // With request_time at 0 the delay is 1000 ms; a value of 1200 gives -200, so routing
            // happens at once.
            long tempTime = TOTAL_TIME - request_time;
            if (tempTime > 0) {
                timer = new Timer();
                initTask();
                timer.schedule(task, tempTime);
            } else {
                toMainAct();
            }
        } catch (Exception e) {
            // If scheduling throws, routing happens at once instead of being lost.
            toMainAct();
            e.printStackTrace();
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<YunshangActivity> mWeakAct;

        public MyHandler(YunshangActivity activity) {
            mWeakAct = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YunshangActivity act = mWeakAct.get();
            // Once the activity has been collected, the message is dropped.
            if (act == null) {
                return;
            }
            act.handleMsg(msg);
        }
    }

    private void handleMsg(Message msg) {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        switch (msg.what) {
            case DOWNLAOD_FILE_ERROR:
                mpDialog.dismiss();
                Toast.makeText(this, R.string.download_error, Toast.LENGTH_LONG).show();
                toMainAct();
                break;
            case DOWNLAOD_PD_UPDATE:
                // The multiplication comes before the integer division: 350 of 1000 bytes gives
                // 35000 / 1000 = 35.
                int percent = downLoadFileSize * 100 / fileSize;
                mpDialog.setProgress(percent);
                break;
            case DOWNLAOD_FILE_COMPLETE:
                mpDialog.dismiss();
                break;
            default:
                break;
        }
    }

    protected void sendMsg(int flag) {
        // The message goes to the looper of the thread that built the activity, so handleMsg runs
        // there whatever thread calls this.
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    // 创建ProgressDialog
    protected void createProgressDialog() {
        // This must run before any download message arrives, since handleMsg uses mpDialog without
        // a null check.
        mpDialog = new MyProgressDialog(this);
        // 设置进度条风格，风格为长形
        mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 提示信息
        mpDialog.setTitle(R.string.download);
        // 设置ProgressDialog 的进度条是否不明确
        mpDialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回按键取消
        mpDialog.setCancelable(true);
        mpDialog.setProgress(0);
        // The range 0 to 100 matches the percent from handleMsg; the increment below leaves the
        // bar at 1.
        mpDialog.setMax(100);
        mpDialog.incrementProgressBy(1);
    }
}
