package com.fenroza.yunshang.mobile.base.activity.unity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.pili.pldroid.player.PLMediaPlayer;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.activity.live.BaseStreamingPusher;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.ChatUserListAdapter;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.adapter.FarmAdapter;
import com.fenroza.yunshang.mobile.adapter.HornAdapter;
import com.fenroza.yunshang.mobile.adapter.MicListAdapter;
import com.fenroza.yunshang.mobile.adapter.SceneAdminAdapter;
import com.fenroza.yunshang.mobile.adapter.SceneBlackAdapter;
import com.fenroza.yunshang.mobile.adapter.SceneTaskAdapter;
import com.fenroza.yunshang.mobile.adapter.SystemMessageAdapter;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.chat.FaceRelativeLayout;
import com.fenroza.yunshang.mobile.chat.LandChatMsgAdapter;
import com.fenroza.yunshang.mobile.chat.MiniChatMsgAdapter;
import com.fenroza.yunshang.mobile.giftrefresh.GiftLayout;
import com.fenroza.yunshang.mobile.live.adapter.NewUserAdapter;
import com.fenroza.yunshang.mobile.live.adapter.ReceiveGiftGridAdapter;
import com.fenroza.yunshang.mobile.message.adapter.ChatCopyDialog;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.model.ChartHisBean;
import com.fenroza.yunshang.mobile.model.DailyTask;
import com.fenroza.yunshang.mobile.model.FarmDynamic;
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.model.TaskReward;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;
import com.fenroza.yunshang.mobile.widget.NiceAnimator;
import com.fenroza.yunshang.mobile.widget.NumEditText;
import com.fenroza.yunshang.mobile.widget.PageControlView;
import com.fenroza.yunshang.mobile.widget.TitlePopup;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The activity is its own listener for clicks, expandable-layout updates, item long-clicks and
 * drag-and-drop on the slide list, so all these callbacks land on this one instance.
 */
