/*
 * Sends a gift through GiftService.sendFeedGift with four strings from executeTask. It calls
 * onSuccess when the returned map's "error" entry is null, and onFailed with that entry otherwise.
 * A service call that throws, including when fewer than four strings are passed, returns false and
 * runs no callback.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.os.AsyncTask;

import com.fenroza.yunshang.mobile.message.service.GiftService;

import java.util.Map;

public class SendFeedGiftTask extends AsyncTask<String, Void, Boolean> {
	
	/**
	 * Null unless executeTask set it, in which case results are dropped.
	 */
	private ISendFeedGiftCallback mCallback;
	private Map<String, Object> resultMap;
	
	public interface ISendFeedGiftCallback {
		void onSuccess();
		void onFailed(String error);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = true;
		try {
			resultMap = GiftService.sendFeedGift(params[0], params[1], params[2], params[3]);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			String error = (String) resultMap.get("error");
			// 更新成功
			if (error == null) {
				setSuccess();
			} else {
				setFailed(error);
			}
		}
		super.onPostExecute(result);
	}
	
	private void setSuccess() {
		if (mCallback != null) {
			mCallback.onSuccess();
		}
	}
	
	private void setFailed(String error) {
		if (mCallback != null) {
			mCallback.onFailed(error);
		}
	}

	public void executeTask(ISendFeedGiftCallback callback, String... params) {
		this.mCallback = callback;
		execute(params);
	}
}
