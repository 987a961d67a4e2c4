/*
 * Feeds a RecyclerView ranking list of users from mList. An optional header view sits at position
 * 0 and a load-more footer always takes the last position, so the item count is the list size plus
 * one or two. getItemViewType picks header, footer or normal row by position, and onBindViewHolder
 * shifts positions back by one when a header is set. The footer holder is kept in
 * mLoadMoreViewHolder so that setData, addData and updateLoadStatus can change its state later.
 * kind, set through setKind, chooses which extra figure each row shows, and row clicks go to the
 * registered OnItemListener.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class RankingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_HEADER is 0 and the other two types are negative, so the three view types stay
     * distinct.
     */
    private static final int TYPE_FOOTER = -1;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = -2;

    private View mHeaderView;
    private View mFooterView;

    private Context mContext;
    private List<User> mList;
    private OnItemListener mOnItemListener;
    private LoadMoreViewHolder mLoadMoreViewHolder;

    /**
     * Selects the ranking variant read by bindItem. Only the values tested there change the remark
     * or gift views; any other value writes no remark text.
     */
    private int kind;

    public void setKind(int kind) {
        this.kind = kind;
    }

    public RankingListAdapter(Context context, List<User> list) {
        this.mContext = context;
        // A null list is replaced with an empty one, so getItemCount and addData can use mList
        // directly. A non-null list is kept by reference and later changes to it show up here.
        this.mList = list == null ? new ArrayList<>() : list;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Setting a header shifts every data row down by one adapter position. The same view instance
     * backs the single header holder.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header and three users: getItemCount is 5, so position 0 is the header, 4
        // is the footer, and 1 to 3 are normal rows.
        if (mHeaderView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                if (position == getItemCount() - 1)
                    return TYPE_FOOTER;
                return TYPE_NORMAL;
            }
        } else {
            // Example without a header and three users: getItemCount is 4, so only position 3 is
            // the footer.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header branch also requires mHeaderView. A TYPE_HEADER request with no header
        // therefore falls through and inflates a normal row.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            // Each footer holder created overwrites mFooterView and mLoadMoreViewHolder. Later
            // status calls reach the most recently created footer.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        }
        View view = View.inflate(parent.getContext(), R.layout.rank_list_item, null);
        return new MoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindItem();
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            // getItemCount includes the header and footer slots. A count above 20 therefore means
            // at least 20 users without a header, or 19 with one; the footer then gets status 1,
            // and shorter lists get status 3.
            if (getItemCount() > 20) {
                loadMoreHolder.bindItem(1);
            } else {
                loadMoreHolder.bindItem(3);
            }
        } else {
            // With a header, the list index is one behind the adapter position. The list index,
            // not the adapter position, is passed on as the rank.
            MoodViewHolder moodHolder = (MoodViewHolder) holder;
            if (mHeaderView != null)
                moodHolder.bindItem(mList.get(position - 1), position - 1);
            else {
                moodHolder.bindItem(mList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, or two when a header is also present.
        if (mHeaderView == null)
            return mList.size() + 1;
        return mList.size() + 2;
    }


    /**
     * Does nothing until onCreateViewHolder has created the footer holder.
     */
    public void updateLoadStatus(int status) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(status);
        }
    }

    public void setData(List<User> list) {
        // The new list replaces mList by reference. The footer is reset to status 1 if it exists,
        // and the full refresh rebinds every row.
        mList = list;
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(1);
        }
        notifyDataSetChanged();
    }

    public void addData(List<User> list) {
        mList.addAll(list);
        // Requires the footer holder to exist already, since bindItem is called without a null
        // check. mList must also accept addAll, because rows are appended in place.
        mLoadMoreViewHolder.bindItem(1);
        notifyDataSetChanged();
    }

    /**
     * position is a list index. With a header, the adapter position is one higher, so list index 0
     * is notified as item 1.
     */
    public void updateItem(User user, int position) {
        if (mHeaderView != null) {
            mList.set(position, user);
            notifyItemChanged(position + 1);
        } else {
            mList.set(position, user);
            notifyItemChanged(position);
        }

    }

    /**
     * position is removed from mList and passed unchanged to notifyItemRemoved.
     * notifyDataSetChanged then rebinds every row.
     */
    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Holder for the supplied header view. Its bindItem sets nothing, so the header shows whatever
     * content its view already has.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem() {

        }
    }

    class MoodViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.num_text)
        TextView mNumText;
        @BindView(R.id.user_header)
        ImageView mUserImg;
        @BindView(R.id.header_background)
        ImageView mHeaderBackground;
        @BindView(R.id.vip_image)
        ImageView mVipImage;
        @BindView(R.id.user_name)
        TextView mUserName;
        @BindView(R.id.iv_sex)
        ImageView mSex;

        @BindView(R.id.remark_text)
        TextView mRemarkText;
        @BindView(R.id.remark_label)
        TextView mRemarkLabel;

        @BindView(R.id.find_text)
        TextView mFindText;
        @BindView(R.id.level_text)
        TextView mLevelText;
        @BindView(R.id.hide_text)
        TextView mHideText;

        @BindView(R.id.kiss_text)
        TextView mKissText;
        @BindView(R.id.flower_text)
        TextView mFlowerText;
        @BindView(R.id.praise_text)
        TextView mPraiseText;
        @BindView(R.id.gift_info_layout)
        LinearLayout mGiftInfoLayout;

        /**
         * Saved at bind time so onClick can report the user and rank of the row this holder
         * currently shows.
         */
        private User mUser;
        private int mPosition;

        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * position is the zero-based list index. Indexes 0, 1 and 2 get gold, silver and copper
         * badges with a visible ring image, while later ranks get no badge background and no ring.
         * The shown number is position + 1, so index 0 reads 1.
         */
        public void bindItem(User user, int position) {
            this.mUser = user;
            this.mPosition = position;

            // Made visible first because a recycled holder may have had the ring hidden by a lower
            // rank.
            mHeaderBackground.setVisibility(View.VISIBLE);
            if (position == 0) {
                mNumText.setBackground(mContext.getDrawable(R.drawable.gold));
                mNumText.setTextColor(mContext.getResources().getColor(R.color.white));
                mNumText.setTextSize(10);
                mHeaderBackground.setImageResource(R.drawable.gold_circle);
            } else if (position == 1) {
                mNumText.setBackground(mContext.getDrawable(R.drawable.silver));
                mNumText.setTextColor(mContext.getResources().getColor(R.color.white));
                mNumText.setTextSize(10);
                mHeaderBackground.setImageResource(R.drawable.silver_circle);
            } else if (position == 2) {
                mNumText.setBackground(mContext.getDrawable(R.drawable.copper));
                mNumText.setTextColor(mContext.getResources().getColor(R.color.white));
                mNumText.setTextSize(10);
                mHeaderBackground.setImageResource(R.drawable.copper_circle);
            } else {
                mNumText.setBackground(null);
                mNumText.setTextColor(mContext.getResources().getColor(R.color.white));
                mNumText.setTextSize(10);
                mHeaderBackground.setVisibility(View.GONE);
            }
            mNumText.setText(String.valueOf(position + 1));

            //显示用户头像
            ContentUtil.loadUserAvatar(mUserImg, mUser.getAvatar());

            //用户性别
            if (Integer.valueOf(mUser.getSex()) == 0) {
                // A sex value of 0 picks this icon; any other value picks the man icon.
                mSex.setImageResource(R.drawable.icon_selectedwomen);
            } else {
                mSex.setImageResource(R.drawable.icon_selectedman);
            }

            // 会员图标
            if (mUser.getVip_type() > 0) {
                mVipImage.setVisibility(View.VISIBLE);
            } else {
                mVipImage.setVisibility(View.GONE);
            }


            //用户等级
            mLevelText.setText(mUser.getLevel() + "");

            // Three follow states are handled. An already followed user shows a greyed label that
            // takes no clicks; the logged-in user's own row, matched by user id against
            // BaseLoginUtil.readUser, hides the follow button and shows mHideText; anyone else
            // gets a clickable follow button. The friend check runs first, so a friend wins over
            // the self match.
            if (mUser.isFriend()) {
                mHideText.setVisibility(View.GONE);
                mFindText.setVisibility(View.VISIBLE);

                mFindText.setText(mContext.getString(R.string.have_follow));
                mFindText.setBackground(mContext.getDrawable(R.drawable.shape_have_follow));
                mFindText.setTextColor(mContext.getResources().getColor(R.color.gray2));
                // With clickable off, the view delivers no clicks to onClick. The third branch
                // turns it back on, because holders are reused across rows.
                mFindText.setClickable(false);
            } else if (mUser.getUserId().equals(BaseLoginUtil.readUser(mContext).getUserId())) {
                mFindText.setVisibility(View.GONE);
                mHideText.setVisibility(View.VISIBLE);
            } else {
                mHideText.setVisibility(View.GONE);
                mFindText.setVisibility(View.VISIBLE);

                mFindText.setText(mContext.getString(R.string.ta_follow));
                mFindText.setBackground(mContext.getDrawable(R.drawable.shape_find_he));
                mFindText.setTextColor(mContext.getResources().getColor(R.color.white));
                mFindText.setClickable(true);
            }

            //默认隐藏礼物信息
            mGiftInfoLayout.setVisibility(View.GONE);
            //根据种类显示不同信息
            if (kind == 7 || kind == 8) {
                // 这两种不显示额外信息
            } else if (kind == 20) {
                // Kind 20 shows money under the copper label. The remark views are written only
                // for the kinds listed here, so for 7, 8 and any unlisted kind they keep whatever
                // a previous bind or the layout left.
                mRemarkLabel.setText(mContext.getString(R.string.copper));
                mRemarkText.setText(mUser.getMoney() + "");
            } else if (kind == 21) {
                mRemarkLabel.setText(mContext.getString(R.string.gold_recharge));
                mRemarkText.setText(mUser.getGold() + "");
            } else if (kind == 22) {
                mRemarkLabel.setText(mContext.getString(R.string.level));
                mRemarkText.setText(mUser.getLevel() + "");
            } else if (kind == 25 || kind == 26) {
                mRemarkLabel.setText(mContext.getString(R.string.gold_consume));
                mRemarkText.setText(mUser.getGold() + "");
            } else if (kind == 27 || kind == 28
                    || kind == 29 || kind == 30) {
                // Gift kinds 27 to 30 show kiss, flower and praise counts. On the logged-in user's
                // own row they also show mHideText, in addition to the follow-state check above.
                mGiftInfoLayout.setVisibility(View.VISIBLE);
                if (mUser.getUserId().equals(BaseLoginUtil.readUser(mContext).getUserId())) {
                    mHideText.setVisibility(View.VISIBLE);
                }
                mKissText.setText(mUser.getKiss() + "");
                mFlowerText.setText(mUser.getFlower() + "");
                mPraiseText.setText(mUser.getPraise() + "");
            } else if (kind == 31 || kind == 32
                    || kind == 33 || kind == 34) {
                mRemarkLabel.setText(mContext.getString(R.string.score));
                mRemarkText.setText(mUser.getScore() + "");
            }

            //显示用户昵称
            mUserName.setText(mUser.getNickname());
        }

        /**
         * One handler serves the avatar, follow and name views. The view argument tells the
         * listener which of them was tapped, alongside the bound user and list index.
         */
        @OnClick({R.id.user_header, R.id.find_text, R.id.user_name})
        public void onClick(View view) {
            // Clicks that arrive before setOnItemListener are ignored.
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(view, mUser, mPosition);
            }
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    /**
     * Receives the tapped view, the row's user and its zero-based list index rather than its
     * adapter position.
     */
    public interface OnItemListener {
        void onItemClick(View view, User user, int position);
    }

}
