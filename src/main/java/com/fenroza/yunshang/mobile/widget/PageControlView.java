/*
 * bindViewPager builds the dots from the adapter's count and marks the pager's current item. It
 * then follows page changes through a listener, so select() is the one place that paints the dots,
 * and it repaints every dot by its child index.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page dots under a ViewPager: one dot a page, the current page's dot filled dark, the
 * others light. The dots are made from the pager's adapter when it is bound.
 */
public class PageControlView extends LinearLayout {

    private static final int DOT_CURRENT = Color.rgb(0x66, 0x66, 0x66);
    private static final int DOT_OTHER = Color.rgb(0xCC, 0xCC, 0xCC);

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void bindViewPager(ViewPager viewPager) {
        removeAllViews();
        // With no adapter the count is 0, so no dots are made and select() finds no children to
        // paint.
        int pages = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = DialogViews.dp(getContext(), 6);
        for (int i = 0; i < pages; i++) {
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot's width on each side gives one full dot width between neighbours: with 6
            // dp dots, 3 + 3 = 6 dp.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(new View(getContext()), params);
        }
        select(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * A page outside 0..count-1 leaves every dot light, since no index matches.
     */
    private void select(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(DialogViews.rounded(getContext(), i == page ? DOT_CURRENT : DOT_OTHER, 3));
        }
    }
}
