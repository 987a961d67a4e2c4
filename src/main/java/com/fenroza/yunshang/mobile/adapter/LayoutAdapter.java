/*
 * Binds a list of Audience entries to fixed-size square ImageView cells in a RecyclerView and
 * loads each avatar through ContentUtil. Callers fill the list with addItem and clearAudience.
 * Neither method notifies the RecyclerView, so the caller must call a notify method afterwards for
 * the change to show. Taps and long presses go to the OnRecyclerViewListener with the holder's
 * current adapter position.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenroza.yunshang.mobile.model.Audience;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞的人: a row of their round avatars.
 */
public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.AvatarViewHolder> {

    private Context mContext;
    private List<Audience> mAudiences = new ArrayList<Audience>();
    private OnRecyclerViewListener mOnRecyclerViewListener;

    public LayoutAdapter(Context context) {
        mContext = context;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mOnRecyclerViewListener = listener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    /**
     * Adds at position, or at the end when position is past it (the caller may skip entries).
     */
    public void addItem(int position, Audience audience) {
        // Clamping to the size keeps add from throwing IndexOutOfBoundsException: with 3 entries,
        // addItem(7, a) puts a at index 3, the end. A negative position still throws.
        mAudiences.add(Math.min(position, mAudiences.size()), audience);
    }

    public void clearAudience() {
        mAudiences.clear();
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The 32dp size is converted to pixels and truncated, so at density 2.0 each cell is 64 by
        // 64 pixels.
        int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new AvatarViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final AvatarViewHolder holder, int position) {
        ContentUtil.loadAvatar((ImageView) holder.itemView, mAudiences.get(position).getAvatar());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecyclerViewListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays right after items shift. It can be RecyclerView.NO_POSITION (-1) while
                    // the item is being removed.
                    mOnRecyclerViewListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long press returns false and is not consumed.
                return mOnRecyclerViewListener != null && mOnRecyclerViewListener.onItemLongClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAudiences.size();
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        AvatarViewHolder(View itemView) {
            super(itemView);
        }
    }
}
