package com.fenroza.yunshang.mobile.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin gap around every cell of a grid, so neighbouring cells are set apart by two gaps.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int gap = DialogViews.dp(parent.getContext(), 2);
        outRect.set(gap, gap, gap, gap);
    }
}
