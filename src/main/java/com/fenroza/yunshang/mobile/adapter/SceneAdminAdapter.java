/*
 * Shows the admins of a scene as HashMap rows holding userId, nickName, online, level, vip_type
 * and adminJob values, plus an action button. The button appears only when the logged-in user's id
 * equals adminId or isSuperAdmin is set. Row 0 gets a transfer background, or a hidden button
 * depending on sceneId, and other rows get a delete background. Button taps pass the row position
 * to the OnDelBtnClickListener, and avatar taps pass a User built from the row's id and nickname
 * to the inherited onShowUserLister.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 管理员列表适配器.
 * 
 */
public class SceneAdminAdapter extends WordDealAdapter {

	private Context mContext;
	private List<HashMap<String, Object>> list_result;
	private boolean isSuperAdmin;
	private String adminId;
	private String sceneId;
	private OnDelBtnClickListener mListener;

	public SceneAdminAdapter(Context context, List<HashMap<String, Object>> list_result,String adminId, boolean isSuperAdmin,String sceneId) {
		super(context);
		this.mContext = context;
		this.list_result = list_result;
		this.adminId = adminId;
		this.isSuperAdmin = isSuperAdmin;
		this.sceneId = sceneId;
	}

	public int getCount() {
		return list_result.size();
	}

	public Object getItem(int arg0) {
		return list_result.get(arg0);
	}

	/**
	 * Changes whose account counts as the scene's admin; rows already drawn keep their button
	 * state until getView runs for them again.
	 */
	public void setAdminId(String adminId){
		this.adminId = adminId;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.scene_admin_view_item,null);
			holder = new ViewHolder();
			holder.userid = (TextView) convertView.findViewById(R.id.userid);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.isOnline = (TextView) convertView.findViewById(R.id.is_online);
			holder.adminJob = (TextView) convertView.findViewById(R.id.admin_job);
			holder.mButton = (Button) convertView.findViewById(R.id.id_item_btn);
			holder.userImg = (ImageView) convertView.findViewById(R.id.user_header_image);
			holder.vipImage = convertView.findViewById(R.id.diamond_vip);
			holder.levelText = convertView.findViewById(R.id.level_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// BaseLoginUtil.readUser is called once for each bound row to get the logged-in user's id.
		if (adminId.equals(BaseLoginUtil.readUser(mContext).getUserId()) || isSuperAdmin) {
			holder.mButton.setVisibility(View.VISIBLE);
			if (position != 0) {
				holder.mButton.setBackground(mContext.getDrawable(R.drawable.delete_btn));
			} else {
				// sceneId must parse as an int, or Integer.parseInt throws NumberFormatException.
				// For example, "1234" is below 999999 and gets the transfer background, while
				// "5000000" fails both tests and the button is hidden.
				if (Integer.parseInt(sceneId) > 100000000 || Integer.parseInt(sceneId) < 999999) {
					holder.mButton.setBackground(mContext.getDrawable(R.drawable.transfer));
				} else {
					holder.mButton.setVisibility(View.GONE);
				}
			}

		} else {
			holder.mButton.setVisibility(View.GONE);
		}

		// Set on every bind so the position matches the row a recycled view now shows; with no
		// listener registered, a tap does nothing.
		holder.mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListener != null){
					mListener.clickHappend(position);
				}
			}
		});

		HashMap map = list_result.get(position);

		holder.userid.setText(String.valueOf(map.get("userId")));
		final User user = new User();
		user.setUserId(String.valueOf(map.get("userId")));
		user.setNickname(String.valueOf(map.get("nickName")));

		ContentUtil.loadUserAvatar(holder.userImg,user.getAvatar());
		holder.userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onShowUserLister.onShowUser(user);
			}
		});

		holder.nickname.setText(String.valueOf(map.get("nickName")));

		// The "online" value is unboxed, so a missing key throws NullPointerException; the
		// "vip_type" cast below likewise needs an Integer.
		boolean isOnline = (Boolean) map.get("online");
		if(isOnline){
			holder.isOnline.setText(mContext.getResources().getString(R.string.online));
			holder.isOnline.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.isOnline.setText(mContext.getResources().getString(R.string.dis_online));
			holder.isOnline.setTextColor(mContext.getResources().getColor(R.color.divider_gray));
		}
		// String concatenation turns a missing level into the text "null".
		holder.levelText.setText(map.get("level") + "");

		int  vipType = (int) map.get("vip_type");
		if(vipType > 0){
			holder.vipImage.setVisibility(View.VISIBLE);
		} else {
			holder.vipImage.setVisibility(View.GONE);
		}
		holder.adminJob.setText(String.valueOf(map.get("adminJob")));
		return convertView;
	}

	public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
		this.mListener = listener;
	}

	public interface OnDelBtnClickListener{
		void clickHappend(int position);
	}

	class ViewHolder {

		TextView userid;
		TextView nickname;
		TextView isOnline;
		TextView adminJob;
		Button mButton;
		ImageView userImg;
		// vip
		ImageView vipImage;
		// 等级
		TextView levelText;

	}
}
