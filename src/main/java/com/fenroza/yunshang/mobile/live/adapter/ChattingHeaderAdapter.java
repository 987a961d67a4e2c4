/*
 * Shows one header image per entry of an array of drawable resource IDs. getView inflates
 * x_chatting_face_item only when no view is reused. createView then sets that cell's background to
 * the ID at the position.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;

/**
 * 选择公共聊天头像适配器
 */
public class ChattingHeaderAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	/**
	 * Drawable resource IDs, one per item; the array length is the item count.
	 */
	private int[] data;

	private Context mContext;
	/**
	 * 23 dp converted to pixels by DisplayUtils when the adapter is built; read through
	 * getImageViewWidth.
	 */
	private int ImageViewWidth = 0;

	public ChattingHeaderAdapter(Context context, int[] data) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.data = data;
		ImageViewWidth = DisplayUtils.dp2px(mContext, 23);

	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource ID at the position, boxed as an Integer.
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.x_chatting_face_item, null);
		}
		createView(convertView, position);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	public View createView(View convertView, int position) {
		// The cache is made fresh here and not stored in the tag, so the image view is looked up
		// again on each bind.
		ChattingHeaderCache holderview = new ChattingHeaderCache(convertView);
		// The ID is applied as the view's background rather than its image source.
		holderview.getChatting_grid_img().setBackgroundResource(data[position]);

		return convertView;

	}

	class ChattingHeaderCache {
		private View baseView;
		private ImageView chatting_grid_img;

		public ChattingHeaderCache(View base) {
			baseView = base;
		}

		/**
		 * Finds the view on the first call and returns the same instance afterwards.
		 */
		public ImageView getChatting_grid_img() {
			if (chatting_grid_img == null) {
				chatting_grid_img = (ImageView) baseView.findViewById(R.id.chatting_headerimage);
			}
			return chatting_grid_img;
		}

	}

	public int getImageViewWidth() {
		return ImageViewWidth;
	}

}
