package com.fenroza.yunshang.mobile.base.activity.unity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.BaseRecyclerAdapter;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.adapter.FarmAdapter;
import com.fenroza.yunshang.mobile.adapter.MicListAdapter;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.giftrefresh.GiftLayout;
import com.fenroza.yunshang.mobile.live.adapter.ReceiveGiftGridAdapter;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.model.FarmDynamic;
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;
import com.fenroza.yunshang.mobile.widget.NiceAnimator;
import com.fenroza.yunshang.mobile.widget.PageControlView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.cl.library.loadmore.OnLoadMoreListener;
import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Scene screen that hosts the shared Unity view, two mic sides with gift grids and mic lists, chat
 * and system-notice popups, and a paged farm feed.
 */
public class PublicSceneActivity extends AChatActivity implements View.OnClickListener,
        ExpandableLayout.OnExpansionUpdateListener, AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {
    public InfoScene infoScene;
    private DWPOPView chatPopView;
    private DWPOPView mic_operation;
    private TextView follow_txt;
    private TextView recharge_image;
    private ImageView topBack;
    private ImageView sys_message_image;

    private View sys_notice_view;
    private View mic_operation_view;
    private DWPOPView sys_notice;
    private ListView sysNoticeListView;
    private ImageButton title_back;
    private MessageListAdapter sysNoticeListAdapter;
    private FrameLayout rl_root;
    private NiceAnimator niceAnimator;
    public View viewDim;
    private LinearLayout mUnityLayout;
    private ProgressDialog insertDialog;
    private RelativeLayout sysMsgLayout;
    private LinearLayout roomUsernumContainer;
    /**
     * Read when the follow button is set up: a value of 1 selects the follow drawable.
     */
    private int isFollowType;

    private TextView txt_room_name;
    private TextView txt_room_id;
    private CircleImageView img_room_creator;
    private LinearLayout chatView;
    private FrameLayout left_level_frame;
    private FrameLayout right_level_frame;
    private ImageView left_vip_image;
    private ImageView right_vip_image;
    private TextView left_level_text;
    private TextView right_level_text;
    private LinearLayout left_user_point_layout;
    private LinearLayout right_user_point_layout;
    private TextView left_text_uid;
    private TextView right_text_uid;
    private TextView left_user_point_text;
    private TextView right_user_point_text;
    private ListView miniChatListView;
    private FrameLayout topLin;
    private RelativeLayout audioMicItem1;
    private RelativeLayout audioMicItem2;
    private ImageView leftUpMicBtn;
    private ImageView rightUpMicBtn;
    private FrameLayout leftMicFrameLayout;//左麦微光效
    private FrameLayout rightMicFrameLayout;//右麦微光效
    private ImageView left_mic_img;
    private ImageView right_mic_img;
    private ImageView audio_adjust_image;

    private ExpandableLayout expandableGifLayout2;
    private ViewPager mViewPager2;
    private PageControlView mPageControl2;
    private ImageView sendGiftView2;

    private ExpandableLayout expandableGifLayout1;
    private ViewPager mViewPager1;
    private PageControlView mPageControl1;
    private ImageView sendGiftView1;


    private GridView leftGiftView;
    private List<GiftReceive> leftGiftList;
    private ReceiveGiftGridAdapter leftReceiveGiftGridAdapter;

    private GridView rightGiftView;
    private List<GiftReceive> rightGiftList;
    private ReceiveGiftGridAdapter rightReceiveGiftGridAdapter;
    private TextView left_tv_countTime;
    private TextView right_tv_countTime;

    private FrameLayout unread_layout;
    private TextView txt_sys_unread_count;
    private TextView new_message_count;

    private SVGAImageView svgaImageView;
    private GiftLayout giftLayout;

    //厅麦
    private LinearLayout micLayout;
    private MyRadioGroup micRadioGroup;
    private RadioButton leftMicButton;
    private RadioButton rightMicButton;
    private ListView leftMicListView;
    private ListView rightMicListView;
    private List<InfoMic> leftMicList;
    private List<InfoMic> rightMicList;
    private MicListAdapter leftMicListAdapter;
    private MicListAdapter rightMicListAdapter;
    private TextView putMicText;
    private TextView leaveMicText;
    private TextView task_text;
    private TextView new_text;
    private Button diy_room;

    //私聊
    private FrameLayout miniMessageLayout;

    private RadioButton radioButton2;
    private ChatMsgViewAdapter mAdapter;
    private ListView mListView;
    private ListView systemListView;

    private LinearLayout farmLayout;
    private SwipeRefreshLayout mFarmSwipeRefreshLayout;
    private RecyclerView mFarmRecyclerView;
    private FarmAdapter mFarmAdapter;
    private List<FarmDynamic> mList;
    /**
     * Reset to 1 on pull-to-refresh and passed unchanged to each load-more request.
     */
    private int mPage;
    private int mCount;
    /**
     * Set to 1 for pull-to-refresh and 2 for load-more.
     */
    private int RefreshMODE;

    //找ID
    private void findID() {
        rl_root = findViewById(R.id.root_view);
        // The animator is built on the root view and must be initialized before use.
        niceAnimator = new NiceAnimator(this, rl_root);
        niceAnimator.initAnimator();
        mUnityLayout = (LinearLayout) findViewById(R.id.UnityView);
        svgaImageView = (SVGAImageView) findViewById(R.id.svgaImageView);

        topBack = (ImageView) findViewById(R.id.bar_back);
        topBack.setOnClickListener(this);
        sys_message_image = (ImageView) findViewById(R.id.sys_message_image);
        sys_message_image.setOnClickListener(this);

        recharge_image = (TextView) findViewById(R.id.recharge_image);
        // A first-recharge value of 1 hides the recharge entry. Any other value keeps it visible
        // and clickable.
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

        // The Unity player is held in a static field and built only once, from the application
        // context. Every later instance of this screen reuses the same player and moves its view
        // here.
        if (Constant.mUnityPlayer == null) {
            MainActivity mainActivity = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
            Constant.mUnityPlayer = new CUnityPlayer(getApplication());
        }
        View unityView = Constant.mUnityPlayer.getView();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUnityLayout.getLayoutParams();
        // A view can have only one parent, and the Unity view may still be attached to the layout
        // of an earlier screen. It must be detached before the addView below, or that call throws
        // IllegalStateException. This clears every child of the old parent, not only the Unity
        // view.
        if (unityView.getParent() != null) {
            ((ViewGroup) unityView.getParent()).removeAllViews();
        }
        // Tapping outside does not dismiss the dialog, but the back key still can, since the
        // dialog stays cancelable.
        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage(getString(R.string.insert_photo_ing));
        insertDialog.setCanceledOnTouchOutside(false);
        // Index 0 puts the Unity view beneath any other children of the container. The params come
        // from the container's own layout params, so the cast above needs mUnityLayout to sit
        // inside a FrameLayout.
        mUnityLayout.addView(unityView, 0, layoutParams);
        viewDim = (View) findViewById(R.id.view_dim);
        viewDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar is restored only when the dim is showing, the top bar is hidden and
                // the chat popup is closed. In every other case the tap only hides the dim.
                if (viewDim.getVisibility() == View.VISIBLE && topLin.getVisibility() == View.GONE && chatPopView.getVisibility() == View.GONE) {
                    viewDim.setVisibility(View.GONE);
                    topLin.setVisibility(View.VISIBLE);
                } else {
                    viewDim.setVisibility(View.GONE);
                }
            }
        });

        chatPopView = (DWPOPView) findViewById(R.id.chat_pop);
        // The empty listener makes the popup clickable, so taps inside it are consumed and do not
        // reach the dim view or other views beneath it.
        chatPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The chat layout is inflated without a parent and is not added to any view in this
        // method.
        chatView = (LinearLayout) View.inflate(this, R.layout.unity_chat_layout, null);
        img_room_creator = (CircleImageView) findViewById(R.id.img_room_creator);
        // Integer.parseInt throws NumberFormatException if the scene id is not numeric. The result
        // picks whether the room icon or the miniature path is shown.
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
        // Only the scene owner gets the custom-room button and its listener. A null owner_id skips
        // this block.
        if (infoScene.owner_id != null && infoScene.owner_id.equals(user.getUserId())) {
            diy_room.setVisibility(View.VISIBLE);
            diy_room.setOnClickListener(this);
        }
        topLin = (FrameLayout) findViewById(R.id.top_lin);
        miniChatListView = (ListView) findViewById(R.id.mini_chat_list);
        miniChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chat item opens the popup only when it is closed. It hides the top bar, shows
                // the dim, checks radioButton2 and shows mListView in place of systemListView.
                // Those fields and mAdapter are not set in this method, so they must be assigned
                // before the first item click.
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
        // Returning false leaves the touch to the view's own handling. onClick is called on
        // ACTION_UP in addition to the click listener set just above.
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
        // Only one mic list is visible at a time. Checking the left or right button shows its list
        // and hides the other, and any other id changes nothing.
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

        leftMicList = new ArrayList<>();
        rightMicList = new ArrayList<>();
        // Left and right adapters each get their own list and their own empty set, so they share
        // no state. They differ only in the int passed in, which is 1 here and 2 on the right.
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
        // The empty listener serves the same purpose as on the chat popup: taps inside the admin
        // popup stay in the popup.
        mic_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Inflating with a null parent drops the layout_ attributes of the XML root. The view is
        // handed to the popup rather than attached here.
        mic_operation_view = (LinearLayout) PublicSceneActivity.this.getLayoutInflater().inflate(R.layout.scene_admin_manager, null);
        mic_operation.setAdapterView(mic_operation_view);
        initMicInfo();
        sys_notice = (DWPOPView) findViewById(R.id.sys_message);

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
        // Scrolls to the last system message. With no messages the position passed is -1.
        sysNoticeListView.setSelection(sysNoticeListAdapter.getCount() - 1);
        sysNoticeListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                PublicSceneActivity.this.showOtherInfo(PublicSceneActivity.this, user);
            }
        });

        // The clear button is found inside the inflated notice view, not in the activity layout,
        // so findViewById on the activity would not reach it.
        TextView txt_clear = (TextView) sys_notice_view.findViewById(R.id.txt_clear);
        txt_clear.setOnClickListener(this);

        //私聊
        new_message_count = (TextView) findViewById(R.id.mini_new_message_count);
        miniMessageLayout = (FrameLayout) findViewById(R.id.mini_message_layout);

        giftLayout = (GiftLayout) findViewById(R.id.gift_layout);
        // Gift display starts as soon as the layout is bound, before any gift is received.
        giftLayout.start();

        // Same parse and branch as above. This branch requests the room admin list and may show
        // the follow button, while the other branch requests the scene admin list and always hides
        // it.
        if (isUserRooming(Integer.parseInt(infoScene.getId()))) {
            requestRoomAdminList();
            if (infoScene.owner_id.equals(user.getUserId())) {
                follow_txt.setVisibility(View.GONE);
            } else {
                follow_txt.setVisibility(View.VISIBLE);
                follow_txt.setOnClickListener(this);
                // A follow type of 1 selects the follow drawable, and any other value selects
                // add_follow.
                if (isFollowType == 1) {
                    follow_txt.setBackground(getResources().getDrawable(R.drawable.follow));
                } else {
                    follow_txt.setBackground(getResources().getDrawable(R.drawable.add_follow));
                }
            }
            // Each branch sends data to Unity on a new background thread. Spec 200 sends "small"
            // and also hides both mic glow frames, 300 sends "shinei" and 400 sends "big". Any
            // other spec sends nothing.
            new Thread() {
                @Override
                public void run() {
                    if (infoScene.getSpec() == 200) {
                        sendDataToUnity("small", 1, infoScene);
                        leftMicFrameLayout.setVisibility(View.GONE);
                        rightMicFrameLayout.setVisibility(View.GONE);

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

            // This branch sends the scene's spec and id as strings, whatever the spec value is.
            new Thread() {
                @Override
                public void run() {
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
        ItemDecoration itemDecoration = new ItemDecoration(LinearLayoutManager.VERTICAL, 10, Color.parseColor("#f2f2f2"));
        itemDecoration.setGoneLast(true);
        mFarmRecyclerView.addItemDecoration(itemDecoration);
        // The adapter is given mList directly, and no header view is set.
        mFarmAdapter = new FarmAdapter(this, mList);
        mFarmAdapter.setHeaderView(null);
        mFarmRecyclerView.setAdapter(mFarmAdapter);
        mFarmAdapter.setOnShowUserLister(new BaseRecyclerAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(PublicSceneActivity.this, user);
            }
        });
        mFarmSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sets mode 1 and restarts from page 1 with the current mCount.
                RefreshMODE = 1;
                mPage = 1;
                getFarmDynamicList(mPage, mCount);
            }
        });

        mFarmRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does nothing while the adapter holds fewer than 4 items.
                if (mFarmAdapter.getItemCount() < 4) {
                    return;
                }
                // Mode 2 marks an append load. The load status is updated at once, and the request
                // runs one second later. mPage is not advanced here.
                RefreshMODE = 2;
                mFarmAdapter.updateLoadStatus(0);
                mFarmRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFarmDynamicList(mPage, mCount);
                    }
                }, 1000);
            }
        });

    }

}
