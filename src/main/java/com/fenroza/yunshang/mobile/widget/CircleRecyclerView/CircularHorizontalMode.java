package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal list on an arc: items further from the middle move down.
 */
public class CircularHorizontalMode implements ItemViewMode {

    @Override
    public void applyToView(View view, RecyclerView parent) {
        view.setTranslationY(ItemOffsets.arc(ItemOffsets.distance(view, parent, false), parent.getWidth()));
    }
}
