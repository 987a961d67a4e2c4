package com.fenroza.yunshang.mobile.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.info.FeedFragment;
import com.fenroza.yunshang.mobile.activity.info.PersonalFigureFragment;
import com.fenroza.yunshang.mobile.activity.info.PersonalInfoFragment;
import com.fenroza.yunshang.mobile.activity.info.PersonalMarriageFragment;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人详情 (landscape): the twin of PersonalHomePageActivity opened from the 3D scene, with extras
 * "userid" and "position" (where the user is). PersonalInfoFragment shows the header and hands the
 * loaded user on to the figure tab. The shared Unity view stays with the scene underneath.
 */
public class PersonalLandHomeActivity extends BaseActivity {

    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private final List<String> mTitles = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.personal_land_home;
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back();
        String userId = getIntent().getStringExtra("userid");
        String position = getIntent().getStringExtra("position");

        PersonalInfoFragment personalInfo = PersonalInfoFragment.newInstance(userId, position);
        final PersonalFigureFragment personalFigure = PersonalFigureFragment.newInstance(userId);
        personalInfo.setOnDataTransmissionListener(new PersonalInfoFragment.OnDataTransmissionListener() {
            @Override
            public void dataTransmission(User user) {
                // The figure tab draws with its own context, so it needs to be attached.
                if (personalFigure.isAdded()) {
                    personalFigure.setUser(user);
                }
            }
        });
        mTitles.add(getString(R.string.TxtAccountInfo));
        mFragments.add(personalInfo);
        mTitles.add(getString(R.string.dynamic));
        mFragments.add(FeedFragment.newInstance(userId, 2));
        mTitles.add(getString(R.string.figure));
        mFragments.add(personalFigure);
        mTitles.add(getString(R.string.marriage));
        mFragments.add(PersonalMarriageFragment.newInstance(userId));

        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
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
        // All pages stay alive, so the figure tab exists when the info tab hands the user on.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
