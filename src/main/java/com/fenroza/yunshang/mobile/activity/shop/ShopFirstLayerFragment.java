/*
 * Builds the second row of shop tabs for one top-level tab, and creates this view only when the
 * page is first shown. It reads the top-level index from its arguments and uses that row of
 * Constant.toolist as the tab titles. A fixed indicator is tied to a ViewPager, and each title
 * gets its own ShopTypeFragment. Each page receives both indices so it can find its category.
 */
package com.fenroza.yunshang.mobile.activity.shop;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.common.Constant;

public class ShopFirstLayerFragment extends LazyFragment {
    public final static String INTENT_STRING_TABNAME = "intent_String_tabname";
    public final static String INTENT_INT_INDEX = "intent_int_index";
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    private String[] list;
    private int index;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.listgridview_layout);
        Bundle bundle = getArguments();

        // The argument is put there by TabShopActivity's adapter, which passes 0 for the first top
        // tab and 1 for the second.
        index = bundle.getInt(INTENT_INT_INDEX);
        // This row of titles sets both the number of sub-tabs and their labels, through the
        // adapter's getCount and getViewForTab.
        list = Constant.toolist[index];

        ViewPager viewPager = (ViewPager) findViewById(R.id.goods);
        FixedIndicatorView indicator = (FixedIndicatorView) findViewById(R.id.tools);
        indicator.setSplitMethod(3);
        // The indicator's height is copied from the layout params of the tab_height view, so it
        // matches that placeholder in the layout.
        final ViewGroup.LayoutParams lp = findViewById(R.id.tab_height).getLayoutParams();
        indicator.setVertiacl_height(lp.height);
        final Resources res = getResources();
        int selectColor = res.getColor(R.color.main_color);
        int deSelectColor = res.getColor(R.color.tab_top_text_1);
        indicator.setScrollBar(new ColorBar(getApplicationContext(), selectColor, 5));
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, deSelectColor).setSize(15,15));

        // Keeps up to four pages on each side of the current one alive, so switching between
        // nearby sub-tabs does not rebuild their fragments or repeat their queries.
        viewPager.setOffscreenPageLimit(4);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // The adapter reads this inflater when it builds tab views, so it must be set before
        // setAdapter runs.
        inflate = LayoutInflater.from(getApplicationContext());
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than attached to the activity.
        indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        Log.d("cccc", "Fragment 将要创建View " + this);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("cccc", "Fragment所在的Activity onResume, onResumeLazy " + this);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Recycled tab views are reused and only their text is changed. The tab_top layout's
            // root must be a TextView for the cast below to work.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(list[position]);
            return textView;
        }
        @Override
        public Fragment getFragmentForPage(int position) {
            ShopTypeFragment mainFragment = new ShopTypeFragment();
            Bundle args = new Bundle();
            // The keys look swapped, but ShopTypeFragment reads them as
            // Constant.toolist[position][index]. For example, top tab 1 and sub-tab 2 give "index"
            // = 2 and "position" = 1, which selects toolist[1][2].
            args.putInt("index", position);
            args.putInt("position", index);
            mainFragment.setArguments(args);
            return mainFragment;
        }

    }

}
