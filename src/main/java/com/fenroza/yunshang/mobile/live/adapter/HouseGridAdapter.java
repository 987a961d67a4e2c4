/*
 * Shows InfoScene rooms as square cells in a two-column grid, using the same item layout as the
 * hall list. Each cell shows the room thumbnail from getMiniaturePath, loaded through CommonUtils,
 * and the room name. getView inflates a new cell on every call, and the cell side is fixed in the
 * constructor from the screen width.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 房间
 */
public class HouseGridAdapter extends BaseAdapter {

	private Context context;
	
	private ArrayList<InfoScene> mData;
	
	/**
	 * These defaults are always replaced in the constructor.
	 */
	private int imgHight = 300, imgWidth = 300;
	
	private Bitmap mHeaderBitmap;
	
	/** 是否隐藏直播图标 */
	private boolean hideLiveIcon;
	
	
	public HouseGridAdapter(Context context, ArrayList<InfoScene> AnchorList, int screenWidth, boolean hideLiveIcon) {
		this.context = context;
		
		// 两列，两侧各留 4dp 间隔
		this.imgWidth = (screenWidth - DisplayUtils.dp2px(this.context, 4)*2) / 2;
		// The height equals the width, so cells are square. Example: a width of 1080 and a
		// dp2px(4) of 12 give (1080 - 24) / 2 = 528.
		this.imgHight = imgWidth;
		this.mData = AnchorList;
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
		// A new cell is inflated on every call, and convertView is ignored.
		View v = LayoutInflater.from(context).inflate(R.layout.x_hall_list_item, null);
		ViewHolder holder = new ViewHolder(v);
		
		v.setTag(holder);

		final InfoScene anchor = mData.get(position);

		// The fallback bitmap is decoded only on the first call, while the field is still null.
		if (mHeaderBitmap == null) {
			mHeaderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.load_fail);
		}
		
		CommonUtils.getUtilInstance().displayNormalImage(context, anchor.getMiniaturePath(), holder.anchor_img);
		
		holder.anchor_username.setText(anchor.getName());
		
		// The AbsListView params give the cell its square size inside the grid.
		v.setLayoutParams(new AbsListView.LayoutParams(imgWidth, imgHight));
		
		return v;
	}

	
	/**
	 * Looks up only the image and name views of the cell.
	 */
	final class ViewHolder {
		ImageView anchor_img;
		TextView anchor_username;
		TextView roomOnline;
		
		public ViewHolder(View v) {
			if (anchor_img == null) {
				anchor_img = (ImageView) v.findViewById(R.id.action_image);
			}
			
			if (anchor_username == null) {
				anchor_username = (TextView) v.findViewById(R.id.action_text);
			}
			
		}
	}
	
}
