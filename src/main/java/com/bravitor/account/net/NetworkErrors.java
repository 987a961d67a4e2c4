/*
 * Maps a failed request to code 700 when a network is connected, otherwise 1401; the messages are
 * looked up in errorMessages.
 */
package com.bravitor.account.net;

import android.content.Context;

import com.bravitor.account.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class NetworkErrors {
	public static final Map<Integer, String> errorMessages = new HashMap<Integer, String>() {
		{
			put(1401, "网络请求错误");
			put(700, "未知错误");
		}
	};

	public static int getErrorCode(Context context) {
		return NetworkUtil.isNetworkConnected(context) ? 700 : 1401;
	}
}
