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

public class SceneTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = -1;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = -2;
    private View mHeaderView;
    private View mFooterView;
    private List<TaskReward> mList;
    private Context mContext;
    private LoadMoreViewHolder mLoadMoreViewHolder;
    private OnItemListener mOnItemListener;
    private int friendType;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public SceneTaskAdapter(Context context, List<TaskReward> list, int friendType) {
        this.mContext = context;
        // A null list becomes an empty one, so counting and addData work from the start.
        this.mList = list == null ? new ArrayList<TaskReward>() : list;
        this.friendType = friendType;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Setting a header adds two rows, header and footer, to the count; for example, 3 tasks go
     * from 3 rows to 5.
     */
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            // Without a header, each row's index is its view type; indexes are never -1 and the
            // header branch needs a header, so every row is created as a task row.
            return position;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With a header and 3 tasks the count is 5: position 0 is the header, 4 is the footer and
        // 1 to 3 are tasks.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            // The footer holder is kept in a field so updateLoadStatus and setData can change it
            // later; only the most recently created one can be reached.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        }

        View view = View.inflate(parent.getContext(), R.layout.scene_task_item, null);
        return new MoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindItem();
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // The count includes the header and footer, so more than five rows means at least four
            // tasks, which selects status 1; otherwise status 3.
            if (getItemCount() > 5) {
                loadMoreViewHolder.bindItem(1);
            } else {
                loadMoreViewHolder.bindItem(3);
            }
        }
        else {
            MoodViewHolder itemHolder = (MoodViewHolder) holder;
            if(mHeaderView!=null){
                // Subtracting one skips the header row, so adapter row 1 shows list item 0.
                itemHolder.bindItem(mList.get(i - 1),i);
            }else{
                itemHolder.bindItem(mList.get(i), i);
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

    /**
     * Has no effect until a footer holder has been created.
     */
    public void updateLoadStatus(int loadStatusError) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(loadStatusError);
        }
    }

    /**
     * The list is used as given, without the constructor's null check, and the footer is reset to
     * status 1 before the redraw.
     */
    public void setData(List<TaskReward> list) {
        this.mList = list;
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(1);
        }
        notifyDataSetChanged();
    }

    public void addData(List<TaskReward> list) {
        // Appends in place to the current list object, which is the caller's own list if one was
        // passed in.
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * positon is a list index; with a header, the matching adapter row is one further down.
     */
    public void updateItem(TaskReward taskReward,int positon) {
        if(mHeaderView != null) {
            mList.set(positon,taskReward);
            notifyItemChanged(positon+1);
        } else {
            mList.set(positon,taskReward);
            notifyItemChanged(positon);

        }

    }

    public void removeData(int position){

        // The index is used both as the list index and as the removed row, and the full refresh
        // after it rebinds every row, so positions stored in holders are renewed.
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


        private TaskReward mTaskReward;
        /**
         * The adapter position, passed back to the listener on click.
         */
        private int mPosition;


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

        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(TaskReward item, int position) {
            mTaskReward = item;
            mPosition = position;

            ContentUtil.loadImage(mTaskIcon,item.getIcon());
            mTaskName.setText(item.getName());

            // isFinish 1 shows a clickable finished label, 0 hides the button, and any other value
            // shows a gray label that cannot be clicked.
            if(item.getIsFinish()==1) { // 已完成
                mTodoText.setVisibility(View.VISIBLE);
                mTodoText.setClickable(true);
                mTodoText.setText(mContext.getString(R.string.have_finish));
                mTodoText.setBackground(mContext.getDrawable(R.drawable.shape_get_gift));
                mTodoText.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if(item.getIsFinish()==0){ // 未完成
                mTodoText.setVisibility(View.GONE);
                mTodoText.setBackground(mContext.getDrawable(R.drawable.shape_send_gift));
                mTodoText.setTextColor(mContext.getResources().getColor(R.color.white));
                mTodoText.setClickable(true);
            } else {
                mTodoText.setVisibility(View.VISIBLE);
                mTodoText.setClickable(false);
                mTodoText.setText(mContext.getString(R.string.finished));
                mTodoText.setBackground(mContext.getDrawable(R.drawable.shape_have_follow));
                mTodoText.setTextColor(mContext.getResources().getColor(R.color.gray2));
            }

            String rewardStr = "";
            // With money 50 and exp 10 the text is the money label, "+50", two spaces, then the
            // exp label and "+10"; a field that is zero or below is left out.
            if(item.getMoney()>0) {
                rewardStr += "铜币"+"+"+item.getMoney()+"  ";
            }
            if(item.getExp()>0) {
                rewardStr += "经验" + "+" + item.getExp();
            }
            mRewardText.setText(rewardStr);

            // Expects a bracketed pair of quoted values; for example ["12","3"] loads the image
            // from product/item/0/12.htm and shows "+3".
            String items = item.getItems();
            if(items.length()>4) {
                items = items.substring(1,items.length()-1);
                String[] strs = items.split(",");
                String IMAGE1_URL = ConfigManage.getResURL("product/item/0/"+strs[0].substring(1,strs[0].length()-1)+".htm");
                CommonUtils.getUtilInstance().displayNormalImage(mContext, IMAGE1_URL, mItemImage);

                String num = strs[1].substring(1,strs[1].length()-1);
                // parseInt throws NumberFormatException if the second value is not a whole number.
                mItemText.setText("+"+Integer.parseInt(num));
            } else {
                // Clearing is needed because holders are reused, and a row without items would
                // otherwise keep the previous row's reward.
                mItemImage.setImageDrawable(null);
                mItemText.setText("");
            }

        }

        @OnClick({R.id.todo_text})
        public void onClick(View view) {

            // Taps are ignored while no listener is set.
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(view, mTaskReward, mPosition);
            }

        }

    }

    // 点击事件接口
    public interface OnItemListener {
        void onItemClick(View view, TaskReward item, int position);
    }


}
