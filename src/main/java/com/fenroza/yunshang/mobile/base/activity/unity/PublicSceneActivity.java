package com.fenroza.yunshang.mobile.base.activity.unity;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.unity3d.player.UnityPlayer;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.zhihu.matisse.Matisse;
import com.zyyoona7.popup.EasyPopup;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.UnityKeyboardActivity;
import com.fenroza.yunshang.mobile.activity.live.BaseStreamingPusher;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.activity.message.HornEditActivity;
import com.fenroza.yunshang.mobile.activity.user.MyWealthActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandPaymentActivity;
import com.fenroza.yunshang.mobile.adapter.BaseRecyclerAdapter;
import com.fenroza.yunshang.mobile.adapter.ChatUserListAdapter;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.adapter.FarmAdapter;
import com.fenroza.yunshang.mobile.adapter.HornAdapter;
import com.fenroza.yunshang.mobile.adapter.MicListAdapter;
import com.fenroza.yunshang.mobile.adapter.SceneAdminAdapter;
import com.fenroza.yunshang.mobile.adapter.SceneBlackAdapter;
import com.fenroza.yunshang.mobile.adapter.SceneTaskAdapter;
import com.fenroza.yunshang.mobile.adapter.SystemMessageAdapter;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.chat.ChatEmoji;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.chat.FaceRelativeLayout;
import com.fenroza.yunshang.mobile.chat.LandChatMsgAdapter;
import com.fenroza.yunshang.mobile.chat.MiniChatMsgAdapter;
import com.fenroza.yunshang.mobile.chat.ViewPagerAdapter;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.dbservices.GiftDBService;
import com.fenroza.yunshang.mobile.giftrefresh.GiftLayout;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddBanPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AsyncGiftTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.UserSpendTask;
import com.fenroza.yunshang.mobile.interfaces.callback.IUserSpendCallback;
import com.fenroza.yunshang.mobile.live.adapter.GiftGridAdapter0;
import com.fenroza.yunshang.mobile.live.adapter.NewUserAdapter;
import com.fenroza.yunshang.mobile.live.adapter.ReceiveGiftGridAdapter;
import com.fenroza.yunshang.mobile.live.callback.IGiftInfoCallback;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;
import com.fenroza.yunshang.mobile.message.adapter.ChatCopyDialog;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.message.service.FriendService;
import com.fenroza.yunshang.mobile.message.service.ItemService;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.message.service.MicService;
import com.fenroza.yunshang.mobile.message.service.ShopService;
import com.fenroza.yunshang.mobile.message.service.TaskService;
import com.fenroza.yunshang.mobile.model.ChartHisBean;
import com.fenroza.yunshang.mobile.model.DailyTask;
import com.fenroza.yunshang.mobile.model.DailyTaskItem;
import com.fenroza.yunshang.mobile.model.FarmDynamic;
import com.fenroza.yunshang.mobile.model.GiftCase;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.model.HornInfo;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.model.TaskReward;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.photo.activity.ImageTipsActivity;
import com.fenroza.yunshang.mobile.plmediaplayer.AudioErrorListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerBufferingListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerCompletionListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerInfoListener;
import com.fenroza.yunshang.mobile.plmediaplayer.PlayerPreparedListener;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.FileUtil;
import com.fenroza.yunshang.mobile.utils.NeedString;
import com.fenroza.yunshang.mobile.utils.SDCardUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.ActionItem;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.FirstRechargeDialog;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;
import com.fenroza.yunshang.mobile.widget.NiceAnimator;
import com.fenroza.yunshang.mobile.widget.NumEditText;
import com.fenroza.yunshang.mobile.widget.PageControlView;
import com.fenroza.yunshang.mobile.widget.ProductBuyDialog;
import com.fenroza.yunshang.mobile.widget.ReceiveGiftDialog;
import com.fenroza.yunshang.mobile.widget.TitlePopup;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.StatelessSection;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.cl.library.loadmore.OnLoadMoreListener;
import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;
import me.cl.library.view.MoeToast;
import net.cachapa.expandablelayout.ExpandableLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共场景
 * Scene screen that hosts the shared Unity view, two mic sides with gift grids and mic lists, chat
 * and system-notice popups, and a paged farm feed.
 * Chat-room screen with two mics. It handles the room's buttons, mic queueing and streaming, and
 * incoming chat messages.
 * Chat panel over the Unity scene, with message tabs for private, scene, system, horn and land
 * channels, and a switchable set of user lists.
 * The activity is its own listener for clicks, expandable-layout updates, item long-clicks and
 * drag-and-drop on the slide list, so all these callbacks land on this one instance.
 */
