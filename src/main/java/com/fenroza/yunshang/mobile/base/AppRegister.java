/*
 * A broadcast receiver whose onReceive ignores every intent it gets.
 */
package com.fenroza.yunshang.mobile.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
