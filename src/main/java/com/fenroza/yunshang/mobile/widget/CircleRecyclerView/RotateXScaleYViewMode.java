package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical list: items tilt back about their horizontal axis and shrink the further they are from the middle.
 */
public class RotateXScaleYViewMode implements ItemViewMode {

    @Override
    public void applyToView(View view, RecyclerView parent) {
        float fraction = ItemOffsets.fraction(view, parent, true);
        view.setRotationX(-45f * fraction);
        view.setScaleY(ItemOffsets.scale(fraction));
    }
}
