/*
 * Turns a list of comments into RecyclerView rows built in code, plus one footer row after them
 * whose load-more state comes from the list size or from updateLoadStatus. Rows are told apart by
 * position alone: the last position is always the footer, so the list itself holds no footer item.
 * Each comment row rebuilds its reply lines on every bind and sends taps back through the single
 * listener, passing either the comment or the comment id with the tapped reply.
 */
package com.fenroza.yunshang.mobile.photo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.Reply;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ContentUtil;
import com.fenroza.yunshang.mobile.zone.model.CommentModel;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import java.util.ArrayList;
import java.util.List;

import me.cl.library.loadmore.LoadMoreViewHolder;

/**
 * 评论列表 of a feed: each comment (avatar, name, text) with its replies under it, and a load-more
 * footer in the last position. A tap on a comment (evaluate_body) or its avatar (user_img) goes to
 * onItemClick, a tap on a reply to onItemChildClick.
 */
public class EvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the footer is the one position past the comments, and every other position is a
     * comment.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;

    private Context mContext;
    private List<CommentModel> mList;
    private DynamicModel mFeed;
    private OnItemListener mOnItemListener;
    /**
     * The footer holder created most recently; updateLoadStatus writes to it, and it stays null
     * until the footer row has been created once.
     */
    private LoadMoreViewHolder mLoadMoreViewHolder;

    public EvaluateAdapter(Context context, List<CommentModel> list) {
        mContext = context;
        // A null list becomes an empty one, so the adapter still shows the footer alone (item
        // count 1).
        mList = list == null ? new ArrayList<CommentModel>() : list;
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    public interface OnItemListener {
        void onItemClick(View view, CommentModel commentModel);

        void onItemChildClick(View view, String commentId, Reply reply);
    }

    /**
     * The feed the comments belong to: its author's comments are marked.
     */
    public void setFeed(DynamicModel feed) {
        mFeed = feed;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 comments the count is 4, so positions 0 to 2 are comments and position 3
        // is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Kept so that a later updateLoadStatus can change the footer without rebinding it.
            mLoadMoreViewHolder = new LoadMoreViewHolder(View.inflate(parent.getContext(), R.layout.lib_load_more, null));
            return mLoadMoreViewHolder;
        }
        return new EvaluateViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            // a page is 10 comments: fewer means there is no more to load
            ((LoadMoreViewHolder) holder).bindItem(mList.size() >= 10 ? 1 : 3);
        } else {
            ((EvaluateViewHolder) holder).bindItem(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    /**
     * 更新尾View的加载状态 (0 loading)
     */
    public void updateLoadStatus(int status) {
        if (mLoadMoreViewHolder != null) {
            mLoadMoreViewHolder.bindItem(status);
        }
    }

    /**
     * 设置数据 (replaces the comments)
     */
    public void setData(List<CommentModel> list) {
        // The list is kept by reference, so later updateData calls add into the caller's list.
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * 添加数据 (the next page)
     */
    public void updateData(List<CommentModel> list) {
        // Appends in place; notifyDataSetChanged rebinds every row, the footer included, which
        // works out its status again from the new size.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    class EvaluateViewHolder extends RecyclerView.ViewHolder {
        ImageView userImg;
        TextView nickname;
        TextView content;
        LinearLayout replies;

        EvaluateViewHolder(Context context) {
            super(new LinearLayout(context));
            // The 36dp avatar in pixels, e.g. 72 px on a density of 2.0.
            int avatarSize = (int) (36 * context.getResources().getDisplayMetrics().density);
            LinearLayout body = (LinearLayout) itemView;
            // These ids let the listener tell a tap on the row from a tap on the avatar, since
            // both go to onItemClick.
            body.setId(R.id.evaluate_body);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout top = new LinearLayout(context);
            userImg = new ImageView(context);
            userImg.setId(R.id.user_img);
            top.addView(userImg, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            nickname = new TextView(context);
            top.addView(nickname);
            body.addView(top);
            content = new TextView(context);
            body.addView(content);
            replies = new LinearLayout(context);
            replies.setOrientation(LinearLayout.VERTICAL);
            body.addView(replies);
        }

        void bindItem(final CommentModel comment) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemListener != null) {
                        mOnItemListener.onItemClick(v, comment);
                    }
                }
            };
            // One listener serves the whole row and the avatar; the view handed on is the one that
            // was tapped.
            itemView.setOnClickListener(clickListener);
            userImg.setOnClickListener(clickListener);
            User user = new User();
            user.setUserId(String.valueOf(comment.getUserId()));
            ContentUtil.loadUserAvatar(userImg, user.getAvatar());
            // The feed author is matched by user id; with no feed set, no comment is marked.
            boolean isAuthor = mFeed != null && mFeed.getUserId() == comment.getUserId();
            nickname.setText(isAuthor ? comment.getNickname() + "（作者）" : comment.getNickname());
            content.setText(comment.getContent());
            // Reply views are rebuilt on each bind because a recycled holder still carries the
            // replies of the comment it showed before.
            replies.removeAllViews();
            if (comment.getReplyList() == null) {
                // With no reply list the row keeps an empty reply container.
                return;
            }
            for (final Reply reply : comment.getReplyList()) {
                TextView replyText = new TextView(mContext);
                replyText.setText(reply.getUser().getNickname() + " 回复 " + reply.getToUser().getNickname() + "：" + reply.getCommentInfo());
                replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemListener != null) {
                            // The comment id goes out as text along with the tapped reply.
                            mOnItemListener.onItemChildClick(v, String.valueOf(comment.getId()), reply);
                        }
                    }
                });
                replies.addView(replyText);
            }
        }
    }
}
