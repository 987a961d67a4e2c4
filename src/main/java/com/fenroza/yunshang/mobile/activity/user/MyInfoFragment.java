/*
 * Shows the signed-in user's profile area (nickname, id, sex icon, avatar and friend, follow and
 * fan counts) and sends taps on its rows to other screens. initViews looks up the views, wires one
 * shared click listener, fills the header from the locally stored user and then starts
 * GetUserDataTask, which fetches fresh data off the main thread, writes the counts and saves the
 * returned user through BaseLoginUtil. Opening a follow list sets needRefresh so the next onResume
 * reloads, and becoming visible reloads too. onActivityResult routes share outcomes (request
 * 20112) and profile edits (request 26), while changeView handles the pay-binding status reply by
 * opening one of two screens.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ShareUtil;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ApplyRoomActivity;
import com.fenroza.yunshang.mobile.activity.SettingActivity;
import com.fenroza.yunshang.mobile.base.activity.BaseSlidingFragment;
import com.fenroza.yunshang.mobile.live.callback.ShareCallBack;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.AppUtil;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoFragment extends BaseSlidingFragment {
    private TextView textview_nickname;
    private TextView uid;
    private RelativeLayout rl_Userinfo;
    private TextView rl_Invite;
    private TextView rl_honor;
    private TextView rl_pay;
    private TextView rl_Help;
    private TextView rl_Setting;
    private TextView rl_nearby;
    private TextView friendCountTxt;
    private TextView followCountTxt;
    private TextView fanCountTxt;
    private TextView rl_photos;
    private TextView rl_info_me;
    private TextView rl_infocenter_task;
    /**
     * Cached profile used for the header and for click handling; read lazily from
     * BaseLoginUtil.readUser and set to null in onDestroy.
     */
    private User user;
    /**
     * 1 means the counts should be fetched again on the next visible onResume; reset to 0 after
     * that fetch starts.
     */
    private int needRefresh;
    private ImageView sexImage;
    private ImageView my_photo_image;
    /**
     * Static, so a single dialog reference is shared by every instance of this fragment;
     * closeProgressDialog dismisses it and sets it back to null.
     */
    private static ProgressDialog pd;
    /**
     * True from the moment refreshUserData starts a task until that task's onPostExecute runs.
     */
    private boolean isUserLoading = false;
    private LinearLayout rl_infocenter_friend;
    private LinearLayout rl_infocenter_follow;
    private LinearLayout rl_infocenter_focus;
    private TextView rl_infocenter_disciple;
    /**
     * Result of the last background fetch, written on the worker thread and read in onPostExecute;
     * it holds "result" (a User) and the integer counts "followCount", "friendCount" and
     * "fansCount".
     */
    private Map<String, Object> userinfoMap;

    /**
     * Only the layout is set here; the views inside it are looked up later in initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infocenter_main);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The steps run in this order so the header shows stored values at once while the network
     * fetch started last is still running.
     */
    @Override
    public void initViews() {
        textview_nickname = (TextView) findViewById(R.id.tvname);
        uid = (TextView) findViewById(R.id.uid);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        my_photo_image = (ImageView) findViewById(R.id.mHeadIcon);
        friendCountTxt = (TextView) findViewById(R.id.friendCountTxt);
        followCountTxt = (TextView) findViewById(R.id.followCountTxt);
        fanCountTxt = (TextView) findViewById(R.id.fanCountTxt);
        rl_Userinfo = (RelativeLayout) findViewById(R.id.view_user);
        rl_Invite = (TextView) findViewById(R.id.rl_infocenter_invite);
        rl_honor = (TextView) findViewById(R.id.rl_infocenter_honor);
        rl_pay = (TextView) findViewById(R.id.rl_infocenter_pay);
        rl_Help = (TextView) findViewById(R.id.rl_infocenter_help);
        rl_Setting = (TextView) findViewById(R.id.rl_infocenter_setting);
        rl_nearby = (TextView) findViewById(R.id.rl_nearby_people);
        rl_photos = (TextView) findViewById(R.id.rl_infocenter_photos);
        rl_info_me = (TextView) findViewById(R.id.rl_infocenter_me);
        rl_infocenter_friend = (LinearLayout) findViewById(R.id.rl_infocenter_friend);
        rl_infocenter_follow = (LinearLayout) findViewById(R.id.rl_infocenter_follow);
        rl_infocenter_focus = (LinearLayout) findViewById(R.id.rl_infocenter_focus);
        rl_infocenter_task = (TextView) findViewById(R.id.rl_infocenter_task);
        rl_infocenter_disciple = (TextView) findViewById(R.id.rl_infocenter_disciple);

        // Starts with no pending reload; only the follow-list clicks set this to 1.
        needRefresh = 0;
        addListeners();
        nativeMethod();
        refreshUserData();
    }

    /**
     * A user already cached in the field is reused, so the stored copy is read only on the first
     * call or after onDestroy cleared it.
     */
    private void nativeMethod() {
        if (user == null)
            user = BaseLoginUtil.readUser(getActivity());
        setData();
    }

    public void addListeners() {
        rl_Userinfo.setOnClickListener(onClickListener);
        rl_Invite.setOnClickListener(onClickListener);
        rl_honor.setOnClickListener(onClickListener);
        rl_pay.setOnClickListener(onClickListener);
        rl_Help.setOnClickListener(onClickListener);
        rl_Setting.setOnClickListener(onClickListener);
        rl_nearby.setOnClickListener(onClickListener);
        rl_photos.setOnClickListener(onClickListener);
        rl_info_me.setOnClickListener(onClickListener);
        rl_infocenter_task.setOnClickListener(onClickListener);
        rl_infocenter_friend.setOnClickListener(onClickListener);
        rl_infocenter_follow.setOnClickListener(onClickListener);
        rl_infocenter_focus.setOnClickListener(onClickListener);
        rl_infocenter_disciple.setOnClickListener(onClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * One listener serves every registered row and dispatches on the clicked view's id; ids it
     * does not match fall to the default branch and do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.view_user:
                    MobclickAgent.onEvent(getActivity(), "userinfo");
                    intent = new Intent(getActivity(), PersonalHomePageActivity.class);
                    // The profile page receives the cached user's id under the "userid" extra.
                    intent.putExtra("userid", user.getUserId());
                    startActivity(intent);
                    break;
                case R.id.rl_infocenter_photos:
                    MobclickAgent.onEvent(getActivity(), "query");
                    intent = new Intent(getActivity(), MyPhotoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.my_room:
                    // Rereads the stored user so the room fields reflect the copy GetUserDataTask
                    // last saved, not the one cached when the view was built.
                    user = BaseLoginUtil.readUser(getActivity());
                    if (user.getHasRoom() == 0) {
                        InfoScene infoScene = new InfoScene();
                        // The room id is "10" followed by the user id; for a user id of 12345 this
                        // gives "1012345".
                        infoScene.setId("10" + user.getUserId());
                        infoScene.setSceneId(user.getHomeId());
                        infoScene.setName(user.getHomeName());
                        infoScene.setOwnerId(user.getUserId());
                        infoScene.setLock(false);
                        goToChatRoom(infoScene);
                    } else {
                        intent = new Intent(getActivity(), ApplyRoomActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_nearby_people:
                    MobclickAgent.onEvent(getActivity(), "nearby");
                    intent = new Intent(getActivity(), NearByActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_infocenter_focus:
                    intent = new Intent(getActivity(), MyFollowActivity.class);
                    // The type extra picks which list MyFollowActivity shows: 2 here, 1 for the
                    // follow row and 0 for the friend row.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    // Flags a reload because the counts shown here may change while the list
                    // screen is open.
                    needRefresh = 1;
                    break;
                case R.id.rl_infocenter_follow:
                    intent = new Intent(getActivity(), MyFollowActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    needRefresh = 1;
                    break;
                case R.id.rl_infocenter_friend:
                    intent = new Intent(getActivity(), MyFollowActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    needRefresh = 1;
                    break;
                case R.id.rl_infocenter_me:
                    intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    // Request code 26 is matched in onActivityResult to redraw the avatar after a
                    // profile edit.
                    startActivityForResult(intent, 26);
                    break;
                case R.id.rl_infocenter_invite:
                    showShareDialog();
                    break;
                case R.id.rl_infocenter_honor:
                    intent = new Intent(getActivity(),
                            HonorActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_infocenter_pay:
                    intent = new Intent(getActivity(), MyWealthActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "MyCenterToRechargeType");
                    break;
                case R.id.rl_infocenter_help:
                    // Help opens a dialog with the help_tip text instead of starting a new screen.
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage(R.string.help_tip);
                    builder.create().show();
                    break;
                case R.id.rl_infocenter_setting:
                    MobclickAgent.onEvent(getActivity(), "setting");
                    intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_infocenter_task:
                    intent = new Intent(getActivity(), MyTaskActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_infocenter_disciple:
                    intent = new Intent(getActivity(), MyMasterActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Sends only the token; the reply comes back through changeView, which recognises it by the
     * same endpoint string.
     */
    private void getBindPayStatus() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Token", token);

        requestFragment.httpRequest(map, null, "http://203.0.113.1:9301/invoke/user/getBindPayStatus");
    }


    /**
     * The share dialog is opened with request code 20112, which onActivityResult uses to pass the
     * outcome on to onShareCallback.
     */
    public void showShareDialog() {
        ShareEntity mShare = new ShareEntity("恋爱吧",
                "寂寞时，来恋爱吧，给你一个温暖有趣的灵魂，陪你度过这漫长黑夜!");
        mShare.setUrl("http://www.share.example/resources/love");
        mShare.setImgUrl("http://www.share.example/resources/mobile/logo.png");
        ShareUtil.showShareDialog(getActivity(), mShare, 20112);
    }

    /**
     * Does nothing when no user is cached. A sex value of 0 shows the women icon and any other
     * value shows the man icon, and the avatar is drawn as a circle.
     */
    private void setData() {
        if (user != null) {
            textview_nickname.setText(user.getNickname());
            uid.setText(user.getUserId());
            if (Integer.valueOf(user.getSex()) == 0) {
                sexImage.setImageResource(R.drawable.icon_selectedwomen);
            } else {
                sexImage.setImageResource(R.drawable.icon_selectedman);
            }
            CommonUtils.getUtilInstance()
                    .displayCircleImage(getActivity(), user.getAvatar(), my_photo_image, "photo", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the fragment is shown and a follow-list visit flagged it, and clears
        // the flag so one return causes one reload.
        if (isVisible()) {
            if (needRefresh == 1) {
                refreshUserData();
                needRefresh = 0;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads before calling super. The isVisible check means a hint that arrives before the
        // view is attached and shown starts no fetch here.
        if (isVisibleToUser) {
            if (isVisible()) {
                refreshUserData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @SuppressWarnings("deprecation")
    public void refreshUserData() {
        // Skips a new fetch only when one is already running and no user is cached; when a user is
        // cached, each call starts another task.
        if (isUserLoading && user == null) return;
        isUserLoading = true;
        new GetUserDataTask().execute();
    }

    @Override
    public void onDestroy() {
        try {
            // Drops the fetched map and the cached user before the base class tears down; any
            // exception is printed rather than thrown.
            if (userinfoMap != null) userinfoMap.clear();
            user = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Dismissing is wrapped because it can throw once the dialog's window is gone; setting the
     * field to null makes later calls skip the dismiss.
     */
    private void closeProgressDialog() {
        try {
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For share results, a missing channel or status extra reads as -1 before being passed on.
        if (requestCode == 20112) {
            if (data != null) {
                int showChannel = data.getIntExtra(
                        "extra_show_channel", -1);
                int shareStatus = data.getIntExtra(
                        "extra_share_status", -1);
                onShareCallback(showChannel, shareStatus);
            }
        } else if (requestCode == 26) {
            if (data != null) {
                // Only a result carrying needRefresh equal to 1 redraws the avatar, and it uses
                // the user cached in this fragment.
                if (data.getIntExtra("needRefresh", 0) == 1)
                    CommonUtils.getUtilInstance().displayOriginalImage(getActivity(), user.getAvatar(), my_photo_image);
            }
        }
    }

    /**
     * Each share outcome is handled by a newly created ShareCallBack.
     */
    private void onShareCallback(int showChannel, int shareStatus) {
        ShareCallBack mShareCallBack = new ShareCallBack();
        mShareCallBack.onShareCallback(showChannel, shareStatus);
    }

    @Override
    public void changeView(String result, String url) {
        // The result is parsed as JSON. A pay_status of 1 opens ExtendUserActivity, and any other
        // value is passed on to ExtendStartActivity; a parse error is printed and nothing opens.
        if (url.equals("http://203.0.113.1:9301/invoke/user/getBindPayStatus")) {
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("pay_status");
                if (status == 1) {
                    startActivity(new Intent(getActivity(), ExtendUserActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), ExtendStartActivity.class);
                    intent.putExtra("pay_status", status);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the profile fetch on a background thread and returns 1 on success or 0 if the call
     * throws anything; the result is applied on the main thread.
     */
    private class GetUserDataTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                // Names the worker thread so it can be told apart in thread dumps and logs.
                Thread.currentThread().setName("getuserdatatask");
                userinfoMap = UserBaseInfoService.getUserBaseInfo(BaseLoginUtil.readToken(getContext()),
                        AppUtil.getChannel(getActivity()), "1");
                return 1;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Cleared before the result is checked, so a failed fetch does not block later
            // refreshes.
            isUserLoading = false;
            switch (result) {
                case 1: {
                    try {
                        // A null map leaves the counts and the stored user as they were.
                        if (userinfoMap == null) return;
                        User suser = (User) userinfoMap.get("result");
                        // Each count is unboxed from the map; a missing key throws before any text
                        // is set, and the catch below leaves all three counts unchanged.
                        int followCount = (Integer) userinfoMap.get("followCount");
                        int friendCount = (Integer) userinfoMap.get("friendCount");
                        int fansCount = (Integer) userinfoMap.get("fansCount");
                        friendCountTxt.setText(String.valueOf(friendCount));
                        followCountTxt.setText(String.valueOf(followCount));
                        fanCountTxt.setText(String.valueOf(fansCount));
                        // The saved user is what later BaseLoginUtil.readUser calls return, for
                        // example the room lookup in the click listener.
                        BaseLoginUtil.saveUser(getActivity(), suser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 0:
                default:
                    break;
            }
        }
    }
}
