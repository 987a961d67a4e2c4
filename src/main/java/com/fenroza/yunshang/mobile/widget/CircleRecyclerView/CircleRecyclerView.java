package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView whose items are shaped by an ItemViewMode as they move (along an arc, scaled,
 * turned). With center force a scroll comes to rest with an item in the middle; with loop the
 * list starts from the middle of its (very long) adapter so it can be turned both ways. A tap on
 * the middle item goes to the listener; a tap on another item brings it to the middle.
 */
public class CircleRecyclerView extends RecyclerView {

    private ItemViewMode viewMode;
    private boolean needLoop;
    private boolean firstLayout = true;
    private LinearSnapHelper snapHelper;
    private OnCenterItemClickListener onCenterItemClickListener;

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == findCenterView()) {
                if (onCenterItemClickListener != null) {
                    onCenterItemClickListener.onCenterItemClick(v);
                }
            } else {
                smoothScrollBy(v.getLeft() + v.getWidth() / 2 - getWidth() / 2,
                        v.getTop() + v.getHeight() / 2 - getHeight() / 2);
            }
        }
    };

    public CircleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMode(ItemViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setNeedCenterForce(boolean needCenterForce) {
        if (needCenterForce && snapHelper == null) {
            snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(this);
        } else if (!needCenterForce && snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
    }

    public void setNeedLoop(boolean needLoop) {
        this.needLoop = needLoop;
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.onCenterItemClickListener = listener;
    }

    /** The item nearest the middle of the list, or null when there is none. */
    private View findCenterView() {
        View center = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(child.getLeft() + child.getWidth() / 2 - getWidth() / 2)
                    + Math.abs(child.getTop() + child.getHeight() / 2 - getHeight() / 2);
            if (distance < best) {
                best = distance;
                center = child;
            }
        }
        return center;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setOnClickListener(itemClickListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (firstLayout && needLoop && getAdapter() != null && getAdapter().getItemCount() > 0) {
            firstLayout = false;
            scrollToPosition(getAdapter().getItemCount() / 2);
        }
        applyViewMode();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyViewMode();
    }

    private void applyViewMode() {
        if (viewMode == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            viewMode.applyToView(getChildAt(i), this);
        }
    }

    public interface OnCenterItemClickListener {
        void onCenterItemClick(View view);
    }
}
