/*
 * Shows User rows in a RecyclerView, with an optional header at position 0 and a load-more footer
 * at the end. Every position calculation shifts by one when the header is set. The type given at
 * construction picks one of two row layouts for every user row. The saved footer holder lets
 * updateLoadStatus and setData change its status. Taps on a row's avatar, name or body reach the
 * OnItemListener with the row's User and adapter position.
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
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class NewUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<User> mList;

    private static final int TYPE_FOOTER = -1; //上拉加载更多
    public static final int TYPE_HEADER = 0;  //头部
    public static final int TYPE_NORMAL = -2;  //内容
    private View mFooterView;
    private View mHeaderView;
    /**
     * Most recently created footer holder; stays null until a footer row is built.
     */
    private LoadMoreViewHolder mLoadMoreViewHolder;
    private OnItemListener mOnItemListener;

    /**
     * Fixed at construction; 1 selects new_user_item for rows, and any other value selects
     * new_user_item2.
     */
    private int type;

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public NewUserAdapter(Context context, List<User> userBeans,int type) {
        mContext = context;
        // Stores the caller's list object, or an empty list when given null.
        mList = userBeans == null ? new ArrayList<>() : userBeans;
        this.type = type;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public int getItemViewType(int position) {

        // Example with a header and 2 users: count 4, position 0 is the header, position 3 is the
        // footer, and positions 1 and 2 are rows.
        if (null != mHeaderView) {
            if (position == 0){
                return TYPE_HEADER;
            }else if (position == getItemCount() -1){
                return TYPE_FOOTER;
            }else {
                return TYPE_NORMAL;
            }
        } else {
            // Without a header each position is its own type; 0 matches TYPE_HEADER but still
            // becomes a row because mHeaderView is null, and no position is -1.
            return position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER){
            return new HeaderViewHolder(mHeaderView);
        }

        if (viewType == TYPE_FOOTER) {
            // A new footer holder replaces the saved one each time it is created.
            mFooterView = View.inflate(parent.getContext(),R.layout.lib_load_more,null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        }else{
            View view = null;
            // Both layouts must contain every id the row binding looks up.
            if (type == 1){
                view = View.inflate(parent.getContext(), R.layout.new_user_item, null);
            }else {
                view = View.inflate(parent.getContext(), R.layout.new_user_item2, null);
            }
            return new MoodViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).bindItem();
        }else if (holder instanceof LoadMoreViewHolder){
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // The count here includes header and footer, so 4 users (count 6) pass status 1 and 3
            // users (count 5) pass status 3.
            if (getItemCount() > 5){
                loadMoreViewHolder.bindItem(1);
            }else{
                loadMoreViewHolder.bindItem(3);
            }
        }else {
            MoodViewHolder moodViewHolder = (MoodViewHolder) holder;
            // With a header, adapter position p reads list index p-1 but passes p on to the row.
            if (mHeaderView != null){
                moodViewHolder.bindItem(mList.get(position - 1),position);
            }else {
                moodViewHolder.bindItem(mList.get(position),position);

            }
        }
    }

    @Override
    public int getItemCount() {
        if (mHeaderView == null){
            return mList.size();
        }else{
            // Plus two for header and footer; with no header neither is counted.
            return mList.size() + 2;
        }
    }

    public void updateLoadStatus(int status) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(status);
        }
    }

    public void setData(List<User> userBeans) {
        mList = userBeans;
        if (mLoadMoreViewHolder != null) {
            // The footer is reset to status 1 whenever the list is replaced.
            mLoadMoreViewHolder.bindItem(1);
        }
        notifyDataSetChanged();
    }


    public void addData(List<User> userBeans) {
        // Adds to the stored list itself, so the caller's list also changes.
        mList.addAll(userBeans);
        notifyDataSetChanged();
    }

    public void updateItem(User userBean,int position){
        if (mHeaderView != null){
            // Index 2 with a header refreshes adapter row 3; without a header it refreshes row 2.
            mList.set(position,userBean);
            notifyItemChanged(position +1);
        }else{
            mList.set(position,userBean);
            notifyItemChanged(position);

        }
    }

    public void removeData(int position){
        mList.remove(position);
        notifyItemRemoved(position);
        // The full refresh rebinds all rows after the removal notice, updating each row's stored
        // position.
        notifyDataSetChanged();
    }


    class HeaderViewHolder extends  RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(){

        }

    }

    public interface OnItemListener {

        void onItemClick(View view, User user, int position);

    }

    // Item Holder
    class MoodViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_header)
        ImageView mUserImg;
        @BindView(R.id.user_name)
        TextView mUserName;
        @BindView(R.id.iv_sex)
        ImageView mSex;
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

        public void bindItem(User userBean,int position) {

            // Saved so a later tap reports the user and position this holder was last bound to.
            mUser = userBean;
            mPosition = position;

            ContentUtil.loadUserAvatar(mUserImg, mUser.getAvatar());
            // A sex value of 0 shows the women icon; any other value shows the man icon.
            if (Integer.valueOf(mUser.getSex()) == 0) {
                mSex.setImageResource(R.drawable.icon_selectedwomen);
            } else {
                mSex.setImageResource(R.drawable.icon_selectedman);
            }
            mUserName.setText(mUser.getNickname());

            // Shown only when vip_type is above 0; otherwise GONE.
            if (mUser.getVip_type() > 0){
                mVipImage.setVisibility(View.VISIBLE);
            }else {
                mVipImage.setVisibility(View.GONE);
            }

            // The level number is turned into text by concatenation.
            mLevelText.setText(mUser.getLevel()+"");

        }

        @OnClick({R.id.contactitem_layout, R.id.user_header, R.id.user_name})
        public void onClick(View view) {
            // Clicks are dropped while no listener is set.
            if (mOnItemListener !=null){
                mOnItemListener.onItemClick(view,mUser,mPosition);
            }
        }
    }
}
