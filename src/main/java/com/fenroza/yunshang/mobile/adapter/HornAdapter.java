/*
 * Fills the shared text-message row layout with horn broadcasts from the list handed in. Each row
 * gets the sender's avatar, nickname, level, VIP mark and the horn label. The text goes through
 * appendUUBText, then emoticon conversion, and is made clickable. onShowUserLister and
 * appendUUBText come from WordDealAdapter; tapping the avatar calls the former with a User built
 * from the horn.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.chat.FaceConversionUtil;
import com.fenroza.yunshang.mobile.model.HornInfo;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

/**
 * 小喇叭列表: each horn as a chat row (sender's avatar, name, level, VIP, the horn mark and the
 * text). A tap on the avatar shows the sender.
 */
public class HornAdapter extends WordDealAdapter {

	private Context ctx;
	private List<HornInfo> coll;
	private LayoutInflater mInflater;

	public HornAdapter(Context context, List<HornInfo> coll) {
		super(context);
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HornInfo hornInfo = coll.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.text_message_item, null);
			holder = new ViewHolder();
			holder.imageView_header = (ImageView) convertView.findViewById(R.id.user_header_image);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.levelText = (TextView) convertView.findViewById(R.id.level_text);
			holder.diamondVip = (ImageView) convertView.findViewById(R.id.diamond_vip);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.messageType = (TextView) convertView.findViewById(R.id.message_type);
			holder.hornImage = (ImageView) convertView.findViewById(R.id.horn_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the id and nickname are set on this User. The same object supplies the avatar and
		// is handed to onShowUserLister on a tap, which is why it is final.
		final User sender = new User();
		sender.setUserId(hornInfo.getSenderId());
		sender.setNickname(hornInfo.getSenderNickname());
		CommonUtils.getUtilInstance().displayCircleImage(ctx, sender.getAvatar(), holder.imageView_header, "", false);
		holder.imageView_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onShowUserLister != null) {
					onShowUserLister.onShowUser(sender);
				}
			}
		});
		holder.nickname.setText(hornInfo.getSenderNickname());
		holder.levelText.setText(String.valueOf(hornInfo.getLevel()));
		// Any vipType above 0 shows the diamond mark. A value of 0 or less hides it, and GONE also
		// removes it from the layout.
		holder.diamondVip.setVisibility(hornInfo.getVipType() > 0 ? View.VISIBLE : View.GONE);
		// The row layout is the shared text-message one, so the horn label and icon are set here
		// to mark the row as a horn.
		holder.messageType.setText(ctx.getResources().getString(R.string.horn));
		holder.hornImage.setVisibility(View.VISIBLE);
		// The signed-in user's id, read through BaseLoginUtil on each bind, goes into
		// appendUUBText along with the horn text. The result then has its emoticon codes replaced.
		SpannableString spannableString = appendUUBText(BaseLoginUtil.readUser(ctx).getUserId(), hornInfo.getContent());
		holder.content.setText(FaceConversionUtil.getInstace().getExpressionString(ctx, spannableString));
		// LinkMovementMethod lets clickable spans in the text respond to taps.
		holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView_header;
		TextView nickname;
		TextView levelText;
		ImageView diamondVip;
		TextView content;
		TextView messageType;
		ImageView hornImage;
	}
}
