/*
 * Reports a room join as a result map, error text, an exception, or a forbid code with its start
 * and end times.
 */
package com.fenroza.yunshang.mobile.interfaces.callback;

import java.util.Map;

public interface IJoinHostRoomCallback {
	void onSuccess(Map<String, Object> result);

	void onFailed(String errInfo);

	void onException(Exception e);

	void onForbid(int errorCode, String forbidTime, String forbidEndTime);
}
