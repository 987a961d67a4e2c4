package com.fenroza.yunshang.mobile.base.activity.unity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.ChatUserListAdapter;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddBanPeopleTask;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.plmediaplayer.aOnErrorListener;
import com.fenroza.yunshang.mobile.plmediaplayer.mOnBufferingUpdateListener;
import com.fenroza.yunshang.mobile.plmediaplayer.mOnCompletionListener;
import com.fenroza.yunshang.mobile.plmediaplayer.mOnInfoListener;
import com.fenroza.yunshang.mobile.plmediaplayer.mOnPreparedListener;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class PublicSceneActivity extends AChatActivity implements View.OnClickListener,ExpandableLayout.OnExpansionUpdateListener,
        AdapterView.OnItemLongClickListener,SlideAndDragListView.OnDragDropListener  {

    private String TAG = "PublicSceneActivity";

    private PLMediaPlayer mMediaPlayer,mMediaPlayer2;
    private RelativeLayout sysMsgLayout;

    private LinearLayout roomUsernumContainer;
    private ImageView topBack;
    private FrameLayout topLin;
    private TextView task_text,new_text,recharge_image;

    private InfoMic infoMic1 = null;
    private InfoMic infoMic2 = null;

    private ImageView sendGiftView1,sendGiftView2;
    private GridView leftGiftView,rightGiftView;
    private List<GiftReceive> leftGiftList,rightGiftList;
    private Button diy_room;

    private List<ChatMsgEntity> mSystemMsgList; // 系统提示消息列表
    private List<ChatMsgEntity> mLandDataArrays; // 横屏消息列表
    private List<User> chatAudiences,mAudienceData; // 观众列表

    private boolean isForbidTalk = false;
    private String roomId;
    private int isFollowType;

    public InfoScene infoScene;
    public List<User> blackList,friendList;
    public ChatUserListAdapter blackUserListAdapter,friendUserListAdapter;
    private RelativeLayout audioMicItem1,audioMicItem2;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > 16) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Landscape is forced, and pull-to-back is disabled so swipes reach the scene instead of
        // closing it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        swipeBackLayout.setEnablePullToBack(false);

        Bundle b =  getIntent().getExtras();
        infoScene = (InfoScene)b.getSerializable("scene");

        if (infoScene != null){
            roomId = infoScene.id;
        }
        isForbidTalk = b.getBoolean("isForbidTalk",false);
        isFollowType = infoScene.is_follow;

        mAudienceData = new ArrayList<>();
        chatAudiences = new ArrayList<>();
        friendList = new ArrayList<>(); // 好友列表
        blackList = new ArrayList<>(); // 黑名单列表
        // "di" holds system notices and "dg" the landscape chat; a null result becomes an empty
        // list so later code can add to it directly.
        mSystemMsgList = MessageManager.getInstance(PublicSceneActivity.this.context).getTotalMessage("di");
        if (mSystemMsgList == null) {
            mSystemMsgList = new ArrayList<>();
        }
        mLandDataArrays = MessageManager.getInstance(PublicSceneActivity.this.context).getTotalMessage("dg");
        if (mLandDataArrays == null) {
            mLandDataArrays = new ArrayList<>();
        }

        hornList = MessageManager.getInstance(PublicSceneActivity.this.context).getHornMessage();
        if (hornList == null)
        {
            hornList  = new ArrayList<>();
        }
        findID();
        initPopWindow();
        initChatView();
        initData();
        registReceiver();
        queryFriends();
        getRechargeItemList();

        // The overlay starts hidden.
        controlViewShow(View.GONE);
        refreshList();
    }

    /**
     * Applies one visibility to the room overlay, with fixed exceptions: recharge_image stays
     * hidden once getFirstRecharge() is 1, new_text stays hidden below level 20, diy_room changes
     * only for the scene owner, and each gift control changes only while its mic is occupied.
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
            // The gift grid is touched only when it has items, so an empty grid stays hidden when
            // the overlay is shown. leftGiftList must be non-null whenever infoMic1 is set.
            if (leftGiftList.size() > 0)
                leftGiftView.setVisibility(value);
        }
        if (infoMic2 != null) {
            sendGiftView2.setVisibility(value);
            if (rightGiftList.size() > 0)
                rightGiftView.setVisibility(value);
        }
    }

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
        registerReceiver(receiver, filter);
    }

    public void startPhoto(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 111 has to match the value checked when the picked image comes back.
        startActivityForResult(photoPickerIntent, 111);
    }

    private void addBan(String userID,String sceneID) {
        new AddBanPeopleTask().executeTask(new AddBanPeopleTask.IAddFollowCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {

                String key;
                User user = new User();

                // The casts assume the map always carries these keys with these boxed types; a
                // missing int or boolean key fails on unboxing.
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
                    key = c.getUserId();
                    if (key.equals(String.valueOf(userId))) {
                        // A user already in the list is skipped silently, with no toast and no
                        // change to the friend list.
                        return;
                    }
                }
                // New entries go to the head, so the most recent ban shows first.
                blackList.add(0, user);
                blackUserListAdapter.notifyDataSetChanged();
                // Same rule as in userOutRoom: the loop must stop right after friendList.remove,
                // or the for-each iterator throws ConcurrentModificationException.
                for (User f : friendList) {
                    String fkey = f.getUserId();
                    if (fkey.equals(String.valueOf(userId))) {
                        friendList.remove(f);
                        friendUserListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                // Shown only when the user was newly added to the list.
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
        MultiMessage mmsg = new MultiMessage();
        // Sender 0 and receiver -1 together with type "di" file the notice alongside the system
        // messages loaded under "di" in onCreate.
        mmsg.setSender_id(0);
        mmsg.setReceiver_id(-1);
        mmsg.setSender_nickname(mContext.getResources().getString(R.string.system));
        mmsg.setReceiver_nickname("");
        mmsg.setWord(message);
        mmsg.setType("di");
        reFreshMsg(mmsg, mContext.getResources().getString(R.string.system));
    }

    /**
     * Splits the list into online users first, then offline; each group is ordered by vip_type
     * descending, then level descending. Example: (vip 2, lvl 5), (vip 1, lvl 30), (vip 2, lvl 9)
     * sorts to (2,9), (2,5), (1,30). Collections.sort is stable, so exact ties keep their incoming
     * order.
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

        // The caller's list is reordered in place and the same instance is returned, so it must be
        // mutable; an empty list comes back empty.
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
     * Removes only the first entry whose id matches; a user who is absent leaves the list
     * unchanged.
     */
    public void userOutRoom(List<User> users, User u) {
        Iterator<User> userIterator = users.iterator();
        while (userIterator.hasNext()) {
            User c = userIterator.next();
            if (c.getUserId().equals(u.getUserId())) {
                users.remove(c);
                // Required: the list was changed through users.remove rather than the iterator, so
                // continuing the loop would throw ConcurrentModificationException.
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
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10000);
        // Both extras default to 0 when the intent does not carry them.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        int startPos = getIntent().getIntExtra("start-pos", 0);
        // The start-pos extra is multiplied by 1000 before it is passed on, e.g. 5 becomes 5000.
        options.setInteger("start-position", startPos * 1000);
        Log.e(TAG, "mPath=" + mMediaType);
        if (index == 1) {
            mMediaPlayer = new PLMediaPlayer(getApplicationContext(), options);
            mMediaPlayer.setOnPreparedListener(new mOnPreparedListener(mMediaPlayer));
            mMediaPlayer.setOnCompletionListener(new mOnCompletionListener());
            mMediaPlayer.setOnErrorListener(new aOnErrorListener(mMediaPlayer, mMediaType));
            mMediaPlayer.setOnInfoListener(new mOnInfoListener(null));
            mMediaPlayer.setOnBufferingUpdateListener(new mOnBufferingUpdateListener());
            prepare(mMediaPlayer,mMediaType);
        }else{
            mMediaPlayer2 = new PLMediaPlayer(getApplicationContext(), options);
            mMediaPlayer2.setOnPreparedListener(new mOnPreparedListener(mMediaPlayer2));
            mMediaPlayer2.setOnCompletionListener(new mOnCompletionListener());
            mMediaPlayer2.setOnErrorListener(new aOnErrorListener(mMediaPlayer2, mMediaType));
            mMediaPlayer2.setOnInfoListener(new mOnInfoListener(null));
            mMediaPlayer2.setOnBufferingUpdateListener(new mOnBufferingUpdateListener());
            prepare(mMediaPlayer2, mMediaType);
        }

    }

    /**
     * prepareAsync returns at once, and playback setup continues in mOnPreparedListener. If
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

}
