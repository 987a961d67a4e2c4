package com.fenroza.yunshang.mobile.live.callback;

import android.widget.Toast;

import com.fenroza.yunshang.mobile.base.YunshangApplication;

/**
 * 分享结果: tells the user how the share went. Status 1 done, 2 failed, 3 cancelled; any other
 * (-1: the share screen gave none) says nothing.
 */
public class ShareCallBack {

	public static final int SHARE_STATUS_COMPLETE = 1;
	public static final int SHARE_STATUS_FAILED = 2;
	public static final int SHARE_STATUS_CANCEL = 3;

	/**
	 * @param channel the channel shared to (not shown)
	 */
	public void onShareCallback(int channel, int status) {
		String message;
		switch (status) {
			case SHARE_STATUS_COMPLETE:
				message = "分享成功";
				break;
			case SHARE_STATUS_FAILED:
				message = "分享失败";
				break;
			case SHARE_STATUS_CANCEL:
				message = "分享已取消";
				break;
			default:
				return;
		}
		Toast.makeText(YunshangApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
	}
}
