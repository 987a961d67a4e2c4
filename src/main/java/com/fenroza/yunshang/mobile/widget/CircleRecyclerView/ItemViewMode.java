package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * How a CircleRecyclerView shapes an item from where it lies in the list: called for every item
 * in view after each layout and scroll.
 */
public interface ItemViewMode {
    void applyToView(View view, RecyclerView parent);
}
