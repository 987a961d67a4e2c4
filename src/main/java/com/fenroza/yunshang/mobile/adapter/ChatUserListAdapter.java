package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

public class ChatUserListAdapter extends WordDealAdapter {
    private List<User> mList;
    private Context mContext;
    private OnPopItemOnClickListener mPopItemOnClickListener;
    private ViewHolder vh = null;
    /**
     * Must stay non-null; getView unboxes it and would throw.
     */
    private Boolean onlineCheck = true;

    public ChatUserListAdapter(Context context, List<User> list) {
        super(context);
        this.mContext = context;
        this.mList = list;
    }

    public void setOnlineCheck(Boolean onlineCheck) {
        this.onlineCheck = onlineCheck;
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
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With no parent, the row root's layout params from XML are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scene_chat_user_item, null);
            vh = new ViewHolder();
            vh.textView = (TextView) convertView.findViewById(R.id.nick_name);
            vh.paopao = (TextView) convertView.findViewById(R.id.paopao);
            vh.imageView = (ImageView) convertView.findViewById(R.id.user_header_image);
            vh.levelText = (TextView) convertView.findViewById(R.id.level_text);
            vh.diamondVip = (ImageView) convertView.findViewById(R.id.diamond_vip);
            vh.onlineText = (TextView) convertView.findViewById(R.id.online_text);
            vh.adminIcon=(ImageView)convertView.findViewById(R.id.admin_icon);
            vh.mSex=(ImageView) convertView.findViewById(R.id.iv_sex);
            vh.level_frame=(FrameLayout)convertView.findViewById(R.id.level_frame);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (mList != null && mList.size() > 0) {
            final User audience = mList.get(position);
            CommonUtils.getUtilInstance().displayCircleImage(mContext, audience.getAvatar(), vh.imageView, "", false);
            vh.imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Taps within 1000 ms of the previous one are ignored.
                            if (CommonUtil.isDoubleClick(1 * 1000L)) return;
                            onShowUserLister.onShowUser(audience);
                        }
                    });
            vh.textView.setText(audience.getNickname());
            vh.levelText.setText(String.valueOf(audience.getLevel()));
            // With online checking off, the level badge is hidden.
            if (!onlineCheck) {
                vh.level_frame.setVisibility(View.GONE);
            }
            if (audience.getVip_type() > 0) {
                vh.diamondVip.setVisibility(View.VISIBLE);
                // Vip type 3 shows the diamond icon and any other positive type the gold one.
                // Every vip name is red.
                if (audience.getVip_type() == 3) {
                    vh.diamondVip.setImageResource(R.drawable.dimond);
                } else {
                    vh.diamondVip.setImageResource(R.drawable.gold64);
                }
                vh.textView.setTextColor(mContext.getResources().getColor(R.color.RedColor));
            } else {
                vh.diamondVip.setVisibility(View.GONE);
                vh.textView.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // noticeSum may be null, which is treated like zero.
            if (audience.noticeSum != null && audience.noticeSum > 0) {
                vh.paopao.setVisibility(View.VISIBLE);
                vh.paopao.setText(String.valueOf(audience.noticeSum));
            } else {
                vh.paopao.setVisibility(View.GONE);
            }
            //管理员标示
            if (audience.adminLevel!=null&& audience.adminLevel>0){
                vh.adminIcon.setVisibility(View.VISIBLE);
            }else {
                vh.adminIcon.setVisibility(View.GONE);
            }
            // A sex of 0 selects the women icon. Any other value selects the man icon.
            if (Integer.valueOf(audience.getSex()) == 0) {
                vh.mSex.setImageResource(R.drawable.icon_selectedwomen);
            } else {
                vh.mSex.setImageResource(R.drawable.icon_selectedman);
            }

            if (onlineCheck) {
                // Saturation 0 greys offline avatars, and 1 leaves colours unchanged.
                ColorMatrix cm = new ColorMatrix();
                if (audience.isOnline()) {
                    cm.setSaturation(1f);
                    vh.onlineText.setText(mContext.getResources().getString(R.string.online));
                    vh.onlineText.setTextColor(mContext.getResources().getColor(R.color.red));
                } else {
                    cm.setSaturation(0f);
                    vh.onlineText.setText(mContext.getResources().getString(R.string.dis_online));
                    vh.onlineText.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

                vh.imageView.setColorFilter(filter);
            } else {
                vh.onlineText.setText("");
            }

        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and row are captured at bind time.
                User user = mList.get(position);
                if (mPopItemOnClickListener != null) {
                    // hide the bubble of the clicked row, not of the last bound one
                    ((ViewHolder) v.getTag()).paopao.setVisibility(View.GONE);
                    mPopItemOnClickListener.onItemClick(user, position);
                    // The count is cleared after the callback, so the listener still sees the
                    // unread total.
                    user.setNoticeSum(0);
                    mList.set(position, user);
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView paopao;
        TextView levelText;
        ImageView diamondVip;
        TextView onlineText;
        ImageView adminIcon;
        ImageView mSex;
        FrameLayout level_frame;
    }

    public void setPopItemOnClickListener(OnPopItemOnClickListener popItemOnClickListener) {
        this.mPopItemOnClickListener = popItemOnClickListener;
    }

    // 列表中Item被点击之后的回调
    public interface OnPopItemOnClickListener {
        void onItemClick(User mUser, int position);
    }

}
