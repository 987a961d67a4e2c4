/*
 * Runs a landscape voice-chat room whose scene is drawn by a shared Unity player view, with two
 * audio mic slots and a pop-up public chat. Room data arrives as a HostInfo extra, and onCreate
 * embeds the Unity view, hands the room id and token to Unity, asks the server who holds each mic,
 * and starts an RTMP player for each occupied slot. Broadcasts keep the slots, chat list and
 * unread badge current: mic changes switch a slot's player and avatar, and chat messages pass
 * through a queue and the Handler into the list adapter. Taking a mic stops that slot's player,
 * reports status 0 to the server and starts an audio-only push; leaving reports status 1 and
 * starts a 30-second cooldown. Outgoing chat is handed to Unity as JSON, and leaving the room is
 * refused while the current user holds a mic.
 */
package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pili.pldroid.player.PLMediaPlayer;
import com.flyco.tablayout.SegmentTabLayout;
import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.live.BaseStreamingPusher;
import com.fenroza.yunshang.mobile.activity.live.MicManagerFragment;
import com.fenroza.yunshang.mobile.activity.live.SceneBlackerFragment;
import com.fenroza.yunshang.mobile.activity.message.MessageNoticeActivity;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.chat.FaceRelativeLayout;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.message.service.ItemService;
import com.fenroza.yunshang.mobile.message.service.MicService;
import com.fenroza.yunshang.mobile.model.HostInfo;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.plmediaplayer.AudioErrorListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerBufferingListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerCompletionListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerInfoListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerPreparedListener;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.ChatUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.NeedString;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.widget.ActionItem;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.TitlePopup;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited user and token fields for every stream URL, server call and ownership
 * check, so both must be set before onCreate runs; mic state lives in infoMic1/infoMic2 (who holds
 * each slot) and isUpMic1/isUpMic2 (whether this device is pushing on a slot).
 */
public class UnityRoomActivity extends BaseActivity implements View.OnClickListener {
    private View mic_operation_view;
    /**
     * Created in upMic and stopped and cleared in downMic and onDestroy; null whenever this device
     * is not pushing audio.
     */
    private BaseStreamingPusher pusher;
    private String name;
    /**
     * Player 1 plays the stream for mic slot 1 and player 2 the stream for slot 2; both are
     * created lazily and released together in release().
     */
    private PLMediaPlayer mMediaPlayer, mMediaPlayer2;
    private FaceRelativeLayout faceRelativeLayout;
    /**
     * Starts from the launching intent's extra, is set by handler message 13, and is checked in
     * sendChatMessage before anything is sent.
     */
    public boolean isForbidTalk = false;

    // 获取本地直播地址
    private String rtmpurl;
    // 公屏消息列表
    private List<MultiMessage> publicMessageList = new ArrayList<MultiMessage>();
    // chat 列表
    private List<ChatMsgEntity> mDateArrays = new ArrayList<ChatMsgEntity>();
    // 房间密码
    public String mPassword;

    // 上麦设置
    private int mode = 1;
    /**
     * Passed along with mode (1) to pusher.prepare in upMic; neither value changes anywhere in
     * this class.
     */
    private int direction = 0;

    /**
     * Created during field initialisation on the main thread, so messages posted here, including
     * the chat messages queued by handleMessage, are handled on the UI thread.
     */
    public Handler msgHandler = new MyHandler(this);
    private LinearLayout chatView;
    private LinearLayout mUnityLayout;
    private ImageView topBack;
    private ListView mListView;
    private EditText mEditTextContent;
    private TextView mBtnSend;
    private ImageView chatEmotion;
    private ChatMsgViewAdapter mAdapter;
    private Button chatButton;
    private ImageButton chatClose;
    private DWPOPView chatPopView;
    private CircleImageView img_room_creator;
    private TextView txt_roomtype;
    private TextView txt_usernum;
    private ImageView leftUpMicBtn;
    private ImageView rightUpMicBtn;
    private TextView diy_room;
    private TitlePopup micPopup1;
    private TitlePopup micPopup2;

    // 底部麦序控制切换fragment layout
    private DWPOPView mic_operation;
    /**
     * Filled once by initMicInfo; its size must match the title array handed to the tab layout
     * (three fragments for mTitles3, one for mTitles1).
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Tab titles shown only to the room owner, one for each of the three fragments added in
     * initMicInfo.
     */
    private String[] mTitles3 = {"上麦者", "管理员", "黑名单"};
    /**
     * Single tab title for non-owners, paired with the one MicManagerFragment added in
     * initMicInfo.
     */
    private String[] mTitles1 = {"管理员"};

    // 房间信息
    public HostInfo mHostInfo;

    // 当前麦上用户信息
    private InfoMic infoMic1 = null;
    /**
     * Holds the current occupant of mic slot 2; null means the slot is free, and it is set from
     * broadcasts, the startup query, or this user's own action.
     */
    private InfoMic infoMic2 = null;
    /**
     * Set only when this device itself goes up on a mic; the popup listeners check both flags, so
     * a user can hold at most one slot at a time.
     */
    private boolean isUpMic1 = false;
    private boolean isUpMic2 = false;

    // 下麦时间
    private long downMicTime = 0;

