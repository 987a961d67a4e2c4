/*
 * Shows honor titles as a grid of icons, with at most one marked as selected by clickPosition.
 * onBindViewHolder loads each icon by its id and sets the selected state. A tap stores the cell's
 * position in clickPosition and passes the HonorInfo to the listener. setData swaps the list and
 * clears the selection. A null list, in the constructor or in setData, becomes an empty one, so
 * getItemCount never meets null.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.HonorInfo;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉称号: a grid of title icons. The tapped one (clickPosition, -1 for none) shows selected.
 */
public class HonorGridAdapter extends RecyclerView.Adapter<HonorGridAdapter.HonorViewHolder> {

    private Context mContext;
    private List<HonorInfo> mDatas;
    private OnItemListener mOnItemListener;
    /** The selected cell, -1 for none. */
    public int clickPosition = -1;
    private Animation mGiftGlobalScaleAnimation;

    public HonorGridAdapter(Context context, List<HonorInfo> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<HonorInfo>() : datas;
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    public interface OnItemListener {
        void onItemClick(View view, HonorInfo info, int position);
    }

    public void setData(List<HonorInfo> list) {
        mDatas = list == null ? new ArrayList<HonorInfo>() : list;
        clickPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The pulse the selected cell plays: it grows by a tenth and back, again and again.
     */
    public Animation getmGiftGlobalScaleAnimation() {
        // Built once on the first call and then shared. Each half of the pulse lasts 500 ms,
        // reverse mode shrinks it back, and the pivot at 0.5 of the view's own size keeps its
        // centre still.
        if (mGiftGlobalScaleAnimation == null) {
            mGiftGlobalScaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mGiftGlobalScaleAnimation.setDuration(500);
            mGiftGlobalScaleAnimation.setRepeatCount(Animation.INFINITE);
            mGiftGlobalScaleAnimation.setRepeatMode(Animation.REVERSE);
        }
        return mGiftGlobalScaleAnimation;
    }

    @Override
    public HonorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is 80 dp high and as wide as its column; at density 3.0 that is 240 px.
        int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.rgb(255, 193, 7)));
        // A StateListDrawable uses the first matching state, and the empty set matches every
        // state. It has to come after the selected entry, or the amber colour would never show.
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        imageView.setBackground(background);
        return new HonorViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final HonorViewHolder holder, int position) {
        final HonorInfo info = mDatas.get(position);
        ContentUtil.loadImage((ImageView) holder.rootView,
                ConfigManage.getResURL("lang/zh-cn/honorTitle/icon/" + info.getId() + ".png"));
        // Set on every bind, because a recycled cell may still carry the selected state of an
        // earlier position.
        holder.rootView.setSelected(position == clickPosition);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // info is the item captured at bind time, while the position is read from the
                // holder at tap time.
                clickPosition = holder.getAdapterPosition();
                if (mOnItemListener != null) {
                    mOnItemListener.onItemClick(v, info, clickPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class HonorViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        HonorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }
}
