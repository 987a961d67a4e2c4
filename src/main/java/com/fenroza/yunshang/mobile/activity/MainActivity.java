/*
 * Runs the app's main screen: five fragments behind a bottom tab bar, plus the start-up work that
 * fills the local message store and reacts to server events. onCreate styles the window, builds
 * the tabs, shows age-confirmation dialogs according to the user's confirm value, and starts
 * several HTTP requests whose responses all come back through changeView, told apart by comparing
 * the request URL string. Offline messages and system announcements are converted into IMMessage
 * and Notice rows by handleUserMsg, and refreshList then updates the unread badge on the message
 * tab. A broadcast receiver, registered once, forwards server events to handlers only while this
 * activity is the current one. Task lists, pending messages and login tokens are passed to the
 * Unity player through UnitySendMessage.
 */
package com.fenroza.yunshang.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.sdk.utils.Constants;
import com.fenroza.yunshang.mobile.Manifest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.info.FeedFragment;
import com.fenroza.yunshang.mobile.activity.info.Fragment_Ranking;
import com.fenroza.yunshang.mobile.activity.info.TabNoticeList;
import com.fenroza.yunshang.mobile.activity.live.LiveFragment;
import com.fenroza.yunshang.mobile.activity.user.LoginRewardActivity;
import com.fenroza.yunshang.mobile.activity.user.MyInfoFragment;
import com.fenroza.yunshang.mobile.activity.user.MyTaskActivity;
import com.fenroza.yunshang.mobile.base.YunshangApplication;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.message.service.MessageService;
import com.fenroza.yunshang.mobile.message.service.TaskService;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.model.Notice;
import com.fenroza.yunshang.mobile.model.TabEntity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.photo.activity.ImageTipsActivity;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ConstantUtil;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.PermissionUtils;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.UserAdultDialog;
import com.fenroza.yunshang.mobile.widget.UserAdultOutDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetRequestIterface so that every requestFragment.httpRequest call in this class is
 * answered through changeView. The exception callback has an empty body, so a failed request
 * produces no visible effect.
 */
public class MainActivity extends BaseActivity implements MyInterface.NetRequestIterface {

    private DWPOPView popView;

    private ImageView fabCreateTopic;
    /**
     * The order of this list fixes the tab index: 0 room, 1 messages, 2 ranking, 3 feed, 4 my
     * info. refreshList depends on index 1 being the message tab when it places the badge.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    // 上一条已处理消息的时间
    private String msgTime = "";

    /**
     * Holds the identity-input dialog created by showAdultDialog so the check_credit response can
     * dismiss it. It stays null when that dialog was never shown, which is why every dismiss call
     * is null-checked.
     */
    private UserAdultDialog userAdultDialog = null;

    /**
     * 底部tab
     */
    private CommonTabLayout mTabLayout;
    /**
     * Read in parallel with mTitles and mIconSelectIds in onCreate, so both icon arrays need at
     * least five entries or the tab loop throws. Both arrays share the last drawable, so tab 4
     * looks the same whether or not it is selected.
     */
    private int[] mIconUnselectIds = {
            R.drawable.bottom_room_press, R.drawable.bottom_relativity_press,
            R.drawable.bottom_ranking_press, R.drawable.bottom_dress_press, R.drawable.bottom_mine_purse_pressed};
    private int[] mIconSelectIds = {
            R.drawable.bottom_room_normal, R.drawable.bottom_relativity_normal,
            R.drawable.bottom_ranking_normal, R.drawable.bottom_dress_normal, R.drawable.bottom_mine_purse_pressed};

    /**
     * Kept as a field, unlike the other four fragments, because refreshList calls its refreshList
     * after updating the badge.
     */
    TabNoticeList tabNoticeFragment;

    private boolean canBack = true;

    /**
     * 好友列表
     */
    public List<User> friendList;

    /**
     * 黑名单列表
     */
    public List<User> blackList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered first. Because of the guard flag, the later call from
        // onResume returns without registering a second time.
        registerMReceiver();
        // On Lollipop and later the translucent flags are cleared and the layout is extended under
        // the status bar. The bar is then painted transparent, so content draws behind it instead
        // of being pushed below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        mApp.getMyAlarmManager().start();
        startService();