public class PublicSceneActivity extends AChatActivity implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener,
        AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {

    // Holds the activity weakly so pending messages don't leak it
    private static class MyHandler extends Handler {
        /**
         * Because the class is static, this weak reference is its only link back to the activity;
         * a strong field here would keep a finished activity alive while messages wait in the
         * queue.
         */
        private final WeakReference<PublicSceneActivity> mWeakAct;

        /**
         * Handler's no-argument constructor binds to the Looper of the calling thread, so this
         * must be constructed on a thread that has one, or it throws.
         */
        public MyHandler(PublicSceneActivity activity) {
            mWeakAct = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // get() yields null once the activity has been garbage collected.
            PublicSceneActivity activity = mWeakAct.get();
            // Messages that arrive after that are dropped without any handling.
            if (activity == null) {
                return;
            }
            // Runs on the thread of the Looper bound at construction, not on the thread that
            // posted the message.
            activity.handleMsg(message);
        }
    }

    private String TAG = "PublicSceneActivity";

    private LinearLayout mUnityLayout;

    private LinearLayout roomUsernumContainer;//.hot-username>p受欢迎.labelBox

    //region ==顶部==
    private FrameLayout topLin;//顶部
    private CircleImageView img_room_creator;//房间创建者头像
    private TextView txt_room_name;//房间名称
    private TextView txt_room_id;//房间号
    private Button diy_room;//自定义房间

    private LinearLayout farmLayout;//农场信息
    //endregion

    private GiftLayout giftLayout;//礼物view
    private SVGAImageView svgaImageView;//动画效果view

    //region ==身边看点==
    private RelativeLayout sysMsgLayout;//系统消息

    private ViewPager mViewPager1;//身边看点viewpager
    private PageControlView mPageControl1;//身边看点pageview

    private TextView mePhotoText;//我要拍照
    private TextView new_text;//查看新星留言

    private Switch mic1_switch;//开启混音

    private SlideAndDragListView mic1ListView;//麦序listview
    private RelativeLayout mic1Layout;
    private LinearLayout mic1BottomLayout;
    //endregion

    //region ==心动瞬间==
    private ViewPager mViewPager2;//心动瞬间viewpager
    private PageControlView mPageControl2;//心动瞬间pageview

    private TextView leaveMicText;//我要下麦
    private TextView putMicText;//我要上麦

    private Switch mic2_switch;//开启混音

    private ListView mic2ListView;//麦序listview
    private RelativeLayout mic2Layout;
    private LinearLayout mic2BottomLayout;
    //endregion

    //region ==直播信息==
    private TextView follow_txt;
    private TextView task_text;

    private FrameLayout left_level_frame; //左边
    private ImageView left_mic_img;//左边麦上图片
    private ImageView left_vip_image; //vip
    private TextView left_level_text;//等级
    private TextView left_text_uid;//uid
    private TextView left_tv_countTime;//倒计时时间
    private LinearLayout left_user_point_layout;
    private TextView left_user_point_text;//贡献值

    private FrameLayout right_level_frame; //右边
    private ImageView right_mic_img;
    private ImageView right_vip_image;
    private TextView right_level_text;
    private TextView right_text_uid;
    private TextView right_tv_countTime;
    private LinearLayout right_user_point_layout;
    private TextView right_user_point_text;
    //endregion

    //region ==小喇叭==
    private ListView mListView;
    private ImageView chatEmotion;
    private EditText mEditTextContent;
    private ImageButton chatHorn;
    private TextView mBtnSend;
    private LinearLayout landHornLayout;
    private TextView magicHornCount;
    private TextView landHornCount;
    private FaceRelativeLayout faceRelativeLayout;
    //endregion

    private LinearLayout micLayout;//底部菜单按钮
    private TextView content_search;//搜索框

    private LinearLayout chatView; //私聊
    private ListView mPrivateListView;

    private FrameLayout miniMessageLayout; //小喇叭消息显示区域
    private ListView miniChatListView;
    private TextView new_message_count;

    private ImageView chat_img_user_message; //未读消息图标
    private TextView chater_new_message_count;

    private FrameLayout rl_root;

    private ImageView leftUpMicBtn;
    private ImageView rightUpMicBtn;

    private ImageView chat_user_list_close;

    /**
     * Public so other classes can read and replace these lists and adapters directly; none of them
     * is initialised here, so each is null until assigned.
     */
    public List<User> blackList;
    public ChatUserListAdapter blackUserListAdapter;
    public List<User> friendList;
    public ChatUserListAdapter friendUserListAdapter;
    public ChatUserListAdapter sceneUserListAdapter;
    public ChatUserListAdapter talkUserListAdapter;

    private String roomId;//房间ID
    private String rtmpurl;

    private boolean isForbidTalk = false;//禁言

    private MyRadioGroup micRadioGroup;//麦序或者座位秩序
    private MyRadioGroup chatUserListRadioGroup;   //聊天成员
    private MyRadioGroup leftButtonRadioGroup;
    private MyRadioGroup adminManagementGroup;

    private ListView sceneListView;//场景成员
    private ListView talkListView;//话筒成员
    private ListView friendListView;//贵宾成员
    private ListView blackListView;//黑名单
    private RadioButton talkUserButton;

    private FrameLayout unread_layout;//未读数量
    private ImageButton title_back;

    private NiceAnimator niceAnimator;

    /**
     * Both lists start empty rather than null, so they can be added to or iterated before the
     * views are set up.
     */
    private List<MultiMessage> publicMessageList = new ArrayList<>();
    private List<ChatMsgEntity> mDataArrays = new ArrayList<>();
    /**
     * Built in a field initializer, so it binds to the Looper of whichever thread creates the
     * activity, and "this" is handed out before the constructor body runs; MyHandler only stores
     * it.
     */
    private Handler msgHandler = new MyHandler(this);

    /**
     * "" + 0 is a constant expression, so this is the compile-time string "0".
     */
    private static final String MENU_TYPE = "" + 0;
    private ChatMsgViewAdapter mAdapter;
    private ChatCopyDialog chatCopyDialog;
    private LayoutInflater mInflater;

    private InfoMic infoMic1 = null;//麦上
    private InfoMic infoMic2 = null;//位上

    private boolean isUpMic1 = false;//是否上麦
    private boolean isUpMic2 = false;//是否上麻神

    private long downMicTime = 0;
    private long sendLandHornTime = 0;

    private RelativeLayout hornLayout;//小喇叭布局View

    private ListView hornListView;//小喇叭消息Listview
    private HornAdapter hornAdapter;//小喇叭适配器

    private DWPOPView chatPopView; //小喇叭界面
    private ImageView audio_adjust_image; //开麦
    private RelativeLayout audioMicItem1;
    private RelativeLayout audioMicItem2;

    private BaseStreamingPusher pusher;

    private ExpandableLayout expandableLayout;
    /**
     * Plain HashMaps with no synchronization, so access from more than one thread needs its own
     * locking. Keys are boxed Integers, so a lookup with a Long such as get(5L) finds nothing even
     * when key 5 is present.
     */
    public Map<Integer, User> userMap = new HashMap<>();
    public Map<Integer, List<GiftReceive>> playerGiftMap = new HashMap<>();
    private MiniChatMsgAdapter miniChatAdapter;

    private ListView landListView;//横屏聊天
    /**
     * Unlike mDataArrays, this starts null and stays null until assigned.
     */
    private List<ChatMsgEntity> mLandDataArrays;
    private LandChatMsgAdapter landChatMsgAdapter;
    public View viewDim;

    //系统消息
    private ListView sysNoticeListView;//系统消息
    private EditText editBlacker;//设置黑名单
    private TextView blackerAdd;//添加黑人
    private ListView blackerListView;
    private SceneBlackAdapter sceneBlackAdapter;
    private RadioButton landButton;//横排
    private RadioButton blackRadioButton;//黑名单
    private TextView adminAdd;//添加管理员
    private CheckBox setAdminBox;//设置管理员
    private EditText searchText;
    private ImageView searchButton;
    private LinearLayout searchControlLayout;
    private MessageListAdapter messageListAdapter;
    private List<ChartHisBean> currentNotices = new ArrayList<>();
    /**
     * Package-private and initialised empty, so other classes in this package can read or fill it
     * directly.
     */
    List<InfoUserProduct> regardItems = new ArrayList<>();
    private String chatToWho = "";
    /**
     * Public and initialised empty, so callers can add entries without a null check unless it is
     * reassigned.
     */
    public List<Intent> guideMapList = new ArrayList<>();
    private MessageListAdapter sysNoticeListAdapter;//房间内的系统消息
    private RelativeLayout blackLayout;//黑名单
    private ListView systemListView;// 系统消息
    private SystemMessageAdapter systemMsgAdapter;
    private List<ChatMsgEntity> mSystemMsgList;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private ImageView sys_message_image;
    private TextView txt_sys_unread_count;
    private ImageView topBack;
    private RelativeLayout adminLayout;
    private LinearLayout adminBottomLayout;
    private ListView adminListView;
    private SceneAdminAdapter sceneAdminAdapter;
    private ImageView sendGiftView1;//表情上方的礼物图标
    private ImageView sendGiftView2;//钢琴上方的礼物图标
    private NumEditText micTimeEdit1;//麦序一锁麦
    private NumEditText micTimeEdit2;//麦序二锁麦
    private TitlePopup micPopup1;
    private TitlePopup micPopup2;
    private ExpandableLayout expandableSearchLayout;
    private View sys_notice_view;
    private DWPOPView sys_notice;

    private View mic_operation_view;
    private DWPOPView mic_operation;//语音麦序操作

    // 接收礼物相关属性
    private GridView leftGiftView;//接受礼物（左边）
    private List<GiftReceive> leftGiftList;
    private ReceiveGiftGridAdapter leftReceiveGiftGridAdapter;
    private GridView rightGiftView;//接受礼物（右边）
    private List<GiftReceive> rightGiftList;
    private ReceiveGiftGridAdapter rightReceiveGiftGridAdapter;

    private TextView recharge_image;
    //左麦序
    private FrameLayout leftMicFrameLayout;
    private ListView leftMicListView;
    private MicListAdapter leftMicListAdapter;
    private RadioButton leftMicButton;
    //右麦序
    private FrameLayout rightMicFrameLayout;
    private ListView rightMicListView;
    private MicListAdapter rightMicListAdapter;
    private RadioButton rightMicButton;
    //动画
    private CountDownTimer mCountDownTimer1;
    private CountDownTimer mCountDownTimer2;
    private CountDownTimer mTaskTimer;
    private PLMediaPlayer mMediaPlayer;
    private PLMediaPlayer mMediaPlayer2;

    private EditText numText;

    private String amount;

    public InfoScene infoScene;
    /**
     * Blank final: every constructor must assign it exactly once, or the class does not compile.
     */
    private final int QUEUE_SIZE; //队列总数
    /**
     * Boxed Boolean that starts as null; unboxing it in a condition before it is assigned throws
     * NullPointerException.
     */
    private Boolean canExit;

    private ExpandableLayout expandableGifLayout2;

    private ExpandableLayout expandableGifLayout1;

    private List<TaskReward> taskRewards;
    private List<DailyTask> dailyTasks;

    private List<User> mAudienceData;
    private List<User> chatAudiences;
    private NewUserAdapter mNewUserAdapter;
    private User toUser;

    private List<HashMap<String, Object>> assistantAll;
    public Set<String> adminSet;
    /**
     * Raw Set: elements come back as Object and need a cast, and the compiler does not check what
     * is added.
     */
    private Set superAdminSet;
    private List<HashMap<String, Object>> blackAll;
    private List<InfoMic> mic1List;
    private List<InfoMic> mic2List;
    private List<InfoMic> leftMicList;
    private List<InfoMic> rightMicList;
    private int myMicOrder;
    private MicListAdapter mic1ListAdapter;
    private MicListAdapter mic2ListAdapter;
    private FrameLayout setMainAdminLayout;
    private InfoMic mDraggedEntity;
    private List<IMMessage> mChatMsgList;
    private String currentChatUser;
    private SceneTaskAdapter mTaskAdapter;
    private boolean toScroll;
    private boolean privateToScroll;

    private int guideLevel;
    private int guideSize;

    private boolean isGuide;
    private Handler guideHandler;

    private int mPage;
    private int mCount;
    private SwipeRefreshLayout mFarmSwipeRefreshLayout;
    private FarmAdapter mFarmAdapter;
    private RecyclerView mFarmRecyclerView;

    /**
     * The same rule applies to MOD_REFRESH and MOD_LOADING; once set, their values stay fixed for
     * the life of the instance.
     */
    private final int MOD_REFRESH;
    private final int MOD_LOADING;
    /**
     * A plain int, so nothing in the type stops it holding a value other than MOD_REFRESH or
     * MOD_LOADING.
     */
    private int RefreshMODE;
    private int mFarmId;
    private List<FarmDynamic> mList;
    private BroadcastReceiver receiver;

    private SectionedRecyclerViewAdapter sectionAdapter;
    private int isFollowType;
    private ProgressDialog insertDialog;

    private int direction;
    private int mode;
    private TitlePopup.OnItemOnClickListener onitemClick1;

    private TitlePopup.OnItemOnClickListener onitemClick2;

    public AdapterView.OnItemClickListener listener2;

    public AdapterView.OnItemClickListener listener1;
    private View.OnCreateContextMenuListener mCreateContextMenu;
}
