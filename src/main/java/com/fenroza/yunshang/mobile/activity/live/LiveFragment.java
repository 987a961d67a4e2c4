/*
 * Shows two tabs, a PublicFragment and a HouseFragment, in a ViewPager bound to a
 * SlidingTabLayout. The root view is inflated once and cached, so later onCreateView calls return
 * the same view without rebuilding tabs. mFragments feeds the pager adapter and is updated with
 * whichever instance the FragmentManager actually attaches, so tab-select callbacks call into the
 * page on screen.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenroza.yunshang.mobile.R;

import java.util.ArrayList;

public class LiveFragment extends Fragment {
    /**
     * Non-null means the views are already built, so initViews runs once per fragment instance.
     */
    private View layout;
    private Activity ctx;
    /**
     * Order must match mTitles and the casts in onTabSelect: index 0 PublicFragment, index 1
     * HouseFragment.
     */
    private ArrayList<Fragment> mFragments;
    private final String[] mTitles = new String[]{"公共场景", "个人房间"};
    public LiveFragment(){
        mFragments=new ArrayList<Fragment>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (layout == null) {
            ctx = getActivity();
            layout =ctx.getLayoutInflater().inflate(R.layout.fragment_live, null);
            initViews();
        }
        return layout;
    }
    private void initViews() {
        // Tab设置
        SlidingTabLayout mTabLayout= (SlidingTabLayout) layout.findViewById(R.id.fragment_live);
        final PublicFragment publicFragment = new PublicFragment();
        final HouseFragment houseFragment = new HouseFragment();
        mFragments.add(publicFragment);
        mFragments.add(houseFragment);
        // Viewpager
        ViewPager mViewPager = (ViewPager) layout
                .findViewById(R.id.vp);
        // The child manager ties the pages to this fragment rather than to the Activity.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Bind
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 reloads the scene list; any other position reloads the house list.
                if(position==0){
                    ((PublicFragment) mFragments.get(0)).showSceneList();
                }else{
                    ((HouseFragment) mFragments.get(1)).showHouseList();
                }
            }
            @Override
            public void onTabReselect(int position) {
            }
        });
    }
 
    /**
     * 内部类实现ViewPager的适配器 FragmentPagerAdapter用于少量切换，
     * FragmentStatePagerAdapter 数量较多时使用
     */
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
            // Titles are indexed by position, so the page count must not exceed the two titles.
            return mTitles[position];
        }
 
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // After a restore the manager may return an existing fragment instead of the one from
            // getItem; writing it back keeps the casts in onTabSelect pointing at the attached
            // page.
            mFragments.set(position, fragment);
            return fragment;
        }
    }
 /*
  * 结束Fragment
  * */
    @Override
	public void onDestroy() {
		super.onDestroy();
	}

}
