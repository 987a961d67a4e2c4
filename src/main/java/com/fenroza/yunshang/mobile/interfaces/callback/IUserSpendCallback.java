/*
 * Reports a spend value as a string on success, or a failure with no detail.
 */
package com.fenroza.yunshang.mobile.interfaces.callback;

public interface IUserSpendCallback {

	void onSuccess(String spend);
	
	void onFailed();
}
