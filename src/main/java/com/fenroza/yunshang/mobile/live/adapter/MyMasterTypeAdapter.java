/*
 * Feeds a list view one row for each MasterInfo in the given list. Each row is either a recycled
 * view passed back by the list or a newly inflated master_item_child layout, and its name and
 * scale text views are then filled from the item at that position.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.MasterInfo;

import java.util.List;

/**
 * 我的师徒等级: the levels of the user's master type, name and share (as VExpandableAdapter's
 * children show them).
 */
public class MyMasterTypeAdapter extends BaseAdapter {

	private List<MasterInfo> mList;
	private LayoutInflater mInflater;

	/**
	 * Only the reference to the list is kept, so getCount and getView always read the list as it
	 * is now.
	 */
	public MyMasterTypeAdapter(Context context, List<MasterInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only names the same level while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout's root layout parameters are not applied;
			// recycled views skip this step and are only re-filled.
			convertView = mInflater.inflate(R.layout.master_item_child, null);
		}
		MasterInfo masterInfo = mList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(masterInfo.getName());
		((TextView) convertView.findViewById(R.id.scale)).setText(masterInfo.getScale());
		return convertView;
	}
}
