/*
 * Shows a list of User rows in a RecyclerView, optionally framed by a header view at position 0
 * and a load-more footer at the last position. getItemCount, getItemViewType and onBindViewHolder
 * all shift positions by one when a header is set. onCreateViewHolder builds a header, footer or
 * user-row holder from the view type. The footer holder is kept so that updateLoadStatus and
 * setData can change its status later. Row taps go through MoodViewHolder.onClick to the
 * OnItemListener with the tapped view, the row's User and its adapter position.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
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

public class MyMasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<User> mList;

    private static final int TYPE_FOOTER = -1; //上拉加载更多
    public static final int TYPE_HEADER = 0;  //头部
    public static final int TYPE_NORMAL = -2;  //内容
    private View mFooterView;
    private View mHeaderView;
    /**
     * Last footer holder created; null until the footer row is first built, so status updates sent
     * before then are dropped.
     */
    private LoadMoreViewHolder mLoadMoreViewHolder;
    private OnItemListener mOnItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public MyMasterAdapter(Context context, List<User> userBeans) {
        mContext = context;
        // A null list becomes an empty one; otherwise the caller's list object itself is stored,
        // so later changes to it show after the next notify.
        mList = userBeans == null ? new ArrayList<>() : userBeans;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Counts, types and binding read this field on each call, so a new header takes effect once
     * the adapter is next notified.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public int getItemViewType(int position) {

        // With a header and 3 users the count is 5: position 0 is the header, position 4 is the
        // footer, and positions 1 to 3 are user rows.
        if (null != mHeaderView) {
            if (position == 0){
                return TYPE_HEADER;
            }else if (position == getItemCount() -1){
                return TYPE_FOOTER;
            }else {
                return TYPE_NORMAL;
            }
        } else {
            // Position 0 returns 0, which equals TYPE_HEADER, but onCreateViewHolder also checks
            // mHeaderView, so it becomes a user row; no position returns -1, so no footer appears.
            return position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER){
            return new HeaderViewHolder(mHeaderView);
        }

        if (viewType == TYPE_FOOTER) {
            // Each footer creation replaces the saved holder, so updateLoadStatus always targets
            // the most recent one.
            mFooterView = View.inflate(parent.getContext(),R.layout.lib_load_more,null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        }else{
            View view = View.inflate(parent.getContext(), R.layout.master_item, null);
            return new MoodViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).bindItem();
        }else if (holder instanceof LoadMoreViewHolder){
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // The count includes header and footer: 4 users give 6 and status 1, while 3 users
            // give 5 and status 3.
            if (getItemCount() > 5){
                loadMoreViewHolder.bindItem(1);
            }else{
                loadMoreViewHolder.bindItem(3);
            }
        }else {
            MoodViewHolder moodViewHolder = (MoodViewHolder) holder;
            // Adapter position 2 with a header reads list index 1; the unshifted position is still
            // what the row reports to the listener.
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
            // The header and footer add two rows; with no header there is no footer either.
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
        // Resets the footer to status 1 before the full refresh.
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(1);
        }
        notifyDataSetChanged();
    }


    public void addData(List<User> userBeans) {
        // Appends in place to whatever list was last given, so that caller's list grows too.
        mList.addAll(userBeans);
        notifyDataSetChanged();
    }

    /**
     * position is a list index; with a header the adapter row is one further along, e.g. index 2
     * refreshes row 3.
     */
    public void updateItem(User userBean,int position){
        if (mHeaderView != null){
            mList.set(position,userBean);
            notifyItemChanged(position +1);
        }else{
            mList.set(position,userBean);
            notifyItemChanged(position);

        }
    }

    public void removeData(int position){
        mList.remove(position);
        // The full refresh after the removal notice rebinds every row, so each row's stored
        // position is renewed.
        notifyItemRemoved(position);
        notifyDataSetChanged();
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
        @BindView(R.id.income_text)
        TextView mIncomeText;
        private User mUser;
        private int mPosition;

        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each call overwrites the stored user and position, because recycled holders are rebound
         * to other rows.
         */
        public void bindItem(User userBean,int position) {

            mUser = userBean;
            mPosition = position;

            ContentUtil.loadUserAvatar(mUserImg, mUser.getAvatar());
                // A sex value of 0 picks the women icon; any other value picks the man icon.
                if (Integer.valueOf(mUser.getSex()) == 0) {
                    mSex.setImageResource(R.drawable.icon_selectedwomen);
                } else {
                    mSex.setImageResource(R.drawable.icon_selectedman);
                }
                mUserName.setText(mUser.getNickname());

                // The VIP image shows only for a positive vip_type; otherwise it is GONE and takes
                // no space.
                if (mUser.getVip_type() > 0){
                    mVipImage.setVisibility(View.VISIBLE);
                }else {
                    mVipImage.setVisibility(View.GONE);
                }

            mLevelText.setText(mUser.getLevel()+"");
            // Fills the income_text string's two format slots with gold and money as strings, then
            // parses the result as HTML so markup in the resource is styled.
            Spanned Text = Html.fromHtml(String.format(mContext.getResources().getString(R.string.income_text), String.valueOf(mUser.getGold()), String.valueOf(mUser.getMoney())));
            mIncomeText.setText(Text);


        }

        /**
         * The listener is read at click time, so one set after binding still gets clicks; the user
         * passed is whichever was last bound to this holder.
         */
        @OnClick({R.id.contactitem_layout, R.id.user_header, R.id.user_name})
        public void onClick(View view) {
            if (mOnItemListener !=null){
                mOnItemListener.onItemClick(view,mUser,mPosition);
            }
        }
    }

    /**
     * Wraps the shared header view; its bindItem sets no data.
     */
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
}
