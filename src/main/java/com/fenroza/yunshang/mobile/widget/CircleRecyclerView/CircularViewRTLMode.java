package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical list on an arc: items further from the middle move left.
 */
public class CircularViewRTLMode implements ItemViewMode {

    @Override
    public void applyToView(View view, RecyclerView parent) {
        view.setTranslationX(-ItemOffsets.arc(ItemOffsets.distance(view, parent, true), parent.getHeight()));
    }
}
