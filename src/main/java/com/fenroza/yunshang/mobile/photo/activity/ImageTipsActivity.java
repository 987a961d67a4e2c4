/*
 * Pages through guide images whose URLs and starting index come from the intent extras. Each page
 * is a GuideDetailFragment, and an indicator shows the current position out of the total. The next
 * button and a tap on the photo both move one page forward. From the last page either of them sets
 * result code 112 and finishes. The next label changes to the finish text on the last page. Skip
 * records through SharedPreferencesUtil that the guide should not show again, then finishes. The
 * current page is saved on state save and restored over the intent index.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.photo.adapter.HackyViewPager;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;

public class ImageTipsActivity extends FragmentActivity {

	/**
	 * Extra keys that callers use for the URL array and the starting page.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String STATE_POSITION = "STATE_POSITION";
	private String[] urls = null;
	private HackyViewPager mPager;
	private int pagerPosition;
	private TextView indicator,btnJump;
	//下一步按钮
	private TextView nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_tips_pager);
		// The index defaults to 0. The adapter treats a missing URL array as zero pages.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator);
		nextButton = (TextView) findViewById(R.id.btn_next);
		btnJump = (TextView) findViewById(R.id.btn_jump);
		// The original label is kept so it can be restored when the user leaves the last page.
		final CharSequence nextLabel = nextButton.getText();
		// Shows page 1 of the total until a page-change event arrives. For example, with 4 URLs it
		// formats 1 and 4.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
				.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// With 4 pages, selecting index 3 switches the label to finish, and any other
				// index restores the original label.
				if (arg0 == mPager.getAdapter().getCount() - 1) {
					nextButton.setText(R.string.finish);
				} else {
					nextButton.setText(nextLabel);
				}

			}

		});
		// After recreation, the saved position replaces the index from the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
		
		//下一步按钮的事件
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Target is the current page plus one. With 4 URLs: from page 2 it moves to 3 and
				// relabels to finish; from page 3 the target is 4, which is not below 4, so it
				// returns 112 and finishes.
				int index2 = getItem(+1);
				if(index2<urls.length) {
					mPager.setCurrentItem(index2);
				}else {
					Intent intent2 = new Intent();
					setResult(112, intent2);
					finish();
				}
				if(index2==urls.length-1) {
					nextButton.setText(R.string.finish);
				}
			}
		});

		//跳过按钮的事件
		btnJump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//写个标记，到时候不再显示了
				SharedPreferencesUtil.toCancelGuide(ImageTipsActivity.this);
				finish();
			}
		});
	}

	/**
	 * Returns a position offset from the current page. This is unrelated to the adapter's getItem.
	 */
	private int getItem(int i) {
		return mPager.getCurrentItem() + i;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page so that onCreate can restore it.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// A fresh fragment is made per position, with the URL at the same index. Each one gets
			// a tap listener that posts message 1 to the activity handler.
			GuideDetailFragment guideDetailFragment = GuideDetailFragment.newInstance(fileList[position]);
			//在下一张的时候处理点击事件
			guideDetailFragment.setOnPhotoListener(new GuideDetailFragment.OnPhotoListener() {

				@Override
				public void onPhotoClick() {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}

			});
			return guideDetailFragment;
		}
	}

	//处理点击事件的handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same advance-or-finish rule as the next button. msg.what is not checked, so any
			// message moves forward.
			int index = getItem(+1);
			if(index<urls.length) {
				mPager.setCurrentItem(index);
			}else {
				Intent intent = new Intent();
				setResult(112, intent);
				finish();
			}
			if(index==urls.length-1) {
				nextButton.setText(R.string.finish);
			}
		}
	};

}
