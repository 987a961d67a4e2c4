package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal list on an arc of the given radius bending upwards: items further from the middle
 * move up and, when rotate is set, also turn to follow the arc.
 */
public class CircularHorizontalBTTMode implements ItemViewMode {

    private final int radius;
    private final boolean rotate;

    public CircularHorizontalBTTMode(int radius, boolean rotate) {
        this.radius = Math.max(1, radius);
        this.rotate = rotate;
    }

    @Override
    public void applyToView(View view, RecyclerView parent) {
        float distance = ItemOffsets.distance(view, parent, false);
        view.setTranslationY(-ItemOffsets.arc(distance, radius));
        if (rotate) {
            float sine = Math.max(-1f, Math.min(1f, distance / radius));
            view.setRotation((float) Math.toDegrees(Math.asin(sine)));
        }
    }
}
