/*
 * Runs FollowService.addBanFriend off the main thread with the first two strings passed to
 * executeTask, then reports the outcome on the main thread. doInBackground stores the service's
 * map in resultMap, and onPostExecute reads its "error" entry: a null entry sends the whole map to
 * onSuccess, and any other value goes to onFailed. When the service call throws, neither callback
 * fires.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.fenroza.yunshang.mobile.message.service.FollowService;

import java.util.Map;

public class AddBanPeopleTask extends AsyncTask<String, Void, Boolean> {
	
	/**
	 * Set by executeTask just before execute, so it is in place before onPostExecute reads it;
	 * when it is null, results are dropped.
	 */
	private IAddFollowCallback mCallback;
	private Map<String, Object> resultMap;
	
	public interface IAddFollowCallback {
		void onSuccess(Map<String, Object> result);
		void onFailed(String error);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Starts true and only turns false on an exception, so any returned map, whatever it
		// holds, counts as a completed call.
		boolean flag = true;
		try {
			Thread.currentThread().setName("addfavoritepeople");
			Log.i("task", "addfavoritepeople task");
			resultMap = FollowService.addBanFriend(params[0], params[1]);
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
				setSuccess(resultMap);
			} else {
				setFailed(error);
			}
		}
		super.onPostExecute(result);
	}
	
	private void setSuccess(Map<String, Object> result) {
		if (mCallback != null) {
			mCallback.onSuccess(result);
		}
	}
	
	private void setFailed(String error) {
		if (mCallback != null) {
			mCallback.onFailed(error);
		}
	}

	public void executeTask(IAddFollowCallback callback, String... params) {
		this.mCallback = callback;
		execute(params);
	}
}
