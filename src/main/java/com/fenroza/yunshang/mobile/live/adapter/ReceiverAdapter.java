/*
 * Shows gift receivers in a list, one nickname per row. Each row's background depends on where it
 * sits: the first row, the last row, or a row in between.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.model.GiftReceiver;

import java.util.ArrayList;

public class ReceiverAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list appear after the next getView or
	 * refresh.
	 */
	private ArrayList<GiftReceiver> mData = null;
	private Context context = null;
	private LayoutInflater mInflater = null;

	private class ViewCache {

		private TextView nickname;
		private LinearLayout layout;

		public ViewCache(View baseView) {
			if (nickname == null) {
				nickname = (TextView) baseView.findViewById(id.group_text);
			}
			if (layout == null) {
				layout = (LinearLayout) baseView
						.findViewById(id.focus_group_layout);
			}
		}
	}

	public ReceiverAdapter(Context context, ArrayList<GiftReceiver> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mData = list;
	}

	@Override
	public int getCount() {
		return mData.size();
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
	public View getView(int position, View view, ViewGroup group) {
		ViewCache viewCache = null;
		// Inflates item_group only when no recycled view is given, and keeps the looked-up views
		// in the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_group, null);
			viewCache = new ViewCache(view);
			view.setTag(viewCache);
		} else {
			viewCache = (ViewCache) view.getTag();
		}
		GiftReceiver giftReceiver = mData.get(position);
		viewCache.nickname.setText(giftReceiver.nickName);
		// The first row gets the up selector, the last row the down selector, and the rest the
		// middle one. In a one-row list, position 0 matches the first branch, so that row gets the
		// up selector and never the down one.
		if (position == 0) {
			viewCache.layout.setBackgroundResource(R.drawable.pop_dialog_up_selector);
		} else if (position == mData.size() - 1) {
			viewCache.layout
					.setBackgroundResource(R.drawable.pop_dialog_down_selector);
		} else {
			viewCache.layout
					.setBackgroundResource(R.drawable.pop_dialog_middle_selector);
		}
		return view;
	}
}
