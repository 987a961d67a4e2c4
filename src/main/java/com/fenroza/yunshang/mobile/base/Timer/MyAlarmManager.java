/*
 * Wakes the device every five minutes with a repeating alarm and checks the active network in a
 * receiver it registers at runtime. start creates the receiver, registers it for a private action
 * and schedules a broadcast PendingIntent for that action. stop unregisters the receiver and
 * cancels the alarm, so it must be called after start. The receiver only logs when no network is
 * available.
 */
package com.fenroza.yunshang.mobile.base.Timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class MyAlarmManager {
    private AlarmManager mAlarmManger = null;//定时器
    private TimerReceiver mLister = null;//监听
    private PendingIntent pi = null;//定时提示
    private Context mContext = null;
    //定时器的触发Action
    private String actionStr = "com.fenroza.yunshang.message.service.timer";
    //网络
    /** 网络管理器 */
    private ConnectivityManager connectivityManager;
    /** 网络信息 */
    private NetworkInfo info;
    private String TAG = "ReConnectService";
    public MyAlarmManager(Context context) {
        // start and stop both use this application context for registering the receiver and for
        // building the PendingIntent.
        mContext = context.getApplicationContext();
    }

    // 开始定时
    public void start() {
        Log.d(TAG, "AlarmManager start");
        mAlarmManger = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mLister = new TimerReceiver();
        mContext.registerReceiver(mLister,new IntentFilter(actionStr));

        Intent intent = new Intent(actionStr);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for this action,
        // the same one stop cancels.
        pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With ELAPSED_REALTIME_WAKEUP, a trigger time of 0 is already past, so the first
        // broadcast fires at once. The interval is 1000*60*5 = 300000 ms.
        mAlarmManger.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 1000 * 60 * 5, pi);  //5分钟
    }

    // 结束定时
    public void stop() {
        Log.d(TAG, "AlarmManager stop");
        mContext.unregisterReceiver(mLister);
        mAlarmManger.cancel(pi);
    }
    /**
     * 内部的定时监听广播
     *
     */
    public class TimerReceiver extends BroadcastReceiver
    {

        public TimerReceiver()
        {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "AlarmManager  onReceive");
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统的连接服务
            info = connectivityManager.getActiveNetworkInfo();// 获取网络的连接情况
            if (info == null || !info.isAvailable()) {//网络异常
                Log.d(TAG, "AlarmManager  网络异常");
            }
        }
    }
}
