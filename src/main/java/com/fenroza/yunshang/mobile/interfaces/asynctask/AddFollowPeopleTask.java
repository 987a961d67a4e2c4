/*
 * Follows a user through FollowService.addFollowPeople with three strings, and on success may also
 * complete the pending task with id 1008. The background step stores the service map, and the
 * main-thread step checks its "error" entry and passes the "online" flag to onSuccess. It then
 * reads the saved user and token from BaseLoginUtil, and if 1008 is pending it starts a
 * FinishTask. When that FinishTask succeeds, it shows a toast, clears the user's current task,
 * saves the user and removes 1008 from YunshangUtil.taskSet.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.service.FollowService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.Map;

import me.cl.library.view.MoeToast;

public class AddFollowPeopleTask extends AsyncTask<String, Void, Boolean> {
	
	private IAddFollowCallback mCallback;
	private Map<String, Object> resultMap;
	private Context mContext;
	
	public interface IAddFollowCallback {
		void onSuccess(boolean status);
		void onFailed(String error);
	}
	
	/**
	 * The context is kept for reading and saving the login user and token, and for the toasts
	 * shown after the follow finishes.
	 */
	public AddFollowPeopleTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = true;
		try {
			Thread.currentThread().setName("addfavoritepeople");
			Log.i("task", "addfavoritepeople task");
			resultMap = FollowService.addFollowPeople(params[0], params[1], params[2]);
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
				String nickname = (String) resultMap.get("nickname");
				// The "online" entry is cast and unboxed into setSuccess, so the caller's callback
				// runs before any task completion is attempted.
				setSuccess((Boolean) resultMap.get("online"));
				final User user = BaseLoginUtil.readUser(mContext);
				final String token = BaseLoginUtil.readToken(mContext);
				// Either the saved user or the shared taskSet can mark task 1008 as pending, and
				// both are cleared only inside FinishTask's success callback.
				if (user.getCurrentTask() == 1008 || YunshangUtil.taskSet.contains(1008)) {
					new FinishTask().executeTask(new FinishTask.IFinishTaskCallback() {
						
						@Override
						public void onSuccess(String name) {
							MoeToast.makeText(mContext, mContext.getString(R.string.finish_task) + name);
							// Resetting the user's task to 0 and removing 1008 from taskSet two
							// lines below stops this branch from starting FinishTask again on a
							// later follow.
							user.setCurrentTask(0);
							BaseLoginUtil.saveUser(mContext, user);
							YunshangUtil.taskSet.remove(Integer.valueOf(1008));
						}
						
						@Override
						public void onFailed(String error) {
							MoeToast.makeText(mContext, error);
						}
						
					}, token, String.valueOf(1008));
				}
			} else {
				setFailed(error);
			}
		}
		super.onPostExecute(result);
	}
	
	private void setSuccess(boolean status) {
		if (mCallback != null) {
			mCallback.onSuccess(status);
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
