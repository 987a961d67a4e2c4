/*
 * A panel of action buttons. Once it is inflated from XML, it fills a paging ScrollViewLayout with
 * one grid page of labelled icons, taken from the more_string_array resource and
 * EmojiSpecies.moreIconArr. A tap on a grid cell is turned into an action id. That id is posted to
 * the Handler given through setHandler, as a Message whose data bundle holds it under "position".
 * The scroll listener records the current screen in mScreenIndex, which restores the shown screen
 * on reset and offsets the action id.
 */
package com.fenroza.yunshang.mobile.message.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.live.emoji.EmojiSpecies;

public class MoreBar extends LinearLayout{
	/**
	 * Each MoreBar keeps the context it was constructed with.
	 */
	private Context mContext;
	private int numColumns = 4;//gridView的列数
	/**
	 * Last screen reported by the scroll listener. It is read again by resetShareItem and
	 * getActionId.
	 */
	private int mScreenIndex;
	
	private Handler mHandler;
	private ScrollViewLayout mScrollLayout;
	
	private View mConvertView;
	private LinearLayout mSharePanelMain;

	public MoreBar(Context context) {
		super(context);
		mContext=context;
	}
	public MoreBar(Context context, AttributeSet attrs){
		super(context , attrs);
		
		// With attachToRoot true, the layout's views are added to this bar and the bar itself is
		// returned, so mConvertView is this MoreBar.
		mConvertView = LayoutInflater.from(context).inflate(R.layout.more_bar, this,true);
		mContext=context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child lookups wait until inflation finishes, and mScrollLayout stays null before then.
		mScrollLayout = (ScrollViewLayout)mConvertView.findViewById(R.id.share_panel_zone);
		mSharePanelMain = (LinearLayout)mConvertView.findViewById(R.id.share_panel_main);
		resetShareItem();

	}

	public void setHandler(Handler mHandler){
		this.mHandler=mHandler;
	}
	
	public void resetShareItem(){
		// Clearing first keeps repeated resets from stacking duplicate pages.
		if(mScrollLayout.getChildCount() != 0){
			mScrollLayout.removeAllViews();
		}
		addSharePage(0);
		
		mScrollLayout.setOnScrollToScreen(new ScrollViewLayout.OnScrollToScreenListener() {
			
			@Override
			public void doAction(int index) {
				mScreenIndex = index;
			}
		});
		
		// Reopens the screen last recorded by the listener rather than always the first one.
		mScrollLayout.setDefaultScreen(mScreenIndex);
		mScrollLayout.autoRecovery();
	}
	
	private void addSharePage(int screenIndex){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		View item = inflater.inflate(R.layout.more_bar_gridview, mScrollLayout, false);
		GridView gridView = (GridView) item.findViewById(R.id.gridview_more_bar);
		/** 设置分享板块的高度*/
		ViewGroup.LayoutParams lp = mSharePanelMain.getLayoutParams();
		lp.height = getResources().getDimensionPixelOffset(R.dimen.port_height);
		mSharePanelMain.setLayoutParams(lp);
		gridView.setNumColumns(numColumns);
		gridView.setAdapter(new MoreAdaper(getLableArray(screenIndex), getIconArray(screenIndex)));
		/** 监听分享项   */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// setHandler must have been called before any cell is tapped, since mHandler is
				// used here without a check.
				Message message=mHandler.obtainMessage();
				Bundle bundle=new Bundle();
				bundle.putInt("position", getActionId(position));
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		});
		
		mScrollLayout.addView(item);
	}
	
	private String[] getLableArray(int screenIndex){
		String[] stringArray = getResources().getStringArray(R.array.more_string_array);
		int stringPageNum = stringArray.length;
		// Index 0 gets a copy of the whole array. For any other index the page size equals the
		// full length, so the remaining count is zero and an empty array is returned.
		if(screenIndex == 0){ 
			String[] newStringArray = new String[stringPageNum];
			for(int i = 0; i < stringPageNum; i++){
				newStringArray[i] = stringArray[i];
			}
			return newStringArray;
		}else{
			int newStringPageNum = stringArray.length - stringPageNum;
			String[] newStringArray = new String[newStringPageNum];
			for(int i = 0; i < newStringPageNum; i++){
				newStringArray[i] = stringArray[stringPageNum + i];
			}
			return newStringArray;
		}
	}
	
	private int[] getIconArray(int screenIndex){
		int[] iconArray = EmojiSpecies.moreIconArr;
		int iconPageNum = iconArray.length;
		// Same split as the labels: index 0 copies every icon, and other indexes yield an empty
		// array.
		if(screenIndex == 0){
			int[] newIconArray = new int[iconPageNum];
			for(int i = 0; i < iconPageNum; i++){
				newIconArray[i] = iconArray[i];
			}
			return newIconArray;
		}else{
			int newIconPageNum = iconArray.length - iconPageNum;
			int[] newIconArray = new int[newIconPageNum];
			for(int i = 0; i < newIconPageNum; i++){
				newIconArray[i] = iconArray[iconPageNum + i];
			}
			return newIconArray;
		}
	}
	
	private int getActionId(int index){
		// A page is counted as two rows of numColumns, i.e. 8 slots. On screen 1 a tap at position
		// 2 maps to 8 + 2 = 10, while on screen 0 the position comes back unchanged.
		int pageNum = numColumns * 2;
		if(mScreenIndex == 0){
			return index;
		}else{
			return pageNum + index;
		}
	}
	
	private class MoreAdaper extends BaseAdapter {
		private String[] strArr;
		private int[] iconArr;
		public MoreAdaper(String[] strArr,int[] iconArr){
			this.strArr=strArr;
			this.iconArr=iconArr;
		}
		@Override
		public int getCount() {
			// The count follows the icons, so a cell is made for every icon even if no label
			// matches it.
			return iconArr.length;
		}

		@Override
		public Object getItem(int position) {
			// No item objects are exposed, because clicks are resolved by position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=null;
			if(convertView==null){
				view = LayoutInflater.from(mContext).inflate(R.layout.more_grid_item, null);
				// The tag holds the view itself, so the reuse branch just gets convertView back.
				view.setTag(view);
			}else{
				view=(View)convertView.getTag();
			}
			TextView tv_lable=(TextView)view.findViewById(R.id.tv_share_name);
			ImageView iv_icon=(ImageView)view.findViewById(R.id.iv_share_icon);
			// Cells past the end of the label array keep the layout's default text and image.
			if(position < strArr.length){
				tv_lable.setText(strArr[position]);
				iv_icon.setImageResource(iconArr[position]);
			}
			return view;
		}
		
	}
	
	/**
	 * 析构View
	 */
	public void recycleView(){
		// mScrollLayout is null until onFinishInflate has run, hence this guard.
		if(mScrollLayout != null){
			if(mScrollLayout.getChildCount() != 0){
				mScrollLayout.removeAllViews();
			}
		}
	}

}
