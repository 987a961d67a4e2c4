package com.fenroza.yunshang.mobile.widget.CircleRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Where an item lies from the middle of its list, for the view modes.
 */
final class ItemOffsets {

    private ItemOffsets() {
    }

    /** Distance in pixels of the item's centre from the list's centre, down or right positive. */
    static float distance(View view, RecyclerView parent, boolean vertical) {
        return vertical ? view.getTop() + view.getHeight() / 2f - parent.getHeight() / 2f
                : view.getLeft() + view.getWidth() / 2f - parent.getWidth() / 2f;
    }

    /** distance as a share of half the list, between -1 and 1. */
    static float fraction(View view, RecyclerView parent, boolean vertical) {
        float half = Math.max(1f, (vertical ? parent.getHeight() : parent.getWidth()) / 2f);
        return Math.max(-1f, Math.min(1f, distance(view, parent, vertical) / half));
    }

    /** How far an item at distance leaves the tangent line of a circle of radius. */
    static float arc(float distance, float radius) {
        float d = Math.min(Math.abs(distance), radius);
        return (float) (radius - Math.sqrt(radius * radius - d * d));
    }

    /** Scale of an item: 1 in the middle down to 0.7 at the ends. */
    static float scale(float fraction) {
        return 1f - 0.3f * Math.abs(fraction);
    }
}
