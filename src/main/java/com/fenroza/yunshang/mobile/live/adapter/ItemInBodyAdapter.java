/*
 * Shows the items a user holds as icons with an amount badge. Tapping an icon passes that product
 * to the listener registered with setDeleteItemLister. Cells are recycled through the ViewCache
 * stored in each tag. getCount reads the list size directly, so the list must not be null.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

/** 收藏祝福身上 */
public class ItemInBodyAdapter extends BaseAdapter {

	private Context mContext;
	private List<InfoUserProduct> mData;
	private boolean isShowDel = true;//是否显示删除图标

	/**
	 * 是否显示删除键水印
	 * 
	 * @param context
	 * @param data
	 * @param columnCount
	 * @param isShowDel
	 */
	public ItemInBodyAdapter(Context context, List<InfoUserProduct> data, int columnCount,
			boolean isShowDel) {
		mContext = context;
		this.mData = data;
		this.isShowDel = isShowDel;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int arg0, View Arg, ViewGroup arg2) {
		// A new cell and cache are created only when no recycled cell is given.
		ViewCache viewChache;
		View view = null;
		if (Arg == null) {
			Arg = LayoutInflater.from(mContext).inflate(R.layout.personal_bag_item2, null);
			viewChache = new ViewCache(Arg);
			Arg.setTag(viewChache);
			view = Arg;
		} else {
			view = Arg;
			viewChache = (ViewCache) view.getTag();
		}

		final InfoUserProduct product = this.mData.get(arg0);
		//是否是自己调皮出来的
		viewChache.image.setImageDrawable(null);
		if (product.getId() != null) {
			// The icon is loaded only for a non-null, positive id. Any other id leaves the image
			// view empty.
			if (Integer.valueOf(product.getId())>0) {
				// An isDiy value of 1 selects displayNormalImage. Any other value uses
				// displayCacheImage.
				if (product.getIsDiy() == 1) {
					CommonUtils.getUtilInstance().displayNormalImage(mContext,
							product.getIcon(), viewChache.image);
				} else {
					CommonUtils.getUtilInstance().displayCacheImage(mContext,
							product.getIcon(), viewChache.image);
				}
			} 

		}

		// A new listener is set on each bind. It captures this position's product, so a recycled
		// cell reports the item it currently shows.
		viewChache.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The listener is read when the click happens, so a click does nothing until
				// setDeleteItemLister has been called.
				if (deleteItemLister != null) {
					deleteItemLister.onDeleteItem(product);
				}
			}
		});
		//只显示数量大于1的数量
		if (product.getAmount()>1) {
			// Example: an amount of 3 shows "3", while an amount of 1 or 0 leaves the badge empty.
			viewChache.tv_position.setText(String.valueOf(product.amount));
		} else {
			viewChache.tv_position.setText("");
		}

		return view;
	}

	/**
	 * Holds the icon and amount views of one personal_bag_item2 cell.
	 */
	class ViewCache { 
		public ImageView image;
		public TextView tv_position;

		public ViewCache(View arg) {
			super();
			if (image == null) {
				image = (ImageView) arg.findViewById(R.id.icon);
			}
			tv_position = (TextView) arg.findViewById(R.id.tv_position);
		}
	}

	/**
	 * Stores the listener that icon clicks report to. It can be replaced at any time, and later
	 * clicks use the new one.
	 */
	public void setDeleteItemLister(OnDeleteItemLister deleteItemLister) {
		this.deleteItemLister = deleteItemLister;
	}

	private OnDeleteItemLister deleteItemLister;

	public interface OnDeleteItemLister {
		public void onDeleteItem(InfoUserProduct userProduct);

	}
}
