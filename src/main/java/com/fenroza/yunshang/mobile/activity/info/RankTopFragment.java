/*
 * Shows a tabbed pager of ranking lists. The "type" argument selects one row of tabNames and the
 * same row of tabKinds. Each title in that row gets one RankingLayerFragment, which receives the
 * matching kind. MyPagerAdapter serves those fragments from mFragments and takes its tab titles
 * from secondTabs, and the TabLayout mirrors the pager.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;

import java.util.ArrayList;

public class RankTopFragment extends BaseFragment {
    /**
     * The type picks a row in tabNames and tabKinds. Both tables have eight rows and are indexed
     * without a bounds check, so only 0 to 7 work.
     */
    public static RankTopFragment newInstance(int type) {
        RankTopFragment fragment = new RankTopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Type, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String Type = "type";
    public static final String TAG = "RankTopFragment";
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private int indexType;
    /**
     * The row for a type must have exactly as many titles as tabKinds has kinds, because
     * onCreateView reads tabKinds[indexType][i] for every title i. For example, type 6 gives four
     * tabs with kinds 31, 32, 33 and 34.
     */
    private String[][] tabNames = {{"热门"},{"本月帅哥排行", "历史帅哥排行"},{"本月美女排行", "历史美女排行"},{"金币"},{"等级"},{"本月金币消费", "上月金币消费"},
            {"每月歌神", "上月歌神", "每月星探", "上月星探"},{"本月亲密", "历史亲密"}};

    // ranking kinds requested by each tab, parallel to tabNames
    private int[][] tabKinds = {{8},{27,29},{28,30},{21},{22},{25,26},{31,32,33,34},{35,36}};

    private String[] secondTabs = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rank_top,null);
        indexType = getArguments().getInt(Type);
        secondTabs = tabNames[indexType];
        // Clears fragments left over from an earlier view of this same instance, so a rebuilt view
        // does not append a second set of pages.
        mFragments.clear();
        for (int i=0;i<secondTabs.length;i++){
            RankingLayerFragment fragment = new RankingLayerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(RankingLayerFragment.INTENT_STRING_KIND, tabKinds[indexType][i]);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        ViewPager mVpChange = (ViewPager) view.findViewById(R.id.vp_change);
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mVpChange.setAdapter(mAdapter);
        // The limit equals the page count, so the pager keeps every ranking page alive while the
        // user switches tabs.
        mVpChange.setOffscreenPageLimit(mFragments.size());
        TabLayout mTabClassify = (TabLayout) view.findViewById(R.id.rank_tab);
        // setupWithViewPager builds the tabs from getPageTitle, which means from secondTabs.
        mTabClassify.setupWithViewPager(mVpChange);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return secondTabs[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
