/*
 * Feeds a RecyclerView list of FarmDynamic entries, with an optional header view at row 0 and a
 * load-more footer always on the last row. getItemCount, getItemViewType and onBindViewHolder all
 * shift list indexes by one when a header is set, so setHeaderView should be called before the
 * list is shown. The footer holder is kept so that updateLoadStatus and setData can rebind its
 * status later. setData, addData and updateItem change the list and notify the view.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.FarmDynamic;
import com.fenroza.yunshang.mobile.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class FarmAdapter extends BaseRecyclerAdapter {
    private static final int TYPE_FOOTER = -1;//上拉加载更多的 type
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = -2;
    private Context mContext;
    private List<FarmDynamic> mList;
    private View mHeaderView;
    private View mFooterView;
    private LoadMoreViewHolder mLoadMoreViewHolder;

    public FarmAdapter(Context context, List<FarmDynamic> data) {
        super(context);
        mContext = context;
        // A null list becomes an empty one so getItemCount and addData can call into it; a given
        // list is stored as is, not copied.
        mList = data == null ? new ArrayList<FarmDynamic>() : data;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        } else {
            // Without a header each body row's type is its own position, so row 0 yields 0, equal
            // to TYPE_HEADER; onCreateViewHolder still builds a normal row for it because its
            // header branch also checks mHeaderView.
            return position == getItemCount() - 1 ? TYPE_FOOTER : position;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mHeaderView != null && viewType == TYPE_HEADER){
            return new HeaderViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            // Only the newest footer holder is kept in mLoadMoreViewHolder, and that is the one
            // updateLoadStatus and setData update.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        } else {
            View view = View.inflate(parent.getContext(), R.layout.farm_item, null);
            MoodViewHolder holder = new MoodViewHolder(view);
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder headerVIewHolder = (HeaderViewHolder) holder;
            headerVIewHolder.bindItem();
        }else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            // The count includes header and footer: with no header and five entries it is six, so
            // the footer gets status 1; with four entries it is five and gets 3.
            if (getItemCount() > 5) {
                loadMoreHolder.bindItem(1);
            } else {
                loadMoreHolder.bindItem(3);
            }
        } else {
            MoodViewHolder moodHolder = (MoodViewHolder) holder;
            if (mHeaderView != null) {
                // The header takes row 0, so row 3 shows list entry 2.
                moodHolder.bindItem(mList.get(position - 1), position);
            } else {
                moodHolder.bindItem(mList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, plus one more when a header is set.
        return (mHeaderView == null) ? mList.size() + 1 : mList.size() + 2;
    }

    public void updateLoadStatus(int status) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(status);
        }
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
        @BindView(R.id.farm_text)
        TextView mFarmText;
        @BindView(R.id.time_text)
        TextView mTimeText;
        private int mPosition;

        private FarmDynamic mFarm;

        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(FarmDynamic farm, int position) {
            mFarm = farm;
            mPosition = position;
            mFarmText.setText(appendUUBText(mFarm.getMessage()));
            mFarmText.setMovementMethod(LinkMovementMethod.getInstance());
            mTimeText.setText(DateFormatUtil.showTime(mFarm.getAtTime()));
        }

    }

    public void setData(List<FarmDynamic> data) {
        mList = data;
        if (mLoadMoreViewHolder != null)
            mLoadMoreViewHolder.bindItem(1);
        notifyDataSetChanged();
    }

    public void addData(List<FarmDynamic> data) {
        mList.addAll(data);

        notifyDataSetChanged();
    }

    public void updateItem(FarmDynamic farm, int position) {

        if (mHeaderView != null) {
            // The position here is a list index; with a header the adapter row is one further
            // down, so index 2 refreshes row 3.
            mList.set(position, farm);
            this.notifyItemChanged(position + 1);
        } else {
            mList.set(position, farm);
            this.notifyItemChanged(position);
        }
    }


}