    /**
     * Registered in registReceiver and unregistered in onDestroy; dispatches on the action string,
     * and every action without its own branch only refreshes the unread badge.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Mic change pushed to the room: any whichMic other than 1 is treated as slot 2, and a
            // missing userid extra defaults to 0.
            if ("upmic.user.info".equals(intent.getAction())) {
                int userId = intent.getIntExtra("userid", 0);
                String nickname = intent.getStringExtra("nickname");
                int whichMic = intent.getIntExtra("whichMic", 0);
                int status = intent.getIntExtra("status", 0);
                // Status 6 is handled as the slot being taken; any other status, including the
                // default 0 when the extra is missing, clears the slot.
                if (status == 6) {
                    if (whichMic == 1) {
                        infoMic1 = new InfoMic(whichMic, String.valueOf(userId), nickname, 0);
                    } else {
                        infoMic2 = new InfoMic(whichMic, String.valueOf(userId), nickname, 0);
                    }
                    // When the broadcast is about this user's own mic, playback and avatar are
                    // skipped; upMic has already shown the avatar and is pushing the stream.
                    if (!user.getUserId().equals(String.valueOf(userId))) {
                        onClickPlay(whichMic);
                        setMicInfo(String.valueOf(userId), nickname, whichMic);
                    }
                } else {
                    if (whichMic == 1) {
                        infoMic1 = null;
                    } else {
                        infoMic2 = null;
                    }
                    // Only resets the slot icon; a player already started for this slot keeps its
                    // state.
                    setDownMic(whichMic);
                }
            } else if ("chatroom.newmessage".equals(intent.getAction())) {
                // Incoming chat is converted and queued by handleMessage and reaches the list only
                // after the Handler processes it.
                IMMessage message = intent.getParcelableExtra("immessage.key");
                handleMessage(message);
            } else {
                // Reached by the twelve other registered actions (notice counts, room entry and
                // exit, gifts and similar), which all just recount unread notices.
                refreshList();
            }
        }
    };
    /**
     * Unread-notice badge text and icon, updated by refreshList; both are hidden when the count is
     * zero.
     */
    private TextView new_message_count;
    private ImageView img_user_message;

