/*
 * Feeds a spinner's drop-down with plain string tabs, drawing the stored current position in red
 * and every other tab in white. getView reuses convertView through a ViewCache tag, and
 * getCurrentItem returns the string at that same stored index.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

import java.util.Arrays;
import java.util.List;

public class RankTabsAdapter extends SpinnerBaseAdapter {

	private Context mContext;
	private String[] mData;
	/**
	 * Index of the highlighted tab; getCurrentItem also reads it.
	 */
	private int mPosition;

	public RankTabsAdapter(Context context,int position,String[] data) {
		super();
		mContext = context;
		this.mData = data;
		mPosition = position;
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public List getItems() {
		return Arrays.asList(mData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.spinner_tab_drop_item, null);
			viewCache=new ViewCache(convertView);
			convertView.setTag(viewCache);
		}else{
			viewCache=(ViewCache) convertView.getTag();
		}

		// For example, with mPosition 2, row 2 is red and rows 0, 1 and 3 are white; recycled rows
		// are recoloured on every call, so no stale red is left behind.
		if(position == mPosition){
			viewCache.textView.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			viewCache.textView.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		viewCache.textView.setText(mData[position]);
		
		return convertView;
	}
	
	private static class ViewCache
	{
		public TextView textView;
		public ViewCache(View view){			
			if (this.textView==null){
				this.textView=(TextView)view.findViewById(R.id.subject);
			}
		}
	}

	public int getCurrentPosition() {
		return mPosition;
	}

	/**
	 * Only stores the index; rows pick up the new colour the next time getView runs for them.
	 */
	public void setCurrentPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public String getCurrentItem() {
		// Throws ArrayIndexOutOfBoundsException if the stored position lies outside mData.
		return mData[mPosition];
	}
}
