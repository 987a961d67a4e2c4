/*
 * Builds a two-tab pager once the lazy fragment creates its view: a notice list and a feed of type
 * 0, shown in a ViewPager that a SlidingTabLayout is bound to. The adapter reads the outer
 * fragment's list, so the page count and pages follow that list, while the titles come from a
 * fixed two-entry array.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.shizhefei.fragment.LazyFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.fenroza.yunshang.mobile.R;

import java.util.ArrayList;

/**
 * Tabs for notices and the feed.
 */

public class AttentionFragment extends LazyFragment {

	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_attention);
		initViews();
	}

	private void initViews() {
		SlidingTabLayout stlChange = (SlidingTabLayout) findViewById(R.id.fragment_attention);
		// The list is cleared first, so that creating the view again does not append a second pair
		// of pages.
		mFragments.clear();
		mFragments.add(new TabNoticeList());
		mFragments.add(FeedFragment.newInstance(0));

		ViewPager vpChange = (ViewPager) findViewById(R.id.vp_change);
		vpChange.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		stlChange.setViewPager(vpChange);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Titles are matched to pages by index, so this array must hold one entry for each
		 * fragment in mFragments.
		 */
		String[] mTitles = {getString(R.string.tab_msg), getString(R.string.dynamic)};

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
			return mFragments.get(position);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
