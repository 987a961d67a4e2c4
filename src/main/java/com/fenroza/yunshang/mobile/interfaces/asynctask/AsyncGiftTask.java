/*
 * Fetches the gift list from LiveService and stores it in the local database through
 * GiftDBService. Then, on the main thread, it starts an image download for each gift into an
 * "imageCache/gift" disk cache. The callback given to the constructor receives whatever was
 * fetched, which is null when nothing came back, and the field is then dropped. cancel clears the
 * list and the context before cancelling.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.fenroza.yunshang.mobile.dbservices.GiftDBService;
import com.fenroza.yunshang.mobile.live.callback.IGiftInfoCallback;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.utils.LoadGiftImage;

import java.io.File;
import java.util.ArrayList;

public class AsyncGiftTask extends AsyncTask<String, Void, Boolean> {
	
	private IGiftInfoCallback mGiftCallback;
	private Context mContext;
	private ArrayList<GiftInfo> gifts;
	private LoadGiftImage loadImage;
	
	public AsyncGiftTask(Context context, IGiftInfoCallback callback) {
		mContext = context;
		mGiftCallback = callback;
		// The loader is obtained through getInstance with the gift cache directory, the same
		// directory AsyncGuideTask passes.
		loadImage = LoadGiftImage.getInstance(ImageUtil.getDiskCacheDir(mContext, "imageCache" + File.separator + "gift" + File.separator));
	}

	@Override
	protected synchronized Boolean doInBackground(String... params) {
		// Starts false; it becomes true only when the list is non-null and was also saved without
		// throwing, and only then are images downloaded.
		boolean flag = false;
		try {
			gifts = LiveService.getGiftInfoList();
			if (gifts != null) {
				// The gift menu reads its cases back from gift_list.
				new GiftDBService(mContext).saveOrUpdateAll(gifts);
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
			for (GiftInfo g : gifts) {
				loadImage.downloadFromUrl(g, null);
			}
		}
		
		if (mGiftCallback != null) {
			// Called whether or not result is true, so the callback must handle a null list or a
			// list whose images were not requested.
			mGiftCallback.getGiftList(gifts);
		}
		// Only the field is nulled; the list object already handed to the callback is not cleared.
		gifts = null;
	}
	
	public void cancel() {
		// Nulls the context and empties any list still held, then asks AsyncTask to interrupt the
		// running background work.
		mContext = null;
		if (gifts != null) {
			gifts.clear();
		}
		cancel(true);
	}
}
