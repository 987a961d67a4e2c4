package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.ChatUserListAdapter;
import com.fenroza.yunshang.mobile.adapter.SystemMessageAdapter;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.chat.LandChatMsgAdapter;
import com.fenroza.yunshang.mobile.chat.MiniChatMsgAdapter;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import java.util.ArrayList;
import java.util.List;
import me.cl.library.view.MoeToast;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * 公共场景
 **/
public class PublicSceneActivity extends AChatActivity implements View.OnClickListener,
        ExpandableLayout.OnExpansionUpdateListener, AdapterView.OnItemLongClickListener,
        SlideAndDragListView.OnDragDropListener {
    
    /*全局变量--start*/
    // 数据
    private ChatMsgViewAdapter mAdapter;// 消息数据加载
    private List<ChatMsgEntity> mDataArrays = new ArrayList<>();
    public List<User> friendList; // 双人座好友列表
    public List<User> blackList; // 黑名单列表
    private List<User> mAudienceData;// 在线观众列表
    private List<User> chatAudiences;
    private LandChatMsgAdapter landChatMsgAdapter;
    private List<ChatMsgEntity> mLandDataArrays; // 横屏ListView数据
    private List<ChatMsgEntity> mSystemMsgList;
    private SystemMessageAdapter systemMsgAdapter;
    public ChatUserListAdapter talkUserListAdapter; // 大厅所有成员列表
    private MiniChatMsgAdapter miniChatAdapter;
    public InfoScene infoScene;
    public ChatUserListAdapter blackUserListAdapter;
    private LayoutInflater mInflater;
    private View.OnCreateContextMenuListener mCreateContextMenu;
    // 麦克相关
    private InfoMic infoMic1 = null;// 上麦人信息
    private InfoMic infoMic2 = null;// 上麦人信息
    private boolean toScroll = false;
    private ListView landListView; // 横屏模式下的ListView
    private ListView sceneListView; // 公聊成员列表
    private ListView friendListView; //双人座列表
    private ListView blackListView; // 黑名单列表
    private ListView miniChatListView; // 迷你聊天区
    private ListView systemListView; // 系统消息
    private ListView talkListView; // 大厅所有成员列表
    private ListView mListView; // 竖屏大厅消息
    public ChatUserListAdapter sceneUserListAdapter;
    public ChatUserListAdapter friendUserListAdapter;

    /*全局变量--end*/
    /*******************************场景方法--start*******************************************/
    public void initData() {
        // A null result becomes an empty list, so the adapters below never receive a null list.
        mDataArrays = MessageManager.getInstance(context).getTotalMessage(
                infoScene.id);
        if (null == mDataArrays) {
            mDataArrays = new ArrayList<ChatMsgEntity>();
        }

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
        // The mini chat shares mDataArrays with mAdapter, so changes to that list show in both
        // views.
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
        // Start the message list scrolled to the newest entry.
        mListView.setSelection(mListView.getCount() - 1);
        mListView.setOnCreateContextMenuListener(mCreateContextMenu);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only at the true bottom of the list. Notify the adapter once when the last row's
                // bottom edge meets the list's bottom edge; toScroll stays true until the user
                // scrolls away, so later scroll callbacks at the bottom do not refresh again.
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
                        // An empty list leaves toScroll unchanged, so a later bottom hit does not
                        // trigger an extra refresh.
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
        // The network load runs last, after every list has its adapter attached.
        this.getDataFromNet();
    }

    private void setChatListOnclick(final ChatUserListAdapter chatUserListAdapter) {
        chatUserListAdapter.setPopItemOnClickListener(new ChatUserListAdapter.OnPopItemOnClickListener() {
            @Override
            public void onItemClick(User user, int postion) {
                // The comparison reads the field when a click happens. Only the all-members list
                // marks the clicked row as checked; the other lists just open the chat info.
                if (chatUserListAdapter == talkUserListAdapter) {
                    talkListView.setItemChecked(postion, true);
                }
                setChatInfo(user);
            }
        });
    }

    /**
     * 监听返回按钮 当连麦手机点击"返回"键后的操作
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While canExit is false, every key is swallowed, including Back.
        if (canExit) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The current user is still on one of the two mics, so leaving is refused with a
                // hint to leave the mic first.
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
                    // The positive button carries the cancel label and only closes the dialog. The
                    // negative button carries the OK label and closes the activity.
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
                    // Returning without calling super keeps the default Back handling from closing
                    // the activity before the user confirms.
                    return false;
                }
            } else {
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
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (manager.isActive() && focus != null) {
                // 隐藏软键盘
                manager.hideSoftInputFromWindow(focus
                        .getWindowToken(), 0);
            }

            // Enter is consumed on both key down and key up, so it never reaches the focused view.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private int myMicOrder; // 麦克顺序


    // 退出房间：在麦上时先下麦，再通知Unity离开场景
    private void logoutRoom() {
        // A value of -1 means the user holds no mic, so there is nothing to release.
        if (myMicOrder != -1) {
            oprMic(myMicOrder, 1);
        }
        sendDataToUnity("outScene", "0", 1);
    }

    private Boolean canExit;
}
