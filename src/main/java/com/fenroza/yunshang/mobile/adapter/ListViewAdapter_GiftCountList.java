package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.GiftCountInfo;

import java.util.List;

/**
 * 礼物数量选择: one row per quantity the server offers (its text), in the pop list style of
 * ReceiverAdapter.
 */
public class ListViewAdapter_GiftCountList extends BaseAdapter {

	private List<GiftCountInfo> mData;
	private LayoutInflater mInflater;

	public ListViewAdapter_GiftCountList(Context context, List<GiftCountInfo> list) {
		mInflater = LayoutInflater.from(context);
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
		if (view == null) {
			view = mInflater.inflate(R.layout.item_group, null);
		}
		((TextView) view.findViewById(R.id.group_text)).setText(mData.get(position).text);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.focus_group_layout);
		// The first row gets the top background, the last the bottom one, the rest the middle one.
		if (position == 0) {
			layout.setBackgroundResource(R.drawable.pop_dialog_up_selector);
		} else if (position == mData.size() - 1) {
			layout.setBackgroundResource(R.drawable.pop_dialog_down_selector);
		} else {
			layout.setBackgroundResource(R.drawable.pop_dialog_middle_selector);
		}
		return view;
	}
}