public class PublicSceneActivity extends AChatActivity implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener,
        AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {

    // Holds the activity weakly so pending messages don't leak it
    private static class MyHandler extends Handler {
        /**
         * The handler holds the activity only through this reference, so messages still queued
         * after the activity is collected find nothing and do no work.
         */
        private final WeakReference<PublicSceneActivity> mWeakAct;

        /**
         * Built once, as the msgHandler field initializer, with the activity that owns it.
         */
        public MyHandler(PublicSceneActivity activity) {
            mWeakAct = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // get() returns null once the activity has been garbage collected; that case is
            // handled just below.
            PublicSceneActivity activity = mWeakAct.get();
            // A collected activity means its views are gone, so the message is dropped instead of
            // being dispatched.
            if (activity == null) {
                return;
            }
            // All real dispatch lives in handleMsg. The handler is created with the no-argument
            // constructor while the activity is constructed, so it runs on that thread's looper
            // and may touch views.
            activity.handleMsg(message);
        }
    }

    /*全局变量--start*/
    private String TAG = "PublicSceneActivity";

    /**
     * Receives the shared Unity player view in findID, at child index 0 and with this container's
     * layout parameters.
     */
    private LinearLayout mUnityLayout;

    /**
     * Tapping this container opens the mic_operation admin panel (see onClick).
     */
    private LinearLayout roomUsernumContainer;//.hot-username>p受欢迎.labelBox

    //region ==顶部==
    private FrameLayout topLin;//顶部
    /**
     * Shows the room icon for room scenes and the scene's miniature for other scenes, as
     * isUserRooming decides in findID.
     */
    private CircleImageView img_room_creator;//房间创建者头像
    private TextView txt_room_name;//房间名称
    private TextView txt_room_id;//房间号
    /**
     * Made visible and clickable in findID only when infoScene.owner_id equals this user's id;
     * controlViewShow and controlUIShow change it only for that owner.
     */
    private Button diy_room;//自定义房间

    /**
     * Shown and hidden by showFarmDynamic; a second request for the farm already on screen hides
     * it.
     */
    private LinearLayout farmLayout;//农场信息
    //endregion

    private GiftLayout giftLayout;//礼物view
    private SVGAImageView svgaImageView;//动画效果view

    //region ==身边看点==
    private RelativeLayout sysMsgLayout;//系统消息

    /**
     * Gift pages for mic 1. Each gift tap runs listener1, which spends the gift on infoMic1's
     * user.
     */
    private ViewPager mViewPager1;//身边看点viewpager
    private PageControlView mPageControl1;//身边看点pageview

    /**
     * Opens the gallery for a chat photo, except while the system channel is shown.
     */
    private TextView mePhotoText;//我要拍照
    /**
     * Stays hidden for users below level 20 in both controlViewShow and controlUIShow.
     */
    private TextView new_text;//查看新星留言

    /**
     * Reflects whether mic 1 is open. Its change listener, attached in queryCurrentMicInfo, sends
     * every later toggle to the server.
     */
    private Switch mic1_switch;//开启混音

    /**
     * Admin-panel view of the mic 1 queue. Drag and drop on it reorders mic1List and leftMicList
     * at the same indexes.
     */
    private SlideAndDragListView mic1ListView;//麦序listview
    private RelativeLayout mic1Layout;
    private LinearLayout mic1BottomLayout;
    //endregion

    //region ==心动瞬间==
    private ViewPager mViewPager2;//心动瞬间viewpager
    private PageControlView mPageControl2;//心动瞬间pageview

    /**
     * Leaves the queue, or the mic when this user heads the queue (see the leave_mic_text case in
     * onClick).
     */
    private TextView leaveMicText;//我要下麦
    /**
     * Queues this user on the side whose tab is checked, through Unity's sendPutMic.
     */
    private TextView putMicText;//我要上麦

    private Switch mic2_switch;//开启混音

    /**
     * Admin-panel view of the mic 2 queue; unlike mic 1 it is a plain ListView with no dragging.
     */
    private ListView mic2ListView;//麦序listview
    private RelativeLayout mic2Layout;
    private LinearLayout mic2BottomLayout;
    //endregion

    //region ==直播信息==
    private TextView follow_txt;
    private TextView task_text;//任务提醒文字

    /**
     * Level badge of the mic 1 holder, shown while someone holds that mic.
     */
    private FrameLayout left_level_frame; //左边
    private ImageView left_mic_img;//左边麦上图片
    private ImageView left_vip_image; //vip
    private TextView left_level_text;//等级
    private TextView left_text_uid;//uid
    /**
     * Shows the mm:ss left on mic 1. The timer from initCountDownTimer writes it each second, and
     * it is cleared when the seat is emptied.
     */
    private TextView left_tv_countTime;//倒计时时间
    private LinearLayout left_user_point_layout;
    /**
     * Score of the mic 1 holder. Gift broadcasts count it up with an animation, and downMic resets
     * it to "0".
     */
    private TextView left_user_point_text;//贡献值

    private FrameLayout right_level_frame; //右边
    private ImageView right_mic_img;
    private ImageView right_vip_image;
    private TextView right_level_text;
    private TextView right_text_uid;
    private TextView right_tv_countTime;
    private LinearLayout right_user_point_layout;
    private TextView right_user_point_text;//右侧说话提示
    //endregion

    //region ==小喇叭==
    private ListView mListView; // 竖屏大厅消息
    // 表情
    private ImageView chatEmotion;
    /**
     * Not focusable. A tap opens UnityKeyboardActivity, and the text comes back through
     * onActivityResult with result code 35.
     */
    private EditText mEditTextContent;
    private ImageButton chatHorn;
    private TextView mBtnSend;
    private LinearLayout landHornLayout;
    /**
     * Count of magic horns, the sp_id "cs89" entry in horn.amount.update; a horn sent by this user
     * lowers it by one.
     */
    private TextView magicHornCount;
    /**
     * Count of land horns, the sp_id "cs4" entry in horn.amount.update; each land-channel send
     * lowers it by one.
     */
    private TextView landHornCount;
    /**
     * Face picker; GIF faces picked here go either as a private message or to Unity, depending on
     * the channel.
     */
    private FaceRelativeLayout faceRelativeLayout;
    //endregion

    private LinearLayout micLayout;//底部菜单按钮
    /**
     * Runs searchUser with the text of searchText.
     */
    private TextView content_search;//搜索框

    /**
     * Inflated from unity_chat_layout in findID and set as the content of chatPopView in
     * initChatView.
     */
    private LinearLayout chatView; //私聊
    private ListView mPrivateListView;

    /**
     * Shown while there are unread private messages; setMessageNotice toggles it.
     */
    private FrameLayout miniMessageLayout; //小喇叭消息显示区域
    /**
     * Mini chat over the scene. It shares mDataArrays with the full scene list, and a tap on it
     * opens the chat popup on the scene channel.
     */
    private ListView miniChatListView; // 迷你聊天区
    private TextView new_message_count;

    private ImageView chat_img_user_message; //未读消息图标
    private TextView chater_new_message_count;

    /**
     * Root view that NiceAnimator draws the big gift animations into.
     */
    private FrameLayout rl_root;

    /**
     * 左右麦手机图标
     */
    private ImageView leftUpMicBtn;
    /**
     * Up-mic button of mic 2. It shows the holder's avatar, mic_in when the mic is free, or
     * not_mic when it is closed.
     */
    private ImageView rightUpMicBtn;

    private ImageView chat_user_list_close;

    /**
     * Filled by queryFriends from the "blacks" list; addBan puts new entries at the head.
     */
    public List<User> blackList; // 黑名单列表
    public ChatUserListAdapter blackUserListAdapter;
    /**
     * Filled by queryFriends from the "friends" list. follow.user adds to its head, and user.up
     * and user.down flip the online flag and re-sort it.
     */
    public List<User> friendList; // 双人座好友列表
    public ChatUserListAdapter friendUserListAdapter;
    /**
     * Wraps mAudienceData, the users currently in the room.
     */
    public ChatUserListAdapter sceneUserListAdapter;
    /**
     * Wraps chatAudiences, which updateChatUserList rebuilds from the stored chat history; its
     * online check is turned off.
     */
    public ChatUserListAdapter talkUserListAdapter; // 大厅所有成员列表

    /**
     * Copied from infoScene.id in onCreate. It is the scene_id of the admin, blacklist and
     * mic-time requests and part of every stream key.
     */
    private String roomId;//房间ID
    /**
     * Publish URL built by upMic from the user id, token, hex_str key and roomId plus the mic
     * number.
     */
    private String rtmpurl;

    /**
     * Read from the start intent. Handler message 13 sets it, and while it is true sendChatMessage
     * shows voice_revoked_toast and sends nothing.
     */
    private boolean isForbidTalk = false;//禁言

    /**
     * Bottom mic panel tabs; the checked tab picks which side put_mic_text queues on.
     */
    private MyRadioGroup micRadioGroup;//麦序或者座位秩序
    private MyRadioGroup chatUserListRadioGroup;   //聊天成员
    private MyRadioGroup leftButtonRadioGroup;
    private MyRadioGroup adminManagementGroup;

    /**
     * Shows mAudienceData, the room's users.
     */
    private ListView sceneListView;//场景成员
    private ListView talkListView;//话筒成员
    private ListView friendListView;//贵宾成员
    private ListView blackListView;//黑名单
    /**
     * Checked in initChatView, so the chat-partner list is the first user list shown.
     */
    private RadioButton talkUserButton;

    /**
     * Badge of unread system notices; sys_message_image hides it when the notices are opened.
     */
    private FrameLayout unread_layout;//未读数量
    private ImageButton title_back;

    private NiceAnimator niceAnimator;

    /**
     * Both lists start empty rather than null, so they can be added to or iterated before the
     * views are set up.
     * Messages waiting for their jid; handleMsg case 1 takes them from the front.
     */
    private List<MultiMessage> publicMessageList = new ArrayList<>();
    private List<ChatMsgEntity> mDataArrays = new ArrayList<>();
    /**
     * Created as a field initializer so it exists before onCreate runs. Chat broadcasts reach
     * reFreshMsg through it as what = 1 messages.
     */
    private Handler msgHandler = new MyHandler(this);

    /**
     * The string "0". It is the gift case key both for the local gift database lookup and for
     * AsyncGiftTask.
     */
    private static final String MENU_TYPE = "" + 0;
    /**
     * Scene chat adapter over mDataArrays. It is redrawn only while toScroll holds, or when the
     * user scrolls back to the bottom.
     */
    private ChatMsgViewAdapter mAdapter;// 消息数据加载
    //举报复制cancel对话框
    private ChatCopyDialog chatCopyDialog;
    private LayoutInflater mInflater;

    /**
     * Holder of mic 1, or null when the seat is free. The back and leave guards, gift taps, score
     * updates and controlViewShow all read it.
     */
    private InfoMic infoMic1 = null;//麦上
    private InfoMic infoMic2 = null;//位上

    /**
     * Set only when this user's own take-mic reply carries hex_str. While either flag is set,
     * taking another mic is refused; downMic clears it.
     */
    private boolean isUpMic1 = false;//是否上麦
    private boolean isUpMic2 = false;//是否上麻神

    /**
     * When this user last left a mic, set in downMic(int). The mic menus refuse a take within
     * 10000 ms of it, and 0 means no cooldown.
     */
    private long downMicTime = 0; //下麦cd
    /**
     * When the last land-channel message was sent; sendChatMessage refuses another within 1000 ms.
     */
    private long sendLandHornTime = 0;

    /**
     * 喇叭布局
     */
    private RelativeLayout hornLayout;//小喇叭布局View

    private ListView hornListView;//小喇叭消息Listview
    /**
     * Adapter over the inherited hornList, which is loaded in onCreate and grows through the horn
     * update listener.
     */
    private HornAdapter hornAdapter;//小喇叭适配器

    /**
     * The chat popup. Its showanimation call is used both to open it (when gone) and to close it
     * (when visible).
     */
    private DWPOPView chatPopView; //小喇叭界面
    private ImageView audio_adjust_image; //开麦
    /**
     * Seat area of the left mic; controlViewShow hides it while the overlay is hidden.
     */
    private RelativeLayout audioMicItem1; // 左麦
    private RelativeLayout audioMicItem2; // 右麦

    /**
     * Audio-only publisher while this user holds a mic, null otherwise. upMic creates it, and
     * downMic(int) and onDestroy stop it.
     */
    private BaseStreamingPusher pusher;

    /**
     * User-list drawer of the chat popup. The private tab toggles it, the other tabs collapse it,
     * and sendChatMessage expands it when no partner is chosen.
     */
    private ExpandableLayout expandableLayout;
    /**
     * Room users keyed by numeric id. It keeps the audience list free of duplicates and gives chat
     * messages the sender's full profile when known.
     */
    public Map<Integer, User> userMap = new HashMap<>();
    //按麦上用户缓存收到的礼物
    public Map<Integer, List<GiftReceive>> playerGiftMap = new HashMap<>();
    /**
     * Mini chat adapter over the same mDataArrays as mAdapter, so one add shows in both lists.
     */
    private MiniChatMsgAdapter miniChatAdapter;

    /**
     * Land-channel list, shown on the landButton tab.
     */
    private ListView landListView;//横屏聊天
    /**
     * Land-channel history. onCreate loads it from stored type "dg" messages, and reFreshMsg
     * appends new "dg" entries.
     */
    private List<ChatMsgEntity> mLandDataArrays; // 横屏消息列表
    private LandChatMsgAdapter landChatMsgAdapter;
    /**
     * Dimming overlay shown behind popups. A tap on it hides it, and when both the chat popup and
     * the top bar are hidden it also shows the top bar again.
     */
    public View viewDim;//聊天布局阴影

    //系统消息
    private ListView sysNoticeListView;//系统消息
    /**
     * Not focusable; it is filled from UnityKeyboardActivity with result code 32.
     */
    private EditText editBlacker;//设置黑名单
    private TextView blackerAdd;//添加黑人
    private ListView blackerListView;
    private SceneBlackAdapter sceneBlackAdapter;
    private RadioButton landButton;//横排
    private RadioButton blackRadioButton;//黑名单
    private TextView adminAdd;//添加管理员
    /**
     * Holds the main-admin choice in the admin panel; setMicShowInfo shows its layout only to the
     * super admin.
     */
    private CheckBox setAdminBox;//设置管理员
    private EditText searchText;
    private ImageView searchButton;
    /**
     * 搜索、喇叭切换布局
     */
    private LinearLayout searchControlLayout;
    private MessageListAdapter messageListAdapter;
    /**
     * Chat history summaries per partner, read again in updateChatUserList.
     */
    private List<ChartHisBean> currentNotices = new ArrayList<>();
    /**
     * Rewards listed in FirstRechargeDialog. The recharge item reply fills it, and it is only
     * asked for before a first recharge.
     */
    List<InfoUserProduct> regardItems = new ArrayList<>();
    /**
     * Hint for the private channel. It stays empty until a partner is chosen, and while empty the
     * private tab asks the user to pick one.
     */
    private String chatToWho = "";
    //多个引导弹出
    public List<Intent> guideMapList = new ArrayList<>();
    /**
     * System notices (sender "1") in the sys_notice popup. Opening the popup and clearing notices
     * both reload it.
     */
    private MessageListAdapter sysNoticeListAdapter;//房间内的系统消息
    private RelativeLayout blackLayout;//黑名单
    private ListView systemListView;// 系统消息
    private SystemMessageAdapter systemMsgAdapter;
    /**
     * System channel entries. onCreate loads them from stored type "di" messages, and reFreshMsg
     * appends new "di" entries.
     */
    private List<ChatMsgEntity> mSystemMsgList; // 系统提示消息列表
    private RadioButton radioButton1;
    /**
     * Scene channel tab. It is checked by default, and sends on it go to Unity as sendPubMsg.
     */
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    /**
     * Opens the sys_notice popup and marks the system notices read.
     */
    private ImageView sys_message_image;
    private TextView txt_sys_unread_count;
    private ImageView topBack;
    private RelativeLayout adminLayout;
    private LinearLayout adminBottomLayout;
    private ListView adminListView;
    private SceneAdminAdapter sceneAdminAdapter;
    /**
     * Shown while mic 1 has a holder; a tap toggles the mic 1 gift pager.
     */
    private ImageView sendGiftView1;//表情上方的礼物图标
    private ImageView sendGiftView2;//钢琴上方的礼物图标
    /**
     * Mic 1 time limit in minutes, held between 6 and 60 by initMicInfo; any change is sent at
     * once through updateMicTime(1).
     */
    private NumEditText micTimeEdit1;//麦序一锁麦
    private NumEditText micTimeEdit2;//麦序二锁麦
    /**
     * Menu whose item 0 takes mic 1 and item 1 leaves it; onitemClick1 handles both.
     */
    private TitlePopup micPopup1;
    private TitlePopup micPopup2;
    private ExpandableLayout expandableSearchLayout;
    private View sys_notice_view;
    private DWPOPView sys_notice;

    private View mic_operation_view;
    /**
     * Admin panel popup. It is opened from room_usernum_container and holds the mic queues, admins
     * and blacklist.
     */
    private DWPOPView mic_operation;//语音麦序操作

    // 接收礼物相关属性
    private GridView leftGiftView;//接受礼物（左边）
    /**
     * Gifts received by the current mic 1 holder. setDownMic and the status-1 branch replace it
     * with a fresh empty list.
     */
    private List<GiftReceive> leftGiftList;
    private ReceiveGiftGridAdapter leftReceiveGiftGridAdapter;
    private GridView rightGiftView;//接受礼物（右边）
    private List<GiftReceive> rightGiftList;
    private ReceiveGiftGridAdapter rightReceiveGiftGridAdapter;

    /**
     * Opens FirstRechargeDialog. It is hidden, with no click listener, once the user's first
     * recharge is done.
     */
    private TextView recharge_image;
    //左麦序
    private FrameLayout leftMicFrameLayout;//左麦微光效
    private ListView leftMicListView;
    /**
     * Display adapter for mic 1's queue. Unlike mic1ListAdapter it gets a null scene id and an
     * empty admin set.
     */
    private MicListAdapter leftMicListAdapter;
    private RadioButton leftMicButton;
    //右麦序
    private FrameLayout rightMicFrameLayout;//右麦微光效
    private ListView rightMicListView;
    private MicListAdapter rightMicListAdapter;
    private RadioButton rightMicButton;
    //动画
    private CountDownTimer mCountDownTimer1;
    private CountDownTimer mCountDownTimer2;
    /**
     * Countdown of the timed daily task (id 101). At most one runs at a time, and dismissing the
     * task popup cancels it.
     */
    private CountDownTimer mTaskTimer;
    /**
     * Player of mic 1's stream, and mMediaPlayer2 of mic 2's. Each is stopped, released and set to
     * null when its side stops.
     */
    private PLMediaPlayer mMediaPlayer;
    private PLMediaPlayer mMediaPlayer2;

    /**
     * Admin id field. It is not focusable and is filled from UnityKeyboardActivity with result
     * code 31.
     */
    private EditText numText;

    /**
     * Quantity typed in ProductBuyDialog; its text listener saves it and the buy button passes it
     * to buyProduct.
     */
    private String amount;

    /**
     * Read from the start intent's "scene" extra. Most of the setup and every request reads its
     * id, owner_id and spec.
     */
    public InfoScene infoScene;
    /**
     * Final and set by its initializer, so no constructor may assign it again.
     */
    //最大保留消息记录
    private final int QUEUE_SIZE = 500;
    /**
     * Boxed Boolean, initialised to false because onKeyDown and controlUIShow unbox it; unboxing
     * a null in a condition throws
     * NullPointerException.
     */
    private Boolean canExit = false;

    /**
     * Gift pager of mic 2. sendGiftView2 toggles it, and setDownMic collapses it.
     */
    private ExpandableLayout expandableGifLayout2;

    private ExpandableLayout expandableGifLayout1;

    /**
     * New-user task rewards from getSceneTasks. A claimed reward is removed, and an empty list
     * saves the task-finish flag.
     */
    private List<TaskReward> taskRewards = new ArrayList<TaskReward>();
    /**
     * Daily task groups from getSceneTasks, one expandable section each in showDailyTask.
     */
    private List<DailyTask> dailyTasks = new ArrayList<DailyTask>();

    /**
     * Online users of the room; get.room.user.list, user.in.room and user.out.room keep it
     * current.
     */
    private List<User> mAudienceData;// 在线观众列表
    /**
     * Chat partners, rebuilt in place by updateChatUserList so talkUserListAdapter keeps the same
     * instance.
     */
    private List<User> chatAudiences;
    private NewUserAdapter mNewUserAdapter;
    /**
     * Filled by the chat base's partner flow; it is not read in this screen.
     */
    private User toUser;

    //管理员
    private List<HashMap<String, Object>> assistantAll = null;
    //记录麦序上人员是否管理员的
    public Set<String> adminSet = new HashSet<String>();
    //记录超级管理员
    private Set superAdminSet = new HashSet<String>();
    //黑名单
    private List<HashMap<String, Object>> blackAll = null;
    //麦序
    private List<InfoMic> mic1List = null;
    /**
     * Admin-panel twin of rightMicList. Entries are added and removed at the same indexes in both
     * lists.
     */
    private List<InfoMic> mic2List = null;
    private List<InfoMic> leftMicList = null;
    private List<InfoMic> rightMicList = null;
    //当前用户在麦序中位置
    private int myMicOrder = -1;
    /**
     * Reads adminSet to mark admins in the queue, so setAdminList redraws it after reloading
     * admins.
     */
    private MicListAdapter mic1ListAdapter;
    private MicListAdapter mic2ListAdapter;
    /**
     * Main-admin option; setMicShowInfo shows it only to the super admin.
     */
    private FrameLayout setMainAdminLayout;
    /**
     * Queue entry picked up at drag start, written back at its final index on drop.
     */
    private InfoMic mDraggedEntity;
    //公屏消息
    private List<IMMessage> mChatMsgList = new ArrayList<IMMessage>();
    /**
     * toUId as of the last refreshList. When it differs from the current toUId, the chat-partner
     * list is rebuilt even with no unread messages.
     */
    private String currentChatUser = "";
    /**
     * Adapter of the new-user task list, rebuilt each time showTask runs.
     */
    private SceneTaskAdapter mTaskAdapter;
    //公屏显示滚屏标记
    private boolean toScroll = true;
    //私聊显示滚屏标记
    private boolean privateToScroll = true;

    private int guideLevel = 1;
    //记录这次引导是否被使用
    private int guideSize = 0;

    //使用引导标记
    private boolean isGuide = false;
    /**
     * Schedules getGuideList 14000 ms after guideHandler runs. onDestroy clears its callbacks and
     * sets it to null.
     */
    private Handler guideHandler;

    /**
     * Next farm page to ask for. It is reset to 1 on refresh and advanced in changeView only when
     * a page comes back non-empty; showNewUser also sends it.
     */
    private int mPage = 1;
    /**
     * Farm page size, 10 items.
     */
    private int mCount = 10;
    /**
     * Pull-to-refresh of the farm feed. It is switched off when the farm reply or its failure
     * arrives.
     */
    private SwipeRefreshLayout mFarmSwipeRefreshLayout;
    private FarmAdapter mFarmAdapter;
    private RecyclerView mFarmRecyclerView;

    /**
     * Farm reply replaces the list (MOD_REFRESH) or appends to it (MOD_LOADING), depending on
     * RefreshMODE.
     */
    private final int MOD_REFRESH=1;
    private final int MOD_LOADING=2;
    /**
     * A plain int, so nothing in the type stops it holding a value other than MOD_REFRESH or
     * MOD_LOADING.
     * Set to 1 for pull-to-refresh and 2 for load-more.
     */
    private int RefreshMODE = 0;
    /**
     * Farm whose feed is shown. showFarmDynamic compares against it so that asking again for the
     * same farm closes the layout.
     */
    private int mFarmId = 0;
    /**
     * Backing list of mFarmAdapter; changeView replaces or extends the adapter's data through
     * setData and addData.
     */
    private List<FarmDynamic> mList= new ArrayList<FarmDynamic>();
    /**
     * One receiver handles every action listed in registReceiver, branching on the action string.
     * Any action not named here falls through to refreshList at the end.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receiveAction = intent.getAction();
            // Mic state change for one user. The status extra picks the branch: 6, 0, 2 or 1.
            if("upmic.user.info".equals(receiveAction)){
                // Closes the loading indicator that the put_mic_text button may have left open.
                dismissLoading();
                int userid = intent.getIntExtra("userid", 0);
                String nickname = intent.getStringExtra("nickname");
                int whichMic = intent.getIntExtra("whichMic", 0);
                int status = intent.getIntExtra("status", 0);
                intent.getIntExtra("outByAdmin", 0);
                // When the extra is missing the mic time is taken as 6 minutes, which becomes
                // 360000 ms below.
                int micTime = intent.getIntExtra("micTime", 6);
                int point = intent.getIntExtra("point", 0);
                int level = intent.getIntExtra("level", 1);
                int vip_type = intent.getIntExtra("vip_type", 0);
                // Status 6: the user in the broadcast now holds whichMic. The seat views are
                // filled, the score starts at 0, and the countdown starts.
                if(status==6){
                    if(whichMic==1){
                        // The holder record is rebuilt from the broadcast; the play score is reset
                        // because a new session on the mic starts here.
                        infoMic1 = new InfoMic(whichMic,String.valueOf(userid), nickname,point);
                        infoMic1.setPlayScore(0);
                        sendGiftView1.setVisibility(View.VISIBLE);
                        // The gift grid only appears when gifts are already listed for this seat.
                        if(leftGiftList.size()>0){
                            leftGiftView.setVisibility(View.VISIBLE);
                        }
                        left_level_frame.setVisibility(View.VISIBLE);
                        left_level_text.setText(""+level);
                        left_user_point_text.setText("0");
                        if(vip_type>0){
                            left_vip_image.setVisibility(View.VISIBLE);
                        }
                        // Minutes become milliseconds: the default 6 gives 6 * 60 * 1000 = 360000
                        // ms of countdown.
                        initCountDownTimer(micTime*60*1000, left_tv_countTime,left_mic_img,infoMic1,whichMic);
                        // If this user is the new holder, task 1013 is finished when it is the
                        // current task or is listed in YunshangUtil.taskSet.
                        if(infoMic1!=null&&infoMic1.getUserId().equals(user.getUserId())){
                            if(user.getCurrentTask()==1013||YunshangUtil.taskSet.contains(1013)){
                                setFinishTask(1013);
                            }
                        }
                    }else{
                        // Same seat filling as mic 1, for whichMic values other than 1.
                        infoMic2 = new InfoMic(whichMic, String.valueOf(userid), nickname,point);
                        infoMic2.setPlayScore(0);
                        sendGiftView2.setVisibility(View.VISIBLE);
                        if(rightGiftList.size()>0){
                            rightGiftView.setVisibility(View.VISIBLE);
                        }
                        right_level_frame.setVisibility(View.VISIBLE);
                        right_level_text.setText(""+level);
                        right_user_point_text.setText("0");
                        if(vip_type>0){
                            right_vip_image.setVisibility(View.VISIBLE);
                        }else{
                            right_vip_image.setVisibility(View.GONE);
                        }
                        initCountDownTimer(micTime*60*1000, right_tv_countTime,right_mic_img,infoMic2,whichMic);
                        if(infoMic2!=null&&infoMic2.getUserId().equals(user.getUserId())){
                            if(user.getCurrentTask()==1013||YunshangUtil.taskSet.contains(1013)){
                                setFinishTask(1013);
                            }
                        }
                    }
                    // Only other users' streams are played and their avatars set here. For this
                    // user, upMic has already set the avatar and started the pusher.
                    if(!user.getUserId().equals(String.valueOf(userid))){
                        onClickPlay(whichMic);
                        setMicInfo(String.valueOf(userid), nickname,whichMic);
                    }
                }else if(status==0){
                    //停止播放，移出麦序并下麦
                    onClickStop(whichMic);
                    // The user leaves the queue of that side. The same index is removed from both
                    // twin lists, which relies on the two keeping the same order.
                    if(whichMic==1){
                        for(int i=0;i<leftMicList.size();i++){
                            InfoMic cMic = leftMicList.get(i);
                            if(String.valueOf(userid).equals(cMic.getUserId())){
                                leftMicList.remove(i);
                                mic1List.remove(i);
                                break;
                            }
                        }
                        leftMicListAdapter.notifyDataSetChanged();
                        mic1ListAdapter.notifyDataSetChanged();
                    }else{
                        for(int i=0;i<rightMicList.size();i++){
                            InfoMic cMic = rightMicList.get(i);
                            if(String.valueOf(userid).equals(cMic.getUserId())){
                                rightMicList.remove(i);
                                mic2List.remove(i);
                                break;
                            }
                        }
                        rightMicListAdapter.notifyDataSetChanged();
                        mic2ListAdapter.notifyDataSetChanged();
                    }
                    // Clears the seat views, gift grid and timer of whichMic.
                    setDownMic(whichMic);
                }else if(status==2){
                    // Status 2 only takes the user out of the queue; the seat itself is not
                    // touched.
                    if(whichMic==1){
                        for(int i=0;i<leftMicList.size();i++){
                            InfoMic cMic = leftMicList.get(i);
                            if(String.valueOf(userid).equals(cMic.getUserId())){
                                leftMicList.remove(i);
                                mic1List.remove(i);
                                break;
                            }
                        }
                        leftMicListAdapter.notifyDataSetChanged();
                        mic1ListAdapter.notifyDataSetChanged();
                    }else{
                        for(int i=0;i<rightMicList.size();i++){
                            InfoMic cMic = rightMicList.get(i);
                            if(String.valueOf(userid).equals(cMic.getUserId())){
                                rightMicList.remove(i);
                                mic2List.remove(i);
                                break;
                            }
                        }
                        rightMicListAdapter.notifyDataSetChanged();
                        mic2ListAdapter.notifyDataSetChanged();
                    }
                }else if(status==1){
                    // Status 1 addressed to this user: a mic holder sees the out_mic_notice
                    // dialog, and anyone else only a toast.
                    if(user.getUserId().equals(String.valueOf(userid))){
                        if((infoMic1!=null&&infoMic1.getUserId().equals(user.getUserId()))||(infoMic2!=null&&infoMic2.getUserId().equals(user.getUserId()))){
                            CustomDialog.Builder builder = new CustomDialog.Builder(PublicSceneActivity.this);
                            builder.setMessage(R.string.out_mic_notice);
                            builder.setPositiveButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }else{
                            //非麦上人
                            MoeToast.makeText(context, getString(R.string.out_mic_queue));
                        }
                    }
                    // For mic 1, a holder who is this user goes through downMic, which stops the
                    // pusher and tells the server. Otherwise the seat views are cleared here, with
                    // the same resets setDownMic makes.
                    if(whichMic==1){
                        if(infoMic1!=null&&infoMic1.getUserId()!=null&&infoMic1.getUserId().equals(user.getUserId())){
                            downMic(infoMic1,whichMic);
                        }else{
                            Glide.with(PublicSceneActivity.this).load(R.drawable.mic_in).into(leftUpMicBtn);
                            infoMic1 = null;
                            expandableGifLayout1.collapse();
                            sendGiftView1.setVisibility(View.GONE);
                            leftGiftView.setVisibility(View.GONE);
                            left_mic_img.setVisibility(View.GONE);
                            left_user_point_layout.setVisibility(View.GONE);
                            left_text_uid.setText("");
                            left_vip_image.setVisibility(View.GONE);
                            left_level_frame.setVisibility(View.GONE);
                            leftReceiveGiftGridAdapter.clearData();
                            leftGiftList = new ArrayList<GiftReceive>();
                            if(mCountDownTimer1 != null){
                                mCountDownTimer1.cancel();
                                mCountDownTimer1 = null;
                            }
                            left_tv_countTime.setText("");
                        }
                        // After the seat is handled, the user's entry is removed from both queue
                        // lists at one index.
                        for(int i=0;i<leftMicList.size();i++){
                            InfoMic cMic = leftMicList.get(i);
                            if(String.valueOf(userid).equals(cMic.getUserId())){
                                leftMicList.remove(i);
                                mic1List.remove(i);
                                break;
                            }
                        }
                        leftMicListAdapter.notifyDataSetChanged();
                        mic1ListAdapter.notifyDataSetChanged();
                    }else{
                        // Mirror of the mic 1 branch for mic 2.
                        if(infoMic2!=null&&infoMic2.getUserId()!=null&&infoMic2.getUserId().equals(user.getUserId())){
                            downMic(infoMic2,whichMic);
                        }else{
                            Glide.with(PublicSceneActivity.this).load(R.drawable.mic_in).into(rightUpMicBtn);
                            infoMic2 = null;
                            expandableGifLayout2.collapse();
                            sendGiftView2.setVisibility(View.GONE);
                            rightGiftView.setVisibility(View.GONE);
                            right_mic_img.setVisibility(View.GONE);
                            right_user_point_layout.setVisibility(View.GONE);
                            right_text_uid.setText("");
                            right_vip_image.setVisibility(View.GONE);
                            right_level_frame.setVisibility(View.GONE);
                            rightReceiveGiftGridAdapter.clearData();
                            rightGiftList = new ArrayList<GiftReceive>();
                            if(mCountDownTimer2 != null){
                                mCountDownTimer2.cancel();
                                mCountDownTimer2 = null;
                            }
                            right_tv_countTime.setText("");
                        }
                        for(int i=0;i<rightMicList.size();i++){
                            InfoMic cMic = rightMicList.get(i);
                            if(String.valueOf(userid).equals(cMic.getUserId())){
                                rightMicList.remove(i);
                                mic2List.remove(i);
                                break;
                            }
                        }
                        rightMicListAdapter.notifyDataSetChanged();
                        mic2ListAdapter.notifyDataSetChanged();
                    }
                }
            }else if("chatroom.newmessage".equals(receiveAction)){
                // The message is copied in handleMessage, which queues it and posts a what = 1
                // message to msgHandler.
                IMMessage message = intent.getParcelableExtra("immessage.key");
                String action = intent.getStringExtra("immessage.type");
                handleMessage(message,action);
            }else if("chat.with.other".equals(receiveAction)){
                String userId = intent.getStringExtra("userId");
                String nickname = intent.getStringExtra("nickname");
                // Only the id and nickname are known here; setChatInfo opens the private channel
                // with this user.
                User user = new User();
                user.setUserId(String.valueOf(userId));
                user.setNickname(nickname);
                setChatInfo(user);
            }else if("chatroom.sys.newmessage".equals(receiveAction)){
                String word = intent.getStringExtra("content");
                //系统提示
                MultiMessage mesObj = new MultiMessage();
                // Built the same way as in makeSysNotice: sender 0, receiver -1 and type "di",
                // which reFreshMsg also files into mSystemMsgList.
                mesObj.setSender_id(0);
                mesObj.setReceiver_id(-1);
                mesObj.setSender_nickname(mContext.getResources().getString(R.string.system));
                mesObj.setReceiver_nickname("");
                mesObj.setWord(word);
                mesObj.setType("di");
                reFreshMsg(mesObj,mContext.getResources().getString(R.string.system));
            }else if("get.room.user.list".equals(receiveAction)){
                String jsonStr = intent.getStringExtra("jsonStr");
                // An empty reply leaves only this user in the audience list and in userMap.
                if(jsonStr==null||"".equals(jsonStr)){
                    mAudienceData.clear();
                    user.setOnline(true);
                    mAudienceData.add(user);
                    userMap.clear();
                    userMap.put(Integer.parseInt(user.getUserId()), user);
                    sceneUserListAdapter.notifyDataSetChanged();
                }else{
                    try {
                        // Each entry becomes an online User, and ids already in userMap are
                        // skipped so a repeated list adds no duplicates. A missing field raises
                        // JSONException, which ends the loop and keeps the users added so far.
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        for (int i=0; i<jsonArray.length(); i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            User cUser = new User();
                            int user_id = json.getInt("user_id");
                            String nickname = json.getString("nickname");
                            int sex = json.getInt("sex");
                            int specialType = json.getInt("special_type");
                            int admin_level = json.getInt("admin_level");
                            int vip_type = json.getInt("vip_type");
                            int talkBoxColor = json.getInt("talk_box_color");
                            int level = json.getInt("level");
                            cUser.setUserId(String.valueOf(user_id));
                            cUser.setNickname(nickname);
                            cUser.setSex(sex);
                            cUser.setVip_type(vip_type);
                            cUser.setSpecialType(specialType);
                            cUser.setAdminLevel(admin_level);
                            cUser.setTalkBoxColor(talkBoxColor);
                            cUser.setLevel(level);
                            cUser.setOnline(true);
                            if(!userMap.containsKey(user_id)){
                                mAudienceData.add(cUser);
                                userMap.put(user_id, cUser);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This user is added when the server's list did not include them.
                    if(!userMap.containsKey(Integer.parseInt(user.getUserId()))){
                        user.setOnline(true);
                        mAudienceData.add(user);
                        userMap.put(Integer.parseInt(user.getUserId()), user);
                    }
                    // Sorts mAudienceData in place: online users first, then by vip_type and
                    // level, both descending.
                    getLastOnlineDescList(mAudienceData);
                    sceneUserListAdapter.notifyDataSetChanged();
                }
            }else if("user.in.room".equals(receiveAction)){
                int userid = intent.getIntExtra("userid", 0);
                // A user who is already listed gets neither a new entry nor an arrival notice.
                if(userMap.containsKey(userid)){
                    return;
                }
                String nickname = intent.getStringExtra("nickname");
                int sex = intent.getIntExtra("sex", 0);
                int special_type = intent.getIntExtra("special_type", 0);
                int admin_level = intent.getIntExtra("admin_level", 0);
                int vip_type = intent.getIntExtra("vip_type", 0);
                int talkBoxColor = intent.getIntExtra("talk_box_color", 0);
                int level = intent.getIntExtra("level", 0);
                User cUser = new User();
                cUser.setUserId(String.valueOf(userid));
                cUser.setNickname(nickname);
                cUser.setSex(sex);
                cUser.setVip_type(vip_type);
                cUser.setSpecialType(special_type);
                cUser.setAdminLevel(admin_level);
                cUser.setTalkBoxColor(talkBoxColor);
                cUser.setLevel(level);
                cUser.setOnline(true);
                mAudienceData.add(cUser);
                userMap.put(userid, cUser);
                getLastOnlineDescList(mAudienceData);
                sceneUserListAdapter.notifyDataSetChanged();
                // Marks the name with [uv=id]...[/uv] tags: user 42 named Ann gives
                // "[uv=42]Ann[/uv]" followed by the to_room text. A friend gets the txt_friend
                // prefix.
                String word = "[uv="+userid+"]"+nickname+"[/uv]"+getString(R.string.to_room);
                for(User user : friendList){
                    if(user.getUserId().equals(String.valueOf(userid))){
                        word = getString(R.string.txt_friend)+"[uv="+userid+"]"+nickname+"[/uv]"+getString(R.string.to_room);
                        break;
                    }
                }
                //系统提示
                makeSysNotice(word);
            }else if("user.out.room".equals(receiveAction)){
                int userid = intent.getIntExtra("userid", 0);
                int toSceneId = intent.getIntExtra("toSceneId", 0);
                String toSceneName = intent.getStringExtra("toSceneName");
                // A User holding only the id is enough, since userOutRoom matches on id alone.
                User delUser = new User();
                delUser.setUserId(String.valueOf(userid));
                userOutRoom(mAudienceData,delUser);
                String nickname = "";
                // The nickname comes from userMap. A user who was never listed leaves the nickname
                // empty, and then no notice is shown.
                User cUser = userMap.remove(userid);
                if(cUser!=null){
                    nickname = cUser.getNickname();
                }
                sceneUserListAdapter.notifyDataSetChanged();
                // A positive toSceneId means the user moved to another scene. That scene is named
                // with [sg=id]...[/sg] tags after the go_room text.
                if(toSceneId>0){
                    //跳进别的专场
                    if(!"".equals(nickname)){
                        String word = "[uv="+userid+"]"+nickname+"[/uv]"+getString(R.string.go_room)+"[sg="+toSceneId+"]"+toSceneName+"[/sg]";
                        for(User user : friendList){
                            if(user.getUserId().equals(String.valueOf(userid))){
                                word = getString(R.string.txt_friend)+"[uv="+userid+"]"+nickname+"[/uv]"+getString(R.string.go_room)+"[sg="+toSceneId+"]"+toSceneName+"[/sg]";
                                break;
                            }
                        }
                        //系统提示
                        makeSysNotice(word);
                    }
                }else{
                    if(!"".equals(nickname)){
                        String word = "[uv="+userid+"]"+nickname+"[/uv]"+getString(R.string.leave_room);
                        for(User user : friendList){
                            if(user.getUserId().equals(String.valueOf(userid))){
                                word = getString(R.string.txt_friend)+"[uv="+userid+"]"+nickname+"[/uv]"+getString(R.string.leave_room);
                                break;
                            }
                        }
                        //系统提示
                        makeSysNotice(word);
                    }
                }
            }else if("control.room.ui.show".equals(receiveAction)){
                int isShow = intent.getIntExtra("isShow", 0);
                controlUIShow(isShow);
            }else if("next.guide".equals(receiveAction)){
                // Guide intents queue up. Only the first starts guideHandler; later ones wait
                // until the guide screen returns with request code 112.
                guideMapList.add(intent);
                if(guideMapList.size()==1){
                    guideHandler();
                }
            }else if("show.small.user.info".equals(receiveAction)){
                int userId = intent.getIntExtra("user_id",0);
                String nickname = intent.getStringExtra("nickname");
                User user = new User();
                user.setUserId(String.valueOf(userId));
                user.setNickname(nickname);
                showOtherInfo(PublicSceneActivity.this, user);
            }else if("user.up".equals(receiveAction)){
                int userId = intent.getIntExtra("user_id", 0);
                // Marks the friend online, then re-sorts so online friends come first.
                for(User user : friendList){
                    if(user.getUserId().equals(String.valueOf(userId))){
                        user.setOnline(true);
                        break;
                    }
                }
                getLastOnlineDescList(friendList);
                friendUserListAdapter.notifyDataSetChanged();
            }else if("user.down".equals(receiveAction)){
                int userId = intent.getIntExtra("user_id", 0);
                // Marks the friend offline, which moves them into the offline group on the
                // re-sort.
                for(User user : friendList){
                    if(user.getUserId().equals(String.valueOf(userId))){
                        user.setOnline(false);
                        break;
                    }
                }
                getLastOnlineDescList(friendList);
                friendUserListAdapter.notifyDataSetChanged();
            }else if("set.mic.status".equals(receiveAction)){
                intent.getIntExtra("scene_id", 0);
                int micOrder = intent.getIntExtra("mic_order", 0);
                int is_open = intent.getIntExtra("is_open", 0);
                // Mirrors the mic's open state on its switch and up-mic button.
                setMicStatus(micOrder, is_open);
            }else if("horn.amount.update".equals(receiveAction)){
                String sp_id = intent.getStringExtra("sp_id");
                int amount = intent.getIntExtra("amount", 0);
                // "cs4" updates the land horn count and "cs89" the magic horn count; the stored
                // user is saved in both cases.
                if(sp_id.equals("cs4")){
                    user.setLandHornAmount(amount);
                    landHornCount.setText(String.valueOf(amount));
                }else if(sp_id.equals("cs89")){
                    user.setMagicAmount(amount);
                    magicHornCount.setText(String.valueOf(amount));
                }
                BaseLoginUtil.saveUser(PublicSceneActivity.this,user);
            }else if("talk.box.color".equals(receiveAction)){
                int talk_box_color = intent.getIntExtra("talk_box_color", 0);
                int userId = intent.getIntExtra("user_id",0);
                // This user's own box colour goes to the stored user. Another user's colour is set
                // on their userMap entry if they are listed.
                if(userId==Integer.parseInt(user.getUserId())){
                    user.setTalkBoxColor(talk_box_color);
                    BaseLoginUtil.saveUser(mContext,user);
                }else{
                    User otherUser = userMap.get(userId);
                    if (otherUser != null) {
                        otherUser.setTalkBoxColor(talk_box_color);
                        userMap.put(userId, otherUser);
                    }
                }
            }else if("follow.user".equals(receiveAction)){
                int userId = intent.getIntExtra("user_id", 0);
                int sex = intent.getIntExtra("sex", 0);
                String nickname = intent.getStringExtra("nickname");
                boolean is_online = intent.getBooleanExtra("online", false);
                int level = intent.getIntExtra("level", 0);
                int vip_type = intent.getIntExtra("vip_type", 0);
                User fUser = new User();
                fUser.setUserId(String.valueOf(userId));
                fUser.setNickname(nickname);
                fUser.setSex(sex);
                fUser.setOnline(is_online);
                fUser.setLevel(level);
                fUser.setVip_type(vip_type);
                // A new follow goes to the head of the friend list, and the same user is taken off
                // the blacklist.
                friendList.add(0, fUser);
                friendUserListAdapter.notifyDataSetChanged();
                blackList.remove(fUser);
                blackUserListAdapter.notifyDataSetChanged();
            }else if("ban.user".equals(receiveAction)){
                // Confirms first. Only the yes button reads user_id and calls addBan with the
                // session token.
                final CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setMessage(R.string.sure_black);
                builder.setPositiveButton(R.string.not,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int userId = intent.getIntExtra("user_id", 0);
                        String ban_token = token;
                        addBan(String.valueOf(userId),ban_token);
                    }
                });
                builder.create().show();
            }else if("visit.to.home".equals(receiveAction)){
                int userId = intent.getIntExtra("userId",0);
                // The reply is handled in changeView, which opens the user's room when home_id is
                // non-zero.
                Map<String, String> param = new HashMap<String, String>();
                param.put("Token", token);
                param.put("user_id", String.valueOf(userId));
                requestFragment.httpRequest(param,null,
                        "http://203.0.113.10:9301/invoke/user/get_other_info");
            }else if("reload.scene".equals(receiveAction)){
                int sceneId = intent.getIntExtra("sceneId", 0);
                // Loads the given scene through the inherited getRoomInfo.
                getRoomInfo(String.valueOf(sceneId), false, null,null,null);
            }else if("receive.gift.for.micuser".equals(receiveAction)){
                final int userId = intent.getIntExtra("userid", 0);
                String nickname = intent.getStringExtra("nickname");
                //最终赚钱人
                final int player_id = intent.getIntExtra("player_id", 0);
                String player_nickname = intent.getStringExtra("player_nickname");
                String sp_id = intent.getStringExtra("sp_id");
                String sp_name = intent.getStringExtra("sp_name");
                int sp_gold = intent.getIntExtra("gold", 0);
                int sp_money = intent.getIntExtra("money", 0);
                final int sp_amount = intent.getIntExtra("amount", 1);
                final int sp_score = intent.getIntExtra("point", 0);
                // Only the sender gets this confirmation toast.
                if(userId==Integer.parseInt(user.getUserId())){
                    MoeToast.makeText(PublicSceneActivity.this, "赠送 " + sp_name + " （礼物）成功！");
                }
                // Raw data passed to NiceAnimator for the large gift animation.
                Map giftMap = new HashMap();
                giftMap.put("userId", userId);
                giftMap.put("nickname", nickname);
                giftMap.put("player_id", player_id);
                giftMap.put("player_nickname", player_nickname);
                giftMap.put("sp_id", sp_id);
                giftMap.put("sp_name", sp_name);
                giftMap.put("amount", sp_amount);
                final GiftReceive giftReceive = new GiftReceive();
                giftReceive.setSp_id(sp_id);
                giftReceive.setSp_name(sp_name);
                giftReceive.setGold(sp_gold);
                giftReceive.setMoney(sp_money);
                giftReceive.setCount(sp_amount);
                // The gift is filed under player_id whether or not that player holds a mic.
                // downMic later shows the list to its owner.
                List<GiftReceive> pList = playerGiftMap.get(player_id);
                if(pList==null) pList = new ArrayList<GiftReceive>();
                pList.add(giftReceive);
                playerGiftMap.put(player_id, pList);

                // "marriage" plays animation mode 2. Other gifts play mode 1 only from 500 gold or
                // 20000 money: gold 600 animates, while gold 100 with money 0 does not.
                if("marriage".equals(sp_name)){
                    niceAnimator.startAnimator(giftMap,2);
                }else{
                    if(sp_gold>=500 || sp_money >= 20000){
                        niceAnimator.startAnimator(giftMap,1);
                    }
                }
                // oldScore stays 0 when the player holds neither mic; the animation then runs from
                // 0 to sp_score.
                int oldScore = 0;
                if(infoMic1!=null&&player_id==Integer.parseInt(infoMic1.getUserId())){
                    oldScore = infoMic1.getPlayScore();
                    infoMic1.setPlayScore(oldScore+sp_score);
                    if(leftGiftView.getVisibility()==View.GONE){
                        leftGiftView.setVisibility(View.VISIBLE);
                    }
                    leftGiftList.add(giftReceive);
                    leftReceiveGiftGridAdapter.setReceiveItemList(leftGiftList);
                }else if(infoMic2!=null&&player_id==Integer.parseInt(infoMic2.getUserId())){
                    oldScore = infoMic2.getPlayScore();
                    infoMic2.setPlayScore(oldScore+sp_score);
                    if(rightGiftView.getVisibility()==View.GONE){
                        rightGiftView.setVisibility(View.VISIBLE);
                    }
                    rightGiftList.add(giftReceive);
                    rightReceiveGiftGridAdapter.setReceiveItemList(rightGiftList);
                }
                // Counts the shown score up over 2000 ms: an old score of 120 and a gift of 50
                // points animate from 120 to 170.
                ValueAnimator animator = ValueAnimator.ofInt(oldScore, oldScore+sp_score);
                animator.setDuration(2000);
                animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // The side is checked again on each frame, because infoMic1 can change
                        // during the 2 seconds; when it does not match, the right score text is
                        // written.
                        if(infoMic1!=null&&player_id==Integer.parseInt(infoMic1.getUserId())){
                            left_user_point_text.setText(animator.getAnimatedValue().toString());
                        }else{
                            right_user_point_text.setText(animator.getAnimatedValue().toString());
                        }
                    }
                });
                animator.start();

                // Gift task 1022 finishes for the sender when it is the current task or is listed
                // in taskSet.
                if(userId == Integer.parseInt(user.getUserId())){
                    if(user.getCurrentTask()==1022||YunshangUtil.taskSet.contains(1022)){
                        setFinishTask(1022);
                    }
                }
            }else if("put.mic".equals(receiveAction)){
                // Someone joined a queue. The entry is appended to both lists of that side;
                // micOrder 1 is the left side and any other value the right.
                dismissLoading();
                int userId = intent.getIntExtra("user_id", 0);
                int point = intent.getIntExtra("point", 0);
                int micOrder = intent.getIntExtra("micOrder", 0);
                int level = intent.getIntExtra("level", 1);
                int vip_type = intent.getIntExtra("vip_type", 0);
                String nickname = intent.getStringExtra("nickname");
                InfoMic cInfoMic = new InfoMic(micOrder, String.valueOf(userId), nickname, point);
                cInfoMic.setLevel(level);
                cInfoMic.setVipType(vip_type);
                if(micOrder==1){
                    leftMicList.add(cInfoMic);
                    mic1List.add(cInfoMic);
                    leftMicListAdapter.notifyDataSetChanged();
                    mic1ListAdapter.notifyDataSetChanged();
                }else{
                    rightMicList.add(cInfoMic);
                    mic2List.add(cInfoMic);
                    rightMicListAdapter.notifyDataSetChanged();
                    mic2ListAdapter.notifyDataSetChanged();
                }
            }else if("show.express".equals(receiveAction)){
                showExpress(intent);
            }else if("farm.dynamic".equals(receiveAction)){
                int farmId = intent.getIntExtra("farmId", 0);
                showFarmDynamic(farmId);
            }else if("start.photo".equals(receiveAction)){
                startPhoto();
            }else if("show.awards".equals(receiveAction)){
                handle_awards(intent);
            }else if("start.to.use.mic".equals(receiveAction)){
                // Closes the mic panel. If the broadcast names this user, it asks whether to take
                // the mic now.
                dismissLoading();
                viewDim.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
                final int userId = intent.getIntExtra("user_id", 0);
                if(user.getUserId().equals(String.valueOf(userId))){
                    CustomDialog.Builder builder = new CustomDialog.Builder(PublicSceneActivity.this);
                    builder.setTxtTip(getString(R.string.mic_tip));
                    builder.setMessage(R.string.start_to_use_mic);
                    builder.setPositiveButton(R.string.not_get_mic,
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            // Declining sends status 1 for the queued side in myMicOrder.
                            oprMic(myMicOrder, 1);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.get_mic,
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Holding either mic already blocks taking another one.
                            if(isUpMic1||isUpMic2){
                                Toast.makeText(PublicSceneActivity.this, getString(R.string.is_on_mic), Toast.LENGTH_SHORT).show();
                            }else{
                                oprMic(myMicOrder, 0);
                            }
                        }
                    });
                    final CustomDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    //10秒内未选择则自动放弃上麦
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            if(dialog.isShowing()){
                                oprMic(myMicOrder, 1);
                                dialog.dismiss();
                            }
                        }
                     }, 10000);
                }

            }else {
                // Every other registered action only recounts unread notices and refreshes the
                // chat-partner list.
                refreshList();
            }
        }
    };

    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Follow state of the room: 1 following, 0 not. It starts from infoScene.is_follow and flips
     * at each follow_txt tap.
     */
    private int isFollowType;//1.关注  0.未关注
    /**
     * Progress dialog shown while photos are compressed and uploaded. The upload reply or its
     * failure dismisses it.
     */
    private ProgressDialog insertDialog;

    /**
     * direction and mode are passed unchanged to the pusher's prepare call in upMic.
     */
    private int direction = 0;
    private int mode = 1;
    /**
     * Handles micPopup1. Item 0 takes mic 1 and item 1 leaves it, and taps within 2000 ms of the
     * previous one are ignored.
     */
    private TitlePopup.OnItemOnClickListener onitemClick1 = new TitlePopup.OnItemOnClickListener(){

        @Override
        public void onItemClick(ActionItem item, int position) {
            if(CommonUtil.isDoubleClick(2000)){
                return;
            }
            switch(position){
                case 0:
                    long time = System.currentTimeMillis();
                    // A take within 10000 ms of the last leave is refused. For example, 3500 ms
                    // after leaving the toast shows (10000 - 3500) / 1000 = 6 seconds, by integer
                    // division.
                    if(downMicTime!=0&&time-downMicTime<=10000){
                        Toast.makeText(PublicSceneActivity.this, getString(R.string.frequent_mic)+(10000-(time-downMicTime))/1000+getString(R.string.try_mic),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A mic can be taken only while it is free and only by someone on no mic; the
                    // server's reply then starts publishing.
                    if(infoMic1==null){
                        if(isUpMic1||isUpMic2){
                            Toast.makeText(PublicSceneActivity.this, getString(R.string.is_on_mic), Toast.LENGTH_SHORT).show();
                        }else{
                            oprMic(1, 0);//0:上麦 1:下麦
                        }
                    }
                    break;
                case 1:
                    // downMic does nothing unless this user holds mic 1.
                    downMic(infoMic1,1);
                    break;
            }
        }};

    /**
     * Same as onitemClick1, for mic 2.
     */
    private TitlePopup.OnItemOnClickListener onitemClick2 = new TitlePopup.OnItemOnClickListener(){

        @Override
        public void onItemClick(ActionItem item, int position) {
            if(CommonUtil.isDoubleClick(2000)){
                return;
            }
            switch(position){
                case 0:
                    long time = System.currentTimeMillis();
                    if(downMicTime!=0&&time-downMicTime<=10000){
                        Toast.makeText(PublicSceneActivity.this, getString(R.string.frequent_mic)+(10000-(time-downMicTime))/1000+getString(R.string.try_mic),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(infoMic2==null){
                        if(isUpMic1||isUpMic2){
                            Toast.makeText(PublicSceneActivity.this, getString(R.string.is_on_mic), Toast.LENGTH_SHORT).show();
                        }else{
                            oprMic(2, 0);//0:上麦 1:下麦
                        }
                    }
                    break;
                case 1:
                    downMic(infoMic2,2);
                    break;
            }
        }};
    /**
     * Reports a gift purchase made from a gift grid. On success it shows the server's text when
     * non-empty, and on failure send_gift_fail.
     */
    class UserSpendCallback implements IUserSpendCallback {
        private GiftInfo mGift;
        public UserSpendCallback(GiftInfo gift){
            mGift = gift;
        }
        @Override
        public void onSuccess(String gold) {
            // With no context left, nothing is shown.
            if(mContext == null){
                return;
            }
            if (gold != null && !"".equals(gold)) {
                Toast.makeText(mContext, gold, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onFailed() {
            if(mContext == null){
                return;
            }
            Toast.makeText(mContext, R.string.send_gift_fail, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Gift tap for mic 2. The grid opens from sendGiftView2, which is shown while mic 2 has a
     * holder.
     */
    public AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                long arg3) {
            GiftInfo gift = (GiftInfo) parent.getItemAtPosition(pos);
            String token = BaseLoginUtil.readToken(mContext);
            // Arguments in order: receiver id, scene id, gift id, count "1" and a freshly read
            // token.
            new UserSpendTask(new UserSpendCallback(gift)).execute(new String[] {
                    infoMic2.getUserId(),
                    infoScene.id,
                    gift.gift_id,
                    "1",
                    token});
        }
    };

    /**
     * Gift tap for mic 1. It spends one of the gift on infoMic1's user, the same way listener2
     * does for mic 2.
     */
    public AdapterView.OnItemClickListener listener1 =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                    GiftInfo gift = (GiftInfo) parent.getItemAtPosition(pos);
                    String token = BaseLoginUtil.readToken(mContext);
                    new UserSpendTask(new UserSpendCallback(gift)).execute(new String[] {
                            infoMic1.getUserId(),
                            infoScene.id,
                            gift.gift_id,
                            "1",
                            token});
                    // A pending mic guide flag is cleared by the first gift sent to mic 1, and the
                    // guide flow is started again.
                    if(SharedPreferencesUtil.readMicGuide(PublicSceneActivity.this)!=null){
                        SharedPreferencesUtil.clearMicGuide(PublicSceneActivity.this);
                        guideHandler();
                    }
                }
            };
    /**
     * Long-press menu on the scene chat list. ChatCopyDialog fills the menu for the pressed
     * message.
     */
    private View.OnCreateContextMenuListener mCreateContextMenu = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            // Kept final so the choice callback below removes the pressed row.
            final int position = info.position;//得到选择条目位置
            ChatMsgEntity msgEntity = (ChatMsgEntity) mAdapter.getItem(position);
            chatCopyDialog = new ChatCopyDialog(PublicSceneActivity.this);
            chatCopyDialog.bind(msgEntity,menu);
            chatCopyDialog.setOnItemClick(new ChatCopyDialog.onItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    if(which==1){
                        // Choice 1 deletes the message. mDataArrays backs both mAdapter and
                        // miniChatAdapter, so both are redrawn.
                        mDataArrays.remove(position);
                        mAdapter.notifyDataSetChanged();
                        miniChatAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };
    /*全局变量--end*/

    public PublicSceneActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above API 16 the status bar is made translucent; older devices only stretch the window
        // to full size.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Locked to landscape and full screen; swipe-to-go-back is disabled.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        swipeBackLayout.setEnablePullToBack(false);

        Bundle b =  getIntent().getExtras();
        // The screen expects a serialized InfoScene under "scene"; most of the setup below reads
        // it.
        infoScene = (InfoScene)b.getSerializable("scene");

        if (infoScene != null){
            roomId = infoScene.id;
        }
        // Scenes can open with talking already forbidden.
        isForbidTalk = b.getBoolean("isForbidTalk",false);
        isFollowType = infoScene.is_follow;

        // The lists are created before findID and initData hand them to adapters. Later updates
        // change them in place so the adapters keep the same instances.
        mAudienceData = new ArrayList<>();
        chatAudiences = new ArrayList<>();
        friendList = new ArrayList<>(); // 好友列表
        blackList = new ArrayList<>(); // 黑名单列表
        // History of system ("di") and land ("dg") messages is reloaded; a null from
        // MessageManager becomes an empty list.
        mSystemMsgList = MessageManager.getInstance(PublicSceneActivity.this.context).getTotalMessage("di");
        if (mSystemMsgList == null) {
            mSystemMsgList = new ArrayList<>();
        }
        mLandDataArrays = MessageManager.getInstance(PublicSceneActivity.this.context).getTotalMessage("dg");
        if (mLandDataArrays == null) {
            mLandDataArrays = new ArrayList<>();
        }

        // Stored horn messages back hornAdapter, created in initChatView.
        hornList = MessageManager.getInstance(PublicSceneActivity.this.context).getHornMessage();
        if (hornList == null)
        {
            hornList  = new ArrayList<>();
        }
        // Order matters: findID builds chatView and the mic lists, initPopWindow the mic menus,
        // initChatView the chat widgets inside chatView, and initData their adapters. The receiver
        // is registered only after every view it touches exists.
        findID();
        initPopWindow();
        initChatView();
        initData();
        registReceiver();
        queryFriends();
        getRechargeItemList();

        // The overlay controls start hidden; a control.room.ui.show broadcast with isShow 2 shows
        // them through controlUIShow.
        controlViewShow(View.GONE);
        // Shows the unread counts and the chat-partner list from stored data right away.
        refreshList();
    }

    /**
     * Applies one visibility to the overlay controls, with exceptions. Recharge stays hidden after
     * a first recharge, new_text stays hidden below level 20, diy_room changes only for the owner,
     * and the gift views change only for a held mic with gifts.
     */
    private void controlViewShow(int value){
        audioMicItem1.setVisibility(value);
        audioMicItem2.setVisibility(value);
        roomUsernumContainer.setVisibility(value);
        topBack.setVisibility(value);
        topLin.setVisibility(value);
        sysMsgLayout.setVisibility(value);
        if (user.getFirstRecharge() == 1){
            recharge_image.setVisibility(View.GONE);
        }else{
            recharge_image.setVisibility(value);
        }

        task_text.setVisibility(value);
        if (user.getLevel() < 20){
            new_text.setVisibility(View.GONE);
        }else{
            new_text.setVisibility(value);
        }
        if (infoScene.owner_id != null && infoScene.owner_id.equals(user.getUserId()))
            diy_room.setVisibility(value);
        if (infoMic1 != null) {
            sendGiftView1.setVisibility(value);
            if (leftGiftList.size() > 0)
                leftGiftView.setVisibility(value);
        }
        if (infoMic2 != null) {
            sendGiftView2.setVisibility(value);
            if (rightGiftList.size() > 0)
                rightGiftView.setVisibility(value);
        }
    }

    /**
     * Besides the actions the receiver names, new.sys.notice.action, the lovesong actions,
     * UPDATE_NOTICE_COUNT and level.up are registered; they reach its refreshList fallback.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("chatroom.sys.newmessage");
        filter.addAction("new.sys.notice.action");
        filter.addAction("lovesong.user.privatemessage");
        filter.addAction("lovesong.user.fobidenkick");
        filter.addAction("upmic.user.info");
        filter.addAction("get.room.user.list");
        filter.addAction("user.in.room");
        filter.addAction("user.out.room");
        filter.addAction("receive.gift.for.micuser");
        filter.addAction("chat.with.other");
        filter.addAction("android.intent.action.UPDATE_NOTICE_COUNT");
        filter.addAction("chatroom.newmessage");
        filter.addAction("control.room.ui.show");
        filter.addAction("horn.amount.update");
        filter.addAction("talk.box.color");
        filter.addAction("user.up");
        filter.addAction("user.down");
        filter.addAction("set.mic.status");
        filter.addAction("follow.user");
        filter.addAction("put.mic");
        filter.addAction("start.to.use.mic");
        filter.addAction("visit.to.home");
        filter.addAction("show.express");
        filter.addAction("ban.user");
        filter.addAction("reload.scene");
        filter.addAction("farm.dynamic");
        filter.addAction("start.photo");
        filter.addAction("next.guide");
        filter.addAction("level.up");
        filter.addAction("show.small.user.info");
        filter.addAction("show.awards");
        // The matching unregisterReceiver call is in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * Picks any image. The result comes back with request code 111, and onActivityResult sends the
     * file path to Unity as takePhoto.
     */
    public void startPhoto(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 111);
    }

    /**
     * Adds a user to this user's blacklist in the background. On success the user goes to the head
     * of blackList and is dropped from friendList.
     */
    private void addBan(String userID,String sceneID) {
        new AddBanPeopleTask().executeTask(new AddBanPeopleTask.IAddFollowCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {

                String key;
                User user = new User();

                // The callback map must hold nickname, online, friendId, sex, level and vip_type
                // with these types, because the casts unbox them directly.
                String nickName = (String) map.get("nickname");
                boolean nicOnline = (Boolean) map.get("online");
                int userId= (Integer) map.get("friendId");
                int sex = (Integer) map.get("sex");
                int level = (Integer) map.get("level");
                int vip = (Integer) map.get("vip_type");

                user.setUserId(String.valueOf(userId));
                user.setNickname(nickName);
                user.setSex(sex);
                user.setOnline(nicOnline);
                user.setLevel(level);
                user.setVip_type(vip);

                // 已在黑名单中则不再处理
                for (User c : blackList) {
                    // A user already on the blacklist stops the update, so no duplicate is added.
                    key = c.getUserId();
                    if (key.equals(String.valueOf(userId))) {
                        return;
                    }
                }
                // New entries go to the head so the latest ban shows first.
                blackList.add(0, user);
                blackUserListAdapter.notifyDataSetChanged();
                for (User f : friendList) {
                    String fkey = f.getUserId();
                    if (fkey.equals(String.valueOf(userId))) {
                        // Removing inside the for-each is followed at once by break, so the
                        // iterator is not used after the list changes.
                        friendList.remove(f);
                        friendUserListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                BaseHelp.toast(ActivityManagerUtils.getCurrent(),R.string.add_fail_my_forbid) ;
            }
            @Override
            public void onFailed(String msg) {
                BaseHelp.toast(ActivityManagerUtils.getCurrent(),msg) ;
            }

        },userID,sceneID);
    }

    /**
     * 系统提示消息
     * @param message 提示内容
     */
    private void makeSysNotice(String message) {
        // Sender 0 and receiver -1 mark a system line, and type "di" routes it into mSystemMsgList
        // in reFreshMsg.
        MultiMessage mmsg = new MultiMessage();
        mmsg.setSender_id(0);
        mmsg.setReceiver_id(-1);
        mmsg.setSender_nickname(mContext.getResources().getString(R.string.system));
        mmsg.setReceiver_nickname("");
        mmsg.setWord(message);
        mmsg.setType("di");
        reFreshMsg(mmsg, mContext.getResources().getString(R.string.system));
    }

    /**
     * Reorders list in place and returns the same instance. Online users come first, and each
     * group is sorted by vip_type then level, highest first; online (vip 0, level 30) and (vip 2,
     * level 5) with an offline vip 3 give vip 2, vip 0, then vip 3.
     */
    private List<User> getLastOnlineDescList(List<User> list){

        List<User> onlineUsers = new ArrayList<>();
        List<User> offlineUsers = new ArrayList<>();

        for (User c : list) {
            if (c.isOnline()){
                onlineUsers.add(c);
            }else{
                offlineUsers.add(c);
            }
        }

        Collections.sort(onlineUsers, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                int vip1 = o1.getVip_type();
                int vip2 = o2.getVip_type();
                // vip2 - vip1 puts the higher vip_type first. A tie falls back to level2 - level1,
                // so the higher level comes first.
                int priority = vip2 - vip1;
                if (priority == 0){
                    int level1 = o1.getLevel();
                    int level2 = o2.getLevel();
                    return level2 - level1;
                }
                return priority;
            }
        });

        Collections.sort(offlineUsers, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                int vip1 = o1.getVip_type();
                int vip2 = o2.getVip_type();
                int priority = vip2 - vip1;
                if (priority == 0){
                    int level1 = o1.getLevel();
                    int level2 = o2.getLevel();
                    return level2 - level1;
                }
                return priority;
            }
        });

        // Clearing and refilling keeps the caller's list instance, which the adapters hold.
        list.clear();
        if (onlineUsers.size() >0) {
            list.addAll(onlineUsers);
        }
        if (offlineUsers.size() >0) {
            list.addAll(offlineUsers);
        }

        return list;
    }

    /**
     * Removes the first user whose id matches u's id; other fields are ignored.
     */
    public void userOutRoom(List<User> users, User u) {
        Iterator<User> userIterator = users.iterator();
        while (userIterator.hasNext()) {
            User c = userIterator.next();
            if (c.getUserId().equals(u.getUserId())) {
                // remove is followed at once by break, so the iterator is not used after the list
                // changes.
                users.remove(c);
                break;
            }
        }
    }

    /**
     * 初始化播放器
     * @param index      1 使用第一个播放器，其余使用第二个
     * @param mMediaType 播放地址
     */
    private void initMedia(int index,String mMediaType) {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Options: a 10000 ms timeout, the decoder choice and the start position from the intent
        // extras; start-pos counts seconds, so 3 becomes 3000 ms.
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10000);
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        int startPos = getIntent().getIntExtra("start-pos", 0);
        options.setInteger("start-position", startPos * 1000);
        Log.e(TAG, "mPath=" + mMediaType);
        // index 1 builds mMediaPlayer; any other index builds mMediaPlayer2.
        if (index == 1) {
            mMediaPlayer = new PLMediaPlayer(getApplicationContext(), options);
            // The prepared listener gets the player, and the error listener gets both the player
            // and the path.
            mMediaPlayer.setOnPreparedListener(new PlayerPreparedListener(mMediaPlayer));
            mMediaPlayer.setOnCompletionListener(new PlayerCompletionListener());
            mMediaPlayer.setOnErrorListener(new AudioErrorListener(mMediaPlayer, mMediaType));
            mMediaPlayer.setOnInfoListener(new PlayerInfoListener(null));
            mMediaPlayer.setOnBufferingUpdateListener(new PlayerBufferingListener());
            prepare(mMediaPlayer,mMediaType);
        }else{
            mMediaPlayer2 = new PLMediaPlayer(getApplicationContext(), options);
            mMediaPlayer2.setOnPreparedListener(new PlayerPreparedListener(mMediaPlayer2));
            mMediaPlayer2.setOnCompletionListener(new PlayerCompletionListener());
            mMediaPlayer2.setOnErrorListener(new AudioErrorListener(mMediaPlayer2, mMediaType));
            mMediaPlayer2.setOnInfoListener(new PlayerInfoListener(null));
            mMediaPlayer2.setOnBufferingUpdateListener(new PlayerBufferingListener());
            prepare(mMediaPlayer2, mMediaType);
        }

    }

    /**
     * prepareAsync returns at once, and playback setup continues in PlayerPreparedListener. If
     * setDataSource or prepare throws, the error is only printed and the player stays unprepared.
     */
    private void prepare(PLMediaPlayer player,String mMediaType){
        try {
            player.setDataSource(mMediaType);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 好友和黑名单: the user's follows come back in one list, group_id 0 as friends and the rest
     * as the blacklist. The lists keep their instances, so the adapters built in initData show
     * the result.
     */
    private void queryFriends() {
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> followMap;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The argument 1 is passed as the service expects. The reply map carries the
                    // "friends" and "blacks" lists.
                    followMap = FriendService.get_all_follow(token, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Boolean success) {
                // A failed request leaves both lists as they were.
                if (success) {
                    friendList.clear();
                    friendList.addAll((List<User>) followMap.get("friends"));
                    getLastOnlineDescList(friendList);
                    friendUserListAdapter.notifyDataSetChanged();
                    blackList.clear();
                    blackList.addAll((List<User>) followMap.get("blacks"));
                    blackUserListAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * 首充奖励: the items the first-recharge dialog lists. They are asked for only while the
     * recharge entry can show, that is while getFirstRecharge() is not 1; changeView fills
     * regardItems.
     */
    private void getRechargeItemList() {
        if (user.getFirstRecharge() == 1) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/function/get_recharge_item_list");
    }

    /**
     * Wires the chat popup. chatView, inflated in findID, becomes chatPopView's content, and the
     * channel tabs, user-list tabs, input, search and horn controls inside it get their listeners.
     */
    void initChatView() {
        chatPopView.setAdapterView(chatView);
        mListView = (ListView) chatView.findViewById(id.char_bar_new_listview);
        mPrivateListView = (ListView) chatView.findViewById(id.chat_bar_new_private_listview);
        hornListView = (ListView) chatView.findViewById(id.horn_listview);
        landListView = (ListView) chatView.findViewById(id.land_listview);
        systemListView = (ListView) chatView.findViewById(id.system_listview);
        talkListView = (ListView) chatView.findViewById(id.talk_listView);
        friendListView = (ListView) chatView.findViewById(id.friend_listView);
        sceneListView = (ListView) chatView.findViewById(id.scene_listView);
        blackListView = (ListView) chatView.findViewById(id.black_listView);
        mBtnSend = (TextView) chatView.findViewById(id.audio_chat_bar_new_send);
        faceRelativeLayout = (FaceRelativeLayout) chatView.findViewById(id.FaceRelativeLayout);
        faceRelativeLayout.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {

            @Override
            public void onGifSend(String url, String code) {
                // On the private tab a GIF face goes out as a private message of type 5; on any
                // other tab its code goes to Unity as sendFace.
                if (radioButton1.isChecked()) {
                    sendMessage(null, 5, url);
                } else {
                    UnityPlayer.UnitySendMessage("BaseData", "sendFace", code);
                }
            }

            @Override
            public void onCorpusSelected(ChatEmoji emoji) {

            }
        });
        mEditTextContent = (EditText) chatView.findViewById(id.embedded_text_editor);
        // The field never takes focus; a tap opens UnityKeyboardActivity through onClick.
        mEditTextContent.setFocusable(false);
        mePhotoText = (TextView) chatView.findViewById(id.me_photo);
        // The emotion button is found in the activity layout, not inside chatView.
        chatEmotion = (ImageView) findViewById(id.audio_chat_bar_new_emotion);
        chatHorn = (ImageButton) chatView.findViewById(id.chat_horn);
        landHornLayout = (LinearLayout) chatView.findViewById(id.land_horn_layout);
        searchButton = (ImageView) chatView.findViewById(id.expand_search_button);
        searchButton.setOnClickListener(this);
        expandableLayout = (ExpandableLayout) chatView.findViewById(id.expandable_layout);
        expandableLayout.setOnExpansionUpdateListener(this);
        searchText = (EditText) chatView.findViewById(id.searchText);
        content_search = (TextView) chatView.findViewById(id.content_search);
        searchControlLayout = (LinearLayout) chatView.findViewById(id.search_control_layout);
        expandableSearchLayout = (ExpandableLayout) chatView.findViewById(id.search_expandable_layout);
        expandableSearchLayout.setOnExpansionUpdateListener(this);
        chat_img_user_message = (ImageView) chatView.findViewById(id.chater_new_message);
        chater_new_message_count = (TextView) chatView.findViewById(id.chater_new_message_count);
        chat_user_list_close = (ImageView) chatView.findViewById(id.chat_user_list_close);
        hornLayout = (RelativeLayout) chatView.findViewById(id.bubble_layout);
        landHornCount = (TextView) chatView.findViewById(id.land_horn_count);
        magicHornCount = (TextView) chatView.findViewById(id.magic_horn_count);
        leftButtonRadioGroup = (MyRadioGroup) chatView.findViewById(id.chat_radio_group);
        chatUserListRadioGroup = (MyRadioGroup) chatView.findViewById(id.chat_user_group);
        radioButton1 = (RadioButton) chatView.findViewById(id.radioButton1);
        radioButton2 = (RadioButton) chatView.findViewById(id.radioButton2);
        radioButton3 = (RadioButton) chatView.findViewById(id.radioButton3);
        radioButton4 = (RadioButton) chatView.findViewById(id.radioButton4);
        landButton = (RadioButton) chatView.findViewById(id.landButton);
        // The scene channel is the tab checked at start.
        radioButton2.setChecked(true);
        hornAdapter = new HornAdapter(this, hornList);
        hornListView.setAdapter(hornAdapter);
        hornAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        mBtnSend.setOnClickListener(this);
        mEditTextContent.setOnClickListener(this);
        searchText.setOnClickListener(this);
        content_search.setOnClickListener(this);
        mePhotoText.setOnClickListener(this);
        chatEmotion.setOnClickListener(this);
        chatHorn.setOnClickListener(this);
        chat_user_list_close.setOnClickListener(this);
        // Each tab shows one message list and hides the other four. It also sets which extras
        // (faces, horn bubble, land horn bar) show and whether typing is allowed.
        leftButtonRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == id.radioButton1) {// 选中私聊
                    // The private tab opens or closes the user-list drawer each time it is chosen.
                    expandableLayout.toggle();
                    mListView.setVisibility(View.GONE);
                    hornListView.setVisibility(View.GONE);
                    systemListView.setVisibility(View.GONE);
                    landListView.setVisibility(View.GONE);
                    mPrivateListView.setVisibility(View.VISIBLE);
                    hornLayout.setVisibility(View.GONE);
                    faceRelativeLayout.setVisibility(View.VISIBLE);
                    landHornLayout.setVisibility(View.GONE);
                    mEditTextContent.setEnabled(true);
                    // With no partner chosen the hint, in 12 sp text, asks the user to pick one.
                    if ("".equals(chatToWho)) {
                        mEditTextContent.setTextSize(12);
                        mEditTextContent.setHint(R.string.select_chat_user);
                    } else {
                        mEditTextContent.setHint(chatToWho);
                    }
                } else if (checkedId == id.radioButton2) {// 选中场景
                    mPrivateListView.setVisibility(View.GONE);
                    expandableLayout.collapse();
                    hornListView.setVisibility(View.GONE);
                    landListView.setVisibility(View.GONE);
                    systemListView.setVisibility(View.GONE);
                    hornLayout.setVisibility(View.GONE);
                    faceRelativeLayout.setVisibility(View.VISIBLE);
                    landHornLayout.setVisibility(View.GONE);
                    landHornLayout.setVisibility(View.GONE);
                    mEditTextContent.setEnabled(true);
                    mEditTextContent.setHint("");
                    mListView.setVisibility(View.VISIBLE);
                } else if (checkedId == id.radioButton3) {// 选中系统
                    // The system list is redrawn on showing, since reFreshMsg redraws it only
                    // while this tab is checked.
                    systemMsgAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    mPrivateListView.setVisibility(View.GONE);
                    expandableLayout.collapse();
                    hornListView.setVisibility(View.GONE);
                    landListView.setVisibility(View.GONE);
                    systemListView.setVisibility(View.VISIBLE);
                    hornLayout.setVisibility(View.GONE);
                    faceRelativeLayout.setVisibility(View.VISIBLE);
                    landHornLayout.setVisibility(View.GONE);
                    mEditTextContent.setHint("该频道不可点击发言");
                    mEditTextContent.setEnabled(false);
                } else if (checkedId == id.radioButton4) {// 选中喇叭
                    // The horn list is redrawn on showing, since new horns redraw it only while
                    // this tab is checked.
                    hornAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    mPrivateListView.setVisibility(View.GONE);
                    expandableLayout.collapse();
                    hornListView.setVisibility(View.VISIBLE);
                    systemListView.setVisibility(View.GONE);
                    landListView.setVisibility(View.GONE);
                    hornLayout.setVisibility(View.VISIBLE);
                    // The horn tab shows the magic horn count of the stored user.
                    magicHornCount.setText(String.valueOf(user.getMagicAmount()));
                    faceRelativeLayout.setVisibility(View.GONE);
                    landHornLayout.setVisibility(View.GONE);
                } else if (checkedId == id.landButton) {// 选中全服广播
                    landChatMsgAdapter.notifyDataSetChanged();
                    mListView.setVisibility(View.GONE);
                    mPrivateListView.setVisibility(View.GONE);
                    expandableLayout.collapse();
                    hornListView.setVisibility(View.GONE);
                    landListView.setVisibility(View.VISIBLE);
                    systemListView.setVisibility(View.GONE);
                    hornLayout.setVisibility(View.GONE);
                    faceRelativeLayout.setVisibility(View.VISIBLE);
                    // The land tab shows the land horn count, which each land send lowers by one.
                    landHornCount.setText(String.valueOf(user.getLandHornAmount()));
                    landHornLayout.setVisibility(View.VISIBLE);
                    mEditTextContent.setEnabled(true);
                    mEditTextContent.setHint("");
                }
            }
        });
        talkUserButton = (RadioButton) chatView.findViewById(id.talk_user_button);
        talkUserButton.setChecked(true);
        // Each user-list tab shows one of four lists and hides the other three.
        chatUserListRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == id.talk_user_button) {
                    talkListView.setVisibility(View.VISIBLE);
                    friendListView.setVisibility(View.GONE);
                    sceneListView.setVisibility(View.GONE);
                    blackListView.setVisibility(View.GONE);
                } else if (checkedId == id.friend_user_button) {
                    talkListView.setVisibility(View.GONE);
                    friendListView.setVisibility(View.VISIBLE);
                    sceneListView.setVisibility(View.GONE);
                    blackListView.setVisibility(View.GONE);
                } else if (checkedId == id.scene_user_button) {
                    talkListView.setVisibility(View.GONE);
                    friendListView.setVisibility(View.GONE);
                    sceneListView.setVisibility(View.VISIBLE);
                    blackListView.setVisibility(View.GONE);
                } else if (checkedId == id.black_user_button) {
                    talkListView.setVisibility(View.GONE);
                    friendListView.setVisibility(View.GONE);
                    sceneListView.setVisibility(View.GONE);
                    blackListView.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is shown only while there is text.
                if (mEditTextContent.getText().toString().length() <= 0) {
                    mBtnSend.setVisibility(View.GONE);
                } else {
                    mBtnSend.setVisibility(View.VISIBLE);
                }
                String s = editable.toString();
                int index = mEditTextContent.getSelectionStart();
                int end = mEditTextContent.getSelectionEnd();
                // Text with face codes may be longer than plain text
                if (s.contains("[/")) {
                    // Over the limit, the character before the cursor is removed and the text is
                    // set again. Typing a 101st plain character at the end deletes it, since
                    // delete(100, 101) removes the last character.
                    if (s.length() > 250) {
                        editable.delete(index-1, end);
                        // setText runs this watcher again, but the text is now within the limit,
                        // so nothing more is cut.
                        mEditTextContent.setText(editable);
                        mEditTextContent.setSelection(end);
                    }
                } else {
                    if (s.length() > 100) {
                        editable.delete(index-1, end);
                        mEditTextContent.setText(editable);
                        mEditTextContent.setSelection(end);
                    }
                }

            }
        });
        mEditTextContent.setFilters(new InputFilter[]{YunshangUtil.inputFilter});
        // A new horn is appended and its list redrawn only while the horn tab is open. A horn sent
        // by this user costs one magic horn, saved locally.
        setHornUpdateListener(new BaseActivity.HornUpdateListener() {
            @Override
            public void hornListUpdate(HornInfo hornInfo) {
                hornList.add(hornInfo);
                if (radioButton4.isChecked()) {
                    hornAdapter.notifyDataSetChanged();
                }
                if (user.getUserId().equals(hornInfo.getSenderId())) {
                    user.setMagicAmount(user.getMagicAmount() - 1);
                    BaseLoginUtil.saveUser(PublicSceneActivity.this, user);
                    magicHornCount.setText(String.valueOf(user.getMagicAmount()));
                }
            }

            @Override
            public void hornUpdate() {

            }
        });
    }

    /*******************************场景方法--start*******************************************/
    public void initData() {
        // Scene chat history is stored under the scene id.
        mDataArrays = MessageManager.getInstance(context).getTotalMessage(
                infoScene.id);
        if (null == mDataArrays) {
            mDataArrays = new ArrayList<ChatMsgEntity>();
        }

        // mDataArrays backs both this adapter and miniChatAdapter, so one add shows in both chats.
        mAdapter = new ChatMsgViewAdapter(this, mDataArrays,
                "PublicSceneActivity");
        mAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });

        landChatMsgAdapter = new LandChatMsgAdapter(this, mLandDataArrays,
                "PublicSceneActivity");
        landChatMsgAdapter
                .setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
                    @Override
                    public void onShowUser(User user) {
                        showOtherInfo(PublicSceneActivity.this, user);
                    }
                });
        miniChatAdapter = new MiniChatMsgAdapter(this, mDataArrays, "PublicSceneActivity");
        // 公聊成员列表
        sceneUserListAdapter = new ChatUserListAdapter(this, mAudienceData);
        setChatListOnclick(sceneUserListAdapter);
        sceneListView.setAdapter(sceneUserListAdapter);
        sceneUserListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });

        // 双人座列表
        friendUserListAdapter = new ChatUserListAdapter(this, friendList);
        setChatListOnclick(friendUserListAdapter);
        friendListView.setAdapter(friendUserListAdapter);
        friendUserListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        // 黑名单列表
        blackUserListAdapter = new ChatUserListAdapter(this, blackList);
        setChatListOnclick(blackUserListAdapter);
        blackListView.setAdapter(blackUserListAdapter);
        blackUserListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        // 所有成员列表
        talkUserListAdapter = new ChatUserListAdapter(this, chatAudiences);
        // This list shows chat partners rather than room members, so the online mark is turned
        // off.
        talkUserListAdapter.setOnlineCheck(false);
        setChatListOnclick(talkUserListAdapter);
        talkListView.setAdapter(talkUserListAdapter);
        talkUserListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        mListView.setCacheColorHint(0);
        mListView.setAdapter(mAdapter);
        // Opens scrolled to the newest message.
        mListView.setSelection(mListView.getCount() - 1);
        mListView.setOnCreateContextMenuListener(mCreateContextMenu);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // toScroll is true only while the last row sits flush with the bottom. New
                // messages then scroll the list; when the user scrolls back down, the list is
                // redrawn once.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = mListView.getChildAt(mListView
                            .getChildCount() - 1);
                    if (lastVisibleItemView != null
                            && lastVisibleItemView.getBottom() == mListView
                            .getHeight()) {
                        if (!toScroll) {
                            mAdapter.notifyDataSetChanged();
                        }
                        toScroll = true;
                    } else {
                        // An empty list never clears toScroll, so the first messages scroll into
                        // view.
                        if (totalItemCount > 0) {
                            toScroll = false;
                        }
                    }

                } else {
                    toScroll = false;
                }
            }
        });

        landListView.setCacheColorHint(0);
        landListView.setAdapter(landChatMsgAdapter);
        landListView.setSelection(landListView.getCount() - 1);
        miniChatListView.setCacheColorHint(0);
        miniChatListView.setAdapter(miniChatAdapter);
        miniChatListView.setSelection(miniChatListView.getCount() - 1);

        // 系统消息
        systemMsgAdapter = new SystemMessageAdapter(context, mSystemMsgList);
        systemListView.setAdapter(systemMsgAdapter);
        systemMsgAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });

        mInflater = LayoutInflater.from(context);
        // Gift panels are built last, because setGiftGrid inflates pages with mInflater, which is
        // set on the line above.
        this.getDataFromNet();
    }

    /**
     * A tap on the pop-up item of any user list opens a private chat with that user; in the
     * partner list the row is also checked.
     */
    private void setChatListOnclick(final ChatUserListAdapter chatUserListAdapter) {
        chatUserListAdapter.setPopItemOnClickListener(new ChatUserListAdapter.OnPopItemOnClickListener() {
            @Override
            public void onItemClick(User user, int postion) {
                if (chatUserListAdapter == talkUserListAdapter) {
                    talkListView.setItemChecked(postion, true);
                }
                setChatInfo(user);
            }
        });
    }

    /**
     * 礼物面板: fills the two gift pagers (mic 1 and mic 2) with the gifts of MENU_TYPE. The gift
     * database is read first, and the network is asked only when it holds none, as in the
     * chat-room gift panel.
     */
    private void getDataFromNet() {
        final GiftDBService dbService = new GiftDBService(context);
        ArrayList<GiftCase> giftCases = dbService.findCaseNames(MENU_TYPE);
        // A gift case found in the database means no network request is made.
        if (!giftCases.isEmpty()) {
            setGiftGrid(giftCases.get(0).giftData);
            return;
        }
        new AsyncGiftTask(context, new IGiftInfoCallback() {
            @Override
            public void getGiftList(ArrayList<GiftInfo> giftList) {
                if (giftList != null) {
                    // After the task the database is read again rather than using giftList; if it
                    // is still empty the pagers stay empty.
                    ArrayList<GiftCase> cases = dbService.findCaseNames(MENU_TYPE);
                    if (!cases.isEmpty()) {
                        setGiftGrid(cases.get(0).giftData);
                    }
                }
            }
        }).execute(MENU_TYPE);
    }

    /**
     * Both mics get the same gifts, each with its own tap listener.
     */
    private void setGiftGrid(ArrayList<GiftInfo> data) {
        setGiftGrid(mViewPager1, mPageControl1, data, listener1);
        setGiftGrid(mViewPager2, mPageControl2, data, listener2);
    }

    /**
     * Eight gifts a page; a tap on a gift spends it on the mic the listener belongs to.
     */
    private void setGiftGrid(ViewPager viewPager, PageControlView pageControl, ArrayList<GiftInfo> data,
                             AdapterView.OnItemClickListener listener) {
        // The page count rounds up, 8 gifts a page: 17 gifts give ceil(17 / 8) = 3 pages, and 0
        // gifts give no page.
        int total = (int) Math.ceil(data.size() / 8f);
        List<View> pagerViews = new ArrayList<View>();
        for (int i = 0; i < total; i++) {
            LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.x_gift_gridview, null);
            GridView gridView = (GridView) linearLayout.findViewById(R.id.gridview);
            // Every page adapter gets the whole list plus its page index i.
            gridView.setAdapter(new GiftGridAdapter0(this, data, i));
            gridView.setOnItemClickListener(listener);
            pagerViews.add(linearLayout);
        }
        viewPager.setAdapter(new ViewPagerAdapter(pagerViews));
        pageControl.bindViewPager(viewPager);
    }

    /**
     * 监听返回按钮 当连麦手机点击"返回"键后的操作
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until controlUIShow(2) sets canExit, every key, back included, is swallowed.
        if (canExit) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // A mic holder cannot leave with back. Others confirm, and ok calls finish, which
                // also runs logoutRoom.
                if ((infoMic1 != null && infoMic1.getUserId().equals(
                        user.getUserId()))
                        || (infoMic2 != null && infoMic2.getUserId().equals(
                        user.getUserId()))) {
                    MoeToast.makeText(
                            this,
                            getString(R.string.quit_after_down_mic));
                    return false;
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            this);
                    builder.setMessage(R.string.extit_room_warn);
                    builder.setPositiveButton(R.string.cancel,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.ok,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    builder.create().show();
                    return false;
                }
            } else {
                // Keys other than back go through the normal handling.
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return false;
        }

    }

    /**
     * 监听键盘事件
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 判断当前键盘是否弹出，点回车键隐藏键盘
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Every Enter event, press and release alike, returns true so no view sees it; the
            // soft keyboard is hidden when a view has focus.
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (manager.isActive() && focus != null) {
                // 隐藏软键盘
                manager.hideSoftInputFromWindow(focus
                        .getWindowToken(), 0);
            }

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 退出房间：在麦上时先下麦，再通知Unity离开场景
    private void logoutRoom() {
        // myMicOrder is -1 unless this user queued on a mic; status 1 takes them off it.
        if (myMicOrder != -1) {
            oprMic(myMicOrder, 1);
        }
        // Tells Unity to leave the scene; this runs on every finish() call.
        sendDataToUnity("outScene", "0", 1);
    }

    //找ID
    private void findID() {
        rl_root = findViewById(R.id.root_view);
        // Big gift animations draw over the root view.
        niceAnimator = new NiceAnimator(this, rl_root);
        niceAnimator.initAnimator();
        mUnityLayout = (LinearLayout) findViewById(R.id.UnityView);
        svgaImageView = (SVGAImageView) findViewById(R.id.svgaImageView);

        topBack = (ImageView) findViewById(R.id.bar_back);
        topBack.setOnClickListener(this);
        sys_message_image = (ImageView) findViewById(R.id.sys_message_image);
        sys_message_image.setOnClickListener(this);

        recharge_image = (TextView) findViewById(R.id.recharge_image);
        // After a first recharge the entry is hidden and gets no click listener.
        if (user.getFirstRecharge() == 1) {
            recharge_image.setVisibility(View.GONE);
        } else {
            recharge_image.setOnClickListener(this);
            CommonUtil.setCheckedItem(recharge_image);
        }
        audio_adjust_image = (ImageView) findViewById(R.id.audio_adjust_image);
        audio_adjust_image.setOnClickListener(this);

        sysMsgLayout = (RelativeLayout) findViewById(R.id.sys_msg_layout);
        unread_layout = (FrameLayout) findViewById(R.id.unread_layout);
        txt_sys_unread_count = (TextView) findViewById(R.id.sys_unread_count);

        // The Unity player is shared between screens through Constant.mUnityPlayer and is created
        // only when none exists yet.
        if (Constant.mUnityPlayer == null) {
            MainActivity mainActivity = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
            Constant.mUnityPlayer = new CUnityPlayer(getApplication());
        }
        View unityView = Constant.mUnityPlayer.getView();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUnityLayout.getLayoutParams();
        // A view can have only one parent, so the Unity view is detached from its old container
        // before being added here.
        if (unityView.getParent() != null) {
            ((ViewGroup) unityView.getParent()).removeAllViews();
        }
        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage(getString(R.string.insert_photo_ing));
        insertDialog.setCanceledOnTouchOutside(false);
        // The Unity view goes in at index 0, under the container's other children.
        mUnityLayout.addView(unityView, 0, layoutParams);
        viewDim = (View) findViewById(R.id.view_dim);
        viewDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dim closes it. When both the top bar and the chat popup are hidden,
                // the top bar comes back as well.
                if (viewDim.getVisibility() == View.VISIBLE && topLin.getVisibility() == View.GONE && chatPopView.getVisibility() == View.GONE) {
                    viewDim.setVisibility(View.GONE);
                    topLin.setVisibility(View.VISIBLE);
                } else {
                    viewDim.setVisibility(View.GONE);
                }
            }
        });

        chatPopView = (DWPOPView) findViewById(R.id.chat_pop);
        // An empty click listener makes the popup clickable, so taps on it stop there instead of
        // reaching the views beneath.
        chatPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        chatView = (LinearLayout) View.inflate(this, R.layout.unity_chat_layout, null);
        img_room_creator = (CircleImageView) findViewById(R.id.img_room_creator);
        // Room scenes show the room icon, other scenes their miniature.
        if (isUserRooming(Integer.parseInt(infoScene.getId()))) {
            CommonUtils.getUtilInstance().displayCircleImage(this, infoScene.getRoomIcon(), img_room_creator);
        } else {
            CommonUtils.getUtilInstance().displayCircleImage(this, infoScene.getMiniaturePath(), img_room_creator);
        }
        roomUsernumContainer = (LinearLayout) findViewById(R.id.room_usernum_container);
        roomUsernumContainer.setOnClickListener(this);

        txt_room_name = (TextView) findViewById(R.id.txt_room_name);
        txt_room_name.setText(infoScene.getName());

        txt_room_id = (TextView) findViewById(R.id.txt_room_id);
        txt_room_id.setText("ID:" + infoScene.getId());
        // Score texts of both seats. Gifts animate them, and leaving a mic resets them to "0".
        left_user_point_text=(TextView)findViewById(R.id.left_user_point_text);
        right_user_point_text=(TextView)findViewById(R.id.right_user_point_text);

        left_text_uid = (TextView) findViewById(R.id.left_text_uid);
        right_text_uid = (TextView) findViewById(R.id.right_text_uid);
        task_text = (TextView) findViewById(R.id.task_text);
        task_text.setOnClickListener(this);
        new_text = (TextView) findViewById(R.id.new_text);
        new_text.setOnClickListener(this);

        //礼物接收展示
        leftGiftList = new ArrayList<>();

        // The left grid shares leftGiftList with its adapter until setDownMic replaces the list.
        leftGiftView = (GridView) findViewById(R.id.left_gift_view);
        leftReceiveGiftGridAdapter = new ReceiveGiftGridAdapter(mContext, leftGiftList);
        leftGiftView.setAdapter(leftReceiveGiftGridAdapter);
        //礼物接收展示
        rightGiftList = new ArrayList<>();
        rightGiftView = (GridView) findViewById(R.id.right_gift_view);
        rightReceiveGiftGridAdapter = new ReceiveGiftGridAdapter(mContext, rightGiftList);
        rightGiftView.setAdapter(rightReceiveGiftGridAdapter);
        follow_txt = (TextView) findViewById(R.id.follow_txt);
        diy_room = (Button) findViewById(R.id.diy_room);
        if (infoScene.owner_id != null && infoScene.owner_id.equals(user.getUserId())) {
            diy_room.setVisibility(View.VISIBLE);
            diy_room.setOnClickListener(this);
        }
        topLin = (FrameLayout) findViewById(R.id.top_lin);
        miniChatListView = (ListView) findViewById(R.id.mini_chat_list);
        miniChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the mini chat opens the popup on the scene channel, but only while the
                // popup is closed.
                if (chatPopView.getVisibility() == View.GONE) {
                    topLin.setVisibility(View.GONE);
                    viewDim.setVisibility(View.VISIBLE);

                    radioButton2.setChecked(true);
                    systemListView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    chatPopView.showanimation();
                }

            }
        });
        topLin.setOnClickListener(this);
        // On touch up the activity's onClick runs with the top bar; returning false leaves normal
        // touch handling in place.
        topLin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//如果是抬起
                    onClick(view);
                }
                return false;
            }
        });
        audioMicItem1 = (RelativeLayout) findViewById(R.id.audio_mic_item1);
        audioMicItem2 = (RelativeLayout) findViewById(R.id.audio_mic_item2);
        leftUpMicBtn = (ImageView) findViewById(R.id.auido_chat_bar_mic_1);
        leftUpMicBtn.setOnClickListener(this);
        rightUpMicBtn = (ImageView) findViewById(R.id.auido_chat_bar_mic_2);
        rightUpMicBtn.setOnClickListener(this);

        leftMicFrameLayout = (FrameLayout) findViewById(R.id.left_mic_frameLayout);
        rightMicFrameLayout = (FrameLayout) findViewById(R.id.right_mic_frameLayout);

        sendGiftView2 = (ImageView) findViewById(R.id.send_gift_view2);
        sendGiftView2.setOnClickListener(this);

        expandableGifLayout2 = (ExpandableLayout) findViewById(R.id.expandable_gif_layout);
        mViewPager2 = (ViewPager) findViewById(R.id.vPager);
        mPageControl2 = (PageControlView) findViewById(R.id.pageControl);

        sendGiftView1 = (ImageView) findViewById(R.id.send_gift_view1);
        sendGiftView1.setOnClickListener(this);

        expandableGifLayout1 = (ExpandableLayout) findViewById(R.id.expandable_gif_layout_left);
        mViewPager1 = (ViewPager) findViewById(R.id.vPager1);
        mPageControl1 = (PageControlView) findViewById(R.id.pageControl1);

        micLayout = (LinearLayout) findViewById(R.id.mic_layout);
        farmLayout = (LinearLayout) findViewById(R.id.farm_layout);
        micRadioGroup = (MyRadioGroup) findViewById(R.id.mic_radio_group);
        leftMicButton = (RadioButton) findViewById(R.id.leftMicButton);
        rightMicButton = (RadioButton) findViewById(R.id.rightMicButton);

        leftMicListView = (ListView) findViewById(R.id.left_mic_list);
        rightMicListView = (ListView) findViewById(R.id.right_mic_list);
        putMicText = (TextView) findViewById(R.id.put_mic_text);
        putMicText.setOnClickListener(this);
        leaveMicText = (TextView) findViewById(R.id.leave_mic_text);
        leaveMicText.setOnClickListener(this);
        // The mic panel tabs swap the left and right queue lists.
        micRadioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == R.id.leftMicButton) {
                    leftMicListView.setVisibility(View.VISIBLE);
                    rightMicListView.setVisibility(View.GONE);
                } else if (checkedId == R.id.rightMicButton) {
                    leftMicListView.setVisibility(View.GONE);
                    rightMicListView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Display queues of each side. mic1List and mic2List in initMicInfo are their admin-panel
        // twins, kept in the same order.
        leftMicList = new ArrayList<>();
        rightMicList = new ArrayList<>();
        // Display adapters get no scene id and an empty admin set.
        leftMicListAdapter = new MicListAdapter(this, leftMicList, null, 1, new HashSet<Integer>());
        leftMicListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                PublicSceneActivity.this.showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        leftMicListView.setAdapter(leftMicListAdapter);

        rightMicListAdapter = new MicListAdapter(this, rightMicList, null, 2, new HashSet<Integer>());
        rightMicListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {

            @Override
            public void onShowUser(User user) {
                PublicSceneActivity.this.showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        rightMicListView.setAdapter(rightMicListAdapter);
        left_tv_countTime = (TextView) findViewById(R.id.left_tv_countTime);
        right_tv_countTime = (TextView) findViewById(R.id.right_tv_countTime);
        left_mic_img = (ImageView) findViewById(R.id.left_mic_img);
        right_mic_img = (ImageView) findViewById(R.id.right_mic_img);
        left_user_point_layout = (LinearLayout) findViewById(R.id.left_user_point_layout);
        right_user_point_layout = (LinearLayout) findViewById(R.id.right_user_point_layout);
        left_level_text = (TextView) findViewById(R.id.left_level_text);
        right_level_text = (TextView) findViewById(R.id.right_level_text);
        left_level_frame = (FrameLayout) findViewById(R.id.left_level_frame);
        right_level_frame = (FrameLayout) findViewById(R.id.right_level_frame);
        left_vip_image = (ImageView) findViewById(R.id.left_vip_image);
        right_vip_image = (ImageView) findViewById(R.id.right_vip_image);

        // mic_operation 房间内麦上管理员点击他人头像的弹出框
        mic_operation = (DWPOPView) findViewById(R.id.mic_operation);
        mic_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The admin panel is inflated into mic_operation before initMicInfo looks up its children.
        mic_operation_view = (LinearLayout) PublicSceneActivity.this.getLayoutInflater().inflate(R.layout.scene_admin_manager, null);
        mic_operation.setAdapterView(mic_operation_view);
        initMicInfo();
        sys_notice = (DWPOPView) findViewById(R.id.sys_message);

        // The system notice popup lists the messages whose status is "1".
        sys_notice_view = (RelativeLayout) PublicSceneActivity.this.getLayoutInflater().inflate(R.layout.personal_sys_message, null);
        sys_notice.setAdapterView(sys_notice_view);
        sysNoticeListView = (ListView) sys_notice_view.findViewById(R.id.message_list);
        title_back = (ImageButton) sys_notice_view.findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDim.setVisibility(View.GONE);
                sys_notice.showanimation();
            }
        });

        //适配器
        sysNoticeListAdapter = new MessageListAdapter(this, getMessagesByStatus("1"), sysNoticeListView, "", "", user.getNickname(), "1", user.getUserId());
        sysNoticeListView.setAdapter(sysNoticeListAdapter);
        sysNoticeListView.setSelection(sysNoticeListAdapter.getCount() - 1);
        sysNoticeListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                PublicSceneActivity.this.showOtherInfo(PublicSceneActivity.this, user);
            }
        });

        TextView txt_clear = (TextView) sys_notice_view.findViewById(R.id.txt_clear);
        txt_clear.setOnClickListener(this);

        //私聊
        new_message_count = (TextView) findViewById(R.id.mini_new_message_count);
        miniMessageLayout = (FrameLayout) findViewById(R.id.mini_message_layout);

        giftLayout = (GiftLayout) findViewById(R.id.gift_layout);
        // Starts the gift layout as soon as it is found.
        giftLayout.start();

        // Room scenes load the room's admins and show the follow button to everyone but the owner;
        // other scenes load the scene's admins and hide it.
        if (isUserRooming(Integer.parseInt(infoScene.getId()))) {
            requestRoomAdminList();
            if (infoScene.owner_id.equals(user.getUserId())) {
                follow_txt.setVisibility(View.GONE);
            } else {
                follow_txt.setVisibility(View.VISIBLE);
                follow_txt.setOnClickListener(this);
                if (isFollowType == 1) {
                    follow_txt.setBackground(getResources().getDrawable(R.drawable.follow));
                } else {
                    follow_txt.setBackground(getResources().getDrawable(R.drawable.add_follow));
                }
            }
            // Unity calls run on a background thread, and view changes go back through
            // runOnUiThread. Spec 200, 300 or 400 picks the first argument, and spec 200 also
            // hides both mic glow frames.
            new Thread() {
                @Override
                public void run() {
                    if (infoScene.getSpec() == 200) {
                        sendDataToUnity("small", 1, infoScene);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                leftMicFrameLayout.setVisibility(View.GONE);
                                rightMicFrameLayout.setVisibility(View.GONE);
                            }
                        });

                    } else if (infoScene.getSpec() == 300) {
                        sendDataToUnity("shinei", 1, infoScene);
                    } else if (infoScene.getSpec() == 400) {
                        sendDataToUnity("big", 1, infoScene);
                    }
                }
            }.start();
        } else {
            requestSceneAdminList();
            follow_txt.setVisibility(View.GONE);

            new Thread() {
                @Override
                public void run() {
                    // Non-room scenes pass their spec and id as strings.
                    sendDataToUnity(String.valueOf(infoScene.spec), String.valueOf(infoScene.id), 1, infoScene);
                }
            }.start();
        }

        farmLayout = (LinearLayout) findViewById(R.id.farm_layout);
        mFarmSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.farm_refresh_layout);
        mFarmRecyclerView = findViewById(R.id.farm_recycler_view);
        //布局管理器 垂直
        LinearLayoutManager managerVerticle = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mFarmRecyclerView.setLayoutManager(managerVerticle);
        mFarmRecyclerView.setItemAnimator(new ItemAnimator());
        // Dividers 10 units high, with the last one hidden.
        ItemDecoration itemDecoration = new ItemDecoration(LinearLayoutManager.VERTICAL, 10, Color.parseColor("#f2f2f2"));
        itemDecoration.setGoneLast(true);
        mFarmRecyclerView.addItemDecoration(itemDecoration);
        mFarmAdapter = new FarmAdapter(this, mList);
        mFarmAdapter.setHeaderView(null);
        mFarmRecyclerView.setAdapter(mFarmAdapter);
        mFarmAdapter.setOnShowUserLister(new BaseRecyclerAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        // Pull-to-refresh asks again for page 1 and replaces the list.
        mFarmSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshMODE = MOD_REFRESH;
                mPage = 1;
                getFarmDynamicList(mPage, mCount);
            }
        });

        mFarmRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With fewer than 4 items a load-more is not made.
                if (mFarmAdapter.getItemCount() < 4) {
                    return;
                }
                RefreshMODE = MOD_LOADING;
                mFarmAdapter.updateLoadStatus(0);
                // The footer shows loading first, and the request follows 1000 ms later.
                mFarmRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFarmDynamicList(mPage, mCount);
                    }
                }, 1000);
            }
        });

    }

    /**
     * 农场动态: Unity's farm.dynamic and the audio_adjust_image button open the feed of a farm; a
     * second call for the farm already shown closes it.
     */
    private void showFarmDynamic(int farmId) {
        if (farmLayout.getVisibility() == View.VISIBLE && mFarmId == farmId) {
            farmLayout.setVisibility(View.GONE);
            return;
        }
        mFarmId = farmId;
        farmLayout.setVisibility(View.VISIBLE);
        // A newly opened farm always starts again from page 1 with the spinner on.
        RefreshMODE = MOD_REFRESH;
        mPage = 1;
        mFarmSwipeRefreshLayout.setRefreshing(true);
        getFarmDynamicList(mPage, mCount);
    }

    /**
     * Asks for one page of mFarmId's feed; changeView replaces the list (MOD_REFRESH) or appends
     * to it (MOD_LOADING) and advances mPage.
     */
    private void getFarmDynamicList(int page, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("farm_id", String.valueOf(mFarmId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(count));
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/farm/get_farm_dynamic");
    }

    /**
     * Opens the popup if it is closed, switches to the private tab and loads the conversation with
     * user. Then it marks that user's notices read and recounts the badge.
     */
    private void setChatInfo(final User user) {
        if (chatPopView.getVisibility()==View.GONE) {
            viewDim.setVisibility(View.VISIBLE);
            chatPopView.showanimation();
        }
        if (!radioButton1.isChecked()) {
            radioButton1.setChecked(true);
            mListView.setVisibility(View.GONE);
            mPrivateListView.setVisibility(View.VISIBLE);
        }
        setPrivateChatList(user);
        // The badge is recounted after the status update, so it reflects the change.
        NoticeManager.getInstance(this).updateStatusByFrom(user.getUserId(),0);
        setMessageNotice(NoticeManager.getInstance(this).getUnReadNoticeCountByType(3));
    }

    /**
     * Sets the inherited partner fields before getMessages is called, then builds a new adapter
     * over the returned conversation.
     */
    private void setPrivateChatList(User user) {
        chatToWho = String.format(getResources().getString(R.string.chat_to_who), user.getNickname());

        mEditTextContent.setHint(chatToWho);
        toUId = user.getUserId();
        nickName = user.getNickname();
        sex = 0;
        headerUrl = user.getAvatar();
        mChatMsgList = getMessages();
        if (mChatMsgList == null)
            mChatMsgList = new ArrayList<>();
        mPrivateListView.setCacheColorHint(0);
        messageListAdapter = new MessageListAdapter(this, mChatMsgList,mPrivateListView,user.getAvatar(), this.user.getAvatar(), this.user.getNickname(),user.getUserId(),this.user.getUserId());
        mPrivateListView.setAdapter(messageListAdapter);
        mPrivateListView.setSelection(messageListAdapter.getCount() - 1);
        messageListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this,user);
            }
        });
        mPrivateListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {      //判断滚动到底部
                    View lastVisibleItemView = mPrivateListView.getChildAt(mPrivateListView.getChildCount() - 1);
                    // Same bottom tracking as the scene list, but with <=, so a short conversation
                    // that does not fill the view still counts as scrolled to the end.
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() <= mPrivateListView.getHeight()) {
                        if (!privateToScroll) {
                            messageListAdapter.notifyDataSetChanged();
                        }
                        privateToScroll=true;
                    } else {
                        if (totalItemCount > 0)
                            privateToScroll = false;
                    }
                } else {
                    if (totalItemCount > 0)
                        privateToScroll = false;
                }
            }
        });
    }

    /**
     * Both menus carry the same two items. Position 0 takes the mic and position 1 leaves it,
     * matching onitemClick1 and onitemClick2.
     */
    private void initPopWindow() {
        //===============================麦位1
        micPopup1 = new TitlePopup(this, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        //给标题栏弹窗添加子类
        micPopup1.setItemOnClickListener(onitemClick1);
        micPopup1.addAction(new ActionItem(this, R.string.go_mic, R.drawable.up_mic));
        micPopup1.addAction(new ActionItem(this, R.string.off_mic, R.drawable.down_mic));

        //===============================麦位2
        micPopup2 = new TitlePopup(this, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        //给标题栏弹窗添加子类
        micPopup2.setItemOnClickListener(onitemClick2);
        micPopup2.addAction(new ActionItem(this, R.string.go_mic, R.drawable.up_mic));
        micPopup2.addAction(new ActionItem(this, R.string.off_mic, R.drawable.down_mic));
    }

    /**
     * Acts only when this user holds mic: it leaves through downMic(int), clears the up-mic flag
     * and the score, then shows the gifts collected on the mic.
     */
    private void downMic(InfoMic mic, int whichMic) {
        if (mic != null && mic.getUserId().equals(user.getUserId())) {
            downMic(whichMic);
            if (whichMic == 1) {
                isUpMic1 = false;
                left_user_point_text.setText("0");
            } else {
                right_user_point_text.setText("0");
                isUpMic2 = false;
            }
            // The gift list is removed, so the next session starts empty; it is null when no gift
            // arrived.
            List<GiftReceive> winList = playerGiftMap.remove(Integer.parseInt(user.getUserId()));
            showPlayerGifts(winList);
        }
    }

    /**
     * The summary dialog ignores outside taps and must be closed by its own controls.
     */
    private void showPlayerGifts(List<GiftReceive> winList) {
        ReceiveGiftDialog receiveGiftDialog = new ReceiveGiftDialog.Builder(mContext, winList).create();
        receiveGiftDialog.setCanceledOnTouchOutside(false);
        receiveGiftDialog.show();
    }

    /**
     * Public with a View argument, the form of a layout onClick handler. It opens the chat popup
     * on the scene channel only while the popup is closed.
     */
    public void Onclick_0(View view) {
        if (chatPopView.getVisibility()==View.GONE) {
            topLin.setVisibility(View.GONE);
            viewDim.setVisibility(View.VISIBLE);
            chatPopView.showanimation();
            radioButton2.setChecked(true);
            mPrivateListView.setVisibility(View.GONE);
            expandableLayout.collapse();
            hornListView.setVisibility(View.GONE);
            landListView.setVisibility(View.GONE);
            systemListView.setVisibility(View.GONE);
            hornLayout.setVisibility(View.GONE);
            faceRelativeLayout.setVisibility(View.VISIBLE);
            landHornLayout.setVisibility(View.GONE);
            landHornLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the chat popup on the private channel without checking whether it is already open.
     */
    public void onclick_conversation(View view) {
        viewDim.setVisibility(View.VISIBLE);
        chatPopView.showanimation();
        radioButton1.setChecked(true);
        mListView.setVisibility(View.GONE);
        systemListView.setVisibility(View.GONE);
        mPrivateListView.setVisibility(View.VISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    // 更换界面状态
    public void controlUIShow(int type) {
        // Type 0 shows the overlay with the same exceptions as controlViewShow.
        if (type == 0) { // 全屏模式
            audioMicItem1.setVisibility(View.VISIBLE);
            audioMicItem2.setVisibility(View.VISIBLE);
            roomUsernumContainer.setVisibility(View.VISIBLE);
            topBack.setVisibility(View.VISIBLE);
            topLin.setVisibility(View.VISIBLE);
            sysMsgLayout.setVisibility(View.VISIBLE);
            if (user.getFirstRecharge()==1) {
                recharge_image.setVisibility(View.GONE);
            } else {
                recharge_image.setVisibility(View.VISIBLE);
            }
            task_text.setVisibility(View.VISIBLE);
            if (user.getLevel() < 20) {
                new_text.setVisibility(View.GONE);
            } else {
                new_text.setVisibility(View.VISIBLE);
            }
            if (infoScene.owner_id != null && infoScene.owner_id.equals(user.getUserId())) {
                diy_room.setVisibility(View.VISIBLE);
            }
            if (infoMic1 != null) {
                sendGiftView1.setVisibility(View.VISIBLE);
                if (leftGiftList.size() > 0) {
                    leftGiftView.setVisibility(View.VISIBLE);
                }
            }
            if (infoMic2 != null) {
                sendGiftView2.setVisibility(View.VISIBLE);
                if (rightGiftList.size() > 0) {
                    rightGiftView.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == 1) { // 隐藏模式
            // Type 1 hides the overlay. showanimation is only called while the popup is visible,
            // because it is the call that also opens it.
            controlViewShow(View.GONE);
            if (chatPopView.getVisibility() == View.VISIBLE) {
                chatPopView.showanimation();
                viewDim.setVisibility(View.GONE);
            }
        } else if (type == 2) { // 看播界面还原
            // Type 2 reads the stored user again first, so changes saved elsewhere are seen.
            user=BaseLoginUtil.readUser(this);
            controlViewShow(View.VISIBLE);
            // First run only: it enables leaving, loads the current mic state and starts the guide
            // flow.
            if (!canExit) {
                canExit = true;
                queryCurrentMicInfo(0);
                guideHandler();
            }
            // Tasks 1012 and 1009 open the chat popup, on the scene and on the private channel
            // respectively; 1009 also opens the user list.
            if (user.getCurrentTask()>0&&(user.getCurrentTask()==1012||user.getCurrentTask()==1009)) {
                if (chatPopView.getVisibility()==View.GONE) {
                    systemListView.setVisibility(View.GONE);
                    viewDim.setVisibility(View.VISIBLE);
                    chatPopView.showanimation();
                    if (user.getCurrentTask()==1012) {
                        radioButton2.setChecked(true);
                    } else {
                        radioButton1.setChecked(true);
                        expandableLayout.expand();
                    }
                    topLin.setVisibility(View.GONE);
                }
            } else if(user.getCurrentTask() > 0 && user.getCurrentTask() == 1013) {
                viewDim.setVisibility(View.VISIBLE);
                leftMicButton.setChecked(true);
                micLayout.setVisibility(View.VISIBLE);
            } else if ((user.getCurrentTask() == 1025 || YunshangUtil.taskSet.contains(1025)) && Integer.parseInt(infoScene.id) >= 8000000 && Integer.parseInt(infoScene.id) <= 8000010) {
                setFinishTask(1025);
            } else if (user.getCurrentTask() == 1001) {
                // Task 1001 sends its guide to Unity after 1000 ms; 1003, 1004, 1016, 1017 and
                // 1019 send theirs at once. Each one then clears the current task and saves the
                // user, so the guide shows once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        UnityPlayer.UnitySendMessage("BaseData", "guide", String.valueOf(1001));//通知任务指引
                    }
                }, 1000);
                user.setCurrentTask(0);
                BaseLoginUtil.saveUser(this,user);
            } else if (user.getCurrentTask() == 1003) {
                UnityPlayer.UnitySendMessage("BaseData", "guide", String.valueOf(1003));//通知任务指引
                user.setCurrentTask(0);
                BaseLoginUtil.saveUser(this,user);
            } else if (user.getCurrentTask() == 1004) {
                UnityPlayer.UnitySendMessage("BaseData", "guide", String.valueOf(1004));//通知任务指引
                user.setCurrentTask(0);
                BaseLoginUtil.saveUser(this,user);
            } else if (user.getCurrentTask() == 1016) {
                UnityPlayer.UnitySendMessage("BaseData", "guide", String.valueOf(1016));//通知任务指引
                user.setCurrentTask(0);
                BaseLoginUtil.saveUser(this,user);
            } else if (user.getCurrentTask() == 1017) {
                UnityPlayer.UnitySendMessage("BaseData", "guide", String.valueOf(1017));//通知任务指引
                user.setCurrentTask(0);
                BaseLoginUtil.saveUser(this,user);
            } else if (user.getCurrentTask() == 1019) {
                UnityPlayer.UnitySendMessage("BaseData", "guide", String.valueOf(1019));//通知任务指引
                user.setCurrentTask(0);
                BaseLoginUtil.saveUser(this,user);
            }
        } else if (type == 3) { // 暂时隐藏
            // Type 3 hides the overlay and closes the popup but keeps the top bar.
            controlViewShow(View.GONE);
            if (chatPopView.getVisibility() == View.VISIBLE) {
                chatPopView.showanimation();
                viewDim.setVisibility(View.GONE);
            }
            topLin.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            // Type 4 only closes the popup and shows the top bar; the other controls keep their
            // state.
            if (chatPopView.getVisibility() == View.VISIBLE) {
                chatPopView.showanimation();
                viewDim.setVisibility(View.GONE);
            }
            topLin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops publishing, unregisters the receiver, releases both players and gives up audio
        // focus. Then it cancels every timer and pending guide callback so none fires on a
        // destroyed screen.
        super.onDestroy();
        if(pusher!=null){
            pusher.stopAudioOnly();
            pusher=null;
        }
        unregisterReceiver(receiver);
        release();
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        downMicTime = 0;
        if (mCountDownTimer1 != null) {
            mCountDownTimer1.cancel();
            mCountDownTimer1 = null;
        }
        if (mCountDownTimer2 != null) {
            mCountDownTimer2.cancel();
            mCountDownTimer2 = null;
        }
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
        if (guideHandler != null) {
            guideHandler.removeCallbacksAndMessages(null);
            guideHandler = null;
        }
    }


    /**
     * Stops and frees both players; each field is set to null even when it was already null.
     */
    public void release() {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;

        if (null != mMediaPlayer2) {
            mMediaPlayer2.stop();
            mMediaPlayer2.release();
        }
        mMediaPlayer2 = null;
    }

    /**
     * Stops and frees one side's player, and sets it to null so onClickPlay builds a new one.
     */
    private void onClickStop(int whichButton) {
        if (whichButton == 1) {
            if (null != mMediaPlayer) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        } else {
            if (null != mMediaPlayer2) {
                mMediaPlayer2.stop();
                mMediaPlayer2.release();
            }
            mMediaPlayer2 = null;
        }
    }

    /**
     * Plays a mic's stream. The URL carries this user's id and token and ends with the scene id
     * plus the mic number; scene 8001, mic 1 ends in "/80011".
     */
    public void onClickPlay(int whichStage) {
        String infoSceneId="";
        if(infoScene!=null){
            infoSceneId=infoScene.id;
        }
        // Mic 1 uses mMediaPlayer; any other value uses mMediaPlayer2. An existing player is
        // prepared again with the path.
        if(whichStage==1){
            if(mMediaPlayer==null){
                String path = "rtmp://"+ ConfigManage.videoIP+"/live?user_id="+user.getUserId()+"&token="+token+"/"+infoSceneId+"1";
                initMedia(1,path);
            }else{
                String path = "rtmp://"+ ConfigManage.videoIP+"/live?user_id="+user.getUserId()+"&token="+token+"/"+infoSceneId+"1";
                prepare(mMediaPlayer,path);
            }
        }else{
            if(mMediaPlayer2==null){
                String path = "rtmp://"+ ConfigManage.videoIP+"/live?user_id="+user.getUserId()+"&token="+token+"/"+infoSceneId+"2";
                initMedia(2,path);
            }else{
                String path = "rtmp://"+ ConfigManage.videoIP+"/live?user_id="+user.getUserId()+"&token="+token+"/"+infoSceneId+"2";
                prepare(mMediaPlayer2,path);
            }
        }
    }

    /**
     * Layout handlers that act on mic 1's player only.
     */
    public void onClickPause(View view) {
        mMediaPlayer.pause();
    }

    public void onClickResume(View view) {
        mMediaPlayer.start();
    }

    @Override
    public void finish() {
        // Every ordinary finish leaves the room first, mic and Unity alike; finish(int) below
        // skips that.
        logoutRoom();
        super.finish();
    }

    public void  finish(int mark) {
        // Closes the screen without logoutRoom; finishActivity uses it.
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // shakeClick is applied to every tapped view before the switch.
        CommonUtil.shakeClick(v, 1000);
        switch (v.getId()) {
            case R.id.bar_back:
                //离开房间
                if (infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())
                        || infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                    // A mic holder must leave the mic before leaving the room.
                    MoeToast.makeText(PublicSceneActivity.this, getString(R.string.quit_after_down_mic));
                    return;
                }
                final CustomDialog.Builder builder1 = new CustomDialog.Builder(this);
                builder1.setMessage(R.string.extit_room_warn);
                builder1.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder1.create().show();
                break;

            case R.id.room_usernum_container:
                // Opens the admin panel with the mic queues, admins and blacklist.
                mic_operation.showanimation();
                break;

            case R.id.content_search:
                searchUser(searchText.getText().toString());
                break;
            //嵌入式输入框
            case R.id.embedded_text_editor:
                // The Unity keyboard screen edits the text and answers with result code 35, which
                // onActivityResult writes back into the field.
                Intent intent = new Intent(this, UnityKeyboardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gameObject", "android");
                bundle.putString("inputField", "public");
                bundle.putString("dataType", "string");
                bundle.putString("textInfo", mEditTextContent.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 300);
                faceRelativeLayout.hideFaceView();
                break;
            case R.id.me_photo:
                // Photo sending is off while the system channel is shown.
                if (systemListView.getVisibility() == View.GONE) {
                    callGallery(-1);
                }
                break;
            //进入我的任务
            case R.id.task_text:
                // Taps within 1000 ms of the previous one are ignored.
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }
                showMyTask();
                break;
            case R.id.new_text:
                if (CommonUtil.isDoubleClick(1500)) {
                    return;
                }
                showNewUser();
                break;
            case R.id.chat_user_list_close:
                expandableLayout.collapse();
                break;
            case R.id.expand_search_button:
                // Opens the search row when it is closed and closes it when open.
                if (expandableSearchLayout.isExpanded()) {
                    expandableSearchLayout.collapse();
                } else {
                    expandableSearchLayout.toggle();
                }
                break;
            case R.id.sys_message_image:
                // Opens the notices, marks those from "1" read, hides the badge and reloads the
                // list.
                viewDim.setVisibility(View.VISIBLE);
                sys_notice.showanimation();
                NoticeManager.getInstance(this).updateStatusByFrom("1", 0);
                unread_layout.setVisibility(View.GONE);
                sysNoticeListAdapter.refreshList(getMessagesByStatus("1"), true);
                break;
            case R.id.follow_txt:
                // The icon flips at once, and the server is told only when this user is not the
                // owner.
                if (isFollowType == 1) {//取消关注
                    follow_txt.setBackground(getResources().getDrawable(R.drawable.add_follow));
                    isFollowType = 0;
                } else {//关注
                    follow_txt.setBackground(getResources().getDrawable(R.drawable.follow));
                    isFollowType = 1;
                }
                if (!infoScene.owner_id.equals(user.getUserId())) {
                    followRoom(infoScene.id, isFollowType);
                }
                break;
            case R.id.txt_clear:
                // The confirm dialog appears only when there is something to clear.
                List<IMMessage> messages1 = getMessages("1");
                if (messages1 != null && messages1.size() > 0) {
                    final CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
                    builder2.setMessage(R.string.emp_notice);
                    builder2.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Deletes every notice and the stored history with "1", then reloads
                            // the list.
                            NoticeManager.getInstance(context).delAll();
                            MessageManager.getInstance(context).delChatHisWithSb("1");
                            sysNoticeListAdapter.refreshList(getMessagesByStatus("1"), true);
                        }
                    });
                    builder2.create().show();
                }
                break;
            case R.id.top_lin:
                // Opens the chat popup on the scene channel and hides the top bar, but only while
                // the popup is closed.
                if(chatPopView.getVisibility() == View.GONE) {
                    systemListView.setVisibility(View.GONE);
                    viewDim.setVisibility(View.VISIBLE);
                    chatPopView.showanimation();
                    radioButton2.setChecked(true);
                    topLin.setVisibility(View.GONE);
                }
                break;
            case R.id.chat_horn://喇叭
                // With no magic horns the user is offered one to buy: product id "9", sp_id
                // "cs89", 2800 gold.
                if (user.getMagicAmount() > 0) {
                    startActivity(new Intent(this, HornEditActivity.class));
                } else {
                    final CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
                    builder2.setMessage(R.string.magic_horn_not_enough);
                    builder2.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.setNegativeButton(R.string.to_buy, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            InfoUserProduct item = new InfoUserProduct(false);
                            item.setId("9");
                            item.setName(getString(R.string.magic_horn));
                            item.setSpId("cs89");
                            item.setGold(2800);
                            item.setMoney(0);
                            buyHorn(item);
                        }
                    });
                    builder2.create().show();
                }
                break;
            case R.id.audio_adjust_image:
                // This button opens the feed of farm 11, or closes it when that farm is already
                // shown.
                showFarmDynamic(11);
                break;
            case R.id.auido_chat_bar_mic_1://1麦准备
                // Opens the mic panel with the chosen side's tab checked.
                viewDim.setVisibility(View.VISIBLE);
                leftMicButton.setChecked(true);
                micLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.auido_chat_bar_mic_2://2麦准备
                viewDim.setVisibility(View.VISIBLE);
                rightMicButton.setChecked(true);
                micLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.put_mic_text://排麦
                if (CommonUtil.isDoubleClick(1500)) {
                    return;
                }
                // A mic holder cannot queue. Otherwise the checked tab's side becomes myMicOrder
                // and Unity is asked to queue there.
                if ((infoMic1 != null && infoMic1.getUserId().equals(user.getUserId()))
                        || (infoMic2 != null && infoMic2.getUserId().equals(user.getUserId()))) {
                    MoeToast.makeText(this, getString(R.string.is_on_mic));
                    return;
                }
                if (leftMicButton.isChecked()) {
                    myMicOrder = 1;
                } else {
                    myMicOrder = 2;
                }
                UnityPlayer.UnitySendMessage("BaseData", "sendPutMic", String.valueOf(myMicOrder));

                // The loading indicator closes on the mic broadcast or after 5000 ms at most.
                setLoading("排麦中...");
                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                }, 5000);
                break;

            case R.id.recharge_image://充值
                // Finishing the dialog opens the recharge screen with first_recharge set to 1.
                FirstRechargeDialog.Builder builder2 = new FirstRechargeDialog.Builder(mContext, regardItems);
                builder2.setOnFinishLister(new FirstRechargeDialog.Builder.OnFinishLister() {
                    @Override
                    public void onFinish() {
                        toRecharge(1);
                    }
                });
                builder2.create().show();
                break;

            case R.id.leave_mic_text://离开麦
                if (CommonUtil.isDoubleClick(1500)) {
                    return;
                }
                // For an entry behind the head (index above 0), status 1 only leaves the queue. At
                // index 0, the entry queryCurrentMicInfo treats as the holder, downMic leaves the
                // mic.
                if (myMicOrder == 1 && leftMicButton.isChecked()) {
                    for (int i = 0; i < leftMicList.size(); i++) {
                        if (leftMicList.get(i).getUserId().equals(user.getUserId())) {
                            if (i != 0) {
                                oprMic(1, 1);
                                break;
                            } else {
                                downMic(infoMic1, 1);
                            }
                        }
                    }
                    // myMicOrder is reset even when no entry matched.
                    myMicOrder = -1;
                } else if (myMicOrder == 2 && rightMicButton.isChecked()) {
                    for (int i = 0; i < rightMicList.size(); i++) {
                        if (rightMicList.get(i).getUserId().equals(user.getUserId())) {
                            if (i != 0) {
                                oprMic(2, 1);
                                break;
                            } else {
                                downMic(infoMic2, 2);
                            }
                        }
                    }
                    myMicOrder = -1;
                }
                break;

            case R.id.send_gift_view1:
                // Opens or closes mic 1's gift pager.
                expandableGifLayout1.toggle();
                break;
            case R.id.send_gift_view2:
                expandableGifLayout2.toggle();
                break;
            case R.id.audio_chat_bar_new_send:// 发送消息
                // Sends the trimmed text on the current channel, then finishes task 1012 (scene)
                // or 1009 (private) when it is pending.
                String contString = mEditTextContent.getText().toString().trim();
                sendChatMessage(contString);
                faceRelativeLayout.hideFaceView();
                if (radioButton2.isChecked() && (user.getCurrentTask() == 1012|| YunshangUtil.taskSet.contains(1012))) {
                    setFinishTask(1012);
                } else if (radioButton1.isChecked() && (user.getCurrentTask() == 1009 || YunshangUtil.taskSet.contains(1009))) {
                    setFinishTask(1009);
                }
                break;
            case R.id.audio_chat_bar_new_emotion:// 表情
                // Faces are off while the system channel is shown.
                if (systemListView.getVisibility() == View.GONE) {
                    faceRelativeLayout.faceShow();
                }
                break;
            case R.id.searchText:
                showKeyBoard(true, searchText);
                break;
            case R.id.diy_room:
                if (infoMic1 != null && infoMic1.getUserId().equals(user.getUserId())
                        || infoMic2 != null && infoMic2.getUserId().equals(user.getUserId())) {
                    MoeToast.makeText(PublicSceneActivity.this, getString(R.string.quit_after_down_mic));
                    return;
                }
                // The owner may customise when the spec is 200 or prepaid is 0 or more; otherwise
                // the wealth screen is offered. Either path finishes this screen, which leaves the
                // room.
                if (infoScene.getSpec() == 200 || infoScene.getPrepaid() >= 0) {
                    Intent itent = new Intent(this, DiyRoomActivity.class);
                    itent.putExtra("scene", infoScene);
                    startActivity(itent);
                    finish();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(R.string.limit_to_diy_room);
                    builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.to_give_room_fee, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intToMine = new Intent(PublicSceneActivity.this, MyWealthActivity.class);
                            PublicSceneActivity.this.startActivity(intToMine);
                            PublicSceneActivity.this.finish();
                        }
                    });
                    builder.create().show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 关注房间: isFollowType is the state just chosen (1 following, 0 not), as the service takes it.
     * A refusal is shown as the server words it.
     */
    private void followRoom(final String sceneId, final int isFollowType) {
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> followMap;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    followMap = LiveService.follow_room(sceneId, isFollowType);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Only a completed call whose reply holds an error shows a toast; success is
                // silent.
                if (success && followMap.get("error") != null) {
                    MoeToast.makeText(PublicSceneActivity.this, (String) followMap.get("error"));
                }
            }
        }.execute();
    }

    private void showKeyBoard(boolean show, EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing requests focus first; hiding uses whichever view has focus.
        if (show) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starts this user's audio on mic i. Any player of that mic stops, the avatar is shown, and
     * the pusher publishes with the server's hex_str key; room 8001 on mic 2 gives scene_key 80012
     * and path "/80012".
     */
    private void upMic(int i, InfoMic infoMic, String b) {
        onClickStop(i);
        rtmpurl = "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token + "&hex_str=" + b + "&scene_key=" + roomId + i + "/" + roomId + i;
        setMicInfo(infoMic.getUserId(), infoMic.getNickname(), i);
        // 基本操作在具体 pusher 中
        pusher = BaseStreamingPusher.getInstance(PublicSceneActivity.this);
        // mode and direction come from their fields, 1 and 0.
        pusher.prepare(null, rtmpurl, mode, direction);
        pusher.startAudioOnly();
    }

    /**
     * Records the leave time for the 10000 ms cooldown, stops publishing, clears the seat and
     * sends status 1.
     */
    private void downMic(int i) {
        downMicTime = System.currentTimeMillis();
        if (pusher != null) {
            pusher.stopAudioOnly();
            pusher = null;
        }
        setDownMic(i);
        oprMic(i, 1);
    }


    private void handleMsg(Message msg) {
        // Codes 20, 14 and 15 show their warning and close the screen. Code 13 shows
        // voice_revoked_toast and sets isForbidTalk, and code 3 toasts msg.obj.
        switch (msg.what) {
            case 20:
                BaseHelp.toast(this, R.string.another_login_err_warn);
                finish();
                break;
            case 3:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            case 1:
                // obj carries the resolved sender name. publicMessageList works as a
                // first-in-first-out queue, since handleMessage adds one entry for each message it
                // posts.
                String chatJid = (String) msg.obj;
                reFreshMsg(publicMessageList.get(0), chatJid);
                publicMessageList.remove(0);
                break;
            case 2:
                break;

            case 13:
                Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_LONG)
                        .show();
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

        }
    }

    /**
     * Turns a MultiMessage into a scene chat entry and stores it. Type "dg" also goes to the land
     * list and "di" to the system list; empty text is dropped.
     */
    public void reFreshMsg(MultiMessage msgEntity, String chatJid) {
        String content = msgEntity.getWord();
        String id = String.valueOf(msgEntity.getSender_id());
        String type = msgEntity.getType();
        String userName = changNickName(chatJid);
        if (content.length() > 0) {
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setSceneId(infoScene.id);
            entity.setDate(getDate());
            entity.setName(userName);
            // The name is compared with the literal "我"; a match is drawn as an own message
            // (msgType false).
            if ("我".equals(userName)) {
                entity.setMsgType(false);
            } else {
                entity.setMsgType(true);
            }
            entity.setText(content);
            // Known users from userMap carry their full profile. An unknown sender gets a User
            // built from the message's id, name, level and vip type.
            if (userMap.get(Integer.parseInt(id)) != null) {
                entity.setUser(userMap.get(Integer.parseInt(id)));
            } else {
                User user = new User();
                user.setUserId(id);
                user.setNickname(userName);
                user.setLevel(msgEntity.getLevel());
                user.setVip_type(msgEntity.getVipType());
                entity.setUser(user);
            }
            entity.setUserId(id);
            entity.setMsgCommand(type);
            mDataArrays.add(entity);
            // The list jumps to the end only while toScroll is set. Otherwise the new row waits
            // until the user scrolls back down.
            if (toScroll) {
                mListView.setSelection(mListView.getCount() - 1);
                mAdapter.notifyDataSetChanged();
            }
            miniChatAdapter.notifyDataSetChanged();
            // The echo of this user's own message clears the input.
            if (this.user.getUserId().equals(id)) {
                mEditTextContent.setText("");
            }
            if ("dg".equals(type)) {
                mLandDataArrays.add(entity);
                landChatMsgAdapter.notifyDataSetChanged();
                landListView.setSelection(landListView.getCount() - 1);
            } else if ("di".equals(type)) {
                mSystemMsgList.add(entity);
                if (radioButton3.isChecked())
                    systemMsgAdapter.notifyDataSetChanged();
            }
            // Every shown entry is also stored, which is what initData reloads by scene id.
            MessageManager.getInstance(context).saveTotalMessage(entity);
        }
    }

    public String getDate() {
        // Builds year-month-day-hour:minute with no zero padding, so minute 5 shows as "5".
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DATE));

        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));

        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "-" + month + "-" + day + "-" + hour + ":"
                + mins);
        return sbBuffer.toString();
    }

    /**
     * Strips a jid down to a name with StringUtil. If it equals this user's nickname the me string
     * is returned, otherwise the name itself.
     */
    private String changNickName(String userName) {
        if (userName != null) {
            userName = StringUtil.getUserNameByJid(userName);
        }
        if (user != null && !StringUtil.isBlank(userName) && userName.equals(user.getNickname())) {
            return getString(R.string.me);
        }
        return userName; // 其它用此User Name
    }

    /**
     * 按所选频道（私聊、大厅、大国）发送输入的文字
     **/
    private void sendChatMessage(String input) {
        try {
            // Emoji spans are turned into text codes first, so the blank check sees the real
            // content.
            input = SwitcheSpan.getSmileStr(input);
            if (StringUtil.isBlank(input)) return;

            if (isForbidTalk) {
                Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_LONG).show();
                return;
            }
            input = StringUtil.dealContent(input);
            if (radioButton1.isChecked()) {     //私聊
                // With no partner chosen a toast asks for one and the user list opens.
                if (toUId == null) {
                    MoeToast.makeText(this, R.string.select_chat_user, 0);
                    expandableLayout.expand();
                } else {
                    sendMessage(null, 0, input);
                }
            } else if (radioButton2.isChecked()) {      //大厅
                sendCommonMessage(input, "da");
            } else if (landButton.isChecked()) {        //大国
                // A second land send within 1000 ms is refused; 700 ms after the last one shows
                // land_horn_limit.
                long currentTime = System.currentTimeMillis();
                if (sendLandHornTime != 0 && currentTime - sendLandHornTime < 1000) {
                    MoeToast.makeText(context, getString(R.string.land_horn_limit));
                    return;
                }
                // Each land send uses one land horn, deducted and saved locally right after the
                // message is handed to Unity.
                if (user.getLandHornAmount() > 0) {
                    sendCommonMessage(input, "dg");
                    user.setLandHornAmount(user.getLandHornAmount() - 1);
                    BaseLoginUtil.saveUser(this, user);
                    landHornCount.setText(String.valueOf(user.getLandHornAmount()));
                    sendLandHornTime = System.currentTimeMillis();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(R.string.horn_not_enough);
                    builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.to_buy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Without land horns the user is offered one to buy: product id "1",
                            // sp_id "cs4", 50 gold.
                            InfoUserProduct product = new InfoUserProduct(false);
                            product.setId("1");
                            product.setName("小喇叭");
                            product.setSpId("cs4");
                            product.setGold(50);
                            product.setMoney(0);
                            buyHorn(product);
                        }
                    });
                    builder.create().show();
                }
            }
            // The input is cleared after every branch that reaches this line; the early returns
            // keep the text.
            mEditTextContent.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCommonMessage(String input, String method) {
        // An entry of 2 in YunshangUtil.banSet blocks scene and land sends.
        if (YunshangUtil.banSet.contains(2)) {
            Toast.makeText(this, R.string.voice_revoked_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        MultiMessage multiMessage = new MultiMessage();
        multiMessage.setUserId(user.getUserId());
        multiMessage.setSender_nickname(user.getNickname());
        multiMessage.setReceiver_nickname("");
        multiMessage.setReceiver_id(-1);
        multiMessage.setMsgType(0);
        multiMessage.setWord(input);
        try {
            Log.e("unity", multiMessage.toJson());
            // "da" goes to Unity as sendPubMsg and "dg" as sendLandMsg; a failure to build or send
            // shows send_message_fail.
            if (method.equals("da")) {
                UnityPlayer.UnitySendMessage("BaseData",
                    "sendPubMsg", multiMessage.toJson());
            } else if (method.equals("dg")) {

                UnityPlayer.UnitySendMessage("BaseData",
                    "sendLandMsg", multiMessage.toJson());
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.send_message_fail,
                Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog's text listener keeps the typed quantity in amount, and the buy button sends it
     * with the product id.
     */
    private void buyHorn(final InfoUserProduct item) {
        ProductBuyDialog.Builder customBuilder = new ProductBuyDialog.Builder(this, item);
        customBuilder.setOnSaveTextLister(new ProductBuyDialog.Builder.OnSaveTextLister() {

            @Override
            public void onSaveText(String text) {
                amount = text;
            }
        });
        customBuilder.setPositiveButton(getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        customBuilder.setNegativeButton(getString(R.string.buy),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buyProduct(item.id, amount);
                    dialog.dismiss();
                }
            });
        customBuilder.create().show();
    }

    /**
     * Buys horns in the background; a reply with an error opens showAlertDialog, which offers
     * recharging.
     */
    private void buyProduct(final String fleaid, final String amount) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            HashMap<String, Object> shopResponse;

            @Override
            protected Boolean doInBackground(Void... arg0) {

                try {
                    shopResponse = (HashMap<String, Object>)
                        ShopService.hornBuy(amount, fleaid, token);

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    String error = (String) shopResponse.get("error");
                    if (error != null) {
                        showAlertDialog(error);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Shows message with cancel and go_recharge buttons; recharging passes 0 as the first-recharge
     * flag.
     */
    public void showAlertDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.cancel,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        builder.setNegativeButton(R.string.go_recharge, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                toRecharge(0);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the recharge screen; the flag tells it whether this is the first-recharge path (1) or
     * not (0).
     */
    public void toRecharge(int isFirstRecharge) {
        Intent intent = new Intent(this, PersonalLandPaymentActivity.class);
        intent.putExtra("first_recharge", isFirstRecharge);
        startActivity(intent);
    }

    /**
     * Posts an empty message with code hmx to msgHandler, so handleMsg handles it later on the
     * handler's thread.
     */
    private void sendBandHandle(int hmx) {
        Message message = msgHandler.obtainMessage();
        message.what = hmx;
        message.sendToTarget();
    }

    /**
     * Nickname without "@", with the user id appended when isCXHL, then normalised by NeedString;
     * a blank result falls back to the id.
     */
    private String getNickName(boolean isCXHL) {
        String nickname = null;
        if (user != null) {
            nickname = NeedString.replaceSC(NeedString.ToDBC(
                (user.getNickname().replace("@", "") + (isCXHL ? user.getUserId() : ""))));
            if (StringUtil.isBlank(nickname)) {
                nickname = user.getUserId();
            }
        }
        return nickname;
    }

    public String getUserId_2() {
        if (user != null)
            return user.getUserId();
        return null;
    }

    /**
     * Copies the incoming fields into a MultiMessage tagged with type. It is appended to
     * publicMessageList and the handler is notified (what = 1) only when changNickName returns a
     * non-empty value.
     */
    private void handleMessage(IMMessage multiMessage, String type) {
        MultiMessage multiMessage1 = new MultiMessage();
        multiMessage1.setSender_id(multiMessage.getSender_id());
        multiMessage1.setReceiver_id(multiMessage.getReceiver_id());
        multiMessage1.setSender_nickname(multiMessage.getSender_nickname());
        multiMessage1.setReceiver_nickname(multiMessage.getReceiver_nickname());
        multiMessage1.setWord(multiMessage.getWord());
        multiMessage1.setType(type);
        multiMessage1.setLevel(multiMessage.getLevel());
        multiMessage1.setVipType(multiMessage.getVipType());
        Message message1 = new Message();
        message1.what = 1;
        // The sender name is resolved here, before queuing, and travels in msg.obj.
        message1.obj = changNickName(multiMessage.getSender_nickname());
        if (message1.obj != null && !"".equals(message1.obj)) {
            publicMessageList.add(multiMessage1);
            msgHandler.sendMessage(message1);
        }
    }

    /**
     * Loads another user's items with status "1" in the background and passes them to
     * setItemInBodyData; an error reply is toasted.
     */
    public void queryUserBagList(final String otherid) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            HashMap<String, Object> itemMap;

            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("status", "1");
                    params.put("otherid", otherid);
                    params.put("Token", token);

                    itemMap = (HashMap<String, Object>)
                        ItemService.find_items(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    String error = (String) itemMap.get("error");
                    if (error == null) {
                        List<InfoUserProduct> productList = (List<InfoUserProduct>)
                            itemMap.get("result");
                        setItemInBodyData(productList);
                    } else {
                        Toast.makeText(PublicSceneActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Each product becomes an object with fma_id, fm_id, a numeric item_id, sp_id and is_diy. The
     * array goes under item_list beside this user's id, nickname and sex.
     */
    private void setItemInBodyData(List<InfoUserProduct> productList) {
        JSONObject res = new JSONObject();
        JSONArray itemArray = new JSONArray();
        try {
            for (InfoUserProduct product : productList) {
                JSONObject itemObject = new JSONObject();
                itemObject.put("fma_id", product.getSystemFleaProductID());
                itemObject.put("fm_id", product.getFleaProductID());
                itemObject.put("item_id", Integer.parseInt(product.getId()));
                itemObject.put("sp_id", product.getSystemProductID());
                itemObject.put("is_diy", product.getIsDiy());
                itemArray.put(itemObject);
            }
            res.put("user_id", Integer.parseInt(user.getUserId()));
            res.put("nickname", user.getNickname());
            res.put("sex", user.getSex());
            res.put("item_list", itemArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the admin panel's parts in mic_operation_view and wires them: mic time editors, mic
     * switches, both queue lists, the admin and blacklist add fields, and the tab group.
     */
    private void initMicInfo() {
        adminManagementGroup = (MyRadioGroup)
            mic_operation_view.findViewById(R.id.admin_management_group);
        mic1Layout = (RelativeLayout)
            mic_operation_view.findViewById(R.id.mic1_layout);
        mic1BottomLayout = (LinearLayout)
            mic_operation_view.findViewById(R.id.mic1_bottom_layout);
        mic2Layout = (RelativeLayout)
            mic_operation_view.findViewById(R.id.mic2_layout);
        mic2BottomLayout = (LinearLayout)
            mic_operation_view.findViewById(R.id.mic2_bottom_layout);
        adminLayout = (RelativeLayout)
            mic_operation_view.findViewById(R.id.admin_layout);
        blackLayout = (RelativeLayout)
            mic_operation_view.findViewById(R.id.black_layout);
        adminBottomLayout = (LinearLayout)
            mic_operation_view.findViewById(R.id.admin_bottom_layout);

        mic1ListView = (SlideAndDragListView)
            mic_operation_view.findViewById(R.id.mic1_listView);
        mic2ListView = (ListView)
            mic_operation_view.findViewById(R.id.mic2_listView);

        micTimeEdit1 = (NumEditText)
            mic_operation_view.findViewById(R.id.mic1_time);
        // Mic time is held between 6 and 60, and every change, by button or typing, is sent at
        // once.
        micTimeEdit1.setMinNum("6");
        micTimeEdit1.setMaxNum("60");
        micTimeEdit1.setMinNumEditText();

        micTimeEdit2 = (NumEditText)
            mic_operation_view.findViewById(R.id.mic2_time);
        micTimeEdit2.setMinNum("6");
        micTimeEdit2.setMaxNum("60");
        micTimeEdit2.setMinNumEditText();

        mic1_switch = (Switch)
            mic_operation_view.findViewById(R.id.mic1_switch);

        mic2_switch = (Switch)
            mic_operation_view.findViewById(R.id.mic2_switch);

        setMainAdminLayout = (FrameLayout)
            mic_operation_view.findViewById(R.id.set_main_admin_layout);

        setAdminBox = (CheckBox)
            mic_operation_view.findViewById(R.id.main_admin_box);

        micTimeEdit1.setOnNumChangedListener(new NumEditText.OnNumChangedListener() {
            @Override
            public void onMinusClick() {
                updateMicTime(1);
            }

            @Override
            public void onEditChange() {
                updateMicTime(1);
            }

            @Override
            public void onAddClick() {
                updateMicTime(1);
            }
        });

        micTimeEdit2.setOnNumChangedListener(new NumEditText.OnNumChangedListener() {
            @Override
            public void onMinusClick() {
                updateMicTime(2);
            }

            @Override
            public void onEditChange() {
                updateMicTime(2);
            }

            @Override
            public void onAddClick() {
                updateMicTime(2);
            }
        });

        // Admin-panel twins of leftMicList and rightMicList; every add and remove touches both at
        // the same index.
        mic1List = new ArrayList<>();
        mic2List = new ArrayList<>();
        // This adapter gets the scene id and the live adminSet, so setAdminList only has to redraw
        // it.
        mic1ListAdapter = new MicListAdapter(this, mic1List, infoScene.id, 1, adminSet);
        mic1ListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        List<Menu> menuList = new ArrayList<>();
        // One swipe menu holding a single red "Normal" item.
        Menu menuDel = new Menu(true, 0);
        menuDel.addItem(new MenuItem.Builder().setWidth(
            (int) getResources().getDimension(R.dimen.qb_px_100))
            .setBackground(new ColorDrawable(Color.RED))
            .setText("Normal")
            .setDirection(-1)
            .setTextColor(Color.WHITE)
            .setTextSize(10)
            .build());
        menuList.add(menuDel);
        mic1ListView.setMenu(menuList);
        mic1ListView.setAdapter(mic1ListAdapter);
        // The activity itself receives the drag callbacks, which reorder mic1List and leftMicList
        // together.
        mic1ListView.setOnDragDropListener(this);
        mic1ListView.setOnItemClickListener(this);
        mic1ListView.setOnItemLongClickListener(this);

        mic2ListAdapter = new MicListAdapter(this, mic2List, infoScene.id, 2, adminSet);
        mic2ListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        mic2ListView.setAdapter(mic2ListAdapter);

        adminListView = (ListView) mic_operation_view.findViewById(R.id.admin_listView);

        adminAdd = (TextView) mic_operation_view.findViewById(R.id.admin_add);
        adminAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner's id cannot be added as an admin; the field is cleared either way.
                if (!numText.getText().toString().equals(infoScene.owner_id)) {
                    addToList(numText, "assistant_id", "http://203.0.113.1:9301/invoke/scene/assistant_add");
                }
                numText.setText("");
            }
        });


        numText = (EditText) mic_operation_view.findViewById(R.id.edit_admin_user_id);
        // Not focusable; the Unity keyboard edits it with int input and returns result code 31.
        numText.setFocusable(false);
        numText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicSceneActivity.this, UnityKeyboardActivity.class);
                Bundle data = new Bundle();
                data.putString("gameObject", "android");
                data.putString("inputField", "admin_add");
                data.putString("dataType", "int");
                data.putString("textInfo", numText.getText().toString());
                intent.putExtras(data);
                startActivityForResult(intent, 31);
            }
        });

        blackerListView = (ListView) mic_operation_view.findViewById(R.id.black_listView);

        blackerAdd = (TextView) mic_operation_view.findViewById(R.id.blacker_add);
        blackerAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToList(editBlacker, "user_id", "http://203.0.113.1:9301/invoke/scene/blacklist_add");
            }
        });

        editBlacker = (EditText) mic_operation_view.findViewById(R.id.edit_black_user_id);
        // Not focusable; the Unity keyboard edits it with int input and returns result code 32.
        editBlacker.setFocusable(false);
        editBlacker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicSceneActivity.this, UnityKeyboardActivity.class);
                Bundle data = new Bundle();
                data.putString("gameObject", "android");
                data.putString("inputField", "black_add");
                data.putString("dataType", "int");
                data.putString("textInfo", editBlacker.getText().toString());
                intent.putExtras(data);
                startActivityForResult(intent, 32);
            }
        });

        blackRadioButton = (RadioButton)
            mic_operation_view.findViewById(R.id.black_user_tab);


        adminManagementGroup
            .setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                    if (checkedId == R.id.left_mic_tab) {
                        mic1Layout.setVisibility(View.VISIBLE);
                        mic2Layout.setVisibility(View.GONE);
                        adminLayout.setVisibility(View.GONE);
                        blackLayout.setVisibility(View.GONE);
                    } else if (checkedId == R.id.right_mic_tab) {
                        mic1Layout.setVisibility(View.GONE);
                        mic2Layout.setVisibility(View.VISIBLE);
                        adminLayout.setVisibility(View.GONE);
                        blackLayout.setVisibility(View.GONE);
                    } else if (checkedId == R.id.scene_admin_tab) {
                        mic1Layout.setVisibility(View.GONE);
                        mic2Layout.setVisibility(View.GONE);
                        adminLayout.setVisibility(View.VISIBLE);
                        blackLayout.setVisibility(View.GONE);
                    } else if (checkedId == R.id.black_user_tab) {
                        // The blacklist is requested again each time its tab is chosen.
                        requestBlackList();
                        mic1Layout.setVisibility(View.GONE);
                        mic2Layout.setVisibility(View.GONE);
                        adminLayout.setVisibility(View.GONE);
                        blackLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

    }

    /**
     * Sets what each role sees. Non-admins lose the mic controls and the blacklist; the super
     * admin or the scene creator may manage admins; only the super admin sees the main-admin
     * option.
     */
    private void setMicShowInfo(String sceneCreatorId) {
        if (!adminSet.contains(user.getUserId()) && !superAdminSet.contains(user.getUserId())) {
            mic1BottomLayout.setVisibility(View.GONE);
            mic2BottomLayout.setVisibility(View.GONE);
            blackLayout.setVisibility(View.GONE);
            blackRadioButton.setVisibility(View.GONE);
        }

        if (superAdminSet.contains(user.getUserId())|| sceneCreatorId.equals(user.getUserId())) {
            adminBottomLayout.setVisibility(View.VISIBLE);
        } else {
            adminBottomLayout.setVisibility(View.GONE);
        }

        if (superAdminSet.contains(user.getUserId())) {
            setMainAdminLayout.setVisibility(View.VISIBLE);
        } else {
            setMainAdminLayout.setVisibility(View.GONE);
        }
    }

    /** Sends the id typed in field (when there is one) to the room's admin or blacklist, and empties the field. */
    private void addToList(EditText field, String idName, String url) {
        if (!TextUtils.isEmpty(field.getText().toString())) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("Token", token);
            paramMap.put("scene_id", roomId);
            paramMap.put(idName, field.getText().toString());
            requestFragment.httpRequest(paramMap, null, url);
            field.setText("");
        }
    }

    /** Takes the row off the admin or blacklist and tells the server. */
    private void removeFromList(List<HashMap<String, Object>> list, BaseAdapter adapter, int position, String url) {
        // The row leaves the list before the server answers. A refusal (changeView) or a failure
        // (exception) reloads the list from the server.
        HashMap<String, Object> map = list.remove(position);
        adapter.notifyDataSetChanged();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);
        // The id goes out as the string stored under "userId".
        paramMap.put("user_id", String.valueOf(map.get("userId")));
        requestFragment.httpRequest(paramMap, null, url);
    }

    /**
     * Room admins; the reply goes through changeView to setAdminList.
     */
    private void requestRoomAdminList() {
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);

        requestFragment.httpRequest(paramMap,null,"http://203.0.113.1:9301/invoke/scene/assistant_list");
    }

    /**
     * Admins of a non-room scene; the reply has the same shape and goes to setAdminList too.
     */
    private void requestSceneAdminList() {
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);

        requestFragment.httpRequest(paramMap,null,"http://203.0.113.1:9301/invoke/ktv/get_ktv");
    }

    /**
     * Asks again for the list that an add or a removal at url changed: the blacklist, or the
     * room's or the scene's admins.
     */
    private void reloadListOf(String url) {
        if (url.contains("blacklist")) {
            requestBlackList();
        } else if (isUserRooming(Integer.parseInt(infoScene.getId()))) {
            requestRoomAdminList();
        } else {
            requestSceneAdminList();
        }
    }

    /**
     * The reply rebuilds blackAll and the blacklist adapter in changeView.
     */
    private void requestBlackList() {
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);

        requestFragment.httpRequest(paramMap,null,"http://203.0.113.1:9301/invoke/scene/blacklist_list");
    }

    private void updateMicTime(int micOrder) {
        // Sends the editor's current number as the mic time of micOrder.
        String micTime = (micOrder == 1) ? micTimeEdit1.getNumString() : micTimeEdit2.getNumString();

        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("Token", token);
        paramMap.put("scene_id", roomId);
        paramMap.put("micOrder", String.valueOf(micOrder));
        paramMap.put("mic_time", micTime);

        requestFragment.httpRequest(paramMap,null,"http://203.0.113.1:9301/invoke/scene/update_mic_time");
    }

    /**
     * After 1000 ms, loads both mics' state in the background and applies it on the UI thread:
     * each mic's open state and time, the holder with stream, countdown, score and gifts, and
     * every queued user. controlUIShow passes 0 as whichMic.
     */
    private void queryCurrentMicInfo(final int whichMic) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Boolean>() {
                    private String micUserInfo;

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            micUserInfo = MicService.getMicUser(token, infoScene.id, whichMic);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (result && micUserInfo != null) {
                            try {
                                JSONObject micUserJson = new JSONObject(micUserInfo);
                                String userId;
                                String nickname;
                                int score;

                                if (micUserJson.has("mic_1")) {
                                    JSONObject object = micUserJson.getJSONObject("mic_1");
                                    int isOpen = object.getInt("is_open");
                                    int micTime = object.getInt("mic_time");
                                    micTimeEdit1.setNum(String.valueOf(micTime));
                                    // An open mic enables its up-mic button.
                                    if (isOpen == 1) {
                                        mic1_switch.setChecked(true);
                                        leftUpMicBtn.setEnabled(true);

                                        JSONArray micUsers = object.getJSONArray("mic_users");
                                        if (micUsers != null && micUsers.length() > 0) {
                                            // The first entry of mic_users is the holder.
                                            JSONObject jsonObject = micUsers.getJSONObject(0);
                                            userId = jsonObject.getString("user_id");
                                            // at_time goes straight to the countdown as
                                            // milliseconds; 0 or less starts no timer.
                                            Long countTime = jsonObject.getLong("at_time");
                                            score = jsonObject.getInt("score");

                                            int point = jsonObject.getInt("point");
                                            nickname = jsonObject.getString("nickname");
                                            infoMic1 = new InfoMic(1, userId, nickname, point);
                                            infoMic1.setPlayScore(score);
                                            Log.e(TAG, "Token2 userId=" + user.getUserId());
                                            // The stream URL ends with roomId plus "1", the same
                                            // path onClickPlay builds for mic 1.
                                            initMedia(1, "rtmp://" + ConfigManage.videoIP + "/live?user_id="
                                                    + user.getUserId()
                                                    + "&token=" + token + "/" + roomId + "1");

                                            if (countTime > 0) {
                                                initCountDownTimer(countTime, left_tv_countTime, left_mic_img, infoMic1, 1);
                                            }

                                            left_user_point_text.setText(score + "");
                                            setMicInfo(userId, nickname, 1);
                                            sendGiftView1.setVisibility(View.VISIBLE);
                                            // Gifts already received by the holder fill the left
                                            // grid, which shows once it has at least one.
                                            if (jsonObject.has("gifts")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("gifts");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                                    String fromUserId = object1.getString("user_id");
                                                    String spId = object1.getString("sp_id");
                                                    int gold = object1.getInt("gold");
                                                    int money = object1.getInt("money");
                                                    int count = object1.getInt("amount");

                                                    GiftReceive giftReceive = new GiftReceive();
                                                    giftReceive.setSp_id(spId);
                                                    giftReceive.setGold(gold);
                                                    giftReceive.setMoney(money);
                                                    giftReceive.setCount(count);

                                                    leftGiftList.add(giftReceive);
                                                }
                                                if (leftGiftList.size() > 0)
                                                    leftGiftView.setVisibility(View.VISIBLE);
                                                leftReceiveGiftGridAdapter.setReceiveItemList(leftGiftList);
                                            }

                                        }// end of if

                                        /**
                                         * 动态添加麦下在线用户列表
                                         */
                                        try {
                                            // Every entry, holder included, goes into both queue
                                            // lists, so index 0 of leftMicList is the holder.
                                            int i = 0;
                                            for (; i < micUsers.length(); i++) {
                                                JSONObject jsonObject = micUsers.getJSONObject(i);
                                                userId = jsonObject.getString("user_id");
                                                nickname = jsonObject.getString("nickname");
                                                score = jsonObject.getInt("point");
                                                int level = jsonObject.getInt("level");
                                                int vipType = jsonObject.getInt("vip_type");

                                                InfoMic infoMic = new InfoMic(1, userId, nickname, score);
                                                infoMic.setLevel(level);
                                                infoMic.setVipType(vipType);

                                                leftMicList.add(infoMic);
                                                mic1List.add(infoMic);
                                            }
                                            leftMicListAdapter.notifyDataSetChanged();
                                            mic1ListAdapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // A closed mic shows not_mic on its up-mic button.
                                        mic1_switch.setChecked(false);
                                        Glide.with(PublicSceneActivity.this)
                                                .load(R.drawable.not_mic)
                                                .into(leftUpMicBtn);
                                    }
                                }
                                // The listener is attached only after the loaded state has been
                                // set on the switch, so loading does not send that state back to
                                // the server.
                                mic1_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        Map<String, String> paramMap = new HashMap<String, String>();
                                        if (isChecked) {
                                            paramMap.put("is_open", String.valueOf(1));
                                        } else {
                                            paramMap.put("is_open", String.valueOf(0));
                                        }

                                        paramMap.put("micOrder", String.valueOf(1));
                                        paramMap.put("scene_id", roomId);
                                        paramMap.put("Token", token);
                                        requestFragment.httpRequest(paramMap, null, "http://203.0.113.1:9301/invoke/scene/set_mic_status");
                                    }
                                });

                                /**
                                 * 获取二麦信息
                                 */
                                if (micUserJson.has("mic_2")) {
                                    JSONObject object = micUserJson.getJSONObject("mic_2");
                                    int isOpen = object.getInt("is_open");
                                    int micTime = object.getInt("mic_time");
                                    micTimeEdit2.setNum(String.valueOf(micTime));
                                    if (isOpen == 1) {
                                        mic2_switch.setChecked(true);
                                        rightUpMicBtn.setEnabled(true);

                                        JSONArray micUsers = object.getJSONArray("mic_users");
                                        // Same parsing as mic 1, filling the right side.
                                        if (micUsers != null && micUsers.length() > 0) {
                                            JSONObject jsonObject = micUsers.getJSONObject(0);
                                            userId = jsonObject.getString("user_id");
                                            Long countTime = jsonObject.getLong("at_time");
                                            score = jsonObject.getInt("score");

                                            int point = jsonObject.getInt("point");
                                            Log.e(TAG, "Token3 userId=" + user.getUserId());
                                            initMedia(2, "rtmp://" + ConfigManage.videoIP + "/live?user_id=" + user.getUserId() + "&token=" + token + "/" + roomId + "2");
                                            nickname = jsonObject.getString("nickname");
                                            infoMic2 = new InfoMic(2, userId, nickname, point);
                                            infoMic2.setPlayScore(score);

                                            if (countTime > 0) {
                                                initCountDownTimer(countTime, right_tv_countTime, right_mic_img, infoMic2, 2);
                                            }

                                            right_user_point_text.setText(score + "");
                                            setMicInfo(userId, nickname, 2);
                                            sendGiftView2.setVisibility(View.VISIBLE);

                                            if (jsonObject.has("gifts")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("gifts");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                                    String fromUserId = object1.getString("user_id");
                                                    String spId = object1.getString("sp_id");
                                                    int gold = object1.getInt("gold");
                                                    int money = object1.getInt("money");
                                                    int count = object1.getInt("amount");

                                                    GiftReceive giftReceive = new GiftReceive();
                                                    giftReceive.setSp_id(spId);
                                                    giftReceive.setGold(gold);
                                                    giftReceive.setMoney(money);
                                                    giftReceive.setCount(count);

                                                    rightGiftList.add(giftReceive);
                                                }

                                                rightReceiveGiftGridAdapter.setReceiveItemList(rightGiftList);
                                                if (rightGiftList.size() > 0)
                                                    rightGiftView.setVisibility(View.VISIBLE);
                                            }
                                        }// end of if (micUsers != null)

                                        /**
                                         * 动态添加右麦下在线用户列表
                                         */
                                        try {
                                            int i = 0;
                                            for (; i < micUsers.length(); i++) {
                                                JSONObject jsonObject = micUsers.getJSONObject(i);
                                                userId = jsonObject.getString("user_id");
                                                nickname = jsonObject.getString("nickname");
                                                score = jsonObject.getInt("point");
                                                int level = jsonObject.getInt("level");
                                                int vipType = jsonObject.getInt("vip_type");

                                                InfoMic infoMic = new InfoMic(2, userId, nickname, score);
                                                infoMic.setLevel(level);
                                                infoMic.setVipType(vipType);

                                                rightMicList.add(infoMic);
                                                mic2List.add(infoMic);
                                            }
                                            rightMicListAdapter.notifyDataSetChanged();
                                            mic2ListAdapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Glide.with(PublicSceneActivity.this)
                                                .load(R.drawable.not_mic)
                                                .into(rightUpMicBtn);
                                        mic2_switch.setChecked(false);
                                    }
                                }// end of if



                                // As with mic 1, the listener is attached after the loaded state
                                // is set.
                                mic2_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        Map<String, String> paramMap = new HashMap<String, String>();
                                        if (isChecked) {
                                            paramMap.put("is_open", String.valueOf(1));
                                        } else {
                                            paramMap.put("is_open", String.valueOf(0));
                                        }
                                        paramMap.put("micOrder", String.valueOf(2));
                                        paramMap.put("scene_id", roomId);
                                        paramMap.put("Token", token);
                                        requestFragment.httpRequest(paramMap, null, "http://203.0.113.1:9301/invoke/scene/set_mic_status");
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();
            }
        }, 1000);
    }

    /**
     * Sends a take (status 0) or a leave or decline (status 1) for whichMic. The reply reaches
     * changeView, where a hex_str starts publishing.
     */
    private void oprMic(final int whichMic, final int status) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("Token", token);
                    paramMap.put("nickname", user.getNickname());
                    paramMap.put("scene_id", infoScene.id);
                    paramMap.put("micOrder", String.valueOf(whichMic));
                    paramMap.put("status", String.valueOf(status));
                    requestFragment.httpRequest(paramMap, null, "http://203.0.113.1:9301/invoke/scene/current_mic_user");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }

    private void setMicInfo(String userId, String nickname, int whichMic) {
        switch (whichMic) {
            case 1:
                // The avatar path groups ids by thousands: id 123456 gives "user/123/123456.png".
                // userId must be numeric.
                String uPhoto1 = ConfigManage.getWebResURL("user/"
                        + String.valueOf(Integer.parseInt(userId) / 1000) + "/"
                        + Integer.parseInt(userId)) + ".png";
                CommonUtils.getUtilInstance().displayCircleImage(PublicSceneActivity.this, uPhoto1, leftUpMicBtn, "photo", true);
                left_text_uid.setText(nickname);

                break;
            case 2:
                String uPhoto2 = ConfigManage.getWebResURL("user/"
                        + String.valueOf(Integer.parseInt(userId) / 1000) + "/"
                        + Integer.parseInt(userId)) + ".png";
                CommonUtils.getUtilInstance().displayCircleImage(PublicSceneActivity.this, uPhoto2, rightUpMicBtn, "photo", true);
                right_text_uid.setText(nickname);

                break;
            default:
        }
    }

    /**
     * Resets one seat: mic_in icon, no holder, gift views closed and emptied, timer cancelled, and
     * name, level, VIP mark and points hidden. The list is replaced, and later gifts pass it again
     * through setReceiveItemList.
     */
    private void setDownMic(int whichMic) {
        switch (whichMic) {
            case 1:
                Glide.with(PublicSceneActivity.this)
                        .load(R.drawable.mic_in)
                        .into(leftUpMicBtn);
                infoMic1 = null;
                expandableGifLayout1.collapse();
                sendGiftView1.setVisibility(View.GONE);
                leftGiftView.setVisibility(View.GONE);
                leftReceiveGiftGridAdapter.clearData();
                leftGiftList = new ArrayList<GiftReceive>();

                if (mCountDownTimer1 != null) {
                    mCountDownTimer1.cancel();
                    mCountDownTimer1 = null;
                }
                left_tv_countTime.setText("");
                left_mic_img.setVisibility(View.GONE);
                left_user_point_layout.setVisibility(View.GONE);

                left_text_uid.setText("");
                left_vip_image.setVisibility(View.GONE);
                left_level_frame.setVisibility(View.GONE);

                break;
            case 2:
                Glide.with(PublicSceneActivity.this)
                        .load(R.drawable.mic_in)
                        .into(rightUpMicBtn);
                infoMic2 = null;
                expandableGifLayout2.collapse();
                sendGiftView2.setVisibility(View.GONE);
                rightGiftView.setVisibility(View.GONE);

                rightReceiveGiftGridAdapter.clearData();
                rightGiftList = new ArrayList<GiftReceive>();

                if (mCountDownTimer2 != null) {
                    mCountDownTimer2.cancel();
                    mCountDownTimer2 = null;
                }
                right_tv_countTime.setText("");
                right_mic_img.setVisibility(View.GONE);
                right_user_point_layout.setVisibility(View.GONE);

                right_text_uid.setText("");
                right_vip_image.setVisibility(View.GONE);
                right_level_frame.setVisibility(View.GONE);

                break;
            default:
        }
    }

    /**
     * 麦上倒计时: shows the time left on the mic in countText and the on-mic image and points of
     * that side. When the time is up the holder, if it is this user, leaves the mic; the others
     * learn it from Unity.
     */
    private void initCountDownTimer(long millisInFuture, final TextView countText, ImageView micImage,
                                    final InfoMic mic, final int whichMic) {
        CountDownTimer timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the time as mm:ss once a second: 125000 ms left is 125 s, shown as
                // "02:05".
                long seconds = millisUntilFinished / 1000;
                countText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                countText.setText("");
                // downMic acts only when mic, the InfoMic given at start, belongs to this user.
                downMic(mic, whichMic);
            }
        };
        micImage.setVisibility(View.VISIBLE);
        if (whichMic == 1) {
            // A running timer of the same side is cancelled, so each mic has at most one.
            if (mCountDownTimer1 != null) {
                mCountDownTimer1.cancel();
            }
            mCountDownTimer1 = timer;
            left_user_point_layout.setVisibility(View.VISIBLE);
        } else {
            if (mCountDownTimer2 != null) {
                mCountDownTimer2.cancel();
            }
            mCountDownTimer2 = timer;
            right_user_point_layout.setVisibility(View.VISIBLE);
        }
        timer.start();
    }

    /**
     * 麦序开关: Unity's set.mic.status. A closed mic shows not_mic on its up-mic button and takes
     * no taps, as queryCurrentMicInfo shows it.
     */
    private void setMicStatus(int micOrder, int isOpen) {
        Switch micSwitch = micOrder == 1 ? mic1_switch : mic2_switch;
        ImageView upMicBtn = micOrder == 1 ? leftUpMicBtn : rightUpMicBtn;
        // If queryCurrentMicInfo has already attached the switch listener and the state changes,
        // setChecked fires it, which sends this state to the server.
        micSwitch.setChecked(isOpen == 1);
        upMicBtn.setEnabled(isOpen == 1);
        if (isOpen != 1) {
            Glide.with(PublicSceneActivity.this).load(R.drawable.not_mic).into(upMicBtn);
        } else if ((micOrder == 1 ? infoMic1 : infoMic2) == null) {
            // An open mic with nobody on it shows mic_in again; a holder keeps the avatar.
            Glide.with(PublicSceneActivity.this).load(R.drawable.mic_in).into(upMicBtn);
        }
    }

    /**
     * Recounts unread type-3 (private badge) and type-2 (system badge) notices and updates both
     * badges. A read failure leaves both at 0.
     */
    private void refreshList() {
        int cnt1 = 0;
        int cnt2 = 0;
        try {
            cnt1 = NoticeManager.getInstance(this).getUnReadNoticeCountByType(3);
            cnt2 = NoticeManager.getInstance(this).getUnReadNoticeCountByType(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMessageNotice(cnt1);
        setSysMessageNotice(cnt2);

        // The partner list is rebuilt when there are unread private messages or the partner
        // changed; with none unread and a new partner it still rebuilds.
        if (cnt1 > 0 || (cnt1 == 0 && !currentChatUser.equals(toUId))) {
            int index = updateChatUserList();
            // The chosen partner's row is checked when it appears in the list.
            if (toUId != null && index >= 0) {
                talkListView.setItemChecked(index, true);
            }
            talkUserListAdapter.notifyDataSetChanged();
        }

        // Remembers the partner so the next call can tell whether it changed.
        if (toUId != null)
            currentChatUser = toUId;
    }

    private void setMessageNotice(int size) {

        //判断是否显示上方提示
        if (size > 0) {
            miniMessageLayout.setVisibility(View.VISIBLE);
            new_message_count.setText(String.valueOf(size));
            chat_img_user_message.setVisibility(View.VISIBLE);
            chater_new_message_count.setVisibility(View.VISIBLE);
            chater_new_message_count.setText(String.valueOf(size));
        } else {
            miniMessageLayout.setVisibility(View.GONE);
            chat_img_user_message.setVisibility(View.GONE);
            chater_new_message_count.setVisibility(View.GONE);
        }
    }

    private void setSysMessageNotice(int unread) {
        // Shows the unread system count; 0 hides the badge and empties its text.
        if (unread > 0) {
            unread_layout.setVisibility(View.VISIBLE);
            txt_sys_unread_count.setText(String.valueOf(unread));
        } else {
            unread_layout.setVisibility(View.GONE);
            txt_sys_unread_count.setText("");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //receive message from server
    @Override
    protected void receiveNewMessage(IMMessage imMessage) {
        // Appends to the open conversation and scrolls only while privateToScroll is set.
        mChatMsgList.add(imMessage);
        if (privateToScroll) {
            mPrivateListView.setSelection(mPrivateListView.getCount() - 1);
            messageListAdapter.notifyDataSetChanged();
        }

        // While the private list is on screen, this partner's notices are marked read before the
        // counts refresh.
        if (chatPopView.getVisibility() == View.VISIBLE && mPrivateListView.getVisibility() == View.VISIBLE) {
            NoticeManager.getInstance(context).updateStatusByFrom(toUId, 0);
            refreshList();
        } else {
            refreshList();
        }
    }


    /**
     * Rebuilds chatAudiences from the stored history and returns toUId's index in it, or -1.
     * History from 1, 7 and 9 with toUId 9 gives [7, 9] and returns 1.
     */
    private int updateChatUserList() {
        currentNotices = MessageManager.getInstance(this).getSysMessage(user.getUserId(), 0);
        int targetPositon = -1;
        chatAudiences.clear();
        for (int i = 0; i < currentNotices.size(); i++) {
            ChartHisBean notice = currentNotices.get(i);
            User chatAudience = new User();
            // "1" is the sender id of system notices, which are not listed as chat partners
            if (!notice.getFrom().equals("1")) {
                if (toUId != null && notice.getFrom().equals(toUId)) {
                    targetPositon = chatAudiences.size();
                }
                chatAudience.setUserId(notice.getFrom());
                chatAudience.setNickname(notice.getNickname());
                chatAudience.setNoticeSum(notice.getNoticeSum());
                chatAudiences.add(chatAudience);
            }
        }
        return targetPositon;
    }


    @Override
    protected void setOnChatListUpdateListener() {
        // Any update of the chat list recounts badges and rebuilds the partners.
        refreshList();
    }

    public void finishActivity() {
        finish(1);
    }


    //私聊按钮，进入聊天
    private void onUserHandleToChat(User user){

        // Opens the popup on the private channel with a copy of user that holds only the id and
        // nickname.
        if (chatPopView.getVisibility() == View.GONE) {
            chatPopView.showanimation();
            viewDim.setVisibility(View.VISIBLE);
        }
        radioButton1.setChecked(true);
        mListView.setVisibility(View.GONE);
        hornListView.setVisibility(View.GONE);
        systemListView.setVisibility(View.GONE);
        landListView.setVisibility(View.GONE);
        mPrivateListView.setVisibility(View.VISIBLE);
        User chatAudience = new User();
        chatAudience.setUserId(user.getUserId());
        chatAudience.setNickname(user.getNickname());
        setPrivateChatList(chatAudience);
    }

    /**
     * Shows the inherited popup for this user, anchored on viewDim.
     */
    private void showExpress(Intent intent){
        int userId = intent.getIntExtra("userId", 0);
        String nickname = intent.getStringExtra("nickname");
        User user = new User();
        user.setUserId(String.valueOf(userId));
        user.setNickname(nickname);
        showPopupWindow(viewDim, user);
    }


    //activity之间通信
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is accepted but has nothing to do.
        if (requestCode == 1) {
            // nothing to handle for request 1
        } else if (requestCode == REQUEST_CODE_CHOOSE) {
            // Images picked through Matisse are compressed and uploaded by insertImagesSync.
            if (data != null) {
                insertImagesSync(data);
            }
        } else if (resultCode == 30) {     //表情窗口
            // Result 30 sends the returned text and finishes task 1012 or 1009 like the send
            // button does.
            String emoji_desc = (String) data.getExtras().get("message");
            sendChatMessage(emoji_desc);
            faceRelativeLayout.hideFaceView();
            if (radioButton2.isChecked() && (user.getCurrentTask() == 1012 || YunshangUtil.taskSet.contains(1012))) {
                setFinishTask(1012);
            } else if (radioButton1.isChecked() && (user.getCurrentTask() == 1009 || YunshangUtil.taskSet.contains(1009))) {
                setFinishTask(1009);
            }
        } else if (resultCode == 31) {
            // Result 31 fills the admin id field.
            String zhaopinSearch = (String) data.getExtras().get("message");
            numText.setText(zhaopinSearch);
        } else if (resultCode == 32) {
            // Result 32 fills the blacklist id field.
            String zhuzhaiSearch = (String) data.getExtras().get("message");
            editBlacker.setText(zhuzhaiSearch);
        }else if (resultCode == 35) {
            // Result 35 fills the chat input.
            String search = (String) data.getExtras().get("message");
            mEditTextContent.setText(search);
        }else if (requestCode == 111) {
            // Request 111, the gallery pick from startPhoto: the file path goes to Unity as
            // takePhoto.
            if (data != null) {
                String path = parseUri(data);
                UnityPlayer.UnitySendMessage("BaseData","takePhoto",path);
            }
        }else if(requestCode==112){
            // Request 112: the guide that just ended is dropped from the queue and the next guide
            // is scheduled. guideSize above 1 also reschedules when the queue is empty.
            if (guideMapList != null && guideMapList.size() > 0 || guideSize > 1) {
                if (guideMapList != null && guideMapList.size() > 0) {
                    guideMapList.remove(0);
                }
                guideHandler();
            }
        }
    }


    /**
     * Resolves a picked image URI to a file path through the media DATA column; without a cursor
     * the URI's own path is used.
     */
    public String parseUri(Intent intent){
        String uriStr = null;
        Uri uri = intent.getData();
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);// 根据Uri从数据库中找
        if (cursor == null) {//如果cursor是null的话，不会尝试调用moveToFirst()
            uriStr = uri.getPath();
        } else {
            cursor.moveToFirst();//注意，要先偏移至第一个
            uriStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//根据列名称得到对应的值
            cursor.close();
        }
        return uriStr;
    }


    private void insertImagesSync(final Intent data) {
        insertDialog.show();
        // Compression and upload run on a plain thread. The reply comes to changeView, which
        // closes the progress dialog.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> header = new HashMap<>();
                header.put("Token", BaseLoginUtil.readToken(PublicSceneActivity.this));

                List<Uri> list = Matisse.obtainResult(data);
                List<File> compressFiles = new ArrayList<>();
                for (Uri uri : list) {
                    String realPathFromUri = SDCardUtil.getFilePathFromUri(PublicSceneActivity.this, uri);
                    try {
                        // The file size divided by 1048576 is compared with 2 and 1: above 2 gets
                        // quality 55, above 1 up to 2 gets 80, and the rest 95. All become WEBP of
                        // at most 640x480.
                        double sizeKB = FileUtil.getFileSize(new File(realPathFromUri)) / 1048576.0d;
                        if (sizeKB > 2) {
                            compressFiles.add(new Compressor(PublicSceneActivity.this)
                                    .setMaxWidth(640)
                                    .setMaxHeight(480)
                                    .setQuality(55)
                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .compressToFile(new File(realPathFromUri)));

                        } else if (sizeKB > 1 && sizeKB <= 2) {
                            compressFiles.add(new Compressor(PublicSceneActivity.this)
                                    .setMaxWidth(640)
                                    .setMaxHeight(480)
                                    .setQuality(80)
                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .compressToFile(new File(realPathFromUri)));
                        } else {
                            compressFiles.add(new Compressor(PublicSceneActivity.this)
                                    .setMaxWidth(640)
                                    .setMaxHeight(480)
                                    .setQuality(95)
                                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .compressToFile(new File(realPathFromUri)));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        compressFiles.add(new File(realPathFromUri));
                    } catch (Exception e) {
                    }
                }
                // All files go in one upload request with the token header.
                requestFragment.httpRequest(header, compressFiles, "http://203.0.113.10:9301/invoke/upload/screenshot_file");
            }
        }.start();
    }

    private void searchUser(String content) {
        // An empty id is refused with a toast and no request is made.
        if (content.equals("")) {
            Utils.showShortToast(context, context.getResources().getString(com.fenroza.yunshang.mobile.R.string.send_content_empty_err));
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("Token", BaseLoginUtil.readToken(this));
        header.put("user_id", content);
        requestFragment.httpRequest(header, null, "http://203.0.113.10:9301/invoke/user/search_user");
    }

    /**
     * 我的任务: loads the new-user tasks and the daily tasks of the scene, then shows them.
     */
    private void showMyTask() {
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> taskMap;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Loads the scene tasks; the reply holds "rewardList" and "daily_tasks".
                    taskMap = TaskService.getSceneTasks(token, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Boolean success) {
                // The lists are refilled in place and the popup is shown only on success.
                if (success) {
                    taskRewards.clear();
                    taskRewards.addAll((List<TaskReward>) taskMap.get("rewardList"));
                    dailyTasks.clear();
                    dailyTasks.addAll((List<DailyTask>) taskMap.get("daily_tasks"));
                    showTask();
                }
            }
        }.execute();
    }
    private void showTask() {
        // Popup anchored on the task button, with tabs for new-user tasks and daily tasks.
        EasyPopup easyPopup = EasyPopup.create().setContentView(this, R.layout.scene_task_layout)
                .setFocusAndOutsideEnable(true).apply();
        easyPopup.showAtAnchorView(task_text, 2, 3);
        easyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing stops the timed-task countdown, and a new one starts when the list
                // binds again.
                if (mTaskTimer != null) {
                    mTaskTimer.cancel();
                    mTaskTimer = null;
                }
            }
        });
        RecyclerView mTaskRecyclerView = easyPopup.findViewById(R.id.new_recycler_view);
        RecyclerView mDailyRecyclerView = easyPopup.findViewById(R.id.daily_recycler_view);
        MyRadioGroup radioGroup = easyPopup.findViewById(R.id.task_radio_group);
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == R.id.leftTaskButton) {
                    mTaskRecyclerView.setVisibility(View.VISIBLE);
                    mDailyRecyclerView.setVisibility(View.GONE);
                } else if (checkedId == R.id.rightTaskButton) {
                    mTaskRecyclerView.setVisibility(View.GONE);
                    mDailyRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        mTaskRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ItemAnimator animator = new ItemAnimator();
        mTaskRecyclerView.setItemAnimator(animator);
        mTaskAdapter = new SceneTaskAdapter(this, taskRewards, 1);
        mTaskAdapter.setHeaderView(null);
        mTaskRecyclerView.setAdapter(mTaskAdapter);
        mTaskAdapter.setData(taskRewards);
        mTaskAdapter.setOnItemListener(new SceneTaskAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, TaskReward taskReward, int position) {
                if (CommonUtil.isDoubleClick(1000)) return;
                if (view.getId() == R.id.todo_text && taskReward.getIsFinish() == 1) {
                    getTaskReward(taskReward);
                }
            }
        });
        showDailyTask(mDailyRecyclerView);
    }

    private void showDailyTask(RecyclerView dailyRecyclerView) {
        // One expandable section for each daily task group.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        for (DailyTask dailyTask : dailyTasks) {
            sectionAdapter.addSection(new ExpandableTaskSection(dailyTask.getName(), dailyTask.getDailyTaskItems()));
        }
        dailyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dailyRecyclerView.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();
    }

    private void getTaskReward(TaskReward taskReward) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Success means the reply has no "error" key; an exception counts as failure.
                    return !TaskService.getTaskReward(token, String.valueOf(taskReward.getId())).containsKey("error");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (!success) {
                    return;
                }
                // The claimed reward leaves the list; break follows the remove, so the iterator is
                // not used after the change.
                for (TaskReward tr : taskRewards) {
                    if (tr.getId() == taskReward.getId()) {
                        taskRewards.remove(tr);
                        break;
                    }
                }
                mTaskAdapter.notifyDataSetChanged();
                // With every reward claimed the task-finish flag is saved, which guideHandler
                // reads.
                if (taskRewards.size() == 0) {
                    BaseLoginUtil.saveTaskFinishFlag(PublicSceneActivity.this);
                }
                String str = "";
                if (taskReward.getMoney() > 0) {
                    str = getString(R.string.copper) + "+" + taskReward.getMoney() + " ";
                }
                if (taskReward.getExp() > 0) {
                    str += getString(R.string.experience) + "+" + taskReward.getExp() + " ";
                }
                String items = taskReward.getItems();
                // Items come as a bracketed pair of quoted strings: ["cs4","2"] is cut to
                // "cs4","2", split, and unquoted to cs4 and 2, which shows the small_horn text
                // with +2.
                if (items.length() > 4) {
                    String[] strings = items.substring(1, items.length() - 1).split(",");
                    String itemId = strings[0].substring(1, strings[0].length() - 1);
                    String count = strings[1].substring(1, strings[1].length() - 1);
                    if (itemId.equals("cs4")) {
                        str += getString(R.string.small_horn) + "+" + count;
                    } else if (itemId.equals("yd2")) {
                        str += getString(R.string.sit_sheep) + "+" + count;
                    }
                }
                MoeToast.makeText(PublicSceneActivity.this, getString(R.string.task_reward) + str);
            }
        }.execute();
    }

    private void getDailyTaskReward(List<DailyTaskItem> dailyTaskItems, int p) {
        new AsyncTask<Void, Void, Boolean>() {
            Map<String, Object> taskMap = new HashMap<>();

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The item is read by position p in the background thread.
                    DailyTaskItem item = dailyTaskItems.get(p);
                    taskMap = TaskService.getDailyTaskReward(token, String.valueOf(item.getTaskId()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    if (taskMap.containsKey("error")) {
                        MoeToast.makeText(PublicSceneActivity.this, (String) taskMap.get("error"));
                    } else {
                        DailyTaskItem item = dailyTaskItems.get(p);
                        // Task 101 replies with a time. -1 marks it done (status 2), and any other
                        // value sets a new description and status 1; other tasks become done at
                        // once.
                        if ((int) taskMap.get("task_id") == 101) {
                            int time = (int) taskMap.get("time");
                            item.setTime(time);
                            if (time == -1) {
                                item.setStatus(2);
                            } else {
                                item.setTaskDescription((String) taskMap.get("message"));
                                item.setStatus(1);
                            }
                        } else {
                            item.setStatus(2);
                        }
                        dailyTaskItems.set(p, item);
                        // The sections are redrawn from the changed item.
                        sectionAdapter.notifyDataSetChanged();
                        MoeToast.makeText(PublicSceneActivity.this, getString(R.string.add_success));
                    }
                }
            }
        }.execute();
    }

    private void guideHandler() {
        // Runs while the guide has not been cancelled or the tasks are not all finished. It
        // refreshes the gift list, flashes the task button while tasks remain, and fetches guides
        // after 14000 ms.
        if (SharedPreferencesUtil.readIsCancelGuide(this) == null || BaseLoginUtil.readTaskFinishFlag(this) == null) {
            mApp.getGiftList();
            if (BaseLoginUtil.readTaskFinishFlag(this) == null) {
                CommonUtil.startFlick(task_text);
            }
            guideHandler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getGuideList();
                }
            };
            guideHandler.postDelayed(runnable, 14000);
        }
    }

    /**
     * 引导: asks for the guide pages; changeView shows them in ImageTipsActivity, which answers
     * with 112 when the last page is passed (see onActivityResult).
     */
    private void getGuideList() {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("type", "2");
        requestFragment.httpRequest(params, null, "http://203.0.113.1:9301/invoke/function/get_guide_list");
    }

    /**
     * Asks for page mPage of new users, at most 100 per page; the reply opens setNewUserList.
     */
    private void showNewUser() {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("page", String.valueOf(mPage));
        params.put("pageSize", String.valueOf(100));
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/master/get_new_users");
    }

    /**
     * Popup anchored on new_text. A tap on a row, its avatar or its name opens that user's card.
     */
    private void setNewUserList(List<User> userList) {
        EasyPopup easyPopup = EasyPopup.create().setContentView(this, R.layout.new_user_layout)
                .setFocusAndOutsideEnable(true).apply();
        easyPopup.showAtAnchorView(new_text, 2, 3);
        RecyclerView mRecyclerView = easyPopup.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ItemAnimator animator = new ItemAnimator();
        mRecyclerView.setItemAnimator(animator);
        ItemDecoration decoration = new ItemDecoration(1, 5, Color.parseColor("#ffffff"));
        decoration.setGoneLast(true);
        mRecyclerView.addItemDecoration(decoration);
        mNewUserAdapter = new NewUserAdapter(this, userList, 2);
        mNewUserAdapter.setHeaderView(null);
        mRecyclerView.setAdapter(mNewUserAdapter);
        mNewUserAdapter.setData(userList);
        mNewUserAdapter.setOnItemListener(new NewUserAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, User user, int position) {
                if (CommonUtil.isDoubleClick(1000)) return;
                int viewId = view.getId();
                if (viewId == R.id.contactitem_layout) {
                    showOtherInfo(PublicSceneActivity.this, user);
                } else if (viewId == R.id.user_header) {
                    showOtherInfo(PublicSceneActivity.this, user);
                } else if (viewId == R.id.user_name) {
                    showOtherInfo(PublicSceneActivity.this, user);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout holding the Unity container and every overlay found in findID.
        return R.layout.unity_room;
    }

    @Override
    public boolean isInitUnity() {
        // Returns false; findID attaches the shared Unity view itself.
        return false;
    }

    @Override
    protected void setUserPosition(Intent data) {

    }

    @Override
    protected void sendFile(IMMessage message) {

    }

    @Override
    protected void refreshMessage(List<IMMessage> messageList, boolean flag) {

    }

    public boolean isUserRooming(int roomId) {
        // True for ids above 100000000 or below 999999: 500 is true, 8000001 is false and
        // 200000000 is true.
        return roomId > 100000000 || roomId < 999999;
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long-click, so no click follows it.
        return true;
    }

    /**
     * Drag and drop on the mic 1 queue: the dragged entry moves in mic1List and, at the same
     * index, in leftMicList, since both lists keep one order.
     */
    @Override
    public void onDragViewStart(int beginPosition) {
        // The entry is kept so the drop can write the same object at its final place.
        mDraggedEntity = mic1List.get(beginPosition);
    }

    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        // Each move shifts one entry in both lists alike; moving from 2 to 0 pushes entries 0 and
        // 1 down by one.
        mic1List.add(toPosition, mic1List.remove(fromPosition));
        leftMicList.add(toPosition, leftMicList.remove(fromPosition));
    }

    @Override
    public void onDragViewDown(int finalPosition) {
        // Writes the dragged entry at the final index in both lists and redraws both.
        mic1List.set(finalPosition, mDraggedEntity);
        leftMicList.set(finalPosition, mDraggedEntity);
        mic1ListAdapter.notifyDataSetChanged();
        leftMicListAdapter.notifyDataSetChanged();
    }

    /**
     * Gang messages have no list in the scene; their notices are counted elsewhere.
     */
    @Override
    protected void receiveGangMessage(IMMessage message) {

    }

    /**
     * The private-chat button of the user card (handle type 1) opens the chat with that user.
     */
    @Override
    public void onAdapterUserHandle(User retUser, int handleType) {
        // Other handle types are ignored here.
        if (handleType == 1) {
            onUserHandleToChat(retUser);
        }
    }

    /**
     * Replies of requestFragment, told apart by the URL they were sent to.
     */
    @Override
    public void changeView(String result, String url) {
        try {
            if (url.equals("http://203.0.113.1:9301/invoke/scene/assistant_list")
                    || url.equals("http://203.0.113.1:9301/invoke/ktv/get_ktv")) {
                // Both admin replies share one shape and are parsed by setAdminList.
                setAdminList(new JSONObject(result));
            } else if (url.equals("http://203.0.113.1:9301/invoke/scene/blacklist_list")) {
                JSONObject obj = new JSONObject(result);
                if (obj.has("error")) {
                    MoeToast.makeText(this, obj.getString("error"));
                    return;
                }
                // The blacklist is rebuilt on each reply. Its delete button goes through
                // removeFromList with the blacklist delete URL.
                blackAll = new ArrayList<HashMap<String, Object>>();
                JSONArray array = obj.getJSONArray("blacklist");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject memberobj = array.getJSONObject(i);
                    HashMap<String, Object> memberHashMap = new HashMap<String, Object>();
                    memberHashMap.put("nickName", memberobj.getString("user_nickname"));
                    memberHashMap.put("userId", memberobj.getString("user_id"));
                    memberHashMap.put("sex", memberobj.getInt("user_sex"));
                    blackAll.add(memberHashMap);
                }
                sceneBlackAdapter = new SceneBlackAdapter(this, blackAll);
                sceneBlackAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
                    @Override
                    public void onShowUser(User user) {
                        showOtherInfo(PublicSceneActivity.this, user);
                    }
                });
                sceneBlackAdapter.setOnDelBtnClickListener(new SceneBlackAdapter.OnDelBtnClickListener() {
                    @Override
                    public void clickHappend(int position) {
                        removeFromList(blackAll, sceneBlackAdapter, position, "http://203.0.113.1:9301/invoke/scene/blacklist_del");
                    }
                });
                blackerListView.setAdapter(sceneBlackAdapter);
            } else if (url.equals("http://203.0.113.1:9301/invoke/scene/assistant_add")
                    || url.equals("http://203.0.113.1:9301/invoke/scene/blacklist_add")) {
                // A successful add shows add_success and reloads the list the add changed.
                JSONObject obj = new JSONObject(result);
                if (obj.has("error")) {
                    MoeToast.makeText(this, obj.getString("error"));
                    return;
                }
                MoeToast.makeText(this, R.string.add_success);
                reloadListOf(url);
            } else if (url.equals("http://203.0.113.1:9301/invoke/scene/assistant_remove")
                    || url.equals("http://203.0.113.1:9301/invoke/scene/blacklist_del")) {
                // A refused removal puts the list back as the server holds it.
                JSONObject obj = new JSONObject(result);
                if (obj.has("error")) {
                    MoeToast.makeText(this, obj.getString("error"));
                    reloadListOf(url);
                }
            } else if (url.equals("http://203.0.113.1:9301/invoke/scene/current_mic_user")) {
                // A granted "take the mic" carries the stream key; leaving and queue replies do
                // not.
                JSONObject obj = new JSONObject(result);
                if (obj.has("error")) {
                    MoeToast.makeText(this, obj.getString("error"));
                } else if (obj.has("hex_str")) {
                    // A granted take starts publishing on micOrder and sets the matching up-mic
                    // flag.
                    int micOrder = obj.getInt("micOrder");
                    upMic(micOrder, new InfoMic(micOrder, user.getUserId(), user.getNickname(), 0), obj.getString("hex_str"));
                    if (micOrder == 1) {
                        isUpMic1 = true;
                    } else {
                        isUpMic2 = true;
                    }
                }
            } else if (url.equals("http://203.0.113.10:9301/invoke/user/get_other_info")) {
                // visit.to.home: into the user's room, as the room button of the user card does.
                JSONObject obj = new JSONObject(result);
                // A missing or zero home_id shows not_set_room.
                int homeId = obj.optInt("home_id", 0);
                if (homeId != 0) {
                    getRoomInfo(String.valueOf(homeId), false, null, null, null);
                } else {
                    MoeToast.makeText(this, getString(R.string.not_set_room));
                }
            } else if (url.equals("http://203.0.113.10:9301/invoke/upload/screenshot_file")) {
                JSONObject obj = new JSONObject(result);
                insertDialog.dismiss();
                if (obj.has("filename")) {
                    String filename = obj.getString("filename");
                    // Drops the last four characters, the extension: "a/b/123.jpg" gives "a/b/123"
                    // and photo id "123", and photo_location formats both into the input.
                    filename = filename.substring(0, filename.length() - 4);
                    String photoId = filename.substring(filename.lastIndexOf("/") + 1);
                    filename = String.format(getResources().getString(R.string.photo_location), filename, photoId);
                    mEditTextContent.setText(mEditTextContent.getText().toString() + filename);
                }
                Utils.showShortToast(this, getString(R.string.insert_photo_success));
            } else if (url.equals("http://203.0.113.10:9301/invoke/user/search_user")) {
                JSONObject obj = new JSONObject(result);
                // errno 0 is shown as user_not_exist. Otherwise "docs" holds the user's JSON as a
                // string, which is parsed again.
                if (obj.getInt("errno") == 0) {
                    Utils.showShortToast(this, getString(R.string.user_not_exist));
                } else if (obj.has("docs")) {
                    JSONObject userJson = new JSONObject(obj.getString("docs"));
                    User found = new User();
                    found.setUserId(userJson.getString("user_id"));
                    found.setNickname(userJson.getString("nickname"));
                    found.setSex(userJson.getInt("sex"));
                    showOtherInfo(this, found);
                }
            } else if (url.equals("http://203.0.113.10:9301/invoke/master/get_new_users")) {
                JSONArray users = new JSONObject(result).getJSONArray("users");
                List<User> userList = new ArrayList<>();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject newUser = users.getJSONObject(i);
                    User u = new User();
                    u.setUserId(newUser.getString("user_id"));
                    u.setNickname(newUser.getString("nickname"));
                    u.setLevel(newUser.getInt("level"));
                    u.setVip_type(newUser.getInt("vip_type"));
                    u.setSex(newUser.getInt("sex"));
                    userList.add(u);
                }
                setNewUserList(userList);
            } else if (url.equals("http://203.0.113.1:9301/invoke/function/get_guide_list")) {
                JSONObject obj = new JSONObject(result);
                if (obj.has("error")) {
                    return;
                }
                JSONArray list = obj.getJSONArray("list");
                String[] imageUrls = new String[list.length()];
                for (int i = 0; i < list.length(); i++) {
                    imageUrls[i] = list.getJSONObject(i).getString("pic");
                }
                // guideSize keeps the page count that the 112 result check reads.
                guideSize = imageUrls.length;
                if (guideSize > 0) {
                    Intent intent = new Intent(this, ImageTipsActivity.class);
                    intent.putExtra(ImageTipsActivity.EXTRA_IMAGE_URLS, imageUrls);
                    intent.putExtra(ImageTipsActivity.EXTRA_IMAGE_INDEX, 0);
                    startActivityForResult(intent, 112);
                }
            } else if (url.equals("http://203.0.113.10:9301/invoke/farm/get_farm_dynamic")) {
                mFarmSwipeRefreshLayout.setRefreshing(false);
                // Gson turns the "list" string into FarmDynamic objects.
                List<FarmDynamic> farms = new Gson().fromJson(new JSONObject(result).getString("list"),
                        new TypeToken<List<FarmDynamic>>() {
                        }.getType());
                // mPage advances only on a non-empty page, so the next load asks for the same page
                // again after an empty one.
                if (farms.size() > 0) {
                    mPage++;
                }
                if (RefreshMODE == MOD_LOADING) {
                    mFarmAdapter.addData(farms);
                } else {
                    mFarmAdapter.setData(farms);
                }
            } else if (url.equals("http://203.0.113.10:9301/invoke/function/get_recharge_item_list")) {
                JSONArray array = new JSONObject(result).getJSONArray("list");
                // regardItems is refilled in place, so FirstRechargeDialog lists the latest items.
                regardItems.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.getJSONObject(i);
                    InfoUserProduct item = new InfoUserProduct(false);
                    item.setId(itemJson.getString("id"));
                    item.setSpId(itemJson.getString("sp_id"));
                    item.setName(itemJson.getString("name"));
                    item.setAmount(itemJson.getInt("amount"));
                    regardItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exception(Exception e, String url) {
        // The photo upload failure closes the progress dialog and shows insert_photo_fail.
        if (url.equals("http://203.0.113.10:9301/invoke/upload/screenshot_file")) {
            insertDialog.dismiss();
            Utils.showShortToast(this, getString(R.string.insert_photo_fail));
        } else if (url.equals("http://203.0.113.10:9301/invoke/farm/get_farm_dynamic")) {
            // A failed farm request still turns the refresh spinner off.
            mFarmSwipeRefreshLayout.setRefreshing(false);
        } else if (url.equals("http://203.0.113.1:9301/invoke/scene/blacklist_del")
                || url.equals("http://203.0.113.1:9301/invoke/scene/assistant_remove")) {
            // A failed removal reloads the list, since the row was already removed locally.
            reloadListOf(url);
        }
    }

    /**
     * 管理员: the room's (assistant_list) or the scene's (get_ktv) admins. The main admin,
     * admin_id, leads the list and is the one super admin; adminSet holds every admin, which the
     * mic lists and the user card read.
     */
    private void setAdminList(JSONObject obj) throws JSONException {
        if (obj.has("error")) {
            MoeToast.makeText(this, obj.getString("error"));
            return;
        }
        // The main admin goes first and is the only entry in superAdminSet; adminSet collects
        // every admin.
        String adminId = obj.getString("admin_id");
        assistantAll = new ArrayList<HashMap<String, Object>>();
        adminSet.clear();
        superAdminSet.clear();
        HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
        itemHashMap.put("nickName", obj.getString("admin_nickname"));
        itemHashMap.put("userId", adminId);
        itemHashMap.put("sex", obj.getInt("admin_sex"));
        itemHashMap.put("online", obj.getBoolean("admin_online"));
        itemHashMap.put("level", obj.optInt("admin_level", 0));
        itemHashMap.put("vip_type", obj.optInt("admin_vip_type", 0));
        itemHashMap.put("adminJob", getString(R.string.main_admin));
        assistantAll.add(itemHashMap);
        adminSet.add(adminId);
        superAdminSet.add(adminId);
        JSONArray array = obj.getJSONArray("assistants");
        for (int i = 0; i < array.length(); i++) {
            JSONObject memberobj = array.getJSONObject(i);
            HashMap<String, Object> memberHashMap = new HashMap<String, Object>();
            memberHashMap.put("nickName", memberobj.getString("user_nickname"));
            memberHashMap.put("userId", memberobj.getString("user_id"));
            memberHashMap.put("sex", memberobj.getInt("sex"));
            memberHashMap.put("online", memberobj.getBoolean("online"));
            memberHashMap.put("level", memberobj.optInt("level", 0));
            memberHashMap.put("vip_type", memberobj.optInt("vip_type", 0));
            memberHashMap.put("adminJob", getString(R.string.other_admin));
            assistantAll.add(memberHashMap);
            adminSet.add(memberobj.getString("user_id"));
        }
        // The adapter is told whether this user is the super admin, which decides the admin
        // controls it shows.
        sceneAdminAdapter = new SceneAdminAdapter(this, assistantAll, adminId, superAdminSet.contains(user.getUserId()), infoScene.id);
        sceneAdminAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        sceneAdminAdapter.setOnDelBtnClickListener(new SceneAdminAdapter.OnDelBtnClickListener() {
            @Override
            public void clickHappend(int position) {
                removeFromList(assistantAll, sceneAdminAdapter, position, "http://203.0.113.1:9301/invoke/scene/assistant_remove");
            }
        });
        adminListView.setAdapter(sceneAdminAdapter);
        // The mic queue adapters read adminSet, so they are redrawn after it changes.
        mic1ListAdapter.notifyDataSetChanged();
        mic2ListAdapter.notifyDataSetChanged();
        // Applies the role-based visibility now that both admin sets are known.
        setMicShowInfo(String.valueOf(infoScene.owner_id));
    }

    /**
     * One daily-task group in the sectioned list. Its header toggles expanded, and a collapsed
     * group reports 0 items.
     */
    private class ExpandableTaskSection extends StatelessSection {
        String title;
        List<DailyTaskItem> list;
        boolean expanded = true;

        ExpandableTaskSection(String title, List<DailyTaskItem> list) {
            super(R.layout.task_header, R.layout.daily_task_item);
            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            // A collapsed section reports no items, which hides its rows.
            return expanded ? list.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            String description = list.get(position).getTaskDescription();
            itemHolder.task_description_text.setText(description);
            final int taskId = list.get(position).getTaskId();
            final int status = list.get(position).getStatus();
            // Status 0: ids below 9 show a greyed sell label, 12 and 100 show an enabled jump
            // label, and the rest are greyed. Status 1 enables the sell label for ids below 9, and
            // any other status shows done.
            if (status == 0) {
                if (taskId < 9) {
                    itemHolder.opr_text.setText("出 售");
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_gray));
                    itemHolder.opr_text.setEnabled(false);
                } else if (taskId == 12 || taskId == 100) {
                    itemHolder.opr_text.setText("跳 转");
                    itemHolder.opr_text.setEnabled(true);
                } else {
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_gray));
                    itemHolder.opr_text.setEnabled(false);
                }
            } else if (status == 1) {
                if (taskId < 9) {
                    itemHolder.opr_text.setText("出 售");
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_click));
                    itemHolder.opr_text.setEnabled(true);
                }
            } else {
                itemHolder.opr_text.setText("完 成");
                itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_yellow));
                itemHolder.opr_text.setEnabled(false);
            }
            // Timed task: count down before the reward can be claimed
            if (taskId == 101 && status != 2) {
                int second = list.get(position).getTime();
                // A positive wait greys the button and starts the countdown; 0 or less makes it
                // claimable at once.
                if (second > 0) {
                    itemHolder.opr_text.setEnabled(false);
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_gray));
                    // Only one task timer exists, so binding again while it runs starts no second
                    // one.
                    if (mTaskTimer == null) {
                        // second * 1000 gives milliseconds: 90 gives 90000 ms, ticking once a
                        // second.
                        mTaskTimer = new CountDownTimer(second * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                itemHolder.opr_text.setText((millisUntilFinished / 1000) + "秒");
                            }

                            @Override
                            public void onFinish() {
                                itemHolder.opr_text.setEnabled(true);
                                itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_click));
                                itemHolder.opr_text.setText("领 取");
                                stop();
                            }
                        };
                        mTaskTimer.start();
                    }
                } else {
                    itemHolder.opr_text.setEnabled(true);
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_click));
                    itemHolder.opr_text.setText("领 取");
                }
            }
            itemHolder.opr_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isDoubleClick(1000)) return;
                    // Status 1 items and the timed task claim their reward. Status 0 tasks 12 and
                    // 100 move the user to scene 8000001 or 8000006 unless they are already there.
                    if (status == 1 || taskId == 101) {
                        getDailyTaskReward(list, position);
                    } else if (status == 0) {
                        if (taskId == 12) {
                            if (Integer.parseInt(infoScene.id) != 8000001) {
                                getRoomInfo("8000001", false, null, null, null);
                            } else {
                                MoeToast.makeText(PublicSceneActivity.this, getString(R.string.in_current_scene));
                            }
                        } else if (taskId == 100) {
                            if (Integer.parseInt(infoScene.id) != 8000006) {
                                getRoomInfo("8000006", false, null, null, null);
                            } else {
                                MoeToast.makeText(PublicSceneActivity.this, getString(R.string.in_current_scene));
                            }
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.rootView.setVisibility(View.VISIBLE);
            headerHolder.tvTitle.setText(title);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_my_follow);
            // The header icon is chosen by comparing the title with three string resources; any
            // other title keeps icon_my_follow.
            if (title.equals(getString(R.string.online_award))) {
                drawable = getResources().getDrawable(R.drawable.icon_award, null);
            } else if (title.equals(getString(R.string.top_price_fruit))) {
                drawable = getResources().getDrawable(R.drawable.icon_fruit, null);
            } else if (title.equals(getString(R.string.daily_task))) {
                drawable = getResources().getDrawable(R.drawable.icon_daily, null);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headerHolder.tvTitle.setCompoundDrawables(drawable, null, null, null);
            headerHolder.imgArrow.setImageResource(expanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the section, swaps the arrow and redraws the whole adapter.
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(expanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                    if (sectionAdapter != null) {
                        sectionAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    /**
     * Holds the header's root, title and arrow for ExpandableTaskSection.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvTitle;
        private final ImageView imgArrow;

        public HeaderViewHolder(View view) {
            super(view);
            rootView = view;
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        }
    }

    /**
     * Holds a daily task row's description and its action button.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView task_description_text;
        Button opr_text;

        public ItemViewHolder(View view) {
            super(view);
            task_description_text = (TextView) view.findViewById(R.id.task_description_text);
            opr_text = (Button) view.findViewById(R.id.opr_text);
        }
    }
}
