/*
 * Fetches guide entries from LiveService using the saved login token. On the main thread it then
 * starts a download of each guide's image into the same gift image cache directory. Unlike the
 * gift task, nothing is saved to a database. The list field is dropped once the downloads start,
 * and cancel clears it and the context first.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.fenroza.yunshang.mobile.live.callback.IGiftInfoCallback;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.GuideInfo;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.utils.LoadGiftImage;

import java.io.File;
import java.util.ArrayList;

public class AsyncGuideTask extends AsyncTask<String, Void, Boolean> {
	
	private IGiftInfoCallback mGiftCallback;
	private Context mContext;
	private ArrayList<GuideInfo> guides;
	private LoadGiftImage loadImage;
	
	public AsyncGuideTask(Context context, IGiftInfoCallback callback) {
		mContext = context;
		mGiftCallback = callback;
		loadImage = LoadGiftImage.getInstance(ImageUtil.getDiskCacheDir(mContext, "imageCache" + File.separator + "gift" + File.separator));
	}

	@Override
	protected synchronized Boolean doInBackground(String... params) {
		boolean flag = false;
		try {
			// The token is read through mContext on the background thread, so the context must
			// still be set when doInBackground runs, and cancel sets it to null.
			guides = LiveService.getGuideInfoList(BaseLoginUtil.readToken(mContext));
			// Only a non-null list sets the flag; an exception or a null result leaves it false,
			// and onPostExecute then skips the downloads.
			if (guides != null) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			for (GuideInfo g : guides) {
				loadImage.downloadGuideFromUrl(g, null);
			}
		}
		
		guides = null;
	}
	
	public void cancel() {
		mContext = null;
		if (guides != null) {
			guides.clear();
		}
		cancel(true);
	}
}
