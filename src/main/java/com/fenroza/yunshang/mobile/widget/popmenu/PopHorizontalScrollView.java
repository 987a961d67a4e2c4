package com.fenroza.yunshang.mobile.widget.popmenu;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of a popup, at most the screen wide so a long content scrolls.
 */
public class PopHorizontalScrollView extends HorizontalScrollView {

    public PopHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}
