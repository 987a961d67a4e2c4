/*
 * Shows InfoScene rooms as square cells in a three-column grid, each with the room icon, the room
 * name and the current online count. The cell side is computed once in the constructor from the
 * screen width, and every cell and image is sized with it. getView inflates a new cell on every
 * call and ignores convertView. The fallback bitmap is decoded lazily in getView, and
 * recycleBitmaps releases it.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;
import com.fenroza.yunshang.mobile.widget.glide.GlideImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 房间
 */
public class HallChatroomListAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<InfoScene> mData;

	/**
	 * These defaults are always replaced in the constructor by the computed square size.
	 */
	private int imgHight = 156, imgWidth = 165;

	/**
	 * The bitmap is decoded at most once, until recycleBitmaps clears it.
	 */
	private Bitmap mHeaderBitmap;

	/** 是否隐藏直播图标 */
	private boolean hideLiveIcon;

	public HallChatroomListAdapter(Context context,
			ArrayList<InfoScene> anchorList, FinalBitmap fb, int screenWidth,
			boolean hideLiveIcon) {
		this.context = context;

		// 三列，两侧各留 4dp 间隔
		this.imgWidth = (screenWidth - DisplayUtils.dp2px(this.context, 4) * 2) / 3;
		// The height is set equal to the width to make square cells. Example: a screen width of
		// 1080 and a dp2px(4) of 12 give (1080 - 24) / 3 = 352 for both sides.
		this.imgHight = imgWidth;
		this.mData = anchorList;
		this.hideLiveIcon = hideLiveIcon;
	}

	@Override
	public int getCount() {
		if (mData != null && mData.size() > 0) {
			return mData.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh cell is inflated on every call, so convertView is never reused.
		View v = LayoutInflater.from(context).inflate(R.layout.x_hall_list_item,
				null);
		ViewHolder holder = new ViewHolder(v);

		v.setTag(holder);

		final InfoScene anchor = mData.get(position);

		// A single LayoutParams instance of imgWidth by imgHight is applied to both the cell and
		// the image view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		params.height = imgHight;
		params.width = imgWidth;

		params.height = imgHight;
		params.width = imgWidth;
		v.setLayoutParams(params);

		// 设置房间图片宽高
		params.height = imgHight;
		params.width = imgWidth;
		holder.anchor_img.setLayoutParams(params);

		if (mHeaderBitmap == null) {
			mHeaderBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.load_fail);
		}
		// The room icon loads fit-centred, with R.mipmap.image_loading shown while loading.
		holder.anchor_img.fitCenter().load(anchor.getRoomIcon(), R.mipmap.image_loading,10);

		holder.anchor_username.setText(anchor.getName());

	    // Concatenating with "" passes a String to setText. Passing the int directly would make
	    // TextView treat the count as a resource id.
	    holder.roomOnline.setText(""+anchor.curr_online );
		// This replaces the LinearLayout params set earlier on the cell with AbsListView params,
		// which the grid uses to size its children.
		v.setLayoutParams(new AbsListView.LayoutParams(imgWidth, imgHight));
		return v;
	}

	/**
	 * Looks up the image, name and online-count views of one x_hall_list_item cell.
	 */
	final class ViewHolder {
		GlideImageView anchor_img;   
		TextView anchor_username;
		TextView roomOnline;

		public ViewHolder(View v) {

			if (anchor_img == null) {
				anchor_img =(GlideImageView) v.findViewById(R.id.action_image);
			}
			if (anchor_username == null) {
				anchor_username = (TextView) v.findViewById(R.id.action_text);
			}
			if (roomOnline == null) {
				roomOnline = (TextView) v.findViewById(R.id.online_text);
			}
			
		}
	}

	/**
	 * Can be called more than once. Because the field is set back to null, the next getView
	 * decodes the fallback bitmap again.
	 */
	public void recycleBitmaps() {
		if (mHeaderBitmap != null && !mHeaderBitmap.isRecycled()) {
			mHeaderBitmap.recycle();
			mHeaderBitmap = null;
		}
	}
}
