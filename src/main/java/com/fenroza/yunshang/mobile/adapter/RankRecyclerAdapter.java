/*
 * Binds a RecyclerView of ranking boards, one row per inner list of users, showing a board title,
 * its background drawable and up to three avatars with nicknames. The constructor takes the user
 * lists plus three parallel arrays (titles, drawables, tips) that onBindViewHolder reads by the
 * same adapter position, so each array needs at least as many entries as the outer list. Tapping
 * the title bar opens a popup holding that board's tip. Tapping the row forwards the position to
 * the registered OnItemListener.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

public class RankRecyclerAdapter extends RecyclerView.Adapter<RankRecyclerAdapter.RankViewholder>{

	final Context mContext;
	private final List<List<User>> mList;
	private String[] mTitles;
	private String[] mTips;
	private Drawable[] mDrawables;
	/**
	 * Optional; while it is null, row taps are ignored.
	 */
	private OnItemListener mOnItemListener;

	public void setOnItemListener(OnItemListener onItemListener) {
		this.mOnItemListener = onItemListener;
	}

	public RankRecyclerAdapter(Context context, List<List<User>> list,String[] mTitles,Drawable[] mDrawables,String[] mTips) {
		this.mList = list;
		this.mContext = context;
		this.mTitles = mTitles;
		this.mTips = mTips;
		this.mDrawables = mDrawables;
	}


	@Override
	public RankViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		View itemView = mInflater.inflate(R.layout.ranking_fragment_adapter, parent, false);
		return new RankViewholder(itemView);
	}

	@Override
	public void onBindViewHolder(final RankViewholder holder, final int position) {
		// Each inner list is one board, and mTitles[position], mDrawables[position] and
		// mTips[position] describe that same board; a shorter array throws
		// ArrayIndexOutOfBoundsException here or when the tip popup opens.
		List<User> objs = getItem(position);
		holder.star_rank_title_tv.setText(mTitles[position]);
		holder.star_rank_titel_ll.setBackground(mDrawables[position]);

		holder.star_rank_titel_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A second tap that CommonUtil.isDoubleClick(1000) reports as a double click
				// returns before any popup is built.
				if(CommonUtil.isDoubleClick(1000)){
					return;
				}
				EasyPopup easyPopup = EasyPopup.create()
						.setContentView(mContext,R.layout.rank_tip)
						.setFocusAndOutsideEnable(true)
						.apply();
				easyPopup.showAtAnchorView(v, 0,
						2, 0, 0);

				// The tip text is filled in after the popup is shown, looked up by id inside the
				// rank_tip layout.
				TextView tv = easyPopup.findViewById(R.id.rank_tip);
				tv.setText(mTips[position]);
			}
		});

		holder.root_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemListener != null)
					mOnItemListener.onItemClick(v,position);
			}
		});

		// Holders are recycled, so all three slots are blanked first; without this a board with
		// one user would still show the second and third avatars left over from another board.
		for (int j = 0; j < 3; j ++) {
			if (j == 0) {
				holder.top1.setImageBitmap(null);
				holder.nickName1.setText("");
			} else if (j == 1) {
				holder.top2.setImageBitmap(null);
				holder.nickName2.setText("");
			} else if (j == 2) {
				holder.top3.setImageBitmap(null);
				holder.nickName3.setText("");
			}
		}
		// Only indices 0 to 2 fill a slot, so a list of five users shows the first three and skips
		// the rest, and an empty list leaves all three slots blank.
		for (int i = 0; i < objs.size(); i++) {
			User user = objs.get(i);
			if (i == 0) {
				CommonUtils.getUtilInstance().displayOriginalImage(mContext, user.getAvatar(), holder.top1);
				holder.nickName1.setText(user.getNickname());
			} else if (i == 1) {
				CommonUtils.getUtilInstance().displayOriginalImage(mContext, user.getAvatar(), holder.top2);
				holder.nickName2.setText(user.getNickname());
			} else if (i == 2) {
				CommonUtils.getUtilInstance().displayOriginalImage(mContext, user.getAvatar(), holder.top3);
				holder.nickName3.setText(user.getNickname());
			}
		}
		
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside mList.
	 */
	private List<User> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}


	public interface OnItemListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Looks up the row's widgets once per inflated item, so binding does no view searches.
	 */
	class RankViewholder extends RecyclerView.ViewHolder{

		public CircleImageView top1;
		public CircleImageView top2;
		public CircleImageView top3;
		public TextView nickName1;
		public TextView nickName2;
		public TextView nickName3;
		public TextView star_rank_title_tv;
		public RelativeLayout root_layout;
		public LinearLayout star_rank_titel_ll;

		public RankViewholder(final View itemView) {
			super(itemView);
			top1 = (CircleImageView) itemView.findViewById(R.id.top1);
			top2 = (CircleImageView) itemView.findViewById(R.id.top2);
			top3 = (CircleImageView) itemView.findViewById(R.id.top3);
			nickName1 = (TextView) itemView.findViewById(R.id.nickname1);
			nickName2 = (TextView) itemView.findViewById(R.id.nickname2);
			nickName3 = (TextView) itemView.findViewById(R.id.nickname3);
			star_rank_title_tv = itemView.findViewById(R.id.star_rank_title_tv);
			star_rank_titel_ll = itemView.findViewById(R.id.star_rank_titel_ll);
			root_layout = itemView.findViewById(R.id.root_layout);
		}
	}

}
