/*
 * Shows eight ranking lists as swipeable tabs. onCreate reads the starting tab index from the
 * launching intent's extras. inView then builds one RankTopFragment per title, indexed 0 to 7, and
 * hands them to a pager adapter that serves fragments and titles by the same position. The tab
 * strip is linked to the pager, so tapping a tab and swiping stay in step.
 */
package com.fenroza.yunshang.mobile.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.info.RankTopFragment;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankListActivity extends BaseActivity implements MyInterface.NetRequestIterface {
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Order sets each tab's index: position i gets mTitles[i] and RankTopFragment.newInstance(i),
     * so reordering this array changes which list each title shows.
     */
    private final String[] mTitles = {"热门", "帅哥", "美女", "财富", "等级", "消费", "歌神", "夫妻"};
    private MyPagerAdapter mAdapter;
    private String rankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras must not be null here. A missing "type" key makes getInt return 0, which
        // selects the first tab.
        Bundle bundle = getIntent().getExtras();
        int which = bundle.getInt("type");
        rankName = (String) bundle.getSerializable("rank_name");
        setTitleName(getString(R.string.txt_ranking));

        inView(which);
    }

    private void inView(int which) {
        for (int i = 0; i < mTitles.length; i++) {
            // One fragment per title, all created up front; the list's size always equals the
            // title count.
            mFragments.add(RankTopFragment.newInstance(i));
        }
        ViewPager mViewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count (8), so every fragment stays alive once created instead
        // of being torn down when swiped away.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.rank_top_tab);
        // which is expected to lie in 0..7; the tab strip linked next takes its selection from the
        // pager's current item.
        mViewPager.setCurrentItem(which);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tabmain;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUnity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void changeView(String times, String response) {

    }

    @Override
    public void exception(Exception exception, String tag) {

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance. FragmentPagerAdapter only calls this when it has no
            // fragment for the position, and otherwise reuses the one it already manages.
            return mFragments.get(position);
        }
    }

}
