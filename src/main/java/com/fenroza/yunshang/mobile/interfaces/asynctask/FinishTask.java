/*
 * Reports a task as finished through TaskService.finishTask with two strings, which
 * AddFollowPeopleTask supplies as the login token and the task id. On the main thread, the
 * returned map's "name" entry goes to onSuccess when "error" is null, and the error goes to
 * onFailed otherwise. If the service call throws, neither callback runs.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.os.AsyncTask;

import com.fenroza.yunshang.mobile.message.service.TaskService;

import java.util.Map;

public class FinishTask extends AsyncTask<String, Void, Boolean> {
	
	private IFinishTaskCallback mCallback;
	private Map<String, Object> resultMap;
	
	public interface IFinishTaskCallback {
		void onSuccess(String name);
		void onFailed(String error);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = true;
		try {
			resultMap = TaskService.finishTask(params[0], params[1]);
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
				// "name" is passed as is, so onSuccess receives null if the map lacks it.
				setSuccess((String) resultMap.get("name"));
			} else {
				setFailed(error);
			}
		}
		super.onPostExecute(result);
	}
	
	private void setSuccess(String name) {
		if (mCallback != null) {
			mCallback.onSuccess(name);
		}
	}
	
	private void setFailed(String error) {
		if (mCallback != null) {
			mCallback.onFailed(error);
		}
	}

	public void executeTask(IFinishTaskCallback callback, String... params) {
		this.mCallback = callback;
		execute(params);
	}
}
