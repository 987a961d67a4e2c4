/*
 * Backs a list view of users queued on a mic. Each row shows an InfoMic entry's avatar, nickname,
 * score with a score-band label, level and VIP badge. getView inflates one of two row layouts
 * depending on whether a sceneId was given, and caches the child views in a ViewHolder tag. When
 * the logged-in user's id is in adminSet, the row shows a control that calls MicService.outMic on
 * an AsyncTask and toasts the result. Avatar taps build a minimal User and pass it to the
 * inherited onShowUserLister.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.service.MicService;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;
import java.util.Set;

import me.cl.library.view.MoeToast;

public class MicListAdapter extends WordDealAdapter {

	private Context mContext;

	private List<InfoMic> mList;

	private Set adminSet;

	private String sceneId;

	/**
	 * Passed unchanged to MicService.outMic, together with sceneId, when a user is removed from
	 * the mic.
	 */
	private int micOrder;

	/**
	 * Holds the holder of the row currently being bound; each getView call reassigns it before any
	 * view is touched.
	 */
	private ViewHolder vh = null;

	private OnPopItemOnClickListener mPopItemOnClickListener;

	/**
	 * Keeps the caller's list reference rather than a copy, so getCount and getView always read
	 * its current contents.
	 */
	public MicListAdapter(Context context, List<InfoMic> mmlist, String sceneId, int order, Set admin) {
		super(context);
		mContext = context;
		mList = mmlist;
		this.sceneId = sceneId;
		micOrder = order;
		adminSet = admin;
	}

	public void setPopItemOnClickListener(
			OnPopItemOnClickListener popItemOnClickListener) {
		mPopItemOnClickListener = popItemOnClickListener;
	}

	public interface OnPopItemOnClickListener {

		public void onItemClick(User temp, int count);

	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int positon) {

		return positon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A non-null sceneId selects the admin row layout. The choice is made only at
			// inflation, so a recycled row keeps the layout it was first built with.
			if (sceneId != null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.admin_mic_user_item, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mic_user_item, null);
			}
			vh = new ViewHolder();
			vh.nameText = (TextView) convertView
					.findViewById(R.id.nick_name);
			vh.imageView = (ImageView) convertView
					.findViewById(R.id.user_header_image);
			vh.outText = (TextView) convertView
					.findViewById(R.id.out_text);
			vh.txtLevel = (TextView) convertView
					.findViewById(R.id.txt_level);
			vh.txtScore = (TextView) convertView
					.findViewById(R.id.txt_score);
			vh.userLevelText = (TextView) convertView
					.findViewById(R.id.level_text);
			vh.vipImage = (ImageView) convertView
					.findViewById(R.id.diamond_vip);

			// Storing the holder as the tag lets recycled rows skip the findViewById lookups on
			// later binds.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (mList != null && mList.size() > 0) {

			final InfoMic temp = mList.get(position);

			String avatar = temp.getAvatar();
			CommonUtils.getUtilInstance().displayCircleImage(mContext,avatar, vh.imageView, "", false);
			// The listener captures the final temp, so a tap reports the entry bound when the
			// listener was set, not one bound later.
			vh.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    User user = new User();
                    user.setUserId(temp.getUserId());
                    user.setNickname(temp.getNickname());
                    onShowUserLister.onShowUser(user);
                }
            });

			String nickName = temp.getNickname();
			vh.nameText.setText(nickName);

			// Position 0 gets RedColor and every other row gets gray2. Both branches set a colour
			// because a recycled row would otherwise keep its previous one.
			if (position == 0) {
				vh.nameText.setTextColor(mContext.getResources().getColor(R.color.RedColor));
			} else {
				vh.nameText.setTextColor(mContext.getResources().getColor(R.color.gray2));
			}
			
			int score = temp.getPoint();
			vh.txtScore.setText(String.valueOf(score));
			String txtLevel = getKtvLevel(score);
			vh.txtLevel.setText(txtLevel);

			int level = temp.getLevel();
			vh.userLevelText.setText(level+"");
			// Any vipType above zero shows the badge; zero or negative hides it.
			if(temp.getVipType() > 0)
            {
                vh.vipImage.setVisibility(View.VISIBLE);
            }else
            {
                vh.vipImage.setVisibility(View.GONE);
            }

			// Reads the stored login user on every bind to decide whether the removal control
			// appears.
			User user= BaseLoginUtil.readUser(mContext);
			if(adminSet.contains(user.getUserId()))
			{
				vh.outText.setVisibility(View.VISIBLE);
				vh.outText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try
						{

							// The network call runs in doInBackground, off the UI thread.
							// onPostExecute runs back on the UI thread, where the toasts can be
							// shown.
							new AsyncTask<Void, Void, Boolean>() {
								@Override
								protected Boolean doInBackground(Void... arg0) {
									try
									{
										// Any exception from outMic turns into a false result,
										// which takes the failure-toast branch.
										MicService.outMic(BaseLoginUtil.readToken(mContext), temp.getUserId(), sceneId, micOrder);
									}catch (Exception e)
									{
										e.printStackTrace();
										return false;
									}
									return true;
								}
								@Override
								protected void onPostExecute(Boolean result) {
									if(result){
										MoeToast.makeText(mContext,R.string.out_mic_success);
									}else{
										Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
									}

								}
							}.execute();

						}catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}else
			{
				vh.outText.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView userLevelText;
		TextView nameText;
		ImageView imageView;
		TextView outText;
		TextView txtLevel;
		TextView txtScore;
		ImageView vipImage;
	}
	/**
	 * Maps a score to one of ten labels using bands whose upper bounds double from 200 up to
	 * 51200, and the first matching check wins. For example, 500 fails both the <200 and <400
	 * checks and lands in the third band (<800). Any score of 51200 or more takes the last label,
	 * and negative scores fall into the first band.
	 */
	private String getKtvLevel(int score)
	{
		String txtLevel = "";

		if(score < 200)
		{
			txtLevel = "小喇叭";
		}else if(score < 400){
			txtLevel = "大嗓门";
		}else if(score < 800){
			txtLevel = "翻唱菜鸟";
		}else if(score < 1600){
			txtLevel = "翻唱高手";
		}else if(score < 3200){
			txtLevel = "麦霸";
		}
		else if(score < 6400){
			txtLevel = "K歌达人";
		}
		else if(score < 12800){
			txtLevel = "乐队歌手";
		}
		else if(score < 25600){
			txtLevel = "音乐精灵";
		}
		else if(score < 51200){
			txtLevel = "当红歌星";
		}else
		{
			txtLevel = "天王巨星";
		}

		return txtLevel;
	}
}
