/*
 * Shows reward items as cells with an icon, a name and an amount badge, inflated from
 * recharge_award_item. Cells are recycled through the ViewCache kept in each tag. getCount reads
 * the list size directly, so the list must not be null. setDeleteItemLister stores a listener in
 * the adapter.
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

/** 收藏礼物，特效，坐骑等 */
public class ItemInRechargeAdapter extends BaseAdapter { 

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
	public ItemInRechargeAdapter(Context context, List<InfoUserProduct> data, int columnCount,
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
		ViewCache viewChache;
		View view = null;
		// A new cell and cache are built only when no recycled view is passed in.
		if (Arg == null) {
			Arg = LayoutInflater.from(mContext).inflate(R.layout.recharge_award_item, null);
			viewChache = new ViewCache(Arg);
			Arg.setTag(viewChache);
			view = Arg;
		} else {
			view = Arg;
			viewChache = (ViewCache) view.getTag();
		}

		final InfoUserProduct product = this.mData.get(arg0);
		//是否是自己调皮出来的
		
			if (product.getIsDiy() == 1) {
				// An isDiy value of 1 loads the icon with displayNormalImage. Any other value uses
				// displayCacheImage.
				CommonUtils.getUtilInstance().displayNormalImage(mContext,
						product.getIcon(), viewChache.image);
			} else {
				CommonUtils.getUtilInstance().displayCacheImage(mContext,
						product.getIcon(), viewChache.image);
			}

		// The name is set on every bind, so a recycled cell always shows the current product's
		// name.
		viewChache.name_text.setText(product.getName());

		//只显示数量大于1的数量
		if (product.getAmount()>1) {
			// Set only when amount is above 1. Otherwise the text view is cleared.
			viewChache.tv_position.setText(String.valueOf(product.amount));
		} else {
			viewChache.tv_position.setText("");
		}

		return view;
	}

	/**
	 * Holds the icon, amount and name views found once per inflated cell.
	 */
	class ViewCache { 
		public ImageView image;
		public TextView tv_position;
		public TextView name_text;

		public ViewCache(View arg) {
			super();
			if (image == null) {
				image = (ImageView) arg.findViewById(R.id.icon);
			}
			tv_position = (TextView) arg.findViewById(R.id.tv_position);

			name_text = (TextView) arg.findViewById(R.id.name_text);
		}
	}

	/**
	 * Stores the listener in the deleteItemLister field.
	 */
	public void setDeleteItemLister(OnDeleteItemLister deleteItemLister) {
		this.deleteItemLister = deleteItemLister;
	}

	private OnDeleteItemLister deleteItemLister;

	public interface OnDeleteItemLister {
		public void onDeleteItem(InfoUserProduct userProduct);

	}
}
