/*
 * Feeds a RecyclerView a ranking of couples, one row per couple, with an optional header view
 * above the rows and a load-more footer always last. When a header is set, each adapter position
 * is one more than its list index, and getItemCount, getItemViewType, onBindViewHolder and
 * updateItem all apply that offset. The footer holder is kept in a field when it is created, so
 * updateLoadStatus, setData and addData can change its state later. A tap on a row's bride or
 * groom area goes through MoodViewHolder.onClick to the OnItemListener the caller set.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.Couple;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class CoupleRankingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces a null list with an empty one, but setData stores whatever it is
     * given.
     */
    private List<Couple> mList;
    private OnItemListener mOnItemListener;
    private int kind;
    /**
     * This is null until onCreateViewHolder first builds a footer. updateLoadStatus and setData
     * check for null, but addData uses it unguarded, so addData must only run after the footer
     * exists.
     */
    private LoadMoreViewHolder mLoadMoreViewHolder;
    private Context mContext;

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }


    public CoupleRankingListAdapter(Context context, List<Couple> data) {
        mContext = context;
        if (data == null) {
            data = new ArrayList<>();
        }
        mList = data;
    }

    /**
     * A non-null header takes adapter position 0 and shifts every couple row down by one.
     */
    private View mHeaderView;  // header view
    private View mFooterView;  // footer view

    /**
     * get header view
     */
    protected View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
    }

    private static final int TYPE_FOOTER = -1;      // footer type
    public static final int TYPE_HEADER = 0;       // header type
    public static final int TYPE_NORMAL = -2;      // content type

    @Override
    public int getItemViewType(int position) {
        // header|footer|normal
        if (mHeaderView != null) {
            // With a header and 3 couples, getItemCount is 5: position 0 is the header, 1 to 3 are
            // rows and 4 is the footer.
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        } else {
            // Without a header and with 3 couples, the count is 4, so position 3 is the footer and
            // 0 to 2 are rows.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each header holder wraps the same mHeaderView instance.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            // Each footer creation replaces both fields, so they point at the most recently
            // created footer.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        } else {
            View view = View.inflate(parent.getContext(), R.layout.couple_rank_list_item, null);
            return new MoodViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindItem();
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder moreViewHolder = (LoadMoreViewHolder) holder;
            /**
             * 数据不满一页，不显示加载中视图
             */
            if (getItemCount() > 5) {
                moreViewHolder.bindItem(1);
            } else {
                moreViewHolder.bindItem(3);
            }
        } else {
            MoodViewHolder moodViewHolder = (MoodViewHolder) holder;
            if (mHeaderView != null) {
                // The list index is one less than the adapter position when a header is at 0, and
                // that index is also passed as the rank.
                moodViewHolder.bindItem(mList.get(position - 1), position - 1);
            } else {
                moodViewHolder.bindItem(mList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mHeaderView == null) {
            // There is one extra slot for the footer and two with a header, so an empty list still
            // shows the footer.
            return (mList.size() + 1);
        } else {
            return (mList.size() + 2);
        }
    }


    public void updateLoadStatus(int status) {
        if (mLoadMoreViewHolder != null)
            mLoadMoreViewHolder.bindItem(status);
    }


    public void setData(List<Couple> newDatas) {
        // The reference is stored as it is, so a later addData appends to the caller's own list.
        mList = newDatas;
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(1);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the new items, resets the footer to status 1, then redraws everything.
     */
    public void addData(List<Couple> newDatas) {
        mList.addAll(newDatas);
        mLoadMoreViewHolder.bindItem(1);
        notifyDataSetChanged();
    }

    /**
     * The position here is a list index, and with a header the adapter position is one higher:
     * index 2 notifies item 3.
     */
    public void updateItem(Couple data, int position) {
        if (mHeaderView != null) {
            mList.set(position, data);
            notifyItemChanged(position + 1);
        } else {
            mList.set(position, data);
            notifyItemChanged(position);
        }
    }

    /**
     * The same number serves as both list index and adapter position. The full refresh that
     * follows rebinds every row, because each row's shown rank comes from its position and shifts
     * after a removal.
     */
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

        /**
         * These hold the last bound couple and index so that onClick can report them.
         */
        private Couple mUser;
        private int mPosition;


        @BindView(R.id.num_text)
        TextView mNumText;
        @BindView(R.id.bride_user_header)
        ImageView brideUserImg;
        @BindView(R.id.groom_user_header)
        ImageView groomUserImg;
        @BindView(R.id.bride_header_background)
        ImageView mBrideHeaderBackground;
        @BindView(R.id.groom_header_background)
        ImageView mGroomHeaderBackground;

        @BindView(R.id.bride_name)
        TextView brideName;
        @BindView(R.id.groom_name)
        TextView groomName;

        @BindView(R.id.bride_sex)
        ImageView brideSex;

        @BindView(R.id.love_text)
        TextView mLoveText;
        @BindView(R.id.love_date_text)
        TextView mLoveDateText;
        @BindView(R.id.bride_vip_image)
        ImageView mBrideVipImage;
        @BindView(R.id.groom_vip_image)
        ImageView mGroomVipImage;
        @BindView(R.id.groom_level_text)
        TextView mGroomLevelText;
        @BindView(R.id.bride_level_text)
        TextView mBrideLevelText;


        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(Couple user, int position) {
            mUser = user;
            mPosition = position;
            // Both avatar rings are shown again first, because a recycled holder may have hidden
            // them for a rank below third.
            mBrideHeaderBackground.setVisibility(View.VISIBLE);
            mGroomHeaderBackground.setVisibility(View.VISIBLE);
            // The rank index is zero-based: 0 gets the gold badge and rings, 1 silver and 2
            // copper. Every other rank gets no badge background and hidden rings.
            if (position == 0) {
                mNumText.setBackground(mContext.getDrawable(R.drawable.gold));
                mNumText.setTextColor(mContext.getResources().getColor(R.color.white));
                mNumText.setTextSize(10);
                mBrideHeaderBackground.setImageResource(R.drawable.gold_circle);
                mGroomHeaderBackground.setImageResource(R.drawable.gold_circle);
            } else if (position == 1) {
                mNumText.setBackground(mContext.getDrawable(R.drawable.silver));
                mNumText.setTextColor(mContext.getResources().getColor(R.color.white));
                mNumText.setTextSize(10);
                mBrideHeaderBackground.setImageResource(R.drawable.silver_circle);
                mGroomHeaderBackground.setImageResource(R.drawable.silver_circle);
            } else if (position == 2) {
                mNumText.setBackground(mContext.getDrawable(R.drawable.copper));
                mNumText.setTextColor(mContext.getResources().getColor(R.color.white));
                mNumText.setTextSize(10);
                mBrideHeaderBackground.setImageResource(R.drawable.copper_circle);
                mGroomHeaderBackground.setImageResource(R.drawable.copper_circle);
            } else {
                // The background is cleared because a recycled holder may still carry a medal from
                // an earlier rank.
                mNumText.setBackground(null);
                mNumText.setTextColor(mContext.getResources().getColor(R.color.white));
                mNumText.setTextSize(10);
                mBrideHeaderBackground.setVisibility(View.GONE);
                mGroomHeaderBackground.setVisibility(View.GONE);
            }

            // The shown rank is one-based, so index 0 shows "1".
            mNumText.setText(String.valueOf(position + 1));

            //加载头像
            ContentUtil.loadUserAvatar(brideUserImg, user.getBrideAvatar());
            ContentUtil.loadUserAvatar(groomUserImg, user.getGroomAvatar());

            //加载昵称
            brideName.setText(user.getBrideNickname());
            groomName.setText(user.getGroomNickname());
            // Adding "" turns the number into text, because an int passed to setText would be read
            // as a string resource id; the level lines below do the same.
            mLoveText.setText(user.getSweetPoint() + "");
            mLoveDateText.setText(user.getAtDate());

            // Any vip value above zero shows the badge, and zero or below hides it.
            if (user.getBride_vip() > 0) {
                mBrideVipImage.setVisibility(View.VISIBLE);
            } else {
                mBrideVipImage.setVisibility(View.GONE);
            }

            if (user.getGroom_vip() > 0) {
                mGroomVipImage.setVisibility(View.VISIBLE);
            } else {
                mGroomVipImage.setVisibility(View.GONE);
            }

            mBrideLevelText.setText(user.getBride_level() + "");
            mGroomLevelText.setText(user.getGroom_level() + "");
        }

        @OnClick({R.id.bride_layout, R.id.groom_layout})
        public void onClick(View view) {
            // Taps made before a listener is set are dropped.
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(view, mUser, mPosition);
            }
        }
    }


    public interface OnItemListener {
        void onItemClick(View view, Couple user, int position);
    }
}
