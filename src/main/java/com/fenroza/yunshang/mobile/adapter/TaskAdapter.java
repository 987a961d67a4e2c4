/*
 * Turns a list of TaskReward objects into RecyclerView rows, each showing a task's icon, name,
 * action button, coin and experience reward, and an optional item reward. When a header view is
 * set, the rows are the header, one row per task, then a load-more footer, so an adapter position
 * is the task index plus one. Without a header there is no header or footer, and every row is a
 * task row. setData, addData, updateItem and removeData change the list and notify the view.
 * updateLoadStatus passes a status to the footer once it exists, and clicks on a row's action text
 * go to the listener set with setOnItemListener.
 */
package com.fenroza.yunshang.mobile.adapter;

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
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.TaskReward;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;

    public static final int TYPE_NORMAL = -2;

    private static final int TYPE_FOOTER = -1;

    private Context mContext;

    private View mHeaderView;

    private List<TaskReward> mList;

    private int friendType;

    /**
     * Set only when the footer row is created, so updateLoadStatus or setData before that leaves
     * the footer untouched.
     */
    private LoadMoreViewHolder mLoadMoreViewHolder;

    public void setOnItemListener(OnItemListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }

    private OnItemListener mOnItemListener;

    /**
     * A null list is replaced by an empty one so getItemCount and addData can run. A given list is
     * kept as the same object, so changes made through this adapter also show in the caller's
     * list.
     */
    public TaskAdapter(Context mContext, List<TaskReward> tasks, int type) {
        this.mContext = mContext;
        mList = tasks == null ? new ArrayList<TaskReward>() : tasks;
        friendType = type;
    }

    protected View getHeaderView() {
        return this.mHeaderView;
    }

    /**
     * Does not notify the view, so the row count and row types change only on the next refresh.
     */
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
            return position;
        }
    }

    private View mFooterView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            // The footer holder is kept so that later status updates can reach it after it is
            // bound.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        } else {
            View view = View.inflate(parent.getContext(), R.layout.task_item, null);
            return new MoodViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.bindItem();
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            // The footer exists only with a header, so the count is tasks plus 2. Four or more
            // tasks give more than 5 rows and status 1, and fewer tasks give status 3.
            if (getItemCount() > 5) {
                loadMoreHolder.bindItem(1);
            } else {
                loadMoreHolder.bindItem(3);
            }
        } else {
            final MoodViewHolder moodHolder = (MoodViewHolder) holder;
            // Subtract one for the header row to get the task index.
            if (mHeaderView != null) {
                moodHolder.bindItem(mList.get(position - 1), position);
            } else {
                moodHolder.bindItem(mList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 2 are the header and footer rows.
        return mHeaderView == null ? mList.size() : mList.size() + 2;
    }

    public void updateLoadStatus(int loadStatus) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(loadStatus);
        }
    }

    public void setData(List<TaskReward> taskList) {
        // Replaces the list object, and the footer is reset to status 1 before every row is
        // rebound.
        mList = taskList;

        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(1);
        }
        notifyDataSetChanged();
    }

    public void addData(List<TaskReward> taskList) {
        // Appends into the list held now, which may be the caller's own object from the
        // constructor or setData.
        mList.addAll(taskList);
        notifyDataSetChanged();
    }

    /**
     * position is a task index. With a header the adapter row is one further on, so task 2 is
     * refreshed as row 3.
     */
    public void updateItem(TaskReward task, int position) {
        if (mHeaderView != null) {
            mList.set(position, task);
            notifyItemChanged(position + 1);
        } else {
            mList.set(position, task);
            notifyItemChanged(position);
        }
    }

    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        // The full refresh after the removal notice rebinds every row, so each holder's stored
        // position matches its new place.
        notifyDataSetChanged();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Nothing to bind, because the header's content is the view passed to setHeaderView.
         */
        public void bindItem() {
        }
    }

    class MoodViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.task_icon)
        ImageView mTaskIcon;

        @BindView(R.id.task_name)
        TextView mTaskName;

        @BindView(R.id.todo_text)
        TextView mTodoText;

        @BindView(R.id.reward_text)
        TextView mRewardText;

        @BindView(R.id.item_image)
        ImageView mItemImage;

        @BindView(R.id.item_text)
        TextView mItemText;

        /**
         * Task and adapter position saved at bind time so onClick can report them to the listener.
         */
        private TaskReward mTaskReward;

        private int mPosition;

        public MoodViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * position is the adapter position, which includes the header offset when there is a
         * header.
         */
        public void bindItem(TaskReward taskReward, int position) {
            mTaskReward = taskReward;
            mPosition = position;

            // 加载任务图标
            ContentUtil.loadImage(mTaskIcon, taskReward.getIcon());

            mTaskName.setText(taskReward.getName());
            // Values 1 and 0 both leave the action clickable, with different text and background.
            // Any other value shows the finished text in gray and turns clicks off.
            if (taskReward.getIsFinish() == 1) {
                mTodoText.setClickable(true);
                mTodoText.setText(mContext.getString(R.string.have_finish));
                mTodoText.setBackground(mContext.getDrawable(R.drawable.shape_get_gift));
                mTodoText.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (taskReward.getIsFinish() == 0) {
                mTodoText.setText(mContext.getString(R.string.to_finish));
                mTodoText.setBackground(mContext.getDrawable(R.drawable.shape_send_gift));
                mTodoText.setTextColor(mContext.getResources().getColor(R.color.white));
                mTodoText.setClickable(true);
            } else {
                mTodoText.setClickable(false);
                mTodoText.setText(mContext.getString(R.string.finished));
                mTodoText.setBackground(mContext.getDrawable(R.drawable.shape_have_follow));
                mTodoText.setTextColor(mContext.getResources().getColor(R.color.gray2));
            }

            // Example: money 10 and exp 5 give "铜币+10  经验+5". A zero or negative value leaves its
            // part out, so both zero show empty text.
            String rText = "";
            if (taskReward.getMoney() > 0) {
                rText = "铜币+" + taskReward.getMoney() + "  ";

            }
            if (taskReward.getExp() > 0) {
                rText += "经验+" + taskReward.getExp();
            }
            mRewardText.setText(rText);
            String items = taskReward.getItems();
            // Strings of 4 characters or fewer count as no item reward. Otherwise the first and
            // last characters are cut off and the rest is split on commas. The first two parts
            // then lose their own first and last characters. Example: ["7","2"] gives id 7, loads
            // the image at product/item/0/7.htm, and shows "+2".
            if (items.length() > 4) {
                items = items.substring(1, items.length() - 1);
                String[] itemArray = items.split(",");
                String itemId = itemArray[0];
                itemId = itemId.substring(1, itemId.length() - 1);
                String itemURL = ConfigManage.getResURL("product/item/0/" + itemId + ".htm");
                CommonUtils.getUtilInstance().displayNormalImage(mContext, itemURL, mItemImage);
                String count = itemArray[1];
                count = count.substring(1, count.length() - 1);
                mItemText.setText("+" + Integer.parseInt(count));
            } else {
                // Clearing both views matters because holders are reused, and a row without an
                // item reward must not show an earlier row's item.
                mItemImage.setImageDrawable(null);
                mItemText.setText("");
            }
        }

        @OnClick(R.id.todo_text)
        public void onClick(View v) {
            // Without a listener the click is ignored.
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(v, mTaskReward, mPosition);
            }
        }
    }


    /**
     * Receives the clicked view, the row's task and its adapter position.
     */
    public interface OnItemListener {
        void onItemClick(View v, TaskReward taskReward, int position);
    }
}
