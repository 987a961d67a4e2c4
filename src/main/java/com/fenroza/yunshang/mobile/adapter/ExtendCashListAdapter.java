/*
 * Shows CashRecord rows in a RecyclerView with an optional header view at adapter position 0 and a
 * load-more footer always at the last position. getItemCount, getItemViewType and onBindViewHolder
 * share one position layout: when mHeaderView is set, every record moves down one row, so list
 * index i is adapter position i + 1. The footer holder is stored once RecyclerView creates it, so
 * updateLoadStatus, setData and addData can change its state later. setHeaderView sends no change
 * notification, so a new header only appears after the next refresh.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.CashRecord;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class ExtendCashListAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    private List<CashRecord> mList;

    /**
     * TYPE_HEADER also stands for the header's position, since getItemViewType compares the
     * position itself against it.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = -2;
    private static final int TYPE_FOOTER = -1;


    private View mHeaderView;
    private View mFooterView;
    /**
     * Null until RecyclerView first creates the footer row, which is why updateLoadStatus and
     * setData check it before use.
     */
    private LoadMoreViewHolder mLoadMoreViewHolder;


    public ExtendCashListAdapter(Context context, List<CashRecord> list) {
        super(context);
        mContext = context;
        // A null list becomes an empty one, so getItemCount still counts the footer row.
        mList = list == null ? new ArrayList<>() : list;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    /**
     * Example with a header and 3 records: getItemCount is 5, so position 0 is the header, 4 is
     * the footer and 1 to 3 are records. Without a header the count is 4 and position 3 is the
     * footer.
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
        // Type 0 is only treated as a header while one is set.
        if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            // Each new footer replaces the stored holder, so status updates go to the most
            // recently created footer.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        }
        View itemView = View.inflate(parent.getContext(), R.layout.cash_record_item, null);

        return new MoodViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // The count includes the footer and any header, so with no header, five or more
            // records give status 1 and fewer give status 3.
            if (getItemCount() > 5) {
                loadMoreViewHolder.bindItem(1);
            } else {
                loadMoreViewHolder.bindItem(3);
            }
        } else if (holder instanceof MoodViewHolder) {
            MoodViewHolder moodViewHolder = (MoodViewHolder) holder;
            // Subtracts the header row to turn the adapter position into a list index.
            if (mHeaderView != null)
                moodViewHolder.bindItem(mList.get(position - 1), position);
            else
                moodViewHolder.bindItem(mList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, two when a header is present, so an empty list still shows
        // the footer.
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
    public void setData(List<CashRecord> list) {
        // Keeps the given list object itself, so later addData, updateItem and removeData change
        // that same list.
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
    public void addData(List<CashRecord> list) {
        // Appends to the held list and calls the footer holder directly, so the footer row must
        // have been created before this is called.
        mList.addAll(list);
        mLoadMoreViewHolder.bindItem(1);
        notifyDataSetChanged();
    }

    /**
     * 更新item
     *
     * @param position
     */
    public void updateItem(CashRecord mCashRecord, int position) {
        // position is a list index; the adapter position that is notified adds one for the header
        // row.
        if (mHeaderView != null) {
            mList.set(position, mCashRecord);
            notifyItemChanged(position + 1);
        } else {
            mList.set(position, mCashRecord);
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
         * 提现点数整数
         */
        @BindView(R.id.money_text)
        TextView mMoneyText;
        /**
         * 提现状态
         */
        @BindView(R.id.status_text)
        TextView mStatusText;
        /**
         * 日期
         */
        @BindView(R.id.date_text)
        TextView mDateText;

        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(CashRecord mCashRecord, int position) {

            mDateText.setText(mCashRecord.getAtTime());
            // Concatenating with an empty string turns the amount into text for setText.
            mMoneyText.setText("" + mCashRecord.getJuMoney());
            // Status 0 shows the in-progress label; any other value shows the arrived label.
            if (mCashRecord.getStatus() == 0) {
                mStatusText.setText("提现中");
            } else {
                mStatusText.setText("已到账");
            }

        }
    }
}