        // The extra defaults to 0 when absent, so Unity is only sent the token and then the
        // clearInfo call when the launching intent explicitly carries type 100.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 100) {
            UnityPlayer.UnitySendMessage("BaseData", "ReceiveUuidFromAndroid", token);
            UnityPlayer.UnitySendMessage("BaseData", "clearInfo", "");
        }

        LiveFragment tabHomeFragment = new LiveFragment();
        tabNoticeFragment = new TabNoticeList();
        Fragment_Ranking tabRankingFragment = new Fragment_Ranking();
        FeedFragment tabFeedFragment = FeedFragment.newInstance(0);
        MyInfoFragment myInfoFragment = new MyInfoFragment();
        mFragments.add(tabHomeFragment);
        mFragments.add(tabNoticeFragment);
        mFragments.add(tabRankingFragment);
        mFragments.add(tabFeedFragment);
        mFragments.add(myInfoFragment);

        String[] mTitles = {
                getString(R.string.txt_room), getString(R.string.txt_msg),
                getString(R.string.txt_ranking), getString(R.string.dynamic)
                , getString(R.string.txt_my)
        };

        // Builds one TabEntity per title by index. For example, i = 1 pairs txt_msg with the
        // bottom_relativity drawables.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        // Tab entities and fragments are handed over together with the tab_change container id, so
        // selecting a tab swaps fragments inside that container. Both lists are built in the same
        // order.
        mTabLayout.setTabData(mTabEntities, this, R.id.tab_change, mFragments);
        mTabLayout.setCurrentTab(0);

        friendList = new ArrayList<User>();
        blackList = new ArrayList<User>();

        popView = (DWPOPView) findViewById(R.id.include_unity_fragment);
        fabCreateTopic = (ImageView) findViewById(R.id.fab_create_topic);

        fabCreateTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyTaskActivity.class);
                startActivity(intent);
            }
        });

        // A confirm value of 0 shows the identity-input dialog. A value of 2 shows the blocking
        // exit dialog unless the day-of-week value is above 5 and DateUtil.isTimeRange holds; with
        // 6 and in range, nothing is shown. Any other value shows nothing, and a ParseException
        // also leaves the user with no dialog.
        if (user.getConfirm() == 0) {
            showAdultDialog();
        } else if (user.getConfirm() == 2) {
            // 未成年不让登录
            try {
                if (DateUtil.getWeekFromStrDateByCalendar() > 5 && DateUtil.isTimeRange()) {

                } else {
                    showAdultOutDialog();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // 清空message表
        clearMessage();
        // Both requests are sent with the token. Their replies come back in changeView under the
        // login-reward and offline-message branches.
        requestLoginReward();
        getOffMessages();

        // 检查服务器道具
        Handler handler = new Handler();
        // The server item check runs 1000 ms later on this thread's looper, after the other
        // start-up requests have been sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getServerExpress();
            }
        }, 1000);

        // 检查是否完成任务列表
        String taskFlag = BaseLoginUtil.readTaskFinishFlag(this);
        // A null flag means the task rewards were not yet all collected. queryUserTaskList saves
        // the flag once they are, so later launches skip this query.
        if (taskFlag == null) {
            queryUserTaskList(0);
        }

        // 本地短信
        final int count = SharedPreferencesUtil.readMessageCount(this);
        // Only for users below level 10 with a stored count. The send is scheduled 3 s later with
        // the original count, while the stored count is lowered right away. For example, stored 3
        // sends with receiver id 103 and saves 2; stored 1 clears the entry.
        if (count > 0 && user.getLevel() < 10) {
            Handler sms_handler = new Handler();
            sms_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage(count);
                }
            }, 3000);
            // 减掉1条短信
            int tempCount = count;
            tempCount--;
            if (tempCount == 0) {
                SharedPreferencesUtil.clearMessageCount(this);
            } else {
                SharedPreferencesUtil.saveMessageCount(this, tempCount);
            }
        }

        // When Constants.QD_TYPE is 31, toPlatformData is called once per creation with the value
        // 5. The login-reward reply can later call it again with 7.
        if (Constants.QD_TYPE == 31) {
            toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(5), "0");
        }
    }

    /**
     * Answered in changeView's first branch. That branch may report to toPlatformData and open
     * LoginRewardActivity.
     */
    private void requestLoginReward() {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        requestFragment.httpRequest(params, null, "http://203.0.113.1:9301/invoke/user/login_reward");
    }

    /**
     * Requests guide list type 2. The reply is handled in changeView's guide branch, which opens
     * ImageTipsActivity only for level 10.
     */
    private void getGuideList(){
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("type", "2");
        requestFragment.httpRequest(params, null, "http://203.0.113.1:9301/invoke/function/get_guide_list");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registration. The flag is not reset, because an activity instance
        // is not resumed again after onDestroy.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** Set by the first registration; onResume calls registerMReceiver again, and a second registration would deliver each broadcast twice. */
    private boolean receiverRegistered = false;

    /**
     * Filters fourteen actions. Only eight have their own branch in mReceiver, and three more
     * trigger refreshList. action_reconnect_state and chatroom.sys.newmessage fall into the else
     * branch without matching, so nothing happens for them here.
     */
    private void registerMReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_reconnect_state");
        filter.addAction("chatroom.sys.newmessage");
        filter.addAction("lovesong.user.newmessage");
        filter.addAction("gang.newmessage");
        filter.addAction("new.sys.notice.action");

        filter.addAction("magic.bugle");
        filter.addAction("login.in.other");
        filter.addAction("marry.invite"); // 结婚
        filter.addAction("invite.user"); // 邀请上麦
        filter.addAction("user.handle");  //管理员操作
        filter.addAction("express.item"); //服务器道具
        filter.addAction("request.follow"); // 请求关注用户
        filter.addAction("get.user.position"); // 获取用户位置信息
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from inside the app arrive. On older versions a sender must hold the SHOW_EXPRESS
        // permission for its broadcast to be delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else { // other apps are kept out by the app's own signature permission
            registerReceiver(mReceiver, filter, Manifest.permission.SHOW_EXPRESS, null);
        }
    }

    /**
     * Each branch first checks that the tracked MainActivity is ActivityManagerUtils' current
     * activity. A broadcast arriving while another activity is on top is therefore dropped, not
     * deferred.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity currentMain = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
            if ("magic.bugle".equals(intent.getAction())) { //  喇叭广播
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    MainActivity.this.setMagicHorn(intent);
                }
            } else if ("login.in.other".equals(intent.getAction())) { // 顶号
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    MainActivity.this.exitAppToLogin();
                }
            } else if ("marry.invite".equals(intent.getAction())) { // 求婚
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    MainActivity.this.marryRequest(intent);
                }
            } else if ("express.item".equals(intent.getAction())) { // 服务器道具
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    // Server items are appended to expressMapList, and receive_express starts only
                    // when the list size becomes 1. For example, if two arrive back to back, the
                    // first starts processing and the second is only appended.
                    MainActivity.this.expressMapList.add(MainActivity.this.expressMapList.size(), intent);
                    if (MainActivity.this.expressMapList.size() == 1) {
                        MainActivity.this.receive_express();
                    }
                }
            } else if ("invite.user".equals(intent.getAction())) {
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    MainActivity.this.invite_user(intent);
                }
            } else if ("request.follow".equals(intent.getAction())) { // 请求关注
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    MainActivity.this.requestFollow(intent);
                }
            } else if ("get.user.position".equals(intent.getAction())) { // 获取用户位置信息
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    MainActivity.this.setUserPositionInfo(intent);
                }
            } else if ("user.handle".equals(intent.getAction())){  // 管理员踢人/禁言/黑名单
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    MainActivity.this.handlerUser(intent);
                }
            } else {
                if (ActivityManagerUtils.getCurrent().equals(currentMain)) {
                    // Only these three actions refresh the unread badge. Other unmatched actions
                    // in this branch do nothing.
                    if ("lovesong.user.newmessage".equals(intent.getAction()) || "new.sys.notice.action".equals(intent.getAction())
                            || "gang.newmessage".equals(intent.getAction())) {
                        MainActivity.this.refreshList();
                    }
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A no-op after the first call because of receiverRegistered. It is still called, so the
        // receiver is registered even if onResume somehow ran before onCreate's call.
        registerMReceiver();
        // The badge is recounted on every resume, so messages saved while another screen was shown
        // appear when the user returns.
        refreshList();
        initUnity(); // 初始化unity控件
        Constant.mUnityPlayer.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first Menu press is passed through unchanged. The first Back press, with action down
        // and repeat count 0, is consumed and calls exitApp. Repeats from holding Back, and the
        // Back key-up, go to the default dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {
            return super.dispatchKeyEvent(event);
        }

        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {
            exitApp();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    /**
     * Reads the unread notice count off the main thread, then updates the UI on the main thread.
     * If the read throws, count stays 0 and the result is treated as having nothing unread.
     */
    private void refreshList() {

        new AsyncTask<Void, Void, Boolean>() {
            int count = 0;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    count = NoticeManager.getInstance(MainActivity.this).getUnReadNoticeCount(user.getUserId());
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // With unread notices, tab 1 shows the count with margins -5 and 5, and the notice
                // list reloads. With none, the badge is hidden, and the list reloads only if the
                // stored chat-refresh flag is 1; the flag is then reset to 0, so it triggers one
                // reload.
                if (count > 0) {
                    mTabLayout.showMsg(1, count);
                    mTabLayout.setMsgMargin(1, -5, 5);
                    tabNoticeFragment.refreshList();
                } else {
                    mTabLayout.showMsg(1, 0);
                    mTabLayout.setMsgMargin(1, 0, 0);
                    if (SharedPreferencesUtil.readChatRefresh(MainActivity.this) == 1) {
                        tabNoticeFragment.refreshList();
                        SharedPreferencesUtil.saveChatRefresh(MainActivity.this, 0);
                    }
                }
            }

        }.execute();
    }

    private void getUserAdult() {
    }

    @Override
    public void changeView(String response, String request) {
        if (request.equals("http://203.0.113.1:9301/invoke/user/login_reward")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply without days ends here, so neither the platform report nor the reward
                // screen happens.
                if (!jsonObject.has("days")) {
                    return;
                }
                int days = jsonObject.getInt("days");
                // On day 2, a missing storage permission is requested with request code 4 and the
                // method returns. This skips both the report and the reward screen for this reply.
                // With permission, QD_TYPE 30, 31 and 32 report 6, 7 and RETENTION respectively.
                if (days == 2) {

                    if (!PermissionUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PermissionUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 4);
                        return;
                    }

                    if (Constants.QD_TYPE == 30) {
                        toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(6),"0");
                    } else if (Constants.QD_TYPE == 31) {
                        toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(7),"0");
                    } else if (Constants.QD_TYPE == 32) {
                        toPlatformData("", String.valueOf(Constants.QD_TYPE), "RETENTION","0");
                    }
                }

                // The level gate comes after the day-2 report, so a level-3 user on day 2 with
                // QD_TYPE 31 still reports 7 but never sees LoginRewardActivity, which receives
                // the raw reply as result.
                if (user.getLevel() < 5) { // 5级才触发
                    return;
                }

                Intent intent = new Intent(MainActivity.this, LoginRewardActivity.class);
                intent.putExtra("result", response);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request.equals("http://203.0.113.1:9301/invoke/function/get_guide_list")) {
            try {
                JSONObject result = new JSONObject(response);

                if (result.has("error")) {
                    MoeToast.makeText(this, result.getString("error"), 0);
                    return;
                }

                // Only a level value of exactly 10 shows guides. Each list entry's pic URL is
                // collected, and the viewer opens at index 0 only if at least one was found.
                if (result.getInt("level") == 10){
                    JSONArray jsonArray = result.getJSONArray("list");

                    List<String> guideList = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject anchorBean = jsonArray.getJSONObject(i);
                        guideList.add(anchorBean.getString("pic"));
                    }

                    if (guideList.size() > 0) {
                        String[] imageUrls = new String[guideList.size()];
                        guideList.toArray(imageUrls);
                        guideBrowse(0, imageUrls);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("http://203.0.113.1:9301/invoke/message/get_offline_messages".equals(request)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A try per entry, so a malformed entry is skipped and the rest still load.
                    // This covers a message shorter than two characters, invalid JSON, or a
                    // missing sender_nickname or sender_id.
                    try {
                    IMMessage imMessage = new IMMessage();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String message = jsonObject.getString("message");
                    JSONObject messageJson = new JSONObject(message.substring(2));
                    int receiver_id = 1; // 默认为系统消息
                    if (messageJson.has("receiver_id")) {
                        receiver_id = messageJson.getInt("receiver_id");
                    }

                    if (message.substring(0, 2).equals("dv")) {
                        imMessage.setType(13);
                    } else {
                        if (receiver_id == 1) {
                            imMessage.setType(11); // 本地系统消息
                        } else {
                            imMessage.setType(12);
                        }
                    }

                    String sender_nickname = messageJson.getString("sender_nickname");
                    int sender_id = messageJson.getInt("sender_id");

                    String receiver_nickname = "";
                    if (messageJson.has("receiver_nickname")) {
                        receiver_nickname = messageJson.getString("receiver_nickname");
                    }

                    String word = "";
                    if (messageJson.has("word")) {
                        word = messageJson.getString("word");
                    }

                    String date = "";
                    if (messageJson.has("date")) {
                        date = messageJson.getString("date");
                    }

                    int msgType = 0;
                    if (messageJson.has("msgType")) {
                        msgType = messageJson.getInt("msgType");
                    }

                    // 系统消息
                    if (receiver_id == 1 && imMessage.getType() == 11) {
                        sender_nickname = getResources().getString(R.string.system);
                        sender_id = 1;
                        msgType = 4;
                    }

                    imMessage.setSender_id(sender_id);
                    imMessage.setReceiver_id(receiver_id);
                    imMessage.setWord(word);
                    imMessage.setSender_nickname(sender_nickname);
                    imMessage.setReceiver_nickname(receiver_nickname);
                    imMessage.setDate(date);
                    imMessage.setMsgType(msgType);
                    handleUserMsg(imMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 服务器系统公告
                if (!YunshangUtil.first) {
                    querySystemNotice(jsonArray.length() > 0 ? true : false);
                } else {
                    YunshangUtil.first = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("http://203.0.113.1:9301/invoke/function/notify_new_express_package".equals(request)) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (!jsonObject.has("express")) {
                    return;
                }

                JSONArray jsonArray = new JSONArray(jsonObject.getString("express"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    int expressId = json.getInt("id");
                    int from = json.getInt("from");
                    String message = json.getString("message");
                    String from_nickname = json.getString("from_nickname");
                    int gold = json.getInt("gold");
                    int money = json.getInt("money");
                    String items = json.getString("items");
                    // Each item id is recorded in ConstantUtil.expressSet before it is queued.
                    ConstantUtil.expressSet.add(expressId); // 缓存过的值

                    // The item is rebuilt as an express.item intent with type 1 and queued
                    // directly into expressMapList. It follows the same one-at-a-time start rule
                    // as the broadcast path, without sending a broadcast.
                    Intent express = new Intent("express.item");
                    express.putExtra("type", 1);
                    express.putExtra("from", from);
                    express.putExtra("message", message);
                    express.putExtra("from_nickname", from_nickname);
                    express.putExtra("id", expressId);
                    express.putExtra("gold", gold);
                    express.putExtra("money", money);
                    express.putExtra("items", items);

                    MainActivity.this.expressMapList.add(MainActivity.this.expressMapList.size(), express);
                    if (MainActivity.this.expressMapList.size() == 1) {
                        MainActivity.this.receive_express();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("http://203.0.113.1:9301/invoke/user/check_credit".equals(request)) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                // On error the message is shown and the identity dialog stays open, because
                // dismiss is only reached on success.
                if (jsonObject.has("error")) {
                    String error = jsonObject.getString("error");
                    MoeToast.makeText(this, error);
                    return;
                }

                MoeToast.makeText(this, getString(R.string.credit_success));

                // The new confirm value is saved in user and persisted before the dialog is
                // handled, so the next launch's onCreate check sees it.
                int confirm = jsonObject.getInt("confirm");
                user.setConfirm(confirm);
                BaseLoginUtil.saveUser(this, user);

                // Minors get the same day and time rule as onCreate. Inside the window the dialog
                // simply closes; outside it, the blocking exit dialog replaces it. If DateUtil
                // throws ParseException, the dialog stays open even though confirm was already
                // saved.
                if (confirm == 2) { //未成年
                    if (DateUtil.getWeekFromStrDateByCalendar() > 5 && DateUtil.isTimeRange()) {
                        if (userAdultDialog != null) {
                            userAdultDialog.dismiss();
                        }
                    } else {
                        if (userAdultDialog != null) {
                            userAdultDialog.dismiss();
                        }
                        showAdultOutDialog();
                    }
                } else if (userAdultDialog != null) {
                    userAdultDialog.dismiss();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void exception(Exception e, String request) {

    }

    /**
     * Fetches the task map off the main thread. onPostExecute casts getAwardFinish to int and
     * rewardList to List, so any other types throw on the main thread.
     */
    private void queryUserTaskList(final int type) {
        new AsyncTask<Void, Void, Boolean>() {
            Map<String, Object> taskMap = new HashMap<String, Object>();

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    taskMap = TaskService.getTasks(token, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // All rewards are collected when the finished count equals the reward list
                    // size. For example, 4 of 4 saves the flag and stops future start-up queries;
                    // 3 of 4 does not.
                    if ((int) taskMap.get("getAwardFinish") == ((List) taskMap.get("rewardList")).size()) {
                        BaseLoginUtil.saveTaskFinishFlag(MainActivity.this);
                    }

                    // Strips the brackets from the set's toString. A set holding 3 and 7 prints as
                    // [3, 7] and is sent as 3, 7; an empty set is sent as an empty string.
                    String list = YunshangUtil.taskSet.toString();
                    UnityPlayer.UnitySendMessage("BaseData", "setTaskList", list.substring(1, list.length() - 1));
                }
            }

        }.execute();
    }

    /**
     * Compares the installed APK file's modification time with a fixed cutoff. If the file is
     * newer and storage permission is missing, the permission is requested with request code 4 and
     * no deletion happens this time.
     */
    private void clearMessage() {
        try {
            String apkPath = getPackageManager().getApplicationInfo("com.fenroza.yunshang.mobile", 0).sourceDir;
            File apkFile = new File(apkPath);
            long unitTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2023-06-20 00:00:00").getTime();
            if (apkFile.lastModified() > unitTime
                    && !PermissionUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 4);
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Chat history and horn messages are deleted in the background only when storage
        // permission is already held. Without it, and with an APK older than the cutoff, nothing
        // is requested or deleted.
        if (PermissionUtils.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        // 删除所有聊天记录
                        MessageManager.getInstance(mContext).delAllMessage();
                        // 清除喇叭未读消息
                        MessageManager.getInstance(mContext).delHornMessage();
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {

                }
            }.execute();
        }

    }

    private void guideBrowse(int position, String[] imageUrls) {
        Intent intent = new Intent(this, ImageTipsActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * 获取离线消息
     */
    private void getOffMessages() {
        // Answered in changeView's offline-message branch. That branch feeds handleUserMsg and may
        // then query system announcements.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        requestFragment.httpRequest(params, null, "http://203.0.113.1:9301/invoke/message/get_offline_messages");
    }

    private void handleUserMsg(IMMessage imMessage) {

        // Only compares against the previous call's date. For example, dates A, A, B, A save the
        // first A, skip the second, save B, then save the last A.
        if (msgTime.equals(imMessage.getDate())) { // 消息时间相同不再插入本地数据库
            return;
        }

        msgTime = imMessage.getDate();
        String time = "";
        // A blank date falls back to the current time for the message row. The notice saved below
        // still receives the original date.
        if (StringUtil.isBlank(imMessage.getDate())) {
            Calendar now = Calendar.getInstance();
            time = DateUtil.date2Str(now, "yyyy-MM-dd HH:mm:ss");
        } else {
            time = imMessage.getDate();
        }

        imMessage.setFromSubJid(String.valueOf(imMessage.getSender_id()));
        imMessage.setTime(time);
        imMessage.setContent(imMessage.getWord());
        imMessage.setMsgStatus(1);

        if (imMessage.getSender_id() != 1) {
            imMessage.setNickname(imMessage.getSender_nickname());
        } else {
            imMessage.setNickname("系统消息");
        }

        imMessage.setPortrait(String.valueOf(imMessage.getSender_id()));
        imMessage.setAttachment(imMessage.getWord());

        imMessage.setPortrait("");
        // The message row is saved before its notice. Both go through the application context, so
        // they outlive this activity.
        MessageManager.getInstance(YunshangApplication.getAppContext()).saveIMMessage(imMessage);

        // 保存NOTICE
        NoticeManager noticeManager = NoticeManager.getInstance(YunshangApplication.getAppContext());
        Notice notice = new Notice();
        notice.setTitle("会话信息");
        if (imMessage.getSender_id() != 1) {
            notice.setNoticeType(3);
        } else {
            notice.setNoticeType(2);
        }

        // This type switch sets the notice type that is saved. Type 12 becomes 3 from the sender,
        // type 13 becomes 4 keyed by the receiver, and every other type becomes 2 from the sender.
        if (imMessage.getType() == 12) {
            notice.setNoticeType(3);
            notice.setFrom(String.valueOf(imMessage.getSender_id()));
        } else if (imMessage.getType() == 13) {
            notice.setNoticeType(4);
            notice.setFrom(String.valueOf(imMessage.getReceiver_id()));
        } else {
            notice.setNoticeType(2);
            notice.setFrom(String.valueOf(imMessage.getSender_id()));
        }
        notice.setContent(imMessage.getContent());
        notice.setStatus(1);
        notice.setNoticeTime(imMessage.getDate());
        noticeManager.saveNotice(notice);
    }

    /**
     * 获取服务器道具
     */
    private void getServerExpress() {
        // The reply goes to the notify_new_express_package branch, which queues each item like an
        // express.item broadcast.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        requestFragment.httpRequest(params, null, "http://203.0.113.1:9301/invoke/function/notify_new_express_package");
    }

    private void sendMessage(int myCount) {
        // Adds 100 to the stored count in both branches. For example, 0 gives 100 and 3 gives 103,
        // and the result is used as the receiver id.
        int count = myCount;
        if (count == 0) {
            count = 100;
        } else {
            count = count + 100;
        }

        MultiMessage listMessage = new MultiMessage();
        listMessage.setUserId(user.getUserId());
        // The user id must be a numeric string. Integer.parseInt runs outside the try, so a
        // non-numeric id throws in the posted Runnable.
        listMessage.setSender_id(Integer.parseInt(user.getUserId()));
        listMessage.setSender_nickname(user.getNickname());
        listMessage.setReceiver_nickname("");
        listMessage.setReceiver_id(count);
        listMessage.setDate(DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));

        listMessage.setWord("");
        listMessage.setMsgType(0);

        try {
            UnityPlayer.UnitySendMessage("BaseData", "sendPriMsg", listMessage.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询系统公告
    private void querySystemNotice(final boolean isRefresh) {

        // Fetches announcements off the main thread. Each one is saved as a system message with
        // sender and receiver 1, so it goes through the same date-based duplicate check as offline
        // messages.
        new AsyncTask<Void, Void, Boolean>() {
            String announcementJson = "";

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    announcementJson = MessageService.get_system_announcement(token);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    try {
                        JSONObject result_json = new JSONObject(announcementJson);
                        JSONArray jsonArray = new JSONArray(result_json.getString("announcement_list"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            IMMessage imMessage = new IMMessage();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String content = jsonObject.getString("content");
                            String sender_nickname = MainActivity.this.getResources().getString(R.string.system);
                            String date = jsonObject.getString("created_at");
                            imMessage.setSender_id(1);
                            imMessage.setReceiver_id(1);
                            imMessage.setWord(content);
                            imMessage.setSender_nickname(sender_nickname);
                            imMessage.setDate(date);
                            imMessage.setMsgType(4); // 4-服务器系统消息
                            MainActivity.this.handleUserMsg(imMessage);
                        }

                        // Refreshes the badge when offline messages arrived earlier or when any
                        // announcement was saved. If neither happened, the badge is left alone.
                        if (isRefresh || jsonArray.length() > 0) {
                            refreshList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }

    /**
     * The dialog cannot be cancelled by touch or by Back. It ends only through identity input,
     * which starts checkUserAdult, or through outApp, which calls exitApp; the OK button does
     * nothing.
     */
    private void showAdultDialog() {
        UserAdultDialog.Builder builder = new UserAdultDialog.Builder(this.mContext);
        builder.setOnUserAdultInputLister(new UserAdultDialog.Builder.OnUserAdultInputLister() {
            @Override
            public void onUserAdultInput(String name, String idCard) {
                MainActivity.this.checkUserAdult(name, idCard);
            }

            @Override
            public void outApp() {
                MainActivity.this.exitApp();
            }

        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        userAdultDialog = builder.create();
        userAdultDialog.setCanceledOnTouchOutside(false);
        userAdultDialog.setCancelable(false);
        userAdultDialog.show();
    }

    /**
     * The dialog is held in a local variable, not the userAdultDialog field. The check_credit
     * handler therefore never dismisses it, and its only exit is the button that calls toExit.
     */
    private void showAdultOutDialog() {
        UserAdultOutDialog.Builder builder = new UserAdultOutDialog.Builder(this.mContext);
        builder.setNegativeButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toExit();
            }
        });

        UserAdultOutDialog userAdultDialog = builder.create();
        userAdultDialog.setCanceledOnTouchOutside(false);
        userAdultDialog.setCancelable(false);
        userAdultDialog.show();
    }

    private void checkUserAdult(String name, String idCard) {
        // Sends the name and ID number as the name and credit parameters with the token. The reply
        // is handled in changeView's check_credit branch.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("name", name);
        params.put("credit", idCard);
        requestFragment.httpRequest(params, null, "http://203.0.113.1:9301/invoke/user/check_credit");
    }


    ///////////////////// for quicksdk ////////////////////////
    private void initQkNotifiers() {
        // 注册注销登录(切换账号)监听器
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            // The setters are chained on the QuickSDK instance. Only the exit notifier's success
            // callback acts, by finishing this activity; the logout and switch-account callbacks
            // are empty.
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String error, String message) {
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String error, String message) {
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailed(String error, String message) {
            }

        });
    }

    /**
     * 向SDK上报角色信息
     */
    public void setUserInfo(User user) {
        // Only the nickname, user id and level come from user. Every other role field is a fixed
        // literal, and the game user level is set twice with the same value.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID("1");//所在服务器的id
        gameRoleInfo.setServerName("火星服务器");//所在服务器的name
        gameRoleInfo.setGameRoleName(user.getNickname());//游戏角色的名字
        gameRoleInfo.setGameRoleID(user.getUserId());//游戏角色的id
        gameRoleInfo.setGameUserLevel(String.valueOf(user.getLevel()));//游戏角色的等级
        gameRoleInfo.setVipLevel("9");//VIP 等级
        gameRoleInfo.setGameBalance("5000");//游戏货币余额
        gameRoleInfo.setGameUserLevel(String.valueOf(user.getLevel()));//游戏角色等级
        gameRoleInfo.setPartyName("无敌联盟");//游戏角色所在帮派、仙盟
        gameRoleInfo.setRoleCreateTime("1473141432");//创建角色的时间
        gameRoleInfo.setPartyId("1100");//游戏角色所在的联盟ID
        gameRoleInfo.setGameRoleGender("男");//游戏角色性别
        gameRoleInfo.setGameRolePower("38");//游戏角色战力
        gameRoleInfo.setPartyRoleId("11");//游戏角色在联盟内的ID
        gameRoleInfo.setPartyRoleName("帮主");//游戏角色在联盟内的职位
        gameRoleInfo.setProfessionId("38");//游戏角色的职业ID
        gameRoleInfo.setProfession("法师");//游戏角色的职业名称
        gameRoleInfo.setFriendlist("无");//游戏角色的好友关系
        com.quicksdk.User.getInstance().setGameRoleInfo(this, gameRoleInfo, true);
    }
}
