package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal list: items turn about their vertical axis and shrink the further they are from the middle.
 */
public class RotateYScaleXViewMode implements ItemViewMode {

    @Override
    public void applyToView(View view, RecyclerView parent) {
        float fraction = ItemOffsets.fraction(view, parent, false);
        view.setRotationY(45f * fraction);
        view.setScaleX(ItemOffsets.scale(fraction));
    }
}
