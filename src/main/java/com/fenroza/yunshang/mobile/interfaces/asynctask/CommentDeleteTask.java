/*
 * Deletes a comment through CommentService.deleteComment with three strings from executeTask, then
 * reports on the main thread. onPostExecute reports only failures: a non-null "error" entry in the
 * returned map goes to onFailed.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.os.AsyncTask;

import com.fenroza.yunshang.mobile.message.service.CommentService;

import java.util.Map;

public class CommentDeleteTask extends AsyncTask<String, Void, Boolean> {
	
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
			// The three params are passed in order; with fewer than three, the index throws here,
			// and the catch turns the result false.
			resultMap = CommentService.deleteComment(params[0], params[1], params[2]);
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
			// A null error, or a service call that threw, triggers no callback at all.
			if (error != null) {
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
