/*
 * Fills a RecyclerView with scenes, with an optional header row first and a load-more footer row
 * always last. With a header, position 0 is the header, positions 1..n are scenes and n+1 is the
 * footer. Without one, the scenes take 0..n-1 and the footer is n. setData replaces the scenes and
 * addData appends to them; both reset the footer's status and refresh. Clicks on a scene's image
 * or name go to the OnItemListener that was set.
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
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

public class SceneGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types. TYPE_HEADER is 0 and getItemViewType also compares it against the position,
     * since the header always sits at position 0.
     */
    private static final int TYPE_FOOTER = -1; // 底部FootView
    public static final int TYPE_NORMAL = -2;
    public static final int TYPE_HEADER = 0;
    private View mHeaderView;
    private LoadMoreViewHolder mLoadMoreViewHolder;
    private View mFooterView;
    private Context mContext;
    private List<InfoScene> mList;

    public SceneGridAdapter(Context context, List<InfoScene> list) {
        mContext = context;
        mList = list == null ? new ArrayList<InfoScene>() : list;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header and 3 scenes: the count is 5, position 0 is the header, 4 is the
        // footer and 1–3 are scenes. Without a header the count is 4 and position 3 is the footer.
        if (mHeaderView != null) {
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            // The footer holder is kept so that updateLoadStatus and addData can change it later.
            // Both use it without a null check, so they need the footer row to have been created
            // first.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder =  new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        } else {
            View view = View.inflate(parent.getContext(), R.layout.x_hall_list_item, null);
            return new MoodViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindItem();
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // The count here includes the header and footer rows. Status 1 is bound when there are
            // more than five rows, otherwise 3. For example, a header plus 3 scenes is 5 rows and
            // gets 3.
            if (getItemCount() > 5) {
                loadMoreViewHolder.bindItem(1);
            } else {
                loadMoreViewHolder.bindItem(3);
            }
        } else {
            MoodViewHolder viewHolder = (MoodViewHolder) holder;
            // With a header, the scene index is the position minus one. The adapter position, not
            // the list index, is passed on to the holder.
            if (mHeaderView != null) {
                viewHolder.bindItem(mList.get(position - 1), position);
            } else {
                viewHolder.bindItem(mList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mHeaderView != null) {
            return mList.size() + 2;
        } else {
            return mList.size() + 1;
        }
    }

    public void updateLoadStatus(int status) {
        mLoadMoreViewHolder.bindItem(status);
    }

    /**
     * Unlike the constructor, a null list is not replaced here, so getItemCount would throw on it.
     */
    public void setData(List<InfoScene> list) {
        mList = list;
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(1);
        }
        notifyDataSetChanged();
    }

    public void addData(List<InfoScene> list) {
        // Appends to the current list object, which may be the caller's own list from the
        // constructor or from setData.
        mList.addAll(list);
        mLoadMoreViewHolder.bindItem(1);
        notifyDataSetChanged();
    }

    /**
     * position is a list index. With a header, the matching adapter row is one further down.
     */
    public void updateItem(InfoScene moodInfoBO, int position) {
        if (mHeaderView != null) {
            mList.set(position, moodInfoBO);
            notifyItemChanged(position + 1);
        } else {
            mList.set(position, moodInfoBO);
            notifyItemChanged(position);
        }
    }

    /**
     * Removes the entry at that list index, then refreshes every row with notifyDataSetChanged.
     */
    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * 首页设置android.widget.ImageView{ID personal_figure}图片,android.widget.TextView{ID to_write};
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(id.personal_figure)
        ImageView personal_figure;
        @BindView(id.to_write)
        TextView to_write;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem() {
            // Reads the stored user on every bind and shows that user's character image, chosen
            // with the user's sex.
            User user = BaseLoginUtil.readUser(mContext);
            CommonUtils.getUtilInstance().displayCharacterImage(mContext, user.getCharacter(), personal_figure, user.getSex());
            to_write.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 动作列表
     */
    class MoodViewHolder extends RecyclerView.ViewHolder {

        @BindView(id.action_image)
        ImageView mSceneImg;

        @BindView(id.action_text)
        TextView mSceneName;

        @BindView(id.online_text)
        TextView onlineText;

        /**
         * Set on each bind, so onClick reports the scene and position last bound to this recycled
         * holder.
         */
        private InfoScene infoScene;
        private int mPosition;

        public MoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(InfoScene infoScene, int position) {
            this.infoScene = infoScene;
            this.mPosition = position;
            CommonUtils.getUtilInstance().displayCacheImage(mContext, infoScene.getMiniaturePath(), mSceneImg);
            mSceneName.setText(infoScene.getName());
            // Shows the current online count against a fixed 50, e.g. "12/50".
            onlineText.setText(infoScene.getCurrOnline() + "/50");

        }

        /**
         * Both the image and the name route here. The click is ignored when no listener has been
         * set.
         */
        @OnClick({id.action_image, id.action_text})
        public void onClick(View view) {
            if (mOnItemListener != null) {
                mOnItemListener.onItemClick(view, infoScene, mPosition);
            }
        }
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Read at click time, so a listener set after rows are bound still receives clicks from them.
     */
    private OnItemListener mOnItemListener;

    public interface OnItemListener {
        void onItemClick(View view, InfoScene infoUser, int position);
    }
}
