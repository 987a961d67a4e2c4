/*
 * Watches connectivity changes while the service runs and reports when the network is lost.
 * onCreate relaxes the StrictMode thread policy on API levels above Gingerbread and registers a
 * receiver for CONNECTIVITY_ACTION, and onDestroy unregisters it. When the active network is
 * missing or unavailable, the receiver broadcasts action_reconnect_state with false and shows a
 * long toast. No broadcast is sent when the network comes back.
 */
package com.fenroza.yunshang.mobile.base.Timer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;

/**
 * 网络状态监听服务
 * 
 * @Description: 用于检测网络的变化，网络断开时广播离线状态 .
 * 
 */
public class ReConnectService extends Service {

	private String TAG = "ReConnectService";
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		// permitAll turns off every StrictMode thread check, such as network or disk access, for
		// the thread running onCreate.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Log.d(TAG, "ReConnectService  onCreate");
		// 动态注册广播接收者
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(reConnectionBroadcastReceiver, mFilter);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Listeners read the boolean extra reconnect_state. The receiver below passes false when the
	 * network is lost.
	 */
	private void sendInentAndPre(boolean isNetValid) {
		Intent intent = new Intent();
		intent.setAction("action_reconnect_state");
		intent.putExtra("reconnect_state", isNetValid);
		sendBroadcast(intent);
	}

	BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d(TAG, "网络状态已经改变");

				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统的连接服务
				info = connectivityManager.getActiveNetworkInfo();// 获取网络的连接情况
				// A null NetworkInfo means there is no active network, so it counts as lost, the
				// same as one that is not available.
				if (info == null || !info.isAvailable()) {
					sendInentAndPre(false);
					Log.d(TAG, "网络断开,您已离线!");
					// 网络异常

					Toast.makeText(context, getString(R.string.net_err_title),
							Toast.LENGTH_LONG).show();

				}
			}
		}

	};

	/**
	 * Prepares a Looper for its own thread, then blocks in loop until that looper quits.
	 */
	public class MyThread extends Thread {
		public void run() {
			Looper.prepare();
			Looper.loop();
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "ReConnectService  onDestroy");
		// Pairs with the registration in onCreate. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(reConnectionBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
