package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal list: items shrink the further they are from the middle.
 */
public class ScaleXViewMode implements ItemViewMode {

    @Override
    public void applyToView(View view, RecyclerView parent) {
        float scale = ItemOffsets.scale(ItemOffsets.fraction(view, parent, false));
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
