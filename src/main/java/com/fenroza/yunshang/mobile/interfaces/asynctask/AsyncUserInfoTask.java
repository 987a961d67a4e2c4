/*
 * Refreshes the logged-in user's profile when BaseLoginUtil reports a login. It calls
 * UserBaseInfoService with the saved token and the app channel, saves the returned User through
 * BaseLoginUtil, and stores any "userPropsInfo" list in the local prop table. On the main thread
 * it only rereads the saved user, and only when the background step returned true.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenroza.yunshang.mobile.dbservices.UserPropDBService;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.ArrayList;
import java.util.Map;

public class AsyncUserInfoTask extends AsyncTask<Void, Void, Boolean> {
	
	private Context mContext;
	private UserPropDBService mPropDBService;

	public AsyncUserInfoTask(Context context) {
		mContext = context;
		// The prop DB service is built on the calling thread at construction, not in the
		// background.
		mPropDBService = new UserPropDBService(mContext);
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		// 设置线程名字
		Thread.currentThread().setName("aysncuserinfo");
		Log.i("task", "aysncuserinfo task begin");
		// Without a login there is no token to send, so the task returns false before any network
		// call.
		boolean flag = BaseLoginUtil.checkLogin(mContext);
		if (!flag) return false;
		Map<String, Object> map;
		try {
			map = UserBaseInfoService.getUserBaseInfo(BaseLoginUtil.readToken(mContext), 
					AppUtil.getChannel(mContext), "1");
			String error = (String) map.get("error");
			// A non-null "error" entry skips both saves but still returns true, so true means the
			// call completed, not that data was stored.
			if (error == null) {
				User user = (User)map.get("result");
				if (user != null) {
					BaseLoginUtil.saveUser(mContext, user);
				}
				ArrayList props = (ArrayList) map.get("userPropsInfo");
				if(props != null){
					mPropDBService.saveOrUpdateAll(props);
				}
			}
			Log.i("task", "aysncuserinfo task end");
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			BaseLoginUtil.readUser(mContext);
		}
	}
}
