/*
 * Reports whether a location lookup succeeded or failed for a given list position.
 */
package com.fenroza.yunshang.mobile.interfaces.callback;

public interface IGetLocationActionCallback {
	void onSuccess(int position);

	void onFailed(int position);
}
