/*
 * Shows friends, followed users and fans as three FragmentFriends pages in a ViewPager joined to a
 * TabLayout. The first page shown comes from the intent's type extra. The right-hand title button
 * opens a search dialog: a typed id goes to searchUser, whose reply changeView parses into a User
 * and shows, and an invite choice shares a text through the system chooser. Each page reports a
 * count that the activity puts in its title.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.info.FragmentFriends;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.widget.SearchUserDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的好友
 */
public class MyFollowActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView titleRight;

    /**
     * Filled once in initViewPagerAndTab and read by the pager adapter; index i holds the page for
     * tab i.
     */
    private ArrayList<Fragment> mFragments;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type extra picks the first page shown and is also passed to every page. getExtras
        // must not be null, and a missing key reads as 0, which is the first page.
        int position=getIntent().getExtras().getInt("type");
        initViews(position);
    }

    private void initViews(int position) {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        titleRight = (TextView) findViewById(R.id.title_right);
        // The right-hand title view becomes the add button, and its clicks go to onClick.
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.add_friend);
        titleRight.setBackground(drawable);
        setTitleName(getString(R.string.txt_friend));
        initViewPagerAndTab(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right){
            CommonUtil.shakeClick(v, 1000L);
            final SearchUserDialog.Builder adminDialog = new SearchUserDialog.Builder(this);
            // The dialog reports either a typed id, which is passed to searchUser, or an invite
            // request, which shares a text.
            adminDialog.setOnSaveTextLister(new SearchUserDialog.Builder.OnSaveTextLister() {
                @Override
                public void onSearchText(String userId) {
                    searchUser(userId);
                }

                @Override
                public void onInviteText() {
                    String iniUrl = "";
                    if (!iniUrl.equals("")){
                       iniUrl = "快来一起聚吧，不仅貌美如花，还能帮你赚钱养家 http://203.0.113.11/resources/figure/version/this6.apk  邀请码：";
                    } else {
                        iniUrl = "快来一起聚吧，不仅貌美如花，还能帮你赚钱养家 http://203.0.113.11/resources/figure/version/this6.apk";
                    }


                    // ACTION_SEND with text/plain lets the user pick any app that accepts shared
                    // text; the chooser is titled with this activity's title.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "邀请好友");
                    intent.putExtra(Intent.EXTRA_TEXT, iniUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getTitle()));
                }
            });
            Dialog dialog = adminDialog.create();
            // Places the search dialog at the top of the window instead of the center.
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.show();
        }
    }

    /**
     * 初始化TabLayout
     */
    private void initViewPagerAndTab(int current) {
        final List<String> mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.txt_friend));
        mTitles.add(getString(R.string.focus));
        mTitles.add(getString(R.string.fans));

        mFragments = new ArrayList<Fragment>();
        // Pages get indices 1, 2 and 3, plus the starting page. Each listener puts its own label
        // and the reported count in the title; e.g. a count of 12 on the second page gives the
        // focus label followed by "(12)".
        FragmentFriends fragment1 = FragmentFriends.newInstance(1, current);
        fragment1.setFragmentListener(new FragmentFriends.FragmentListener() {
            @Override
            public void onGetAmount(int count) {
                setTitleName(getString(R.string.txt_friend)  + "(" + count + ")");
            }
        });
        FragmentFriends fragment2 = FragmentFriends.newInstance(2, current);
        fragment2.setFragmentListener(new FragmentFriends.FragmentListener() {
            @Override
            public void onGetAmount(int count) {
                setTitleName(getString(R.string.focus)  + "(" + count + ")");
            }
        });
        FragmentFriends fragment3 = FragmentFriends.newInstance(3, current);
        fragment3.setFragmentListener(new FragmentFriends.FragmentListener() {
            @Override
            public void onGetAmount(int count) {
                setTitleName(getString(R.string.fans) + "(" + count + ")");
            }
        });


        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mFragments.add(fragment3);
        //ViewPager的适配器
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                // TabLayout reads every page title while it builds its tabs, so this call also
                // rewrites the activity title each time a label is read; a count callback that
                // runs later replaces it.
                setTitleName(mTitles.get(position));
                return mTitles.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps all three fragments alive at once, so none is
        // destroyed and recreated when the user swipes between tabs.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        // Must follow setAdapter so the tabs are built from the adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager);
        // Called after setup, so the tab strip and the pager both move to the page from the type
        // extra.
        mViewPager.setCurrentItem(current);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_friends;
    }

    /**
     * 搜索用户
     */
    private void searchUser(String id){
        // An empty id shows a toast and sends no request.
        if(id.equals("")){
            Utils.showShortToast(this, getResources().getString(R.string.send_content_empty_err));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("user_id",id);
        // The reply comes back to changeView under this same URL.
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/search_user");

    }

    @Override
    public void changeView(String result, String url) {
        // Must match the URL used in searchUser.
        if (url.equals("http://203.0.113.10:9301/invoke/user/search_user")) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                int errno = jsonObject.getInt("errno");
                // errno 0 is shown as the user-not-exist message; any other value is treated as a
                // found user.
                if (errno == 0){
                    Utils.showShortToast(this, getResources().getString(R.string.user_not_exist));
                } else {
                    if (jsonObject.has("docs")){
                        // docs is read as text and parsed again, which works whether the reply
                        // nests an object or a JSON-encoded string.
                        String docs = jsonObject.getString("docs");
                        JSONObject userJson = new JSONObject(docs);

                        // Only id, nickname and sex are copied before the user is shown; a missing
                        // field throws, and the catch below drops the result.
                        User user = new User();
                        user.setUserId(userJson.getString("user_id"));
                        user.setNickname(userJson.getString("nickname"));
                        user.setSex(userJson.getInt("sex"));
                        showVerticalUser(this, user);
                    }


                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        initUnity();
    }
}
