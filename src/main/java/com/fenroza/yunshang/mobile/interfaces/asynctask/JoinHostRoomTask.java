/*
 * Joins a host's room through LiveService.joinHostRoom and reports through the callback given to
 * the constructor. Only the third param is sent, and with fewer than three the task returns false
 * at once. On the main thread, a map whose "error" is null or empty goes to onSuccess, a non-empty
 * error goes to onFailed, and a missing map or failed call goes to onException(null).
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.os.AsyncTask;

import com.fenroza.yunshang.mobile.interfaces.callback.IJoinHostRoomCallback;
import com.fenroza.yunshang.mobile.message.service.LiveService;

import java.util.Map;

public class JoinHostRoomTask extends AsyncTask<String, Void, Boolean> {
	
	private IJoinHostRoomCallback mCallback;
	private Map<String, Object> mResult;

	public JoinHostRoomTask(IJoinHostRoomCallback callback) {
		mCallback = callback;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		if(params == null || params.length < 3){
			return false;
		}
		// Only a call that returns without throwing sets the flag to true; the map itself may
		// still be null, which onPostExecute checks.
		boolean flag = false;
		try{
			Thread.currentThread().setName("joinhostroomtask");
			mResult = LiveService.joinHostRoom(params[2]);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			if (result) {
				if (mResult != null) {
					String error = (String) mResult.get("error");
					if(error == null || "".equals(error)){
						mCallback.onSuccess(mResult);
					} else {
						mCallback.onFailed(error);
					}
				}else{
					mCallback.onException(null);
				}
			} else {
				mCallback.onException(null);
			}
		} catch (Exception e) {
			mCallback.onException(e);
			e.printStackTrace();
		}
	}
	
}
