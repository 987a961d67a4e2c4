// Stand-in for the outside library FlycoTabLayout, com.flyco.tablayout (Maven Central serves only a build on AndroidX, which this support-library app cannot use): SlidingTabLayout, title tabs that follow a ViewPager and underline the current page.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends TabRow {

    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /**
     * One tab per page, titled by the adapter's getPageTitle.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        currentTab = pager.getCurrentItem();
        setTitles(titles);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentTab < tabs.size()) {
            View tab = tabs.get(currentTab);
            canvas.drawRect(tab.getLeft(), tab.getBottom() - dp(2), tab.getRight(), tab.getBottom(), indicatorPaint);
        }
    }
}
