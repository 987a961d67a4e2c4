/*
 * Shows a full-screen pager of pictures whose URLs arrive in the launching intent, one
 * GuideDetailFragment per URL, with an indicator worded by R.string.viewpager_indicator. The start
 * page comes from the intent, or after recreation from the saved position, and every page change
 * updates the indicator. Each fragment's tap listener finishes the activity.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.photo.adapter.HackyViewPager;

/**
 * 图片查看: the pictures whose URLs come in EXTRA_IMAGE_URLS, full screen and zoomable, opened at
 * EXTRA_IMAGE_INDEX. A tap on a picture closes it.
 */
public class ImagePagerActivity extends FragmentActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager mPager;
	private TextView indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_tips_pager);
		// Defaults to 0 when the intent carries no index.
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// May be null; the adapter then reports 0 pages.
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		// The guide's buttons are not used here.
		findViewById(R.id.btn_next).setVisibility(View.GONE);
		findViewById(R.id.btn_jump).setVisibility(View.GONE);
		indicator = (TextView) findViewById(R.id.indicator);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// After recreation the saved page wins over the intent's index, so a rotation keeps the
		// page the user had reached.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		// Reads the pager's item rather than pagerPosition because ViewPager clamps an
		// out-of-range index: index 9 with 5 URLs opens page 4 and shows 5 of 5.
		showIndicator(mPager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Pages are 0-based and the indicator is 1-based: page 2 of 5 URLs shows 3 and 5.
		indicator.setText(getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private String[] fileList;

		ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Called when the adapter creates a page, so the finishing listener is attached per
			// fragment here.
			GuideDetailFragment fragment = GuideDetailFragment.newInstance(fileList[position]);
			fragment.setOnPhotoListener(new GuideDetailFragment.OnPhotoListener() {
				@Override
				public void onPhotoClick() {
					finish();
				}
			});
			return fragment;
		}
	}
}
