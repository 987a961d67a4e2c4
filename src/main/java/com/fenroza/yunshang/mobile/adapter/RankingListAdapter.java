/*
 * Builds ListView rows for ranking boards, using the same ranking_fragment_adapter layout. Each
 * item is a list of users, drawn as a titled bar with a background and up to three avatars and
 * nicknames. Titles, drawables and tips come from arrays indexed by row position, so each array
 * must be at least as long as objs. getView inflates only when no view is recycled and keeps the
 * looked-up widgets in a ViewHolder tag; tapping the title bar opens a popup with that board's
 * tip.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Outer list with one entry per board; getCount returns its size.
	 */
	private List<List<User>> objs;
	private Context context;
	private String[] mTitles;
	private String[] mTips;
	private Drawable[] mDrawables;

	public RankingListAdapter(Context context, List<List<User>> objs,String[] mTitles,Drawable[] mDrawables,String[] mTips) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.objs = objs;
		this.mTitles = mTitles;
		this.mDrawables = mDrawables;
		this.mTips = mTips;
	}

	public int getCount() {
		return objs.size();
	}

	public Object getItem(int arg0) {
		return objs.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// This local shadows the field: from here on objs is this row's user list, not the outer
		// list.
		List<User> objs = (List<User>) getItem(position);
		ViewHolder holder;
		View view = null;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.ranking_fragment_adapter, null);
			holder = new ViewHolder();
			holder.top1 = (CircleImageView) view.findViewById(R.id.top1);
			holder.top2 = (CircleImageView) view.findViewById(R.id.top2);
			holder.top3 = (CircleImageView) view.findViewById(R.id.top3);
			holder.nickName1 = (TextView) view.findViewById(R.id.nickname1);
			holder.nickName2 = (TextView) view.findViewById(R.id.nickname2);
			holder.nickName3 = (TextView) view.findViewById(R.id.nickname3);
			holder.star_rank_title_tv = view.findViewById(R.id.star_rank_title_tv);
			holder.star_rank_titel_ll = view.findViewById(R.id.star_rank_titel_ll);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.star_rank_title_tv.setText(mTitles[position]);
		holder.star_rank_titel_ll.setBackground(mDrawables[position]);

		// A new listener is set on every bind, so the captured position matches the board that a
		// recycled view now shows.
		holder.star_rank_titel_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(CommonUtil.isDoubleClick(1000)){
					return;
				}
				EasyPopup easyPopup = EasyPopup.create()
				.setContentView(context,R.layout.rank_tip)
				.setFocusAndOutsideEnable(true)
				.apply();
				easyPopup.showAtAnchorView(v, 0,
						2, 0, 0);

				TextView tv = easyPopup.findViewById(R.id.rank_tip);
				tv.setText(mTips[position]);
			}
		});
		
		// Blank all three slots first, because a reused row can still hold avatars and names from
		// another board.
		holder.top1.setImageDrawable(null);
		holder.top2.setImageDrawable(null);
		holder.top3.setImageDrawable(null);
		holder.nickName1.setText("");
		holder.nickName2.setText("");
		holder.nickName3.setText("");
		if (objs.size() > 0) {
			// Users past index 2 are not shown, and an empty list keeps all slots blank.
			for (int i = 0; i < objs.size(); i++) {
				User user = objs.get(i);
				if (i == 0) {
					CommonUtils.getUtilInstance().displayOriginalImage(context, user.getAvatar(), holder.top1);
					holder.nickName1.setText(user.getNickname());
				} else if (i == 1) {
					CommonUtils.getUtilInstance().displayOriginalImage(context, user.getAvatar(), holder.top2);
					holder.nickName2.setText(user.getNickname());
				} else if (i == 2) {
					CommonUtils.getUtilInstance().displayOriginalImage(context, user.getAvatar(), holder.top3);
					holder.nickName3.setText(user.getNickname());
				}
			}
		}

		
		return view;
	}
	
	public class ViewHolder {


		// 第1张角色头像
		public CircleImageView top1;
		// 第2张角色头像
		public CircleImageView top2;
		// 第3张角色头像
		public CircleImageView top3;

		public TextView nickName1;
		public TextView nickName2;
		public TextView nickName3;

		public TextView star_rank_title_tv;
		public LinearLayout star_rank_titel_ll;
	}

}
