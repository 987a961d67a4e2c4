/*
 * Pages a list of Fragments supplied by the caller, one per page in list order, with the list's
 * size as the page count. FragmentPagerAdapter keeps created fragments in the FragmentManager, so
 * getItem runs only when a page is first made.
 */
package com.fenroza.yunshang.mobile.conversation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 表情、礼物、一键发送面板的页面适配器
 */
public class EmotionGiftsFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public EmotionGiftsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
