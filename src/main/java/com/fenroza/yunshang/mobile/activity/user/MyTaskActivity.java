/*
 * Builds a task screen with a ViewPager and a SlidingTabLayout holding one tab, titled 新手任务, whose
 * page is a FragmentTasks made with type 1 and newBooster 1 from onCreate. The anonymous
 * FragmentPagerAdapter reads mFragments for its pages and mTitles for its tab titles by the same
 * index, so the two lists must keep the same length and order.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.tablayout.SlidingTabLayout;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.info.FragmentTasks;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :  我的任务
 */

public class MyTaskActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    private ArrayList<Fragment> mFragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 1 is passed through initViews to each FragmentTasks.newInstance call as its
        // second argument.
        initViews(1);
    }

    private void initViews(int newBooster) {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        initViewPagerAndTab(newBooster);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void initViewPagerAndTab(int newBooster) {
        List<String> mTitles = new ArrayList<>();
        mTitles.add("新手任务");
        mFragments = new ArrayList<>();
        FragmentTasks fragmentTasks1 = FragmentTasks.newInstance(1, newBooster);
        FragmentTasks.newInstance(2, newBooster);
        mFragments.add(fragmentTasks1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });
        // The offscreen limit equals the number of tabs, so every task page stays loaded while the
        // user swipes between them.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        // Called after setAdapter, because the tab layout takes its tabs from the pager's adapter.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUnity();
    }

    @Override
    public void changeView(String result, String url) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.my_task;
    }

}
