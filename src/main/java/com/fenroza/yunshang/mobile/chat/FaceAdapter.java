/*
 * Displays ChatEmoji icons, one cell per entry, with recycled cells reusing a cached ImageView.
 * Each cell's ImageView is tagged with its ChatEmoji, so code holding only the view can recover
 * the emoji.
 */
package com.fenroza.yunshang.mobile.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenroza.yunshang.mobile.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<ChatEmoji> data;
	private int size = 0;

	public FaceAdapter(Context ctx, List<ChatEmoji> data)
	{
		this.inflater = LayoutInflater.from(ctx);
		this.data = data;

		// The count is fixed here. Entries added to data later are not counted.
		size = data.size();
	}

	public int getCount()
	{
		return size;
	}

	public Object getItem(int position)
	{
		return data.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		ChatEmoji emoji = data.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_face, null);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind so a recycled cell carries the current emoji, not the one it showed
		// before.
		holder.iv_face.setTag(emoji);
		holder.iv_face.setImageResource(emoji.getId());
		return convertView;
	}

	class ViewHolder
	{
		public ImageView iv_face;
	}
}
