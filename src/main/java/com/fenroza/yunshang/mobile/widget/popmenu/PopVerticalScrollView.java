package com.fenroza.yunshang.mobile.widget.popmenu;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Vertical scroller of a popup, at most half the screen high so a long content scrolls.
 */
public class PopVerticalScrollView extends ScrollView {

    public PopVerticalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
