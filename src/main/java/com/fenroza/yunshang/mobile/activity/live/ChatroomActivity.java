/*
 * Runs a two-slot live video chat room: each slot either plays a remote RTMP stream in a
 * PLVideoView or, when the local user takes that mic, shows a camera preview that
 * BaseStreamingPusher publishes. Most room state arrives through one BroadcastReceiver, whose
 * actions update the mic holders in infoMic1 and infoMic2, the audience list and count, gifts,
 * moderation and incoming public chat. Incoming chat lines are queued in publicMessageList and
 * drawn into the list view through msgHandler. Outgoing chat and scene changes go to Unity through
 * UnityPlayer.UnitySendMessage, while mic operations and lookups run on AsyncTasks whose results
 * are applied on the main thread. The broadcast path and the startup mic query both call
 * layoutUpdate after changing a mic holder, while upMic sizes the slots itself.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoView;
import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ExpressDialogActivity;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.message.ChatActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalPaymentActivity;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.CUnityPlayer;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.chat.FaceRelativeLayout;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.giftrefresh.GiftLayout;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddFollowPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.callback.ISendGiftCallback;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatRoomGift;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.service.MicService;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.Audience;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GiftReceiver;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.model.PriChatMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerBufferingListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerCompletionListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerInfoListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerVideoSizeListener;
import com.fenroza.yunshang.mobile.plmediaplayer.VideoErrorListener;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ChatUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.MessageParseUtil;
import com.fenroza.yunshang.mobile.utils.NeedString;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.ViewUtils;
import com.fenroza.yunshang.mobile.widget.ActionItem;
import com.fenroza.yunshang.mobile.widget.AspectTextureView;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.HorizontalListView;
import com.fenroza.yunshang.mobile.widget.HorizontalListViewAdapter;
import com.fenroza.yunshang.mobile.widget.TitlePopup;
import com.fenroza.yunshang.mobile.widget.popmenu.OptionMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one chat-room scene. It also answers network callbacks through
 * MyInterface.NetRequestIterface, and its click handler serves the bottom bar, the chat input,
 * both mic buttons and the back button.
 */
public class ChatroomActivity extends BaseActivity implements View.OnClickListener, MyInterface.NetRequestIterface {

    /**
     * Publisher for the local camera while the user holds a mic. Non-null only between upMic and
     * downMic or onDestroy, so code that uses it outside those paths checks for null first.
     */
    private BaseStreamingPusher pusher;
    /**
     * Starts from the "isForbidTalk" extra and becomes true when msgHandler gets code 13. While
     * true, sendChatMessage refuses to send and keeps the typed text.
     */
    private boolean isForbidTalk = false;
    private PLVideoView mVideoView1;
    private PLVideoView mVideoView2;
    private AspectTextureView txv_preview;
    private ImageView leftUpMicBtn, rightUpMicBtn;
    private CircleImageView img_room_creator;
    private TextView txt_roomtype;
    private TextView txt_usernum;
    private View mLoadingView1;
    private View mLoadingView2;
    private DWPOPView include_unity_fragment;
    private ListView mListView;
    /**
     * FIFO queue of incoming public messages. handleMessage appends one entry per message it
     * posts, and handleMsg case 1 consumes index 0, so the two must stay paired one to one.
     */
    private List<MultiMessage> publicMessageList = new ArrayList<>();
    /**
     * Private messages parsed from "lovesong.user.privatemessage" broadcasts are collected here.
     */
    private List<PriChatMessage> message_pool = new ArrayList<>();
    private ImageView chatEmotion;
    private FaceRelativeLayout faceRelativeLayout;
    private ChatMsgViewAdapter mAdapter;
    /**
     * Backing list of mAdapter. Entries are added in reFreshMsg, and notifyDataSetChanged must
     * follow each add so the list view redraws.
     */
    private List<ChatMsgEntity> mDateArrays = new ArrayList<>();
    private EditText mEditTextContent;
    private TextView mBtnSend;

    private View root_view;
    /**
     * Last seen bottom edge of the visible window frame, used to detect the soft keyboard. Zero
     * means no baseline has been taken yet.
     */
    private int rootViewVisibleHeight;
    private RelativeLayout surfaceView_layout1, surfaceView_layout2;
    private ImageView bar_back;
    private LinearLayout info_linearlayout, live_below, linearlaout_person_info_head;
    private DWPOPView user_detail_fragment;

    private TitlePopup micPopup1, micPopup2;

    private LinearLayout addview;
    private ImageView addview_audio_chat_user_img;
    private ImageView addview_user_sex, user_preview, user_info_back;
    private TextView addview_user_name, addview_user_id, addview_user_age, addview_user_level, add_use_skill, addview_add_foces, addview_send_gift, addview_private_chat;
    private FrameLayout person_infor_view;
    private LinearLayout person_info_view_dynamic, surfaceView_total_layout;
    private RelativeLayout unity_relativelayout;
    private TextView person_level_text, person_info_nickname, person_info_id, person_info_age;
    private ImageView person_info_head;
    private ImageView sex_icon;

    private InfoScene mInfoScene;
    private String name;
    private String mPassword;
    private ChatRoomGift mChatRoomGift;
    private GiftLayout giftCon;
    /**
     * Screen size in pixels, read once in onCreate. Each video slot is sized from it: width ×
     * height with one mic in use, width × height/2 with two.
     */
    private int height, width;
    private List<Audience> mAudienceData;
    private HorizontalListView hListView;
    private HorizontalListViewAdapter hListViewAdapter;

    /**
     * Target of the audience pop-up menu. It is set when an audience item or another user's mic
     * button is tapped, and read by addFollow and onOptionMenuClick.
     */
    public User toUser;

