// Stand-in for the outside library com.shizhefei.view.indicator (not served by any registry): IndicatorViewPager binds an Indicator's tabs to a ViewPager's pages through one adapter.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IndicatorViewPager {

    private final Indicator indicator;
    private final ViewPager viewPager;
    private final List<View> tabs = new ArrayList<>();

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position);
            }
        });
    }

    /**
     * Builds the tabs (reusing the previous adapter's tab views as convertView) and the pages.
     */
    public void setAdapter(IndicatorPagerAdapter adapter) {
        // The indicator views are ViewGroups (FixedIndicatorView): they are the tabs' parent.
        ViewGroup container = (ViewGroup) indicator;
        List<View> newTabs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            newTabs.add(adapter.getViewForTab(i, i < tabs.size() ? tabs.get(i) : null, container));
        }
        tabs.clear();
        tabs.addAll(newTabs);
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicator.setTabs(tabs, new Indicator.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    public abstract static class IndicatorPagerAdapter {

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        abstract PagerAdapter getPagerAdapter();
    }

    /**
     * Pages are plain views; a page view taken off the pager is handed back as convertView.
     */
    public abstract static class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {

        private final LinkedList<View> recycled = new LinkedList<>();

        private final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getViewForPage(position, recycled.poll(), container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                recycled.add((View) object);
            }
        };

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        @Override
        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }

    /**
     * Pages are fragments. A new adapter makes new fragments (the old ones are removed), so
     * setting an adapter again shows its own pages.
     */
    public abstract static class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {

        private final PagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract Fragment getFragmentForPage(int position);

        @Override
        PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }
}
