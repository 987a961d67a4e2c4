package com.fenroza.yunshang.mobile.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space of the given pixels after every item of a horizontal list but the last.
 */
public class RvSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public RvSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        outRect.set(0, 0, position < last ? space : 0, 0);
    }
}