    /**
     * 上麦
     */
    private TitlePopup.OnItemOnClickListener onitemClick1 = new TitlePopup.OnItemOnClickListener() {

        // Item positions follow the order of addAction in initPopWindow: 0 is the go-on-mic entry
        // and 1 the go-off-mic entry.
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:// 上麦
                    // Cooldown check: downMicTime is 0 until the user first leaves a mic, and
                    // afterwards a new attempt is blocked until more than 30000 ms have passed.
                    long currTime = System.currentTimeMillis();
                    if (downMicTime != 0) {
                        // The empty branch lets execution fall through to the slot check below
                        // once the 30-second cooldown has elapsed.
                        if ((currTime - downMicTime) > (30 * 1000)) {

                        } else {
                            // Shows the remaining wait in whole seconds; for example, leaving
                            // 12500 ms ago gives (30000 - 12500) / 1000 = 17, and at exactly 30000
                            // ms the attempt is still blocked and shows 0.
                            Toast.makeText(UnityRoomActivity.this,
                                    getString(R.string.frequent_mic) + (30000 - (currTime - downMicTime)) / 1000
                                            + getString(R.string.try_mic),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Taking slot 1 needs the slot to be free; when another user holds it, the tap
                    // does nothing and shows no message.
                    if (infoMic1 == null) {
                        // Refuses when this device already pushes on either slot, so the user
                        // cannot hold both mics.
                        if (!isUpMic1 && !isUpMic2) {
                            // The slot is claimed locally before the server call in upMic, so a
                            // second tap arriving before the broadcast sees the slot as taken.
                            infoMic1 = new InfoMic(1, user.getUserId(), user.getNickname(), 0);
                            upMic(1, infoMic1);
                            isUpMic1 = true;
                        } else {
                            Toast.makeText(UnityRoomActivity.this, getString(R.string.is_on_mic), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                case 1:// 下麦
                    // Leaving is allowed only when the current user is the recorded occupant of
                    // slot 1; otherwise the tap is ignored.
                    if (infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())) {
                        infoMic1 = null;
                        downMic(1);
                        isUpMic1 = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上麦
     */
    private TitlePopup.OnItemOnClickListener onitemClick2 = new TitlePopup.OnItemOnClickListener() {

        // Mirror of onitemClick1 for slot 2, using infoMic2 and isUpMic2 and the same shared
        // 30-second cooldown.
        @Override
        public void onItemClick(ActionItem item, int position) {
            switch (position) {
                case 0:// 上麦
                    long currTime = System.currentTimeMillis();
                    // Cooldown shared with slot 1: leaving either mic blocks going up on both for
                    // 30 seconds.
                    if (downMicTime != 0) {
                        if ((currTime - downMicTime) > (30 * 1000)) {

                        } else {
                            Toast.makeText(UnityRoomActivity.this,
                                    getString(R.string.frequent_mic) + (30000 - (currTime - downMicTime)) / 1000
                                            + getString(R.string.try_mic),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Slot 2 must be free, and the check below also requires that this device
                    // holds neither mic.
                    if (infoMic2 == null) {
                        if (!isUpMic1 && !isUpMic2) {
                            infoMic2 = new InfoMic(2, user.getUserId(), user.getNickname(), 0);
                            upMic(2, infoMic2);
                            isUpMic2 = true;
                        } else {
                            Toast.makeText(UnityRoomActivity.this, getString(R.string.is_on_mic), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                case 1:// 下麦
                    // Only the recorded occupant of slot 2 can leave it; downMic then records the
                    // time that starts the cooldown.
                    if (infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                        infoMic2 = null;
                        downMic(2);
                        isUpMic2 = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Setup order matters: findID needs mHostInfo (and name) and inflates chatView,
     * queryCurrentMicInfo builds stream URLs from name, and initChatView and initData need
     * chatView and its list.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不能让屏幕黑屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // On API levels above JELLY_BEAN the status bar is made translucent; older devices
            // instead get a window stretched to fill the parent.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }
        // Forced landscape with the screen kept on for as long as the room is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The extras bundle must exist; it carries the serialized HostInfo under "host", the room
        // password and the forbid-talk flag.
        Intent intent = getIntent();
        Bundle gameData = intent.getExtras();
        // The room id is copied into name for the stream URLs, although findID and later code read
        // mHostInfo directly and so also need it to be non-null.
        mHostInfo = (HostInfo) gameData.getSerializable("host");
        if (mHostInfo != null) {
            name = mHostInfo.room_id;
        }
        mPassword = gameData.getString("password");
        isForbidTalk = gameData.getBoolean("isForbidTalk", false);
        // Runs first among the setup calls because it builds the views, mic popups and Unity view
        // that the following calls use.
        findID();
        initPopWindow();
        // Loads the user's item list in the background with otherid "0".
        queryUserBagList("0");

        // The argument 0 asks the server about both slots; the reply is read for both mic_1 and
        // mic_2 keys.
        queryCurrentMicInfo(0);
        chatPopView.setAdapterView(chatView);
        initChatView();
        initData();
        // Registered last, after all views exist, because broadcast handlers touch the mic icons,
        // chat list and badge.
        registReceiver();
    }

    /**
     * <p>
     * Title: registReceiver
     * </p>
     * <p>
     * Description:注册广播
     * </p>
     */
    private void registReceiver() {
        // Fourteen actions are registered; the receiver gives special handling only to
        // upmic.user.info and chatroom.newmessage.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("chatroom.sys.newmessage");
        intentFilter.addAction("lovesong.user.newmessage");
        intentFilter.addAction("lovesong.user.privatemessage");
        intentFilter.addAction("lovesong.user.fobidenkick");
        intentFilter.addAction("upmic.user.info");
        intentFilter.addAction("get.room.user.list");
        intentFilter.addAction("user.in.room");
        intentFilter.addAction("user.out.room");
        intentFilter.addAction("receive.gift.for.micuser");
        intentFilter.addAction("chat.with.other");
        intentFilter.addAction("android.intent.action.UPDATE_NOTICE_COUNT");
        intentFilter.addAction("android.intent.action.NEWCHAT_MSG_COUNT");
        intentFilter.addAction("android.intent.action.DEFRIEND_MSG_COUNT");
        intentFilter.addAction("chatroom.newmessage");
        // Registered without a Handler, so onReceive runs on the main thread and can change views
        // directly.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * <p>
     * Title: initMedia
     * </p>
     * <p>
     * Description:初始化播放器
     * </p>
     *
     * @param mMediaPlayer
     * @param path
     */
    private void initMedia(PLMediaPlayer mMediaPlayer, String path) {
        // Requests permanent focus on the music stream without a listener; onDestroy abandons it
        // with the same null listener.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (mMediaPlayer == null) {
            mMediaPlayer = new PLMediaPlayer(this);
        }
        // Listeners are attached on each call, and the prepared and error listeners get the player
        // (and for errors the path) they were created for.
        mMediaPlayer.setOnPreparedListener(new PlayerPreparedListener(mMediaPlayer));
        mMediaPlayer.setOnCompletionListener(new PlayerCompletionListener());
        mMediaPlayer.setOnErrorListener(new AudioErrorListener(mMediaPlayer, path));
        mMediaPlayer.setOnInfoListener(new PlayerInfoListener(null));
        mMediaPlayer.setOnBufferingUpdateListener(new PlayerBufferingListener());
        // A partial wake lock keeps the CPU running for playback while the screen is off.
        mMediaPlayer.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        // Preparation is asynchronous, so this returns before the stream is ready.
        prepare(mMediaPlayer, path);
    }

    /**
     * Sets the stream URL and starts asynchronous preparation; any setup exception is only
     * printed, which leaves the player unprepared without telling the caller.
     */
    private void prepare(PLMediaPlayer mMediaPlayer, String path) {
        // Calling setDataSource on a player that already has a source can throw
        // IllegalStateException, which this catch swallows.
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * <p>
     * Title: initChatView
     * </p>
     * <p>
     * Description:初始化聊天视图
     * </p>
     */
    void initChatView() {
        // The list, send button, face panel, editor and close button belong to the inflated
        // chatView, so findID must have run first.
        mListView = (ListView) chatView.findViewById(R.id.char_bar_new_listview);
        mBtnSend = (TextView) chatView.findViewById(R.id.audio_chat_bar_new_send);
        faceRelativeLayout = (FaceRelativeLayout) chatView.findViewById(R.id.FaceRelativeLayout);
        mEditTextContent = (EditText) chatView.findViewById(R.id.embedded_text_editor);
        // The emotion button is looked up in the activity's own layout rather than in chatView.
        chatEmotion = (ImageView) findViewById(R.id.audio_chat_bar_new_emotion);
        chatClose = (ImageButton) chatView.findViewById(R.id.chat_close);
        mBtnSend.setOnClickListener(this);
        mEditTextContent.setOnClickListener(this);
        chatEmotion.setOnClickListener(this);
        chatClose.setOnClickListener(this);
        // Only afterTextChanged does any work; the other two callbacks are left empty.
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button shows as soon as any character is typed, whitespace included;
                // sendChatMessage trims and rejects blank text itself.
                if (mEditTextContent.getText().toString().length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * <p>
     * Title: initData
     * </p>
     * <p>
     * Description:加载数据
     * </p>
     */
    public void initData() {
        // The adapter is backed by mDateArrays, so reFreshMsg adds entities to that list and then
        // calls notifyDataSetChanged.
        mAdapter = new ChatMsgViewAdapter(UnityRoomActivity.this, mDateArrays, "UnityRoomActivity");
        mListView.setAdapter(mAdapter);
        // Scrolls to the last row; with an empty list this selects position -1.
        mListView.setSelection(mListView.getCount() - 1);
    }

    /**
     * The back key gets the same mic rule as the on-screen back button: leaving is refused while
     * the user holds either slot.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Checks both slots' recorded occupants against the current user id, not the isUpMic
            // flags.
            if ((infoMic1 != null && infoMic1.getUserId().equals(user.getUserId()))
                    || (infoMic2 != null && infoMic2.getUserId().equals(user.getUserId()))) {
                Toast.makeText(this, getString(R.string.quit_after_down_mic), Toast.LENGTH_LONG).show();
                // Returns without calling super, so the default back handling that would close the
                // activity does not run.
                return false;
            } else {
                // Tells Unity to switch scene, then falls through to super so the back key closes
                // the activity as usual.
                logoutRoom();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every Enter key event is consumed here, so Enter never reaches the chat editor; instead it
     * hides the soft keyboard.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Matches both key-down and key-up events for Enter.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // Returned even when the keyboard was not shown, so the event stops here in every
            // case.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends "0" to the jumpSence method of the Unity object BaseData; the scene change is done on
     * the Unity side.
     */
    private void logoutRoom() {
        UnityPlayer.UnitySendMessage("BaseData", "jumpSence", "0");
    }

    /**
     * Builds the room UI around the process-wide Unity player kept in Constant, and also starts
     * the Unity initialisation thread at the end.
     */
    private void findID() {
        mUnityLayout = (LinearLayout) findViewById(R.id.UnityView);
        topBack = (ImageView) findViewById(R.id.bar_back);
        // The Unity player is created once, tied to the running MainActivity found through
        // ActivityManagerUtils, and reused by later rooms.
        if (Constant.mUnityPlayer == null) {
            MainActivity mainActivity = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
            Constant.mUnityPlayer = new CUnityPlayer(mainActivity);
        }
        View view = Constant.mUnityPlayer.getView();
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mUnityLayout.getLayoutParams();
        // A view can have only one parent, so it is detached from whatever layout held it before
        // being added here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        // Inserted at index 0 so the Unity scene sits beneath the other children of the container.
        mUnityLayout.addView(view, 0, param);
        chatPopView = (DWPOPView) findViewById(R.id.chat_pop);
        chatButton = (Button) findViewById(R.id.chat_button);
        chatPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatPopView.showanimation();
                chatButton.setVisibility(View.VISIBLE);
            }
        });
        // Inflated without a parent and attached later in onCreate through
        // chatPopView.setAdapterView.
        chatView = (LinearLayout) View.inflate(this, R.layout.unity_chat_layout, null);

        topBack.setOnClickListener(this);
        // 主播头像
        img_room_creator = (CircleImageView) findViewById(R.id.img_room_creator);
        // The owner's avatar, room name and room id come straight from the HostInfo extra.
        CommonUtils.getUtilInstance().displayCircleImage(this, mHostInfo.getAvatar(), img_room_creator);

        // 场景名
        txt_roomtype = (TextView) findViewById(R.id.txt_roomtype);
        txt_roomtype.setText(mHostInfo.room_name);
        // 直播间id
        txt_usernum = (TextView) findViewById(R.id.txt_usernum);
        txt_usernum.setText(mHostInfo.room_id);
        // 装饰房间按钮
        diy_room = (TextView) findViewById(R.id.diy_room);
        // Only the room owner sees the decorate button; the user id must be decimal text or
        // Integer.parseInt throws.
        if (mHostInfo.owner_id == Integer.parseInt(user.getUserId())) {// as host
            diy_room.setVisibility(View.VISIBLE);
            diy_room.setOnClickListener(this);
        }
        // 上麦下麦按钮
        leftUpMicBtn = (ImageView) findViewById(R.id.auido_chat_bar_mic_1);
        leftUpMicBtn.setOnClickListener(this);
        rightUpMicBtn = (ImageView) findViewById(R.id.auido_chat_bar_mic_2);
        rightUpMicBtn.setOnClickListener(this);
        // 麦序浮层
        mic_operation = (DWPOPView) findViewById(R.id.mic_operation);
        mic_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mic_operation.showanimation();
            }
        });
        // Must exist before initMicInfo, which finds the tab layout inside this view.
        mic_operation_view = (LinearLayout) getLayoutInflater().inflate(R.layout.mic_operation_layout, null);
        mic_operation.setAdapterView(mic_operation_view);
        // Adds the owner-only or member tab set depending on whether the current user owns the
        // room.
        initMicInfo();

        // 通知数字
        new_message_count = (TextView) findViewById(R.id.new_message_count);
        img_user_message = (ImageView) findViewById(R.id.img_user_message);

        // The Unity messages are sent from a new thread, so findID returns without waiting for
        // them; the room id is sent before the token.
        new Thread() {
            @Override
            public void run() {
                sendDataToUnity("shinei", String.valueOf(mHostInfo.room_id), 1);
                UnityPlayer.UnitySendMessage("BaseData", "initroom", mHostInfo.room_id);
                UnityPlayer.UnitySendMessage("BaseData", "ReceiveUuidFromAndroid", token);
            }
        }.start();
    }

    /**
     * <p>
     * Title: initPopWindow
     * </p>
     * <p>
     * Description:初始化popwindow
     * </p>
     */
    private void initPopWindow() {
        // 一号麦
        micPopup1 = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The popup listeners expect two items in this order: position 0 goes on the mic, position
        // 1 goes off it.
        micPopup1.setItemOnClickListener(onitemClick1);
        // The popup for slot 2 gets the same two items, so onitemClick2 uses the same positions.
        micPopup1.addAction(new ActionItem(this, R.string.go_mic, R.drawable.up_mic));
        micPopup1.addAction(new ActionItem(this, R.string.off_mic, R.drawable.down_mic));
        // 二号麦
        micPopup2 = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        micPopup2.setItemOnClickListener(onitemClick2);
        micPopup2.addAction(new ActionItem(this, R.string.go_mic, R.drawable.up_mic));
        micPopup2.addAction(new ActionItem(this, R.string.off_mic, R.drawable.down_mic));
    }

    /**
     * Opens the chat panel only while it is hidden, focuses the editor and hides the chat button;
     * the panel's own click listener brings the button back.
     */
    public void Onclick_0(View view) {
        if (chatPopView.getVisibility() == View.GONE) {
            chatPopView.showanimation();
            mEditTextContent.requestFocus();
            chatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the message notice screen; the room activity stays on the back stack.
     */
    public void onclick_conversation(View view) {
        startActivity(new Intent(this, MessageNoticeActivity.class));
    }

    /**
     * Teardown order: the audio push stops first, then the receiver is removed so no broadcast
     * touches released players, then both players and audio focus are released.
     */
    @Override
    protected void onDestroy() {
        if (null != pusher) {
            pusher.stopAudioOnly();
            pusher = null;
        }
        // Pairs with registReceiver in onCreate; removing a receiver that was never registered
        // would throw.
        unregisterReceiver(receiver);
        release();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Releases the focus requested in initMedia; resetting downMicTime afterwards clears the
        // cooldown for this instance.
        audioManager.abandonAudioFocus(null);
        downMicTime = 0;
        super.onDestroy();
    }

    /**
     * Stops and releases each player that exists and clears both fields in every case, so a later
     * onClickPlay creates new players.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        if (mMediaPlayer2 != null) {
            mMediaPlayer2.stop();
            mMediaPlayer2.release();
        }
        mMediaPlayer2 = null;
    }


    /**
     * Stops and releases the player for one slot, with any whichMic other than 1 meaning slot 2;
     * the field still refers to the released player afterwards.
     */
    private void onClickStop(int whichMic) {
        if (whichMic == 1) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } else {
            if (mMediaPlayer2 != null) {
                mMediaPlayer2.stop();
                mMediaPlayer2.release();
            }
        }
    }
    /**
     *
     * <p>
     * Title: onClickPlay
     * </p>
     * <p>
     * Description:播放
     * </p>
     *
     * @param whichMic
     */

    public void onClickPlay(int whichMic) {
        // The room id falls back to an empty string when no HostInfo is present, in which case the
        // URL ends in just the mic number.
        String roomId = "";
        if (null != mHostInfo) {
            roomId = mHostInfo.room_id;
        }
        // Stream URLs end in the room id followed by the mic number; for room id "1024" slot 1
        // plays ".../1024" + 1, which is ".../10241".
        if (whichMic == 1) {
            // First use creates the player and wires all listeners through initMedia; the
            // assignment inside the argument stores it in the field first.
            if (mMediaPlayer == null) {
                initMedia(mMediaPlayer = new PLMediaPlayer(this),
                        "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token
                                + "/" + roomId + 1);
            } else {
                // An existing player is only given the new source and prepared again, without the
                // listeners being attached a second time.
                prepare(mMediaPlayer,
                        "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token
                                + "/" + roomId + 1);
            }

        } else {
            if (mMediaPlayer2 == null) {
                initMedia(mMediaPlayer2 = new PLMediaPlayer(this),
                        "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token
                                + "/" + roomId + 2);
            } else {
                prepare(mMediaPlayer2,
                        "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token
                                + "/" + roomId + 2);
            }
        }

    }

    /**
     * Both pause and resume act only on the slot 1 player, and they assume it has already been
     * created.
     */
    public void onClickPause(View v) {
        mMediaPlayer.pause();
    }

    public void onClickResume(View v) {
        mMediaPlayer.start();
    }

    /**
     * Only calls super.finish().
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * All click handling for this activity, dispatched by view id; ids without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_back:// 返回
                // Same rule as the back key: a user on either mic gets a toast and stays;
                // otherwise Unity is told to leave the scene before the activity finishes.
                if ((infoMic1 != null && infoMic1.getUserId().equals(user.getUserId()))
                        || (infoMic2 != null && infoMic2.getUserId().equals(user.getUserId()))) {
                    Toast.makeText(this, getString(R.string.quit_after_down_mic), Toast.LENGTH_SHORT).show();
                } else {
                    logoutRoom();
                    finish();
                }
                break;
            case R.id.audio_chat_bar_new_send:
                sendChatMessage();
                faceRelativeLayout.hideFaceView();
                break;
            case R.id.auido_chat_bar_mic_1:// 一号麦按钮点击
                // The slot 1 popup opens only when the slot is free or held by the current user,
                // so tapping another user's mic does nothing.
                if (infoMic1 == null || (infoMic1 != null && infoMic1.getUserId().equals(user.getUserId()))) {
                    micPopup1.show(findViewById(R.id.audio_mic_item1));
                }
                break;
            case R.id.auido_chat_bar_mic_2:// 二号麦按钮点击
                if (infoMic2 == null || (infoMic2 != null && infoMic2.getUserId().equals(user.getUserId()))) {
                    micPopup2.show(findViewById(R.id.audio_mic_item2));
                }
                break;
            case R.id.embedded_text_editor:// 底部输入框点击
                faceRelativeLayout.hideFaceView();
                break;
            case R.id.audio_chat_bar_new_emotion:// 底部输入框中点击表情按钮
                faceRelativeLayout.faceShow();
                break;
            // Passes the same HostInfo on and finishes this room, so leaving the decorate screen
            // does not come back here.
            case R.id.diy_room:// 装饰房间按钮
                Intent intent = new Intent(this, DiyRoomActivity.class);
                intent.putExtra("host", mHostInfo);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * Title: upMic
     * </p>
     * <p>
     * Description: 上麦
     * </p>
     */
    private void upMic(int whichMic, InfoMic infoMic) {
        // Local playback of this slot is stopped and released before this device pushes to the
        // slot's stream.
        onClickStop(whichMic);
        // The push URL uses name (the room id) plus the mic number, which matches the path other
        // clients play in onClickPlay.
        rtmpurl = "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token + "/"
                + name + whichMic;
        // Tells the server this user is going up on the slot with status 0; downMic sends 1 for
        // the same slot.
        oprMic(whichMic, 0);
        setMicInfo(infoMic.getUserId(), infoMic.getNickname(), whichMic);
        // The pusher is a shared instance, prepared with no view, the fixed mode and direction
        // fields, and then started for audio only.
        pusher = BaseStreamingPusher.getInstance(this);
        pusher.prepare(null, rtmpurl, mode, direction);
        pusher.startAudioOnly();

    }

    /**
     * <p>
     * Title: downMic
     * </p>
     * <p>
     * Description: 下麦
     * </p>
     */
    private void downMic(int whichMic) {
        // The timestamp drives the 30-second cooldown in both popup listeners.
        downMicTime = System.currentTimeMillis();
        if (null != pusher) {
            pusher.stopAudioOnly();
            pusher = null;
        }
        // Restores the slot's icon locally, then reports status 1 to the server in the background.
        setDownMic(whichMic);
        oprMic(whichMic, 1);
    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a destroyed
     * room in memory.
     */
    private static class MyHandler extends Handler {
        /**
         * Cleared once the activity is garbage-collected; messages that arrive after that are
         * dropped.
         */
        private final WeakReference<UnityRoomActivity> mWeakAct;

        public MyHandler(UnityRoomActivity act) {
            mWeakAct = new WeakReference<UnityRoomActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            UnityRoomActivity act = mWeakAct.get();
            // Messages delivered after the activity is gone are ignored instead of touching freed
            // views.
            if (act == null) {
                return;
            }
            act.handleMsg(msg);
        }

    }


    /**
     * Message codes: 1 shows a queued chat message, 2 does nothing, 3 shows msg.obj as a toast, 13
     * mutes the user, and 14, 15 and 20 show a reason and close the room.
     */
    private void handleMsg(Message msg) {
        switch (msg.what) {
            // Each what=1 message takes the oldest queued MultiMessage; handleMessage adds exactly
            // one entry per message it posts, so the queue and the messages stay paired in order.
            case 1:// 公屏信息
                String nickname_j = (String) msg.obj;
                // The head is read before it is removed, so the list must not be empty when a
                // what=1 message arrives.
                MultiMessage message = publicMessageList.get(0);
                reFreshMsg(message, nickname_j);
                publicMessageList.remove(0);
                break;
            // Code 2 is accepted and deliberately does nothing.
            case 2:
                break;
            case 3:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            // Only sets the flag and shows the toast; sendChatMessage then refuses to send.
            case 13:// 用户被禁言
                Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_LONG).show();
                isForbidTalk = true;
                break;
            // Being kicked, being banned (15) and another login (20) all close the room after
            // their own message.
            case 14:// 用户被踢
                Toast.makeText(this, R.string.kicked_toast, Toast.LENGTH_LONG).show();
                finish();
                break;
            case 15:// 用户被封号
                Toast.makeText(this, R.string.banned_toast, Toast.LENGTH_LONG).show();
                finish();
                break;
            case 20:// 异地登陆
                BaseHelp.toast(this, R.string.another_login_err_warn);
                finish();
                break;
        }
    }

    /**
     * <p>
     * Title: reFreshMsg
     * </p>
     * <p>
     * Description: 将公屏消息加入聊天列表
     * </p>
     *
     * @param multiMessage
     * @param sender_nickname
     */
    public void reFreshMsg(MultiMessage multiMessage, String sender_nickname) {
        // Turns one public message into a chat row; nothing is added when the word contains no
        // displayable text after emoji conversion.
        int receiver_id = multiMessage.getReceiver_id();
        String receiver_nickname = multiMessage.getReceiver_nickname();
        String word = multiMessage.getWord();
        // The raw word is turned into its display form here, and the entity stores this converted
        // text.
        String smileUniCode = SwitcheSpan.getSmileUniCode(word);
        String userid = String.valueOf(multiMessage.getSender_id());
        receiver_nickname = changNickName(receiver_nickname);
        // A receiver id of -1 marks a message to everyone and shows the "all people" label; a
        // receiver id equal to the current user shows "me".
        if (receiver_id == -1) {// 聊天室消息
            receiver_nickname = getString(R.string.all_people);
        } else if (String.valueOf(receiver_id).equals(user.getUserId())) {
            receiver_nickname = getString(R.string.me);
        }
        String sender_nickName = changNickName(sender_nickname);
        // Empty converted text means there is nothing to show, so the adapter and list are left
        // untouched.
        if (smileUniCode.length() > 0) {

            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setDate(getDate());
            entity.setName(sender_nickName);

            // The message type is false when the sender's name resolves to the "me" string and
            // true otherwise; the adapter uses it to pick the row layout.
            if (getString(R.string.me).equals(sender_nickName)) {
                entity.setMsgType(false);
            } else {
                entity.setMsgType(true);
            }

            entity.setText(smileUniCode);
            entity.setUserId(userid);
            mDateArrays.add(entity);
            mAdapter.notifyDataSetChanged(); // 通知ListView，数据已发生改变
            // Scrolls to the newest row after each added message.
            mListView.setSelection(mListView.getCount() - 1);
        }
    }

    /**
     * Builds a timestamp as year-month-day-hour:minute from the local calendar; values are not
     * zero-padded, so a minute of 5 prints as "5".
     */
    public String getDate() {
        Calendar c = Calendar.getInstance();

        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));

        StringBuffer sbBuffer = new StringBuffer();
        // Concatenation happens before append, so the StringBuffer holds just one finished string.
        sbBuffer.append(year + "-" + month + "-" + day + "-" + hour + ":" + mins);

        return sbBuffer.toString();
    }

    /**
     * Strips a JID form down to the user name, then swaps the current user's own nickname for the
     * localized "me" string; null input skips the JID step.
     */
    private String changNickName(String nickname) {
        if (nickname != null) {
            nickname = StringUtil.getUserNameByJid(nickname);
        }
        // Compares with the user's raw nickname after the JID step, so "me" appears only when the
        // stripped name matches exactly.
        if (user != null && !StringUtil.isBlank(nickname) && nickname.equals(user.getNickname())) {
            nickname = getString(R.string.me);
        }
        return nickname;
    }

    /**
     * <p>
     * Title: sendChatMessage
     * </p>
     * <p>
     * Description:发送消息
     * </p>
     */
    private void sendChatMessage() {
        // Exceptions from any step are printed and dropped, so a failure never reaches the caller.
        try {
            String content = mEditTextContent.getText().toString().trim();
            // The text is trimmed, filtered by textBlock and then converted to its emoji string
            // before the blank check.
            content = SwitcheSpan.getSmileStr(ChatUtil.textBlock(content));
            if (!StringUtil.isBlank(content)) {
                // 用户是否被禁言
                if (isForbidTalk) {
                    // Muted users are stopped only after the blank check, so an empty message
                    // still gets the empty-content toast.
                    Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_LONG).show();
                    return;
                }
                content = ChatUtil.textBlock(content);
                MultiMessage multiMessage = new MultiMessage();
                if (user != null) {
                    multiMessage.setUserId(user.getUserId());
                }
                multiMessage.setUserId(user.getUserId());
                multiMessage.setSender_nickname(user.getNickname());
                multiMessage.setReceiver_nickname("");
                // A receiver id of -1 addresses everyone, the same value reFreshMsg shows as the
                // "all people" label.
                multiMessage.setReceiver_id(-1);// 表示所有人
                // The filtered text is converted by StrToBinstr before being stored as the word
                // sent out.
                multiMessage.setWord(ChatUtil.StrToBinstr(content));

                // Sent to the Unity object BaseData as JSON; failures are reported with a toast,
                // and the message is not added to the local list here.
                try {
                    Log.e("unity", multiMessage.toJson());
                    UnityPlayer.UnitySendMessage("BaseData", "sendPubMsg", multiMessage.toJson());
                } catch (Exception e1) {
                    Toast.makeText(this, R.string.send_message_fail, Toast.LENGTH_LONG).show();
                }
                // The editor is cleared whether the Unity call succeeded or not, which also hides
                // the send button.
                mEditTextContent.setText("");

            } else {
                Toast.makeText(this, R.string.send_content_empty_err, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <p>
     * Title: getNickName
     * </p>
     * <p>
     * Description:获得用户名
     * </p>
     *
     * @param isUserId
     * @return
     */
    private String getNickName(boolean isUserId) {
        // Returns null when there is no user; otherwise returns the normalized nickname, with the
        // user id appended when isUserId is true.
        String nickName = null;
        if (user != null) {
            // Every "@" is removed before normalisation; the result is then converted by ToDBC and
            // replaceSC.
            nickName = user.getNickname().replace("@", "");
            nickName = nickName + (isUserId ? user.getUserId() : "");
            nickName = NeedString.ToDBC(nickName);
            nickName = NeedString.replaceSC(nickName);
            // Falls back to the bare user id when normalisation leaves nothing.
            if (StringUtil.isBlank(nickName)) {
                nickName = user.getUserId();
            }
        }
        return nickName;
    }

    /**
     * <p>
     * Title: reConnectMultiUserChat
     * </p>
     * <p>
     * Description: 重连
     * </p>
     */
    public void reConnectMultiUserChat() {
    }

    /**
     * <p>
     * Title: getUserId_2
     * </p>
     * <p>
     * Description:获得用户ID
     * </p>
     *
     * @return
     */
    public String getUserId_2() {
        // Returns null when no user is set.
        String getUserId_2 = null;
        if (user != null) {
            getUserId_2 = user.getUserId();
        }
        return getUserId_2;
    }

    /**
     * <p>
     * Title: handleMessage
     * </p>
     * <p>
     * Description:处理消息
     * </p>
     *
     * @param imMessage
     */
    private void handleMessage(IMMessage imMessage) {
        // Copies the IM message's fields into a MultiMessage, the form reFreshMsg reads.
        MultiMessage multiMessage = new MultiMessage();
        multiMessage.setSender_id(imMessage.getSender_id());
        multiMessage.setReceiver_id(imMessage.getReceiver_id());
        multiMessage.setSender_nickname(imMessage.getSender_nickname());
        multiMessage.setReceiver_nickname(imMessage.getReceiver_nickname());
        multiMessage.setWord(imMessage.getWord());
        // The sender's display name travels in msg.obj, while the message body waits in
        // publicMessageList for the handler.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = changNickName(imMessage.getSender_nickname());
        // Messages whose sender name is null or empty are dropped before queuing, so the queue
        // never gains an entry without a matching what=1 message.
        if (msg.obj != null && !"".equals((String) msg.obj)) {
            publicMessageList.add(multiMessage);
            msgHandler.sendMessage(msg);
        }
    }

    /**
     *
     * <p>
     * Title: queryUserBagList
     * </p>
     * <p>
     * Description:获取背包
     * </p>
     *
     * @param otherid
     */
    public void queryUserBagList(final String otherid) {
        // The service call runs on a background thread; only onPostExecute, on the main thread,
        // touches the result or shows a toast.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            private HashMap<String, Object> itemMap;

            @Override
            protected Boolean doInBackground(Void... paramArrayOfParams) {
                try {

                    Map<String, String> itemParams = new HashMap<String, String>();
                    // Request parameters: status "1", the given otherid and the inherited token.
                    itemParams.put("status", "1");
                    itemParams.put("otherid", otherid);
                    itemParams.put("Token", token);
                    itemMap = (HashMap<String, Object>) ItemService.find_items(itemParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // An exception in the background leaves result false, and nothing is shown in that
                // case.
                if (result) {
                    // A non-null "error" entry is shown as a toast; otherwise the "result" entry
                    // is expected to be the item list.
                    String errorMsgString = (String) itemMap.get("error");
                    if (errorMsgString == null) {
                        List<InfoUserProduct> infoUserProducts = (List<InfoUserProduct>) itemMap.get("result");
                        setItemInBodyData(infoUserProducts);
                    } else {
                        Toast.makeText(UnityRoomActivity.this, errorMsgString, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };
        task.execute();
    }

    /**
     *
     * <p>
     * Title: setItemInBodyData
     * </p>
     * <p>
     * Description: 用户道具信息
     * </p>
     *
     * @param lists
     */
    private void setItemInBodyData(List<InfoUserProduct> lists) {
        // Builds a JSON object with the user's id, nickname, sex and an item_list array holding
        // one object per product.
        JSONObject js = new JSONObject();
        JSONArray ja = new JSONArray();
        try {
            for (InfoUserProduct item : lists) {
                JSONObject item_js = new JSONObject();
                item_js.put("fma_id", item.getSystemFleaProductID());
                item_js.put("fm_id", item.getFleaProductID());
                // The item id must be decimal text, because Integer.parseInt throws
                // NumberFormatException, which this catch does not handle.
                item_js.put("item_id", Integer.parseInt(item.getId()));
                item_js.put("sp_id", item.getSystemProductID());
                item_js.put("is_diy", item.getIsDiy());
                ja.put(item_js);
            }
            // The user id is stored as a number, so it also must parse as an int.
            js.put("user_id", Integer.parseInt(user.getUserId()));
            js.put("nickname", user.getNickname());
            js.put("sex", user.getSex());
            js.put("item_list", ja);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * <p>
     * Title: initMicInfo
     * </p>
     * <p>
     * Description: 初始化麦序
     * </p>
     */
    private void initMicInfo() {
        // The tab layout lives in mic_operation_view, so findID must inflate that view before
        // calling this.
        SegmentTabLayout mSegmentTabLayout = (SegmentTabLayout) mic_operation_view
                .findViewById(R.id.mic_tab_layout);

        // The owner is identified by comparing the user id text with owner_id as a string; a match
        // gets three tabs.
        if (user.getUserId().equals(String.valueOf(mHostInfo.owner_id))) {
            mFragments.add(MicManagerFragment.getInstance(String.valueOf(mHostInfo.scene_id),
                    String.valueOf(mHostInfo.owner_id)));
            mFragments.add(MicManagerFragment.getInstance(String.valueOf(mHostInfo.scene_id),
                    String.valueOf(mHostInfo.owner_id)));
            mFragments.add(SceneBlackerFragment.getInstance(String.valueOf(mHostInfo.scene_id),
                    String.valueOf(mHostInfo.owner_id)));
            // Three fragments for three titles; the two MicManagerFragment instances are built
            // with the same scene and owner ids.
            mSegmentTabLayout.setTabData(mTitles3, this, R.id.mic_change, mFragments);
        } else {
            mFragments.add(MicManagerFragment.getInstance(String.valueOf(mHostInfo.scene_id),
                    String.valueOf(mHostInfo.owner_id)));
            // Non-owners get one fragment under the single title.
            mSegmentTabLayout.setTabData(mTitles1, this, R.id.mic_change, mFragments);
        }
    }

    /**
     *
     * <p>
     * Title: queryCurrentMicInfo
     * </p>
     * <p>
     * Description: 查询当前麦序
     * </p>
     *
     * @param whichMic
     */
    private void queryCurrentMicInfo(final int whichMic) {

        // Reads the current mic holders in the background and applies them on the main thread.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            private String result;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    result = MicService.getMicUser(token, mHostInfo.room_id, whichMic);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {

                // Either a service failure or a null response leaves both slots untouched.
                if (success && result != null) {
                    JSONObject array;
                    try {
                        array = new JSONObject(result);
                        // Each key present means the slot is occupied: a new player is started on
                        // that slot's stream, built from name plus the mic number, and the
                        // occupant is recorded and shown.
                        if (array.has("mic_1")) {
                            initMedia(mMediaPlayer = new PLMediaPlayer(UnityRoomActivity.this), "rtmp://" + ConfigManage.videoIP + "/live?user_id="
                                    + user.getUserId() + "&token=" + token + "/" + name + 1);
                            // A missing userid or nickname throws JSONException and skips the
                            // rest, so a bad mic_1 entry also prevents mic_2 from being read.
                            JSONObject j = array.getJSONObject("mic_1");
                            String userId = j.getString("userid");
                            String nickname = j.getString("nickname");
                            infoMic1 = new InfoMic(1, userId, nickname, 0);
                            setMicInfo(userId, nickname, 1);
                        }
                        // Same handling for slot 2, with a new player assigned to mMediaPlayer2.
                        if (array.has("mic_2")) {
                            initMedia(mMediaPlayer2 = new PLMediaPlayer(UnityRoomActivity.this), "rtmp://" + ConfigManage.videoIP + "/live?user_id="
                                    + user.getUserId() + "&token=" + token + "/" + name + 2);
                            JSONObject j = array.getJSONObject("mic_2");
                            String userId = j.getString("userid");
                            String nickname = j.getString("nickname");
                            infoMic2 = new InfoMic(2, userId, nickname, 0);
                            setMicInfo(userId, nickname, 2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Reports a mic change to the server as a background task with no callback; callers pass
     * status 0 when going up and 1 when leaving.
     */
    private void oprMic(final int whichMic, final int status) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    MicService.oprMic(token, user.getNickname(), mHostInfo.room_id, whichMic, status);
                } catch (Exception e) {
                    // Failures are only printed, and local state keeps whatever the caller already
                    // set.
                    e.printStackTrace();
                }
                // Returns null because onPostExecute is not overridden and nothing reads the
                // result.
                return null;
            }
        };
        task.execute();
    }

    /**
     *
     * <p>
     * Title: setMicInfo
     * </p>
     * <p>
     * Description:设置麦序
     * </p>
     *
     * @param userId
     * @param nickname
     * @param whichMic
     */
    private void setMicInfo(String userId, String nickname, int whichMic) {
        // Shows the occupant's avatar on the slot's button; whichMic values other than 1 and 2 are
        // ignored, and nickname is not used.
        switch (whichMic) {
            case 1:
                // The avatar path groups users by id / 1000; user id 123456 gives
                // "user/123/123456" and then ".png", and a non-numeric id throws
                // NumberFormatException.
                String imgUrl = ConfigManage.getWebResURL("user/"  + String.valueOf(Integer.parseInt(userId) / 1000)
                        + "/" + Integer.parseInt(userId));
                imgUrl += ".png";
                CommonUtils.getUtilInstance().displayCircleImage(this, imgUrl, leftUpMicBtn, "photo", true);
                break;
            case 2:
                String imgUrl2 = ConfigManage.getWebResURL("user/"  + String.valueOf(Integer.parseInt(userId) / 1000)
                        + "/" + Integer.parseInt(userId));
                imgUrl2 += ".png";
                CommonUtils.getUtilInstance().displayCircleImage(this, imgUrl2, rightUpMicBtn, "photo", true);
                break;
        }
    }

    /**
     *
     * <p>
     * Title: setDownMic
     * </p>
     * <p>
     * Description: 设置下麦
     * </p>
     *
     * @param whichMic
     */
    private void setDownMic(int whichMic) {
        // Puts the empty-mic drawable back on the slot's button; whichMic values other than 1 and
        // 2 do nothing.
        switch (whichMic) {
            case 1:
                Glide.with(this).load(R.drawable.up_mic).into(leftUpMicBtn);
                break;
            case 2:
                Glide.with(this).load(R.drawable.up_mic).into(rightUpMicBtn);
                break;
        }
    }


    /**
     * <p>
     * Title: refreshList
     * </p>
     * <p>
     * Description:刷新数据
     * </p>
     */
    private void refreshList() {
        // Counts unread notices stored for the current user; any count above zero shows both the
        // icon and the number.
        int count = NoticeManager.getInstance(this).getUnReadNoticeCount(user.getUserId());
        // A zero count hides both views, so the badge never shows 0.
        if (count > 0) {
            img_user_message.setVisibility(View.VISIBLE);
            new_message_count.setVisibility(View.VISIBLE);
            new_message_count.setText(String.valueOf(count));
        } else {
            img_user_message.setVisibility(View.GONE);
            new_message_count.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the unread badge each time the room returns to the foreground, before calling
     * super.onResume.
     */
    @Override
    public void onResume() {
        refreshList();
        super.onResume();
    }

    /**
     * Returns the unity_room layout resource as this activity's layout id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.unity_room;
    }

    /**
     * Always returns false for the base class's isInitUnity check.
     */
    @Override
    public boolean isInitUnity() {
        return false;
    }
}
