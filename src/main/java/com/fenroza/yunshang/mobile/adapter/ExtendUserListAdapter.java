/*
 * Shows User rows in a RecyclerView with an optional header at position 0 and a load-more footer
 * at the last position. When a header is set, each list index is one less than its adapter
 * position. A tap on a row's avatar reaches OnItemListener through MoodViewHolder.onClick, which
 * reports the user and the adapter position saved by the last bindItem call. The footer holder is
 * stored after creation, so updateLoadStatus, setData and addData can change its state.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class ExtendUserListAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    private List<User> mList;
    /**
     * Optional; avatar taps do nothing while it is null.
     */
    private OnItemListener mOnItemListener;

    /**
     * getItemViewType compares the position itself with TYPE_HEADER, so the value 0 also marks the
     * header's position.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = -2;
    private static final int TYPE_FOOTER = -1;


    private View mHeaderView;
    private View mFooterView;
    private LoadMoreViewHolder mLoadMoreViewHolder;


    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public ExtendUserListAdapter(Context context, List<User> list) {
        super(context);
        mContext = context;
        // A null list becomes an empty one, so the footer row is still counted.
        mList = list == null ? new ArrayList<>() : list;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    /**
     * Example with a header and no users: the count is 2, so position 0 is the header and position
     * 1 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null) { //如果有头布局的Type处理
            if (position == TYPE_HEADER) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        } else {
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new RecyclerView.ViewHolder(mHeaderView) {};
        }
        if (viewType == TYPE_FOOTER) {
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        }
        // The row layout must contain every id that the MoodViewHolder fields bind to.
        View itemView = View.inflate(parent.getContext(), R.layout.recommend_user_item2, null);

        return new MoodViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // getItemCount includes the footer and any header: four users plus a header give 6 and
            // status 1, while four users with no header give 5 and status 3.
            if (getItemCount() > 5) {
                loadMoreViewHolder.bindItem(1);
            } else {
                loadMoreViewHolder.bindItem(3);
            }
        } else if (holder instanceof MoodViewHolder) {
            MoodViewHolder moodViewHolder = (MoodViewHolder) holder;
            // Subtracts the header row to get the list index.
            if (mHeaderView != null)
                moodViewHolder.bindItem(mList.get(position - 1), position);
            else
                moodViewHolder.bindItem(mList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds the footer row and, when set, the header row.
        if (mHeaderView == null)
            return mList.size() + 1;
        else
            return mList.size() + 2;
    }


    /**
     * 更新尾View的加载状态
     *
     * @param status 状态
     */
    public void updateLoadStatus(int status) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(status);
        }
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(List<User> list) {
        // Keeps the caller's list object, so later edits go into that same list.
        mList = list;
        if (mLoadMoreViewHolder != null)
            mLoadMoreViewHolder.bindItem(1);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param list
     */
    public void addData(List<User> list) {
        // Calls the footer holder without a null check, so the footer row must already exist.
        mList.addAll(list);
        mLoadMoreViewHolder.bindItem(1);
        notifyDataSetChanged();
    }

    /**
     * 更新item
     *
     * @param position
     */
    public void updateItem(User mUser, int position) {
        // position is a list index; the notified adapter position shifts by one for the header.
        if (mHeaderView != null) {
            mList.set(position, mUser);
            notifyItemChanged(position + 1);
        } else {
            mList.set(position, mUser);
            notifyItemChanged(position);
        }
    }

    /**
     * 删除数据
     *
     * @param position
     */
    public void removeData(int position) {
        // Removes by list index, then refreshes every row as well.
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    class MoodViewHolder extends RecyclerView.ViewHolder {

        /**
         * 用户头像
         */
        @BindView(R.id.user_header_image)
        ImageView mUserImg;
        /**
         * 用户昵称
         */
        @BindView(R.id.nick_name)
        TextView mNickName;
        /**
         * 奖励点数
         */
        @BindView(R.id.txt_score)
        TextView mTxtScore;
        /**
         * 是否大会员
         */
        @BindView(R.id.diamond_vip)
        ImageView diamond_vip;
        /**
         * 等级
         */
        @BindView(R.id.level_text)
        TextView mLevelText;
        /**
         * 创建时间
         */
        @BindView(R.id.at_time)
        TextView mAtTime;

        /**
         * Adapter position from the last bindItem, so with a header it is one more than the list
         * index.
         */
        private int mPosition;
        private User user;

        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.user_header_image)
        public void onClick(View view) {
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(view, user, mPosition);
            }
        }

        /**
         * Saves the user and position so that a later avatar tap reports this row.
         */
        public void bindItem(User mUser, int position) {
            user = mUser;
            mPosition = position;
            ContentUtil.loadUserAvatar(mUserImg, mUser.getAvatar());
            mNickName.setText(mUser.getNickname());
            mAtTime.setText(mUser.getCreate_time());
            // Prefixes a plus sign, so an amount of 12 shows as "+12".
            mTxtScore.setText("+" + mUser.getMoney());
            mLevelText.setText("" + mUser.getLevel());
            // Any positive vip type shows the badge; zero or less hides it with GONE, so it takes
            // no space.
            if (mUser.getVip_type() > 0) {
                diamond_vip.setVisibility(View.VISIBLE);
            } else {
                diamond_vip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * position is the adapter position, not the list index, when a header is set.
     */
    public interface OnItemListener {
        void onItemClick(View view, User mUser, int position);
    }
}
