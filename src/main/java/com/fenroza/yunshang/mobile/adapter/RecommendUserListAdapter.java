/*
 * Lists recommended users with avatar, nickname, a plus-prefixed money figure, level and a VIP
 * badge. getView reuses convertView through a ViewHolder tag. An avatar tap hands a reduced User
 * to the inherited onShowUserLister.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

/**
 * 推荐用户列表适配器.
 * 
 */
public class RecommendUserListAdapter extends WordDealAdapter {

	private List<User> mList;

	/**
	 * Holds whichever holder getView last bound; it is reassigned on every call, so it carries no
	 * per-row state.
	 */
	private ViewHolder vh = null;
	private Context mContext;

	public RecommendUserListAdapter(Context context,List<User> list) {
		super(context);
		this.mContext = context;
		this.mList = list;
	}
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_user_item, null);
			vh = new ViewHolder();

			vh.nameText = (TextView) convertView.findViewById(R.id.nick_name);
			vh.imageView = (ImageView) convertView.findViewById(R.id.user_header_image);
			vh.txtIncome = (TextView) convertView.findViewById(R.id.txt_score);
			vh.userLevelText = convertView.findViewById(R.id.level_text);
			vh.vipImage = convertView.findViewById(R.id.diamond_vip);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// With a null or empty list, the view is returned without binding any data.
		if (mList != null && mList.size() > 0) {
			final User user = mList.get(position);
			CommonUtils.getUtilInstance().displayCircleImage(mContext,user.getAvatar(), vh.imageView,"",false);

			vh.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only the user id and nickname are copied into the User passed to the
					// listener.
					User mUser = new User();
					mUser.setUserId(user.getUserId());
					mUser.setNickname(user.getNickname());
					onShowUserLister.onShowUser(mUser);
				}
			});

			// 姓名
			vh.nameText.setText(user.getNickname());
			vh.nameText.setTextColor(mContext.getResources().getColor(R.color.gray2));

			int income = user.getMoney();
			// Shown with a leading plus sign, so a money value of 25 becomes "+25".
			vh.txtIncome.setText("+" + String.valueOf(income));
			// 等级
			vh.userLevelText.setText("" + user.getLevel());
			// VIP
			if (user.getVip_type() > 0) {
				// A vip_type above zero shows the diamond badge; zero or less hides it, which also
				// clears a badge left on a recycled view.
				vh.vipImage.setVisibility(View.VISIBLE);
			} else {
				vh.vipImage.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {

		// 角色头像
		ImageView imageView;
		// 用户名
		TextView nameText;
		// 收入
		TextView txtIncome;
		// vip
		ImageView vipImage;
		// 等级
		TextView userLevelText;

	}

	/**
	 * 点击PopItem的listener
	 */
	public interface OnPopItemOnClickListener{
		void onItemClick(User user, int position);
	}

}
