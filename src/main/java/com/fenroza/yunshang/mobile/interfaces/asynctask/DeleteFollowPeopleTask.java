/*
 * Unfollows a user through FollowService.deleteFollowPeople with the three strings given to
 * executeTask. On the main thread it calls onSuccess when the returned map has no "error" entry,
 * and onFailed with that entry otherwise. The thread is named and logged as "addfavoritepeople",
 * the same as the follow and ban tasks. An exception in the service call leaves both callbacks
 * uncalled.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.fenroza.yunshang.mobile.message.service.FollowService;

import java.util.Map;

public class DeleteFollowPeopleTask extends AsyncTask<String, Void, Boolean> {
	
	private IAddFollowCallback mCallback;
	private Map<String, Object> resultMap;
	
	public interface IAddFollowCallback {
		void onSuccess();
		void onFailed(String error);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = true;
		try {
			Thread.currentThread().setName("addfavoritepeople");
			Log.i("task", "addfavoritepeople task");
			// Exactly three params are read; a shorter array throws inside the try and makes the
			// result false.
			resultMap = FollowService.deleteFollowPeople(params[0], params[1], params[2]);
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

	public void executeTask(IAddFollowCallback callback, String... params) {
		this.mCallback = callback;
		execute(params);
	}
}
