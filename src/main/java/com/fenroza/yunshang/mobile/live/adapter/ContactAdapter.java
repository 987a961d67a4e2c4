/*
 * Feeds a RecyclerView a list of User contacts, drawing each one as a contact row. When a header
 * view is set, it adds that header at position 0 and a load-more footer at the end.
 * getItemViewType, onCreateViewHolder, onBindViewHolder and getItemCount share one layout rule:
 * with a header, user i sits at adapter position i + 1. Row clicks go from the bound
 * MoodViewHolder to the OnItemListener, carrying the row's user and adapter position. friendType
 * is fixed at construction and picks the cancel label and whether intimacy is shown.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    private Context mContext;
    private OnItemListener mOnItemListener;
    private List<User> mList;
    private View mHeaderView;
    private View mFooterView;
    private LoadMoreViewHolder mLoadMoreViewHolder;
    public static final int TYPE_NORMAL = -2;
    private static final int TYPE_FOOTER = -1;
    /**
     * Compared with 1 and 3 when binding rows; any other value gets the follow_cancel text and
     * hides intimacy.
     */
    private int friendType;

    public ContactAdapter(Context context, List<User> list, int friendType) {
        this.mContext = context;
        // A null list becomes an empty one, so getItemCount and addData need no null checks; a
        // non-null list is used directly, not copied.
        this.mList = list == null ? new ArrayList<User>() : list;
        this.friendType = friendType;
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View mHeaderView) {
        // Item count, view types and the user index offset all depend on whether this is set.
        this.mHeaderView = mHeaderView;
    }


    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null) {
            if (position == 0) return TYPE_HEADER;
            // Example: with a header and three users the count is 5, so position 0 is the header,
            // positions 1 to 3 are users and position 4 is the footer.
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return TYPE_NORMAL;
        }
        // Without a header there is no footer; each position is its own view type
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without a header, position 0 also yields type 0, so the mHeaderView check makes it a
        // normal row instead.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            // The footer holder is kept so that updateLoadStatus and setData can change its status
            // later.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        }
        View view = View.inflate(parent.getContext(), R.layout.contact_item, null);
        return new MoodViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindItem();
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // The count includes the header and the footer, so status 1 is shown from four users
            // up and status 3 below that.
            if (getItemCount() > 5) loadMoreViewHolder.bindItem(1);
            else loadMoreViewHolder.bindItem(3);
        } else {
            MoodViewHolder moodViewHolder = (MoodViewHolder) holder;
            if ((mHeaderView !=null)){
                // The header occupies position 0, so the user list index is one less than the
                // adapter position.
                moodViewHolder.bindItem(mList.get(position - 1), position);
            }else {
                moodViewHolder.bindItem(mList.get(position), position);
            }
        }
    }


    @Override
    public int getItemCount() {
        if (mHeaderView == null) {
            return mList.size();
        } else {
            return mList.size() + 2;
        }
    }

    public void updateLoadStatus(int loadStatus) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(loadStatus);
        }
    }

    public void setData(List<User> data) {
        mList = data;
        if (mLoadMoreViewHolder != null) {
            // Replacing the list resets the footer to status 1 before the refresh.
            mLoadMoreViewHolder.bindItem(1);
        }
        notifyDataSetChanged();
    }

    public void addData(List<User> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public void updateItem(User user, int position) {
        if ((mHeaderView !=null)){
            // position is a list index; the adapter position is shifted by one when a header is
            // shown.
            mList.set(position,user);
            notifyItemChanged(position + 1);
        }else {
            mList.set(position,user);
            notifyItemChanged(position);
        }

    }

    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }



    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem() {

        }
    }


    class MoodViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_header)
        ImageView mUserImg;
        @BindView(R.id.user_name)
        TextView mUserName;
        @BindView(R.id.iv_sex)
        ImageView mSex;
        @BindView(R.id.del_rel)
        TextView delRel;
        @BindView(R.id.intimacy_text)
        TextView intimacyText;
        @BindView(R.id.vip_image)
        ImageView mVipImage;
        @BindView(R.id.level_text)
        TextView mLevelText;

        private User mUser;
        private int mPosition;

        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(User user, int position) {
            mUser = user;
            mPosition = position;
            CommonUtils.getUtilInstance().displayCircleImage(mContext, user.getAvatar(), mUserImg, "", false);
            ColorMatrix cm = new ColorMatrix();
            // Offline users get saturation 0, which turns the avatar grayscale; online users keep
            // full colour.
            if (mUser.isOnline()){
                cm.setSaturation(1);
            }else {
                cm.setSaturation(0);
            }
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            mUserImg.setColorFilter(colorMatrixColorFilter);
            // A sex value of 0 selects the women icon, and any other value selects the men icon.
            if ((Integer.valueOf(mUser.getSex())) == 0) {
                mSex.setImageResource(R.drawable.icon_selectedwomen);
            } else{
                mSex.setImageResource(R.drawable.icon_selectedman);
            }
            if (friendType == 3){
                delRel.setText(mContext.getString(R.string.fan_cancel));
            }else{
                delRel.setText(mContext.getString(R.string.follow_cancel));
            }
            mUserName.setText(user.getNickname());
            // Any positive vip type shows the badge.
            if (user.getVip_type() > 0) {
                mVipImage.setVisibility(View.VISIBLE);
            } else {
                mVipImage.setVisibility(View.GONE);
            }
            mLevelText.setText(user.getLevel() + "");
            if(friendType == 1) {
                intimacyText.setVisibility(View.VISIBLE);
                intimacyText.setText(user.getIntimacyPoint() + "");
            }else {
                intimacyText.setVisibility(View.GONE);
            }


        }

        @OnClick({R.id.del_rel, R.id.user_name, R.id.user_header, R.id.contactitem_layout})
        public void onClick(View view) {
            // mUser and mPosition come from the last bindItem, and mPosition is the adapter
            // position, so with a header it is one more than the list index.
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(view, mUser, mPosition);
            }
        }
    }

    public interface OnItemListener {
        void onItemClick(View view, User user, int position);

    }


}
