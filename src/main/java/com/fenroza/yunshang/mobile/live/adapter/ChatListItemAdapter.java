/*
 * Shows each string of a chat list as one row of text. Each row inflates main_view once and is
 * then reused through a ViewHolder kept in the view's tag.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

import java.util.ArrayList;

public class ChatListItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the count and row text come from the list's current contents on each
	 * call.
	 */
	private ArrayList<String> data;

	public ChatListItemAdapter(Context context, ArrayList<String> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the chat string stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String itemChat = data.get(position);
		ViewHolder holder;
		// Only new rows look up main_text; recycled rows take the holder back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.main_view, null);
			holder.main_text = (TextView) convertView
					.findViewById(R.id.main_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.main_text.setText(itemChat);
		return convertView;
	}

	public class ViewHolder {
		TextView main_text;
	}

}
