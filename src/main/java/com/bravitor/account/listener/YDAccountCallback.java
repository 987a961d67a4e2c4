/*
 * Outcome callback: error with two codes and message, success with account model, or cancellation.
 */
package com.bravitor.account.listener;

import com.bravitor.account.YDAccountModel;

public abstract interface YDAccountCallback {
	public abstract void onError(int errorCode, int subErrorCode, String errorMessage);

	public abstract void onSuccess(int type, YDAccountModel account);

	public abstract void onCancel();
}
