/*
 * Shows a user's profile page: header fields filled from a User, a background image loaded from
 * the user's house icon, and a three-tab pager of feed, figure and marriage fragments. onCreate
 * reads the "userid" extra, binds the views, builds the pager, then either uses the signed-in user
 * held in the inherited user field or fetches the profile on an AsyncTask. setUserData fills the
 * header, starts a worker thread that loads the background bitmap and hands it to the UI thread
 * through the shared handler and bitmap fields, and passes the user to the figure fragment one
 * second later. onResume re-shows the own avatar and resumes the Unity player.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sendtion.xrichtext.GlideApp;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.info.FeedFragment;
import com.fenroza.yunshang.mobile.activity.info.PersonalFigureFragment;
import com.fenroza.yunshang.mobile.activity.info.PersonalMarriageFragment;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddFollowPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.callback.ISendGiftCallback;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatRoomGift;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GiftReceiver;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.glide.transformation.BlurTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

/**
 * 名称：个人详情 <br/>
 * 功能简述：个人详情页 <br/>
 */
public class PersonalHomePageActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Pager pages in POS_* order; the adapter reads this list by position, so its order must match
     * the title list.
     */
    private ArrayList<Fragment> mFragments;

    /**
     * Used as ArrayList.add indices, so they must stay consecutive from 0; add throws if an index
     * exceeds the current size.
     */
    private static final int POS_PERSONAL_HOME = 0;
    private static final int POS_PERSONAL_DETAIL = 1;
    private static final int POS_PERSONAL_MARRIAGE = 2;

    private LinearLayout linearlaout_person_info_head, exp_layout;
    private ZzHorizontalProgressBar pb;
    private TextView edit_mark_name, person_info_nickname, register_date,
            person_info_id, ta_follow, sign_text, introduce_text;
    private TextView person_info_age, person_level_text, person_activity_text,
            txt_from, tv_progress;
    private ImageView sex_icon;
    private ImageView person_info_head;

    /**
     * Set only from the fetched result in queryUserInfo; showGiftDialog reads it to build its
     * receiver list.
     */
    private User userInfo;
    /**
     * Kept so the delayed runnable in setUserData can hand this fragment the user.
     */
    private PersonalFigureFragment personalDetail;

    private String userId;
    /**
     * Blocks overlapping follow requests; both callbacks reset it so the next tap can send again.
     */
    private boolean isAdding = false;

    /**
     * Created in onCreate on the main thread, so posts from the worker thread in setPersonInfoHead
     * run on the UI thread.
     */
    private Handler handler = null;
    /**
     * Written by the worker thread in setPersonInfoHead and read and cleared by runnableUi on the
     * UI thread.
     */
    private Bitmap bitmap = null;
    Runnable runnableUi = new Runnable() {
        @SuppressWarnings("deprecation")
        public void run() {
            //更新界面
            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(mContext.getResources(),
                        bitmap);
                linearlaout_person_info_head.setBackground(bd);
                // Cleared so a second post of this runnable without a new bitmap changes nothing.
                bitmap = null;
            }
        }

    };

    private ChatRoomGift mChatRoomGift;//礼物弹框

    @Override
    public int getLayoutId() {
        // Besides returning the layout, on API 21 and up this clears the translucent flags, lets
        // content extend under the status and navigation bars, and makes both bars transparent so
        // the header background shows behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        return R.layout.activity_personal_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the launching Intent carries a "userid" String extra; getExtras() and the
        // string are used without null checks.
        userId = getIntent().getExtras().getString("userid");
        handler = new Handler();
        // Order matters: initView binds the views setUserData writes, and initViewPagerAndTab
        // creates personalDetail, which the delayed runnable in setUserData uses.
        initView();
        initViewPagerAndTab();
        // The own profile is filled from the in-memory signed-in user with no network call; any
        // other id is fetched.
        if (userId.equals(user.getUserId())) {
            setUserData(user);
        } else {
            queryUserInfo();
        }
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_navigate);
            mToolbar.setTitle("");
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(R.id.tabLayout);

        person_info_head = findViewById(R.id.person_info_head);
        sex_icon = findViewById(R.id.sex_icon);
        person_info_nickname = findViewById(R.id.person_info_nickname);
        edit_mark_name = findViewById(R.id.edit_mark_name);
        edit_mark_name.setOnClickListener(this);

        register_date = findViewById(R.id.register_date);
        txt_from = findViewById(R.id.txt_from);
        person_info_id = findViewById(R.id.person_info_id);
        ta_follow = findViewById(R.id.ta_follow);
        sign_text = findViewById(R.id.sign_text);
        introduce_text = findViewById(R.id.introduce_text);
        ta_follow.setOnClickListener(PersonalHomePageActivity.this);

        person_level_text = findViewById(R.id.person_level_text);
        person_info_age = findViewById(R.id.person_info_age);

        linearlaout_person_info_head = findViewById(R.id.linearlaout_person_info_head);

        exp_layout = findViewById(R.id.exp_layout);
        pb = findViewById(R.id.pb);
        tv_progress = findViewById(R.id.tv_progress);

        person_activity_text = findViewById(R.id.person_activity_text);
    }

    @Override
    protected void onDestroy() {
        this.finish();
        super.onDestroy();
    }

    private void queryUserInfo() {
        new AsyncTask<Void, Void, Boolean>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes the background
            // result visible on the UI thread.
            private HashMap<String, Object> userinfoMap;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The own profile requests base info with "1"; another user's uses
                    // getUserOtherInfo. Any exception returns false, and onPostExecute then shows
                    // nothing.
                    if (userId.equals(user.getUserId())) {
                        userinfoMap = (HashMap<String, Object>) UserBaseInfoService.getUserBaseInfo(userId, token, "1");
                    } else {
                        userinfoMap = (HashMap<String, Object>) UserBaseInfoService.getUserOtherInfo(userId, token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Data is applied only when the map exists, its "errno" is 0 and it holds a
                    // user; otherwise nothing is shown.
                    if (userinfoMap != null && userinfoMap.containsKey("errno")) {
                        int errno = (int) userinfoMap.get("errno");
                        userInfo = (User) userinfoMap.get("result");
                        if (errno == 0 && userInfo != null) {
                            setUserData(userInfo);
                        }
                    }
                }
            }
        }.execute();
    }

    private void setUserData(final User user) {
        // Runs on the UI thread, from onCreate or onPostExecute, because it writes views directly.
        CommonUtils.getUtilInstance().displayCircleImage(mContext, user.getAvatar(), person_info_head, "photo", true);
        person_info_nickname.setText(user.getNickname());
        person_info_id.setText(String.valueOf(user.getUserId()));
        person_level_text.setText(String.valueOf(user.getLevel()));
        if (user.getSex() == 0) {
            sex_icon.setImageResource(R.drawable.icon_selectedwomen);
        } else {
            sex_icon.setImageResource(R.drawable.icon_selectedman);
        }
        person_info_age.setText(String.valueOf(user.getAge()));
        person_info_age.setText(String.valueOf(user.getAge()));

        register_date.setText(user.getCreate_time());
        sign_text.setText(user.getSign());
        introduce_text.setText(user.getIntroduction());
        // Province and city are joined with a dash, e.g. "A" and "B" give "A-B"; a null part
        // prints as "null".
        txt_from.setText(user.getFrom_p() + "-" + user.getFrom_c());
        person_activity_text.setText(user.getActivity_value() + "");
        // Compares against the signed-in user, so the experience bar shows only on one's own page;
        // e.g. exp 30 with max 100 gives a bar 30/100 full and the text "LvUp 30/100".
        if (user.getUserId().equals(this.user.getUserId())) {
            exp_layout.setVisibility(View.VISIBLE);
            pb.setMax(user.getMax_exp());
            pb.setProgress(user.getExp());
            tv_progress.setText("LvUp " + user.getExp() + "/" + user.getMax_exp());
        } else {
            exp_layout.setVisibility(View.GONE);
        }
        setPersonInfoHead(user);

        // This local shadows the handler field; the user reaches personalDetail 1000 ms after the
        // header is filled.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                personalDetail.setUser(user);
            }
        }, 1000);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // Only the mark-name view is matched here; ta_follow also routes clicks to this method but
        // matches no branch.
        if (viewId == R.id.edit_mark_name) {
            startActivity(new Intent(this, PersonalInfoActivity.class));
        }
    }

    /***关注*/
    private void addFollow() {
        // A second call while a request is pending returns at once, so at most one follow request
        // runs at a time.
        if (isAdding) {
            return;
        }
        isAdding = true;
        // Arguments after the callback are the profile's userId, the session token and an empty
        // string.
        new AddFollowPeopleTask(this).executeTask(new AddFollowPeopleTask.IAddFollowCallback() {
            @Override
            public void onSuccess(final boolean isFollowed) {
                isAdding = false;
                showToast(R.string.add_success);
            }

            @Override
            public void onFailed(final String msg) {
                isAdding = false;
                showToast(msg);
            }
        }, userId, token, "");
    }

    /***展示送礼物*/
    private void showGiftDialog(final String nickName) {
        // The dialog is built once and reused, so its receiver list reflects userInfo at first
        // use.
        if (mChatRoomGift == null) {
            ArrayList<GiftReceiver> receiverList = new ArrayList<>();
            receiverList.add(new GiftReceiver(userInfo.getUserId(), userInfo.getNickname()));
            mChatRoomGift = new ChatRoomGift(this, null,  receiverList);
        }
        // The send callback has an empty body, so sending from this dialog triggers nothing on
        // this page.
        mChatRoomGift.showDialog(new ISendGiftCallback() {
            @Override
            public void sendGift(String gifSenderUserId, String giftName, int count,
                                 String receiverUserIds, int type, int giftType, String giftUrl, String likeLabel, GiftInfo giftInformation) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the user-info activity record through ActivityManagerUtils, navigates back, then
     * finishes this activity.
     */
    protected void back2ChatRoom() {
        ActivityManagerUtils.removeUserInfoActivity();
        ActivityManagerUtils.backActivity(this);
        this.finish();
    }

    public void setPersonInfoHead(final User user) {
        // Glide's get() blocks until the image is ready, so the load runs on a new thread; the
        // bitmap is requested at original size, passed through BlurTransformation with 10, and
        // cached on disk. On either exception nothing is posted and the background stays
        // unchanged.
        new Thread() {
            @Override
            public void run() {
                try {
                    bitmap = GlideApp.with(mContext)
                            .asBitmap()
                            .load(user.getHouseIcon())
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 10)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    handler.post(runnableUi);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initViewPagerAndTab() {
        // Title order must match the fragment order below, since getPageTitle and getItem share
        // the same position.
        List<String> mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.dynamic));
        mTitles.add(getString(R.string.figure));
        mTitles.add(getString(R.string.marriage));
        mFragments = new ArrayList<>();
        FeedFragment feedFragment = FeedFragment.newInstance(userId, 2);
        personalDetail = PersonalFigureFragment.newInstance(userId);
        PersonalMarriageFragment personalMarriage = PersonalMarriageFragment.newInstance(userId);

        mFragments.add(POS_PERSONAL_HOME, feedFragment);
        mFragments.add(POS_PERSONAL_DETAIL, personalDetail);
        mFragments.add(POS_PERSONAL_MARRIAGE, personalMarriage);
        // getItem returns the prebuilt instances instead of creating new fragments per position.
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
        // With a limit of 3 and only three pages, every page stays created while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        // Builds the tabs from the adapter's page titles and keeps tab selection and swipes in
        // step.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onResume() {

        // On the user's own page the avatar is reloaded on every resume (it may have been edited).
        if (userId.equals(user.getUserId())) {
            CommonUtils.getUtilInstance().displayCircleImage(mContext, user.getAvatar(), person_info_head, "photo", true);
        }
        // initUnity runs before the player stored in the static Constant.mUnityPlayer is resumed,
        // and both happen before super.onResume.
        initUnity();
        Constant.mUnityPlayer.resume();
        super.onResume();
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

}
