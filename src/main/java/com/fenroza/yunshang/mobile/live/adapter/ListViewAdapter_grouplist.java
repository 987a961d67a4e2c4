/*
 * Lists follow groups in a popup-style list, where each row's background depends on its position:
 * the first row, the last row and the rows in between each get their own. addItems and
 * clearAllItem change the list object passed in by the caller, and neither notifies observers
 * itself.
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
import com.fenroza.yunshang.mobile.model.FollowGroup;

import java.util.List;

public class ListViewAdapter_grouplist extends BaseAdapter {
	private Context context;
	private List<FollowGroup> groups;
	private LayoutInflater mInflater;

	public ListViewAdapter_grouplist(Context context,
			List<FollowGroup> groups) {
		this.context = context;
		this.groups = groups;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewChache;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_group, null);
			viewChache = new ViewCache(convertView);
			// This second lookup by R.id.group_text replaces the view the ViewCache constructor
			// found under R.id.focus_group_text, so the name is shown in the group_text view.
			viewChache.group_text = (TextView) convertView
					.findViewById(R.id.group_text);
			convertView.setTag(viewChache);
		} else {
			viewChache = (ViewCache) convertView.getTag();
		}
		FollowGroup group = groups.get(position);
		viewChache.group_text.setText(group.follow_group_name);
		
		// Example with 3 groups: row 0 gets the up selector, row 1 the middle selector and row 2
		// the down selector. A single group matches position 0 and gets the up selector.
		if (position == 0) {
			viewChache.layout.setBackgroundResource(R.drawable.pop_dialog_up_selector);
		} else if (position == groups.size() - 1) {
			viewChache.layout.setBackgroundResource(R.drawable.pop_dialog_down_selector);
		} else {
			viewChache.layout.setBackgroundResource(R.drawable.pop_dialog_middle_selector);
		}

		return convertView;
	}

	public void addItems(List<FollowGroup> roomList) {
		// Appends to the same list object the caller passed in.
		groups.addAll(roomList);
	}

	public void clearAllItem() {
		// Also empties the caller's list, because it is the same object.
		groups.clear();
	}

	/**
	 * Finds the row layout and the group text view once per inflated row.
	 */
	private class ViewCache {
		public LinearLayout layout;
		public TextView group_text;

		public ViewCache(View arg) {
			super();
			if (group_text == null) {
				group_text = (TextView) arg
						.findViewById(R.id.focus_group_text);
			}
			if (layout == null) {
				layout = (LinearLayout) arg
						.findViewById(R.id.focus_group_layout);
			}
		}
	}
}