    /**
     * Menu handler for mic 1. Positions follow the order of addAction calls in initPopWindow: 0
     * take the mic, 1 leave it, 2 flip the camera.
     */
    private TitlePopup.OnItemOnClickListener onitemClick1 = new TitlePopup.OnItemOnClickListener() {

        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:// 去麦
                    long nowTime = System.currentTimeMillis();
                    // Cooldown shared by both mics: 300*100 = 30000 ms after any downMic. For
                    // example, 12000 ms after leaving, the toast shows (30000 - 12000) / 1000 = 18
                    // seconds left. Integer division truncates, so 18500 ms left also shows 18.
                    if (downMicTime == 0 || nowTime - downMicTime > 300*100) {//每次下麦之后，上麦有30秒的cd时间
                        // Only an empty slot can be taken. If someone else holds mic 1, nothing
                        // happens here.
                        if (infoMic1 == null) {
                            // isUpMic1 and isUpMic2 track only the local user's own mic, so
                            // requiring both to be false keeps the user on at most one mic at a
                            // time.
                            if(!isUpMic1&&!isUpMic2){
                                infoMic1 = new InfoMic(1, user.getUserId(), user.getNickname(), 0);
                                upMic(1, infoMic1);
                                isUpMic1 = true;
                            }else{
                                Toast.makeText(ChatroomActivity.this, getString(R.string.is_on_mic), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(ChatroomActivity.this, getString(R.string.frequent_mic) + (300*100 - (nowTime - downMicTime)) / 1000 + getString(R.string.try_mic)
                                , Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:// 下麦
                    // Only the current holder can leave. infoMic1 is cleared before downMic so
                    // that later checks see the slot as empty.
                    if (infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())) {
                        infoMic1 = null;
                        downMic(1);
                        isUpMic1 = false;
                    }
                    break;
                case 2://switch camera
                    // Camera flip applies only while the local user publishes from this slot. The
                    // pusher exists only then.
                    if (infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())) {
                        //直播推流的摄像头翻转
                        pusher.swapCamera();
                    }
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Same menu logic as onitemClick1, applied to mic 2, infoMic2 and isUpMic2. It uses the same
     * downMicTime cooldown, so leaving either mic blocks taking either one for 30 seconds.
     */
    private TitlePopup.OnItemOnClickListener onitemClick2 = new TitlePopup.OnItemOnClickListener() {

        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:// 去麦

                    long nowTime = System.currentTimeMillis();
                    if (downMicTime == 0 || nowTime - downMicTime > 300*100) {//每次下麦之后，上麦有30秒的cd时间
                        if (infoMic2 == null) {
                            if(!isUpMic1&&!isUpMic2) {
                                infoMic2 = new InfoMic(2, user.getUserId(), user.getNickname(), 0);
                                upMic(2, infoMic2);
                                isUpMic2 = true;
                            }else{
                                Toast.makeText(ChatroomActivity.this, getString(R.string.is_on_mic), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(ChatroomActivity.this, getString(R.string.frequent_mic) + (300*100 - (nowTime - downMicTime)) / 1000 + getString(R.string.try_mic)
                                , Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:// 下麦

                    if (infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                        infoMic2 = null;
                        downMic(2);
                        isUpMic2 = false;
                    }
                    break;
                case 2://switch camera
                    if (infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                        //直播推流的摄像头翻转
                        pusher.swapCamera();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Guard against overlapping follow requests. addFollow sets it, and both of its callbacks
     * clear it.
     */
    private boolean isAdding = false;
    /**
     * Set once a slot's player has been stopped. setMicInfo then calls setVideoPath again before
     * start(). No shown code resets these flags, so once set, every later setMicInfo reloads the
     * path.
     */
    private boolean isVideoStop1 = false;
    private boolean isVideoStop2 = false;
    /**
     * True while the local user holds that mic through the pop-up menu. The broadcast path changes
     * infoMic1 and infoMic2 but not these flags.
     */
    private boolean isUpMic1 = false;
    private boolean isUpMic2 = false;

    private LinearLayout ly_usre_info;
    /**
     * mode and direction are passed unchanged to pusher.prepare in upMic.
     */
    private int mode = 1;
    private int direction = 1;
    private String rtmpurl;
    /**
     * User shown in the detail pop-up. It is filled by queryUserInfo on success and read by the
     * private-chat and send-gift buttons.
     */
    private User userinfo;
    private boolean create_flag = false;

    @Override
    public int getLayoutId() {
        return R.layout.audio_chat_bar_new_layout;
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

    /**
     * Setup order matters here. The audience adapter must exist before initView, because
     * showAudienceList attaches it. mListView must be found before initMessageData. Broadcasts
     * registered by registReceiver reach onReceive on the main thread, so none can run before
     * onCreate returns and the views are in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, keeps it on for the whole session, and keeps the keyboard
        // hidden until the input is tapped.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //获取屏幕宽度与高度
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // width and height hold the full display size in pixels and feed every slot size computed
        // in upMic and layoutUpdate.
        width = dm.widthPixels;
        height = dm.heightPixels;
        handler = new Handler();
        Bundle extras = getIntent().getExtras();
        // The scene comes in as a Serializable extra. Its id becomes name, which is used in the
        // push URL built by upMic.
        mInfoScene = (InfoScene) extras.getSerializable("scene");
        if (mInfoScene != null) {
            name = mInfoScene.getId();
        }

        mPassword = extras.getString("password");
        isForbidTalk = extras.getBoolean("isForbidTalk", false);


        // The audience list and its adapter share one list object. Receiver actions change
        // mAudienceData in place and then call notifyDataSetChanged.
        mAudienceData = new ArrayList<>();
        hListViewAdapter = new HorizontalListViewAdapter(ChatroomActivity.this, mAudienceData);

        // Registered before the views exist, but delivery waits for the main thread, which is busy
        // until onCreate ends.
        registReceiver();
        initView();
        initPopWindow();

        giftCon = (GiftLayout) this.findViewById(R.id.gift_con);
        // The gift layout is started before any "receive.gift.for.micuser" broadcast can call
        // addGift on it.
        giftCon.start();
        initMessageData();
        // initSurfaceView builds the pull URLs, starts the mic query and prepares both players.
        initSurfaceView();
        // Tells the Unity side to enter this scene by its id. Every exit path sends "0" to the
        // same method.
        UnityPlayer.UnitySendMessage("BaseData", "jumpSence", mInfoScene.getId());
    }


    /**
     * Finds the views and wires their listeners. It also installs the keyboard detector, which
     * swaps the bottom bar for the input panel while the keyboard is up.
     */
    void initView() {
        root_view = getWindow().getDecorView();//rootview
        bar_back = (ImageView) findViewById(R.id.bar_back);
        live_below = (LinearLayout) findViewById(R.id.rl_bottom);
        ImageView live_send_msg = (ImageView) findViewById(R.id.live_send_msg);
        ImageView live_send_gift = (ImageView) findViewById(R.id.live_send_gift);
        ImageView live_share = (ImageView) findViewById(R.id.live_share);
        faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        live_send_msg.setOnClickListener(this);
        live_send_gift.setOnClickListener(this);
        live_share.setOnClickListener(this);

        user_detail_fragment = (DWPOPView) findViewById(R.id.user_detail_fragment);
        // The detail layout is inflated without a parent and handed to the DWPOPView, which starts
        // hidden. initUserDetail must run after this line because it searches addview.
        addview = (LinearLayout) View.inflate(this, R.layout.audio_chat_bar_user_detail, null);
        user_detail_fragment.setVisibility(View.GONE);
        user_detail_fragment.setAdapterView(addview);
        initUserDetail();
        include_unity_fragment = (DWPOPView) findViewById(R.id.include_unity_fragment);
        initUnity();

        mListView = (ListView) findViewById(R.id.char_bar_new_listview);
        mBtnSend = (TextView) findViewById(R.id.audio_chat_bar_new_send);
        mEditTextContent = (EditText) findViewById(R.id.embedded_text_editor);
        chatEmotion = (ImageView) findViewById(R.id.audio_chat_bar_new_emotion);
        mBtnSend.setOnClickListener(this);
        mEditTextContent.setOnClickListener(this);
        bar_back.setOnClickListener(this);
        chatEmotion.setOnClickListener(this);
        /*监听聊天信息框内容变化*/
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is shown only while the input holds at least one character,
                // including whitespace. sendChatMessage trims and rejects blank text separately.
                if (mEditTextContent.getText().toString().length() <= 0) {
                    mBtnSend.setVisibility(View.GONE);
                } else {
                    mBtnSend.setVisibility(View.VISIBLE);
                }
            }
        });
        //初始化观众列表
        hListView = (HorizontalListView) findViewById(R.id.audio_chat_bar_new_user_online);


        img_room_creator = (CircleImageView) findViewById(R.id.img_room_creator);
        CommonUtils.getUtilInstance().displayCircleImage(this, user.getAvatar(), img_room_creator, null, false);
        txt_roomtype = (TextView) findViewById(R.id.txt_roomtype);
        txt_roomtype.setText(mInfoScene.getName());
        txt_usernum = (TextView) findViewById(R.id.txt_usernum);
        // Shows the initial count of 1. The receiver rewrites it as the room list and join and
        // leave events arrive.
        txt_usernum.setText(String.valueOf(userNum));
        faceRelativeLayout.setVisibility(View.GONE);
        /** 监听聊天布局大小变化 **/
        root_view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //获取当前根视图在屏幕上显示的大小
                        Rect r = new Rect();
                        root_view.getWindowVisibleDisplayFrame(r);
                        // height plus top equals the bottom edge of the visible frame, which moves
                        // up when the soft keyboard opens.
                        int visibleHeight = r.height() + r.top;
                        // The first layout pass only records the baseline. For example, 1920 is
                        // stored, and later passes compare against it.
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        //根视图显示高度没有变化，可以不用处理。
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }
                        //根视图显示高度变小超过200，可以看作软键盘显示了
                        if ((rootViewVisibleHeight - visibleHeight) > 200) {
                            // While the gift dialog's own input has focus, the chat panel stays
                            // hidden, so typing a gift message does not switch the bottom area.
                            if (mChatRoomGift == null || !mChatRoomGift.mETInput.hasFocus()) {
                                live_below.setVisibility(View.GONE);
                                faceRelativeLayout.setVisibility(View.VISIBLE);
                                mEditTextContent.requestFocus();
                            }
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        //根视图显示高度变大超过200，可以看作软键盘隐藏了
                        if ((visibleHeight - rootViewVisibleHeight) > 200) {
                            if (!faceRelativeLayout.isFaceShow()) {
                                live_below.setVisibility(View.VISIBLE);
                                faceRelativeLayout.setVisibility(View.GONE);
                                rootViewVisibleHeight = visibleHeight;
                                return;
                            }
                        }
                    }
                });
        showAudienceList();
    }


    /**
     * Binds the chat list to mDateArrays and scrolls to the last row. With an empty list the
     * selection is -1.
     */
    public void initMessageData() {
        mAdapter = new ChatMsgViewAdapter(this, mDateArrays, "ChatroomActivity");
        mListView.setAdapter(mAdapter);
        mListView.setSelection(mListView.getCount() - 1);

    }

    /**
     * Tapping an audience entry opens the pop-up menu at that item and makes that person toUser.
     * The first entry is always the local user after a room-list refresh.
     */
    private void showAudienceList() {
        hListView.setAdapter(hListViewAdapter);

        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only id and nickname are copied. toUser has no avatar, so the chat screen opened
                // from the menu gets whatever getAvatar returns for an unset field.
                mPopupMenuView.show(view);
                Audience audience = mAudienceData.get(position);
                toUser = new User();
                toUser.setUserId(audience.user_id);
                toUser.setNickname(audience.nick_name);
            }
        });
    }

    /**
     * 初始化弹出框
     */
    private void initPopWindow() {
        // 实例化标题栏弹窗
        micPopup1 = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);    //顶部上麦视频浮窗菜单
        // Both mic pop-ups share the same three actions. Their order defines the positions handled
        // in onitemClick1 and onitemClick2, so reordering these calls changes what each position
        // does.
        micPopup1.setItemOnClickListener(onitemClick1);
        // 给标题栏弹窗添加子类
        micPopup1.addAction(new ActionItem(this, R.string.go_mic, R.drawable.up_mic));
        micPopup1.addAction(new ActionItem(this, R.string.off_mic, R.drawable.down_mic));
        micPopup1.addAction(new ActionItem(this, R.string.camera_flip, R.drawable.live_screen_camera_flip));

        micPopup2 = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);    //顶部上麦视频浮窗菜单
        micPopup2.setItemOnClickListener(onitemClick2);
        // 给标题栏弹窗添加子类
        micPopup2.addAction(new ActionItem(this, R.string.go_mic, R.drawable.up_mic));
        micPopup2.addAction(new ActionItem(this, R.string.off_mic, R.drawable.down_mic));
        micPopup2.addAction(new ActionItem(this, R.string.camera_flip, R.drawable.live_screen_camera_flip));

    }

    /**
     * 初始化个人弹框中的用户详情
     */
    private void initUserDetail() {
        // Binds the detail pop-up's views from addview. setUserData later fills them for the user
        // loaded by queryUserInfo.
        addview_audio_chat_user_img = (ImageView) addview.findViewById(R.id.audio_chat_user_img);
        addview_user_id = (TextView) addview.findViewById(R.id.user_id);
        addview_user_name = (TextView) addview.findViewById(R.id.user_name);
        addview_user_sex = (ImageView) addview.findViewById(R.id.user_sex);
        addview_user_age = (TextView) addview.findViewById(R.id.user_age);
        addview_user_level = (TextView) addview.findViewById(R.id.user_level);
        user_preview = (ImageView) addview.findViewById(R.id.user_preview);
        user_info_back = (ImageView) addview.findViewById(R.id.user_info_back);

        user_info_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Like the back key and the text field, the close button calls showanimation only
                // while the pop-up is not GONE.
                if (user_detail_fragment.getVisibility() != View.GONE) {
                    user_detail_fragment.showanimation();
                }
            }
        });

        ly_usre_info = (LinearLayout) addview.findViewById(R.id.ly_usre_info);
        ly_usre_info.setOnClickListener(this);
        addview_private_chat = (TextView) addview.findViewById(R.id.private_chat);
        addview_private_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing opens until queryUserInfo has stored a user. The chat screen gets an
                // empty "userId" extra.
                if (userinfo != null) {
                    Intent it = new Intent(ChatroomActivity.this, ChatActivity.class);
                    it.putExtra("toUId", userinfo.getUserId());
                    it.putExtra("nickName", userinfo.getNickname());
                    it.putExtra("headerUrl", userinfo.getAvatar());
                    it.putExtra("userId", "");
                    startActivity(it);
                }
            }
        });
        add_use_skill = (TextView) addview.findViewById(R.id.use_skill);
        add_use_skill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        addview_add_foces = (TextView) addview.findViewById(R.id.add_foces);
        addview_add_foces.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addFollow();
            }
        });
        addview_send_gift = (TextView) addview.findViewById(R.id.send_gift);
        addview_send_gift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads userinfo, which is set only after queryUserInfo succeeds. showGiftDialog
                // chooses its receivers from the mic holders, not from this id.
                showGiftDialog(userinfo.getUserId());
            }
        });


    }

    /**
     * Fills the detail pop-up. Sex 0 gets the woman icon and any other value the man icon. The
     * character preview is drawn from the user's character and sex.
     */
    private void setUserData(User userinfo) {
        addview_user_id.setText(userinfo.getUserId());
        addview_user_name.setText(userinfo.getNickname());
        CommonUtils.getUtilInstance().displayCircleImage(this, userinfo.getAvatar(), addview_audio_chat_user_img, "photo", true);
        if (userinfo.getSex() == 0) {
            addview_user_sex.setImageResource(R.drawable.helper_guide_grant_gift_woman);
        } else {
            addview_user_sex.setImageResource(R.drawable.helper_guide_grant_gift_man);
        }
        CommonUtils.getUtilInstance().displayCharacterImage(this, userinfo.getCharacter(), user_preview, userinfo.getSex());
        addview_user_age.setText(String.valueOf(userinfo.getAge()));
        addview_user_level.setText(String.valueOf(userinfo.getLevel()));
    }

    /**
     * Follows toUser using the inherited token. A second tap while a request is running is ignored
     * until onSuccess or onFailed clears isAdding.
     */
    private void addFollow() {
        if (isAdding) {
            return;
        }
        isAdding = true;
        new AddFollowPeopleTask(this).executeTask(new AddFollowPeopleTask.IAddFollowCallback() {

            @Override
            public void onSuccess(boolean status) {
                isAdding = false;
                BaseHelp.toast(ChatroomActivity.this, R.string.add_success);
            }

            @Override
            public void onFailed(String msg) {
                isAdding = false;
                BaseHelp.toast(ChatroomActivity.this, msg);
            }
        }, toUser.getUserId(), token, "");
    }


    /**
     * The gift dialog is built once, on first use, with the mic holders present at that moment,
     * for example both holders when both mics are taken. Later calls reuse it unchanged. If nobody
     * is on a mic and no dialog exists yet, the call returns without feedback.
     */
    private void showGiftDialog(String userid) {
        if (mChatRoomGift == null) {
            if(infoMic1 == null && infoMic2 == null){
                return;
            }
            ArrayList<GiftReceiver> receivers = new ArrayList<>();
            if(infoMic1 != null){
                receivers.add(new GiftReceiver(infoMic1.getUserId(), infoMic1.getNickname()));
            }
            if(infoMic2 != null) {
                receivers.add(new GiftReceiver(infoMic2.getUserId(), infoMic2.getNickname()));
            }
            mChatRoomGift = new ChatRoomGift(this, mInfoScene.getId(), receivers);
        }
        // The close listener is replaced on each open. It restores the bottom bar and chat list
        // that are hidden just below while the dialog is showing.
        mChatRoomGift.setCloseListener(new ChatRoomGift.OnCloseListener() {
            @Override
            public void onCloseDialog() {
                live_below.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
            }
        });
        live_below.setVisibility(View.INVISIBLE);
        mListView.setVisibility(View.INVISIBLE);
        mChatRoomGift.showDialog(new ISendGiftCallback() {
            @Override
            public void sendGift(String senderId, String senderNickName, int senderGrade
                    , String receiverId, int giftCount, int giftTypeID
                    , String giftpic, String giftName, GiftInfo giftInfo) {
            }
        });
    }


    /**
     * 初始化个人信息中的unity视图
     */
    @SuppressLint("ResourceAsColor")
    private void initPersonInfo() {
        // Sizes the info panel to three fifths of the screen width, for example 1080 × 3 / 5 = 648
        // pixels. It then moves the shared Unity view into that panel.
        person_info_view_dynamic = (LinearLayout) person_infor_view
                .findViewById(R.id.person_info_view_dynamic);
        unity_relativelayout = (RelativeLayout) person_infor_view
                .findViewById(R.id.unityrelativelayout);
        info_linearlayout = (LinearLayout) person_infor_view
                .findViewById(R.id.info_linearlayout);
        int width = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) info_linearlayout
                .getLayoutParams();
        layoutparams.height = width * 3 / 5;
        info_linearlayout.setLayoutParams(layoutparams);
        // The shared Unity player is created on first need with MainActivity as its context, taken
        // from ActivityManagerUtils.
        if (Constant.mUnityPlayer == null) {
            MainActivity activity = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
            Constant.mUnityPlayer = new CUnityPlayer(activity);
        }

        View unity = Constant.mUnityPlayer
                .getView();
        // A view can have only one parent, so the Unity view's current parent is emptied before it
        // is added here at index 0.
        if (unity.getParent() != null) {
            ((ViewGroup) unity.getParent()).removeAllViews();
        }
        info_linearlayout.addView(unity, 0, layoutparams);

    }

    /**
     * Fills the person-info header. Here sex 1 gets the man icon and any other value the woman
     * icon, while setUserData tests for 0.
     */
    private void setPersonInfo(User user) throws InterruptedException, ExecutionException {

        CommonUtils.getUtilInstance().displayCircleImage(this, user.getAvatar(), person_info_head, "photo", true);
        person_info_nickname.setText(user.getNickname());
        person_info_id.setText(String.valueOf(user.getUserId()));
        person_level_text.setText(String.valueOf(user.getLevel()));
        if (user.getSex() == 1) {
            sex_icon.setImageResource(R.drawable.icon_selectedman);
        } else {
            sex_icon.setImageResource(R.drawable.icon_selectedwomen);
        }
        person_info_age.setText(String.valueOf(user.getAge()));
        MainActivity mainactivity = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);

    }

    /**
     * Create surfaceView , openStream
     */
    private void initSurfaceView() {
        // Builds one pull URL per slot from the scene id, then starts the mic query. The players
        // are prepared but not started; setMicInfo starts each one once its slot has a holder.
        surfaceView_total_layout = (LinearLayout) findViewById(R.id.surfaceView_total_layout);
        surfaceView_layout1 = (RelativeLayout) findViewById(R.id.surfaceViewRelative1);
        surfaceView_layout2 = (RelativeLayout) findViewById(R.id.surfaceViewRelative2);
        mVideoView1 = (PLVideoView) findViewById(R.id.videoView1);
        mVideoView2 = (PLVideoView) findViewById(R.id.videoView2);
        mLoadingView1 = findViewById(R.id.loadingView1);
        mVideoView1.setBufferingIndicator(mLoadingView1);
        mLoadingView1.setVisibility(View.VISIBLE);
        mLoadingView2 = findViewById(R.id.loadingView2);
        mVideoView2.setBufferingIndicator(mLoadingView2);
        mLoadingView2.setVisibility(View.VISIBLE);
        String scene_id = "";
        if (mInfoScene != null) {
            scene_id = mInfoScene.getId();
        }
        // The slot number is appended as text. With scene id "42", slot 1 ends in "/421" and slot
        // 2 in "/422", matching the push URL that upMic builds for the same slot.
        mVideoPath1 = "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token + "/" + scene_id + 1;
        mVideoPath2 = "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token + "/" + scene_id + 2;
        // The query finishes on the main thread only after onCreate returns. By then the mic
        // buttons below are assigned, which layoutUpdate and setMicInfo need.
        queryCurrentMicInfo(0);
        initVideo(mVideoView1, mVideoPath1);
        initVideo(mVideoView2, mVideoPath2);

        leftUpMicBtn = (ImageView) findViewById(R.id.auido_chat_bar_mic_1);
        leftUpMicBtn.setOnClickListener(this);
        rightUpMicBtn = (ImageView) findViewById(R.id.auido_chat_bar_mic_2);
        rightUpMicBtn.setOnClickListener(this);
    }

    /**
     * Attaches the player listeners, the error listener with this URL, and live-streaming options.
     * It sets the path but does not start playback.
     */
    private void initVideo(PLVideoView videoView, String url) {
        videoView.setOnInfoListener(new PlayerInfoListener(null));
        videoView.setOnVideoSizeChangedListener(new PlayerVideoSizeListener());
        videoView.setOnBufferingUpdateListener(new PlayerBufferingListener());
        videoView.setOnCompletionListener(new PlayerCompletionListener());
        videoView.setOnErrorListener(new VideoErrorListener(videoView, url));

        videoView.setVideoPath(url);
        // The decoder choice and logging come from optional intent extras. log-level 5 is used
        // when "disable-log" is true and 0 otherwise.
        int mediaCodec = getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 1);
        options.setInteger("mediacodec", mediaCodec);
        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        options.setInteger("log-level", disableLog ? 5 : 0);
        boolean cache = getIntent().getBooleanExtra("cache", false);
        videoView.setAVOptions(options);
    }

    @Override
    public void exception(Exception e, String url) {

    }

    /**
     * Handles network results. Only the album-pictures URL is acted on, and its JSON is parsed on
     * the UI thread.
     */
    @Override
    public void changeView(final String result, final String url) {
        if (url.equals("http://203.0.113.10:9301/invoke/album/get_pictures")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsObj = new JSONObject(result);
                        JSONArray array = jsObj.getJSONArray("pictures");
                        if (array != null && array.length() > 0) {
                            JSONArray arrayBase = array.getJSONObject(0).getJSONArray
                                    ("picturebean");

                            // Reads at most three entries. For example, 5 pictures give 3
                            // iterations and 2 give 2.
                            int length = arrayBase.length() > 3 ? 3 : arrayBase.length();

                            for (int i = 0; i < length; i++) {
                                JSONObject milkJsonObject = arrayBase
                                        .getJSONObject(i);

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // One handler for every view that registered this activity as its listener. It dispatches
        // on the view id.
        switch (v.getId()) {
            case R.id.audio_chat_bar_new_send:
                // Focus is moved to the input before sending, so the keyboard-layout logic and the
                // text field stay in step.
                mEditTextContent.requestFocus();
                sendChatMessage();
                break;
            case R.id.embedded_text_editor:
                faceRelativeLayout.hideFaceView();
                showKeyBoard(true);

                if (user_detail_fragment.getVisibility() != View.GONE) {
                    user_detail_fragment.showanimation();
                }
                break;
            case R.id.auido_chat_bar_mic_1:
                // Mic 1 taps are ignored while the input panel is visible.
                if (faceRelativeLayout.getVisibility() != View.VISIBLE) {
                    // If mic 1 is held by someone else, for example user "88" while the local user
                    // is "42", the audience menu opens with that holder as toUser. When the slot
                    // is empty or held by the local user, micPopup1 opens instead.
                    if (infoMic1 != null && (infoMic1 == null || !infoMic1.getUserId().equals(user.getUserId()))) {
                        toUser = new User();
                        toUser.setUserId(infoMic1.getUserId());
                        toUser.setNickname(infoMic1.getNickname());
                        mPopupMenuView.show(v);
                    } else {

                        micPopup1.show(findViewById(R.id.audio_mic_item1));
                    }
                }

                break;
            case R.id.auido_chat_bar_mic_2:
                // Same choice as mic 1, for mic 2, without the input-panel check.
                if (infoMic2 != null && (infoMic2 == null || !infoMic2.getUserId().equals(user.getUserId()))) {
                    toUser = new User();
                    toUser.setUserId(infoMic2.getUserId());
                    toUser.setNickname(infoMic2.getNickname());
                    mPopupMenuView.show(v);
                } else {
                    micPopup2.show(findViewById(R.id.audio_mic_item2));
                }
                break;
            case R.id.bar_back:
                // Leaving is refused while the local user holds either mic, so a live push is
                // never left running. The back key applies the same rule.
                if ((infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())) ||
                        infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                    Toast.makeText(this, getString(R.string.quit_after_down_mic)
                            , Toast.LENGTH_SHORT).show();
                } else {
                    // Sends "0" to Unity before finishing, as the back key and finishActivity do.
                    UnityPlayer.UnitySendMessage("BaseData", "jumpSence", "0");
                    finish();
                }
                break;
            case R.id.audio_chat_bar_new_emotion:
                // The keyboard is hidden before the emoji panel is shown, so the two never cover
                // the screen together.
                showKeyBoard(false);
                faceRelativeLayout.faceShow();
                break;
            case R.id.live_send_msg:
                showKeyBoard(true);
                break;
            case R.id.live_share:
                // Share goes through the system chooser as plain text with a fixed subject and
                // body.
                final Intent it = new Intent(Intent.ACTION_SEND);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_SUBJECT, "邀请好友");
                it.putExtra(Intent.EXTRA_TEXT, "快来一起玩，恋爱吧，不仅貌美如花，还能帮你赚钱养家");
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(it, getTitle()));
                break;
            case R.id.live_send_gift:
                showGiftDialog(user.getUserId());
                break;
            default:
                break;
        }
    }

    /**
     * Cleans the input, converts emoji codes and sends the line to Unity as JSON for the public
     * channel. It does not add the line to mDateArrays.
     */
    private void sendChatMessage() {
        try {
            String message = mEditTextContent.getText().toString().trim();

            // textBlock runs before emoji conversion, and the blank check runs after both. Text
            // that these steps reduce to nothing is rejected with a toast.
            message = ChatUtil.textBlock(message);
            message = SwitcheSpan.getSmileStr(message);//转换表情

            if (StringUtil.isBlank(message)) {
                Toast.makeText(this, R.string.send_content_empty_err, Toast.LENGTH_LONG).show();
            } else {
                // A muted user keeps the typed text. Only a send attempt clears the field.
                if (isForbidTalk) {
                    Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_LONG).show();
                    return;
                }
                MultiMessage mm = new MultiMessage();
                if (user != null) {
                    mm.setUserId(user.getUserId());
                }
                mm.setUserId(user.getUserId());
                mm.setWord(message);
                mm.setSender_nickname(user.getNickname());
                mm.setReceiver_nickname("");
                // Receiver id -1 marks a message to everyone. reFreshMsg maps -1 to the "all
                // people" label.
                mm.setReceiver_id(-1);
                mm.setWord(message);
                try {
                    //发送聊天消息给unity
                    Log.e("unity", mm.toJson());
                    // A failure here shows a toast, but the field is still cleared below.
                    UnityPlayer.UnitySendMessage("BaseData", "sendPubMsg", mm.toJson());
                }catch (Exception e){
                    Toast.makeText(this, R.string.send_message_fail, Toast.LENGTH_LONG).show();
                }
                mEditTextContent.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int userNum = 1;
    private Handler handler = null;
    Bitmap bitmap = null;

    /**
     * Takes mic slot 1 or 2 for the local user. It stops and removes that slot's remote player,
     * sizes the slots, reports the change to the server, and then starts publishing the new
     * preview to rtmpurl.
     */
    private void upMic(int whichMic, InfoMic mic) {
        ViewUtils.showView(surfaceView_total_layout);
        // A new preview view is created on every call and added to the chosen slot. downMic only
        // hides the previous one.
        txv_preview = new AspectTextureView(ChatroomActivity.this);
        // Uses the same pattern as the pull URLs, so with name "42" and mic 2 the push URL ends in
        // "/422", which is what slot 2's players pull.
        rtmpurl = "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token + "/" + name + whichMic;

        if (whichMic == 1) {
            ViewUtils.showView(surfaceView_layout1);
            mVideoView1.stopPlayback();
            isVideoStop1 = true;
            // The remote player leaves the slot so the preview can take its place. layoutUpdate
            // adds it back only for a holder other than the local user.
            surfaceView_layout1.removeViewInLayout(mVideoView1);
            // If mic 2 is empty, slot 1 takes the full screen. Otherwise both slots get width ×
            // height/2, for example 1080 × 960 on a 1080 × 1920 screen.
            if (infoMic2 == null) {
                surfaceView_layout1.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            } else {
                mVideoView2.setDisplayAspectRatio(4);
                surfaceView_layout2.setLayoutParams(new LinearLayout.LayoutParams(width, height / 2));
                surfaceView_layout1.setLayoutParams(new LinearLayout.LayoutParams(width, height / 2));
            }
            surfaceView_layout1.addView(txv_preview);

        } else if (whichMic == 2) {
            ViewUtils.showView(surfaceView_layout2);
            mVideoView2.stopPlayback();
            isVideoStop2 = true;
            ViewUtils.hideView(mVideoView2);
            surfaceView_layout2.removeViewInLayout(mVideoView2);
            if (infoMic1 == null) {
                // Slot 2 alone fills its parent with weight 0. With mic 1 held, both slots split
                // the height as above.
                surfaceView_layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0));
            } else {
                mVideoView1.setDisplayAspectRatio(4);
                surfaceView_layout2.setLayoutParams(new LinearLayout.LayoutParams(width, height / 2));
                surfaceView_layout1.setLayoutParams(new LinearLayout.LayoutParams(width, height / 2));
            }
            surfaceView_layout2.addView(txv_preview);

        }
        // The server call runs in the background, while the local UI changes take effect at once.
        oprMic(whichMic, 0); //0:上麦 1:下麦
        setMicInfo(mic.getUserId(), mic.getNickname(), whichMic);

        // The preview must already be in its slot before prepare, because the pusher renders into
        // that view.
        pusher = BaseStreamingPusher.getInstance(ChatroomActivity.this);
        pusher.prepare(txv_preview, rtmpurl, mode, direction);
        pusher.start();
    }

    private long downMicTime = 0;

    /**
     * Leaving a mic records the time for the 30-second cooldown, hides the preview, reports status
     * 1, resets the slot's player and icon, and stops the pusher.
     */
    private void downMic(int whichMic) {
        downMicTime = System.currentTimeMillis();
        ViewUtils.hideView(txv_preview);
        oprMic(whichMic, 1); //0:上麦 1:下麦
        setDownMic(whichMic);
        // With pusher null afterwards, layoutUpdate skips updatePreview for this user.
        if (pusher != null) {
            pusher.stop();
            pusher = null;
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a closed activity in memory.
     * Messages that arrive after it has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChatroomActivity> mWeakAct;

        public MyHandler(ChatroomActivity activity) {
            mWeakAct = new WeakReference<ChatroomActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatroomActivity activity = mWeakAct.get();
            if (activity == null) {
                return;
            }

            activity.handleMsg(msg);
        }
    }

    /**
     * Applies queued events on the handler's thread. Code 1 draws a chat line, 3 shows text, 13
     * mutes, 14, 15 and 20 close the room, and 24 refreshes the audience list.
     */
    private void handleMsg(Message msg) {

        switch (msg.what) {
            case 1:
                // The name comes with the message, but the entry always comes from the head of
                // publicMessageList, which handleMessage filled in the same order.
                String name = (String) msg.obj;
                reFreshMsg(publicMessageList.get(0), name);
                publicMessageList.remove(0);
                break;
            case 2:
                break;
            case 3:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            // Code 20 shows the "logged in elsewhere" warning and closes the room.
            case 20:
                BaseHelp.toast(this, R.string.another_login_err_warn);
                finish();
                break;
            // Codes 13, 14 and 15 come from sendBandHandle for moderation actions "1", "2" and
            // "3".
            case 13:
                Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_LONG).show();
                isForbidTalk = true;
                break;
            case 14:
                Toast.makeText(this, R.string.kicked_toast, Toast.LENGTH_LONG).show();
                finish();
                break;
            case 15:
                Toast.makeText(this, R.string.banned_toast, Toast.LENGTH_LONG).show();
                finish();
                break;
            case 24:
                hListViewAdapter.notifyDataSetChanged();
            default:
                break;
        }
    }

    /**
     * Copies the sender, receiver and text of an incoming message into a MultiMessage for
     * reFreshMsg.
     */
    private void handleMessage(IMMessage msg) {
        MultiMessage mm = new MultiMessage();
        mm.setSender_id(msg.getSender_id());
        mm.setReceiver_id(msg.getReceiver_id());
        mm.setSender_nickname(msg.getSender_nickname());
        mm.setReceiver_nickname(msg.getReceiver_nickname());
        mm.setWord(msg.getWord());

        Message handlerMsg = new Message();
        // An entry is queued only together with its handler message, so each post takes its own
        // entry; a message whose converted sender name is null or empty is dropped.
        handlerMsg.what = 1;
        handlerMsg.obj = changNickName(msg.getSender_nickname());
        if (handlerMsg.obj != null && !"".equals((String) handlerMsg.obj)) {
            publicMessageList.add(mm);
            msgHandler.sendMessage(handlerMsg);
        }
    }


    /**
     * Created while the activity is constructed, so its no-argument Handler constructor binds it
     * to the main thread's looper.
     */
    public Handler msgHandler = new MyHandler(this);


    /**
     * Dispatches on the intent action. Each branch reads its own extras and updates the matching
     * screen state on the main thread.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("openfire", "recv intent from openfire, action:" + intent.getAction());
            if ("lovesong.user.privatemessage".equals(intent.getAction())) {
                //私聊消息
                IMMessage imMessage = intent.getParcelableExtra("immessage.key");
                String msgcontent = imMessage.getContent();
                PriChatMessage priChatMessage = MessageParseUtil.parseJson(msgcontent);
                // Private messages are parsed and collected. Nothing shown here displays them.
                message_pool.add(priChatMessage);
            } else if ("lovesong.user.fobidenkick".equals(intent.getAction())) {
                IMMessage imMessage = intent.getParcelableExtra("immessage.key");
                String msgcontent = imMessage.getContent();
                try {
                    // The "body" field is a JSON string, so it is parsed a second time to reach
                    // action_id, room_id and executor.
                    JSONObject obj = new JSONObject(msgcontent);
                    JSONObject body = new JSONObject(obj.getString("body"));
                    String action = body.getString("action_id");
                    String room_id = body.getString("room_id");
                    String executor = body.getString("executor");
                    // An action is applied only when it names this room and the executor equals
                    // the local user's id. A null local id matches nothing.
                    if ("1".equals(action)) {
                        if (mInfoScene.getId().equals(room_id)) {
                            if (user.getUserId() != null && user.getUserId().equals(executor)) {
                                sendBandHandle(13);
                            }
                        }

                    } else if ("2".equals(action)) {
                        if (mInfoScene.getId().equals(room_id)) {
                            if (user.getUserId() != null && user.getUserId().equals(executor)) {
                                sendBandHandle(14);

                            }
                        }
                    } else if ("3".equals(action)) {
                        if (mInfoScene.getId().equals(room_id)) {
                            if (user.getUserId() != null && user.getUserId().equals(executor)) {
                                sendBandHandle(15);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("upmic.user.info".equals(intent.getAction())) {
                int userid = intent.getIntExtra("userid", 0);
                String nickname = intent.getStringExtra("nickname");
                int whichMic = intent.getIntExtra("whichMic", 0);
                int status = intent.getIntExtra("status", 0);
                // Status 6 puts the given user on the mic. Any other status clears the slot. A
                // whichMic other than 1, including the default 0, is treated as mic 2.
                if (status == 6) {
                    if (whichMic == 1) {
                        infoMic1 = new InfoMic(whichMic, String.valueOf(userid), nickname, 0);
                    } else {
                        infoMic2 = new InfoMic(whichMic, String.valueOf(userid), nickname, 0);
                    }
                    oprMicTips(userid, nickname, getResources().getString(R.string.in_mic));
                }
                else {
                    // Clearing the slot stops its player and restores its icon before the layout
                    // is recomputed.
                    if (whichMic == 1) {
                        infoMic1 =null;
                    } else {
                        infoMic2 = null;
                    }
                    setDownMic(whichMic);
                    oprMicTips(userid, nickname, getResources().getString(R.string.out_mic));
                }

                // Recomputes both slots from infoMic1 and infoMic2 after every mic broadcast.
                layoutUpdate();

            } else if ("get.room.user.list".equals(intent.getAction())) {
                // The list is rebuilt with the local user first. When "jsonStr" is missing or
                // empty, only that entry remains, and neither the count nor the adapter is
                // refreshed.
                mAudienceData.clear();
                Audience self = new Audience();
                self.user_id = user.getUserId();
                self.nick_name = user.getNickname();
                mAudienceData.add(self);
                String jsonStr = intent.getStringExtra("jsonStr");
                if (jsonStr != null && !"".equals(jsonStr)) {
                    try {
                        JSONArray array = new JSONArray(jsonStr);
                        // The count is the rebuilt list: self plus the entries received.
                        userNum = 1 + array.length();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);
                            Audience audience = new Audience();
                            int user_id = obj.getInt("user_id");
                            String nick_name = obj.getString("nickname");
                            audience.user_id = String.valueOf(user_id);
                            audience.nick_name = nick_name;
                            mAudienceData.add(audience);
                        }
                        txt_usernum.setText(String.valueOf(userNum));
                        if (hListViewAdapter != null) {
                            hListViewAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if ("user.in.room".equals(intent.getAction())) {
                // Joins are appended without checking for an existing entry. For a repeated id,
                // userOutRoom removes every copy.
                userNum += 1;
                txt_usernum.setText(String.valueOf(userNum));
                int userid = intent.getIntExtra("userid", 0);
                String nickname = intent.getStringExtra("nickname");
                Audience audience = new Audience();
                audience.user_id = String.valueOf(userid);
                audience.nick_name = nickname;
                mAudienceData.add(audience);

                if (hListViewAdapter != null) {
                    hListViewAdapter.notifyDataSetChanged();
                }
            } else if ("user.out.room".equals(intent.getAction())) {
                // The count drops by one per leave event, and every entry with that id is removed.
                userNum -= 1;
                txt_usernum.setText(String.valueOf(userNum));
                int userid = intent.getIntExtra("userid", 0);
                Audience audience = new Audience();
                audience.user_id = String.valueOf(userid);
                userOutRoom(mAudienceData, audience);
                if (hListViewAdapter != null) {
                    hListViewAdapter.notifyDataSetChanged();
                }

            } else if ("receive.gift.for.micuser".equals(intent.getAction())) {
                // The "sp_id" extra is passed as the gift name. Sender and receiver ids are turned
                // into strings for the gift layout.
                int senderId = intent.getIntExtra("userid", 0);
                String senderName = intent.getStringExtra("nickname");
                int receiverId = intent.getIntExtra("player_id", 0);
                String receiverName = intent.getStringExtra("player_nickname");
                String giftName = intent.getStringExtra("sp_id");
                int giftAmount = intent.getIntExtra("amount", 0);
                giftCon.addGift(String.valueOf(senderId), senderName, String.valueOf(receiverId), receiverName, "送给", giftAmount, giftName, 1);
            } else if ("not.enough.gold".equals(intent.getAction())) {
                String msg = intent.getStringExtra("error");
                // The server's error text becomes a dialog that offers recharge.
                showAlertDialog(msg);
            } else if ("chatroom.newmessage".equals(intent.getAction())) {
                IMMessage imMessage = intent.getParcelableExtra("immessage.key");
                handleMessage(imMessage);
            }
        }
    };

    /**
     * Posts only a code, with no payload, to msgHandler. The moderation branches use it so that
     * handleMsg does the toasts and finishing.
     */
    private void sendBandHandle(int message) {
        Message msg = msgHandler.obtainMessage();
        msg.what = message;
        msg.sendToTarget();
    }

    /**
     * Builds a display name from the local user: it strips "@", optionally appends the id, then
     * applies ToDBC and replaceSC. It falls back to the bare id when the result is blank and
     * returns null when user is null.
     */
    private String getNickName(boolean flag) {
        String anchorName = null;
        if(user!=null){
            String nickname = user.getNickname().replace("@", "");
            String id = flag?user.getUserId():"";
            String tmpnickname = nickname+id;
            tmpnickname = NeedString.ToDBC(tmpnickname);

            tmpnickname = NeedString.replaceSC(tmpnickname);

            if (StringUtil.isBlank(tmpnickname)) {
                tmpnickname = user.getUserId();
            }
            anchorName = tmpnickname;
        }

        return anchorName;
    }

    /**
     * Turns one queued message into a chat row. The emoji text is converted back to unicode, and
     * the sender name goes through changNickName, so the local user appears under the "me" string.
     */
    public void reFreshMsg(final MultiMessage message, String nickName) {
        int receiverId = message.getReceiver_id();
        String receiver_nickname = message.getReceiver_nickname();
        String content = SwitcheSpan.getSmileUniCode(message.getWord());
        String id = String.valueOf(message.getSender_id());
        String receiverName = changNickName(receiver_nickname);
        String receiverId2 = "";

        // Receiver -1 is the public channel. A receiver equal to the local id maps to "me".
        if (receiverId == -1) {
            receiverId2 = getString(R.string.all_people);
        } else if (String.valueOf(receiverId).equals(user.getUserId())) {
            receiverId2 = getString(R.string.me);
        }
        String nickNameStr = changNickName(nickName);
        // Messages whose converted text is empty add no row.
        if(content.length()>0) {
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setDate(getDate());
            entity.setName(nickNameStr);
            // The message type is false only when the converted name is the literal text 我, and
            // true for every other sender.
            if("我".equals(nickNameStr)){
                entity.setMsgType(false);
            }else{
                entity.setMsgType(true);
            }

            entity.setText(content);
            entity.setUserId(id);
            entity.setMsgCommand("da"); // public chat, as ChatMsgViewAdapter draws it
            mDateArrays.add(entity);

            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mListView.getCount() - 1);
        }
    }

    /**
     * A null name stays null. Otherwise the name is passed through getUserNameByJid and replaced
     * with the "me" string when it equals the local user's nickname.
     */
    private String changNickName(String name) {
        String nickNameStr = name;
        if (name != null) {
            nickNameStr = StringUtil.getUserNameByJid(name);
        }
        if(user!=null) {
            if (!StringUtil.isBlank(nickNameStr) && nickNameStr.equals(user.getNickname())) {
                nickNameStr = getString(R.string.me);
            }
        }

        return nickNameStr;
    }


    /**
     * Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so seven minutes past
     * nine renders its time part as 9:7.
     */
    public String getDate() {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DATE));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "-" + month + "-" + day + "-" + hour + ":" + mins);
        return sbBuffer.toString();
    }

    /**
     * Loads another user's profile in the background. On the main thread it stores that profile in
     * userinfo and fills the detail pop-up.
     */
    private void queryUserInfo(final String userid) {
        new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> userinfoMap;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Any exception from the service makes the task report false, and nothing on
                    // screen changes.
                    userinfoMap = (HashMap<String, Object>) UserBaseInfoService.getUserOtherInfo(userid, token);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // The profile is used only when the map has an "errno" key. It is then read
                    // from "result" as a User.
                    if (userinfoMap != null && userinfoMap.containsKey("errno")) {
                        userinfo = (User) userinfoMap.get("result");
                        setUserData(userinfo);
                    }
                }
            }
        }.execute();
    }

    private String mVideoPath1;
    private String mVideoPath2;

    /***
     * 查询房间中的主播情况
     */
    private void queryCurrentMicInfo(final int status) {
        // Loads the current mic holders for this scene in the background, with the given status
        // passed to MicService. onCreate calls it with 0.
        new AsyncTask<Void, Void, Boolean>() {
            private String micUserInfo;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    micUserInfo = MicService.getMicUser(token, mInfoScene.getId(), status);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    if (micUserInfo != null) {
                        try {
                            JSONObject obj = new JSONObject(micUserInfo);
                            // A slot missing from the reply keeps its current value. Only the keys
                            // present overwrite infoMic1 and infoMic2.
                            if (obj.has("mic_1")) {
                                JSONObject mic1obj = obj.getJSONObject("mic_1");
                                String userid1 = mic1obj.getString("user_id");
                                String nickname1 = mic1obj.getString("nickname");
                                infoMic1 = new InfoMic(1, userid1, nickname1, 0);
                            }
                            if (obj.has("mic_2")) {
                                JSONObject mic1obj = obj.getJSONObject("mic_2");
                                String userid2 = mic1obj.getString("user_id");
                                String nickname2 = mic1obj.getString("nickname");
                                infoMic2 = new InfoMic(2, userid2, nickname2, 0);
                            }
                            // Runs once both slots are read, so the layout reflects the whole
                            // reply.
                            layoutUpdate();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.execute();
    }


    private InfoMic infoMic1 = null;
    private InfoMic infoMic2 = null;


    /**
     * 根据当前情况，更新页面信息
     */
    private void layoutUpdate() {
        // Four cases by slot occupancy. Both taken gives equal halves. One taken gives that slot
        // the full screen and hides the other. None taken hides the whole video area.
        if (infoMic1 != null && infoMic2 != null) {
            ViewUtils.showView(surfaceView_total_layout);
            ViewUtils.showView(surfaceView_layout1);
            ViewUtils.showView(surfaceView_layout2);
            surfaceView_layout1.setLayoutParams(new LinearLayout.LayoutParams
                    (width, height / 2, 1));
            surfaceView_layout2.setLayoutParams(new LinearLayout.LayoutParams
                    (width, height / 2, 1));

            // The remote player is shown only for a holder other than the local user. For the
            // local user's own slot the preview is resized instead.
            if (!(infoMic1.getUserId().equals(user.getUserId()))) {
                ViewUtils.showView(mVideoView1);
                mVideoView1.setDisplayAspectRatio(4);
                setMicInfo(infoMic1.getUserId(), infoMic1.getNickname(), infoMic1.getMicId());
                // Removing first keeps addView from throwing when the player is already a child of
                // this slot.
                surfaceView_layout1.removeViewInLayout(mVideoView1);
                surfaceView_layout1.addView(mVideoView1);
            }else{
                // Resizes the running preview to a half slot, for example 1080 × 960 on a 1080 ×
                // 1920 screen.
                if(pusher!=null){
                    pusher.updatePreview(width,height/2);
                }
            }
            if (!(infoMic2.getUserId().equals(user.getUserId()))) {
                ViewUtils.showView(mVideoView2);
                mVideoView2.setDisplayAspectRatio(4);
                setMicInfo(infoMic2.getUserId(), infoMic2.getNickname(), infoMic2.getMicId());
                surfaceView_layout2.removeViewInLayout(mVideoView2);
                surfaceView_layout2.addView(mVideoView2);
            }else{
                if(pusher!=null){
                    pusher.updatePreview(width,height/2);
                }
            }
        } else if (infoMic1 != null && infoMic2 == null) {
            ViewUtils.showView(surfaceView_total_layout);
            ViewUtils.showView(surfaceView_layout1);
            // The empty slot's player is detached and the slot hidden, so only slot 1 takes space
            // at width × height.
            surfaceView_layout2.removeViewInLayout(mVideoView2);
            ViewUtils.hideView(surfaceView_layout2);
            surfaceView_layout1.setLayoutParams(new LinearLayout.LayoutParams
                    (width, height));

            if (!(infoMic1.getUserId().equals(user.getUserId()))) {
                mVideoView1.setDisplayAspectRatio(2);
                setMicInfo(infoMic1.getUserId(), infoMic1.getNickname(), infoMic1.getMicId());
                surfaceView_layout1.removeViewInLayout(mVideoView1);
                surfaceView_layout1.addView(mVideoView1);
            }

        } else if (infoMic1 == null && infoMic2 != null) {
            ViewUtils.showView(surfaceView_total_layout);

            surfaceView_layout1.removeViewInLayout(mVideoView1);
            // Mirror of the mic-1-only case, with slot 2 filling the screen.
            ViewUtils.hideView(surfaceView_layout1);
            ViewUtils.showView(surfaceView_layout2);
            surfaceView_layout2.setLayoutParams(new LinearLayout.LayoutParams
                    (width, height));

            if (!(infoMic2.getUserId().equals(user.getUserId()))) {
                mVideoView2.setDisplayAspectRatio(2);
                setMicInfo(infoMic2.getUserId(), infoMic2.getNickname(), infoMic2.getMicId());
                surfaceView_layout2.removeViewInLayout(mVideoView2);
                surfaceView_layout2.addView(mVideoView2);
            }
        } else if (infoMic1 == null && infoMic2 == null) {
            ViewUtils.hideView(surfaceView_total_layout);
            ViewUtils.hideView(surfaceView_layout1);
            ViewUtils.hideView(surfaceView_layout2);
        }
    }

    /**
     * 0:上麦 1:下麦
     * 操作主播
     */
    private void oprMic(final int whichMic, final int status) {
        // Reports a mic change to the server in the background and waits for no result. Exceptions
        // are printed and otherwise ignored.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    MicService.oprMic(token, user.getNickname(), mInfoScene.getId(), whichMic, status);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }


    /**
     * Starts playback for a slot and shows its holder's avatar on that slot's mic button. Any
     * other micid does nothing.
     */
    private void setMicInfo(String userid, String nickname, int micid) {

        switch (micid) {
            case 1:
                // A stopped player needs its path set again before start().
                if (isVideoStop1) {
                    mVideoView1.setVideoPath(mVideoPath1);
                }
                mVideoView1.start();
                ViewUtils.showView(mVideoView1);
                // The avatar path groups users by id / 1000. For example, id "123456" gives
                // "user/123/123456", and ".png" is appended after getWebResURL. A non-numeric id
                // throws NumberFormatException from parseInt.
                String imgurl1 = ConfigManage.getWebResURL("user/" + String.valueOf(Integer.parseInt(userid) / 1000) + "/" + Integer.parseInt(userid)) + ".png";
                CommonUtils.getUtilInstance().displayCircleImage(ChatroomActivity.this, imgurl1, leftUpMicBtn, "photo", true);
                break;
            case 2:
                if (isVideoStop2) {
                    mVideoView2.setVideoPath(mVideoPath2);
                }
                mVideoView2.start();
                ViewUtils.showView(mVideoView2);
                String imgurl2 = ConfigManage.getWebResURL("user/" + String.valueOf(Integer.parseInt(userid) / 1000) + "/" + Integer.parseInt(userid)) + ".png";
                CommonUtils.getUtilInstance().displayCircleImage(ChatroomActivity.this, imgurl2, rightUpMicBtn, "photo", true);
                break;
        }
    }

    /**
     * Resets a slot to empty: it stops the player, marks it stopped so the next setMicInfo reloads
     * the path, restores the take-mic icon and hides the player.
     */
    private void setDownMic(int micid) {
        switch (micid) {
            case 1:
                mVideoView1.stopPlayback();
                isVideoStop1 = true;
                Glide.with(ChatroomActivity.this).load(R.drawable.up_mic).into(leftUpMicBtn);
                ViewUtils.hideView(mVideoView1);
                break;
            case 2:
                mVideoView2.stopPlayback();
                isVideoStop2 = true;
                Glide.with(ChatroomActivity.this).load(R.drawable.up_mic).into(rightUpMicBtn);
                ViewUtils.hideView(mVideoView2);
                break;
        }
    }


    /**
     * Stops publishing, unregisters the receiver added in onCreate, stops both players and resets
     * the cooldown before the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (pusher != null) {
            pusher.stop();
            pusher = null;
        }

        // Must pair with registReceiver. Broadcasts after this point no longer reach the destroyed
        // views.
        unregisterReceiver(receiver);
        if (mAudienceData != null) {
            mAudienceData = null;
        }
        release();
        downMicTime = 0;
        super.onDestroy();
    }

    /**
     * Stops whichever players exist. It is safe before initSurfaceView has run, because both are
     * null-checked.
     */
    public void release() {
        if (mVideoView1 != null) {
            mVideoView1.stopPlayback();
        }
        if (mVideoView2 != null) {
            mVideoView2.stopPlayback();
        }

    }


    /**
     * Removes every audience entry whose id equals the given one. Removal goes through the
     * iterator, so the loop can delete while walking the list.
     */
    public void userOutRoom(List<Audience> list, Audience audience) {
        String areaid = audience.user_id;
        Iterator<Audience> iterator = list.iterator();
        while (iterator.hasNext()) {
            Audience tmp = iterator.next();
            if (tmp.user_id.equals(areaid)) {
                iterator.remove();
            }
        }

    }

    /**
     * 注册广播接收
     */
    private void registReceiver() {
        // These nine actions are the ones the receiver dispatches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("lovesong.user.privatemessage");
        filter.addAction("lovesong.user.fobidenkick");
        filter.addAction("upmic.user.info");
        filter.addAction("get.room.user.list");
        filter.addAction("user.in.room");
        filter.addAction("user.out.room");
        filter.addAction("receive.gift.for.micuser");
        filter.addAction("not.enough.gold");
        filter.addAction("chatroom.newmessage");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }


    /**
     * Back first closes the detail pop-up. It is refused while the local user holds a mic.
     * Otherwise Unity leaves the scene and the default handling closes the room.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (user_detail_fragment.getVisibility() != View.GONE) {
                user_detail_fragment.showanimation();
                return true;
            }
            if ((infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())) ||
                    infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                Toast.makeText(this, getString(R.string.quit_after_down_mic)
                        , Toast.LENGTH_SHORT).show();
                // Returning false without calling super leaves the back press unhandled, so the
                // room stays open.
                return false;
            }
            UnityPlayer.UnitySendMessage("BaseData", "jumpSence", "0");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only defers to the base class. Every exit path reaches it directly or through the default
     * back handling.
     */
    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Restarts the players of occupied slots. When the gift dialog exists, the user is reread from
     * BaseLoginUtil so it shows the current gold, for example after returning from the recharge
     * screen.
     */
    @Override
    protected void onResume() {
        if (infoMic1 != null && mVideoView1!=null) {
            mVideoView1.start();
        }
        if (infoMic2 != null && mVideoView2!=null) {
            mVideoView2.start();
        }
        if (mChatRoomGift != null) {
            user = BaseLoginUtil.readUser(this);
            mChatRoomGift.setGold(user.getGold());
        }
        super.onResume();
    }


    /**
     * showSoftInput targets the focused view, so focus is requested first. Hiding uses the window
     * token of whatever view currently has focus and does nothing when none does.
     */
    private void showKeyBoard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            mEditTextContent.requestFocus();
            imm.showSoftInput(mEditTextContent, 0);
        } else {
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Shows the server's message with two choices. The positive button, labelled cancel, only
     * dismisses. The negative button opens the payment screen with "from" set to "chatRoom".
     */
    public void showAlertDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources()
                        .getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.go_recharge),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent rechargeIntent = new Intent(ChatroomActivity.this, PersonalPaymentActivity.class);
                        rechargeIntent.putExtra("from", "chatRoom");
                        startActivityForResult(rechargeIntent, 0);
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }


    private void oprMicTips(int userid, String name, String action) {
        // Tips are shown only for other users' mic changes. The name is colored through
        // Html.fromHtml and the toast is centered.
        if (!String.valueOf(userid).equals(user.getUserId())) {
            Toast toast = Toast.makeText(this, Html.fromHtml("<font color='#2319DC'>" + name + "</font>" + action), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    
    /**
     * 关闭聊天窗口
     */
    public void finishActivity(){
    	// Same exit as the back button: tell Unity to leave the scene, then finish.
    	UnityPlayer.UnitySendMessage("BaseData", "jumpSence", "0");
    	finish();
    }


    /**
     * Actions from the audience menu all apply to toUser. The flower and black items do nothing,
     * and every click reports handled.
     */
    @Override
    public boolean onOptionMenuClick(int featureId, OptionMenu menu) {

        if (menu.getId() == R.id.info) {// 个人资料
            // The info item only toggles its own menu state.
            menu.toggle();
        } else if (menu.getId() == R.id.home) {
            // The home page and private chat use toUser's id. The chat screen also gets the
            // nickname and avatar, with an empty "userId" extra.
            Intent intent = new Intent(ChatroomActivity.this, PersonalHomePageActivity.class);
            intent.putExtra("userid", toUser.getUserId());
            startActivity(intent);
        } else if (menu.getId() == R.id.flower) {
        } else if (menu.getId() == R.id.friend) {
            addFollow();
        } else if (menu.getId() == R.id.chat) {
            Intent it = new Intent(ChatroomActivity.this, ChatActivity.class);
            it.putExtra("toUId", toUser.getUserId());
            it.putExtra("nickName", toUser.getNickname());
            it.putExtra("headerUrl", toUser.getAvatar());
            it.putExtra("userId", "");
            startActivity(it);
        } else if (menu.getId() == R.id.black) {
        } else if (menu.getId() == R.id.express) {
            // The express item hands toUser to showPopupWindow with no anchor view.
            showPopupWindow(null, toUser);
        }

        return true;
    }
}
