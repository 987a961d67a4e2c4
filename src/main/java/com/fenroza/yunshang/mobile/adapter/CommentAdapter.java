/*
 * Shows a post's comments as one plain TextView per row, built in code with no layout file.
 * onBindViewHolder joins the commenter, the optional reply target and the text. Tap and long-press
 * go to listeners set through the two setters, and either listener may be left unset.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.zone.model.CommentModel;

import java.util.List;

/**
 * 评论列表 of a post: "name：text", or "name 回复 name：text" for a reply ("null" names no one).
 * Tap and long-press report the row's position.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private List<CommentModel> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public CommentAdapter(List<CommentModel> list, Context context) {
        mList = list;
        mContext = context;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(View view, int position);
    }

    public void setItemOnclicklistener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setItemOnLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // 4 dp is turned into pixels: at density 2.0 that is 8 px on each side.
        int padding = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        CommentModel comment = mList.get(position);
        String replyName = comment.getReplaynickname();
        // A reply target counts only when it is non-null, not empty and not the literal text null.
        // For example, nickname A, reply name B and text hi give A 回复 B：hi, while reply name null
        // gives A：hi.
        String name = (replyName == null || "null".equals(replyName) || replyName.isEmpty())
                ? comment.getNickname() : comment.getNickname() + " 回复 " + replyName;
        ((TextView) holder.itemView).setText(name + "：" + comment.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // inserts and removals. It is -1 (NO_POSITION) when the row is gone.
                    mOnItemClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press even with no listener set, so a plain
                // click does not follow it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        CommentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
