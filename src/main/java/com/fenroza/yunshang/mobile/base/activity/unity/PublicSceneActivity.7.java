package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.BroadcastReceiver;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pili.pldroid.player.PLMediaPlayer;
import com.unity3d.player.UnityPlayer;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.live.BaseStreamingPusher;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.chat.FaceRelativeLayout;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.ActionItem;
import com.fenroza.yunshang.mobile.widget.DWPOPView;
import com.fenroza.yunshang.mobile.widget.ReceiveGiftDialog;
import com.fenroza.yunshang.mobile.widget.TitlePopup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

public class PublicSceneActivity extends AChatActivity implements View.OnClickListener,ExpandableLayout.OnExpansionUpdateListener, AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener{

    private Handler guideHandler;

	//房间信息
	private LinearLayout roomUsernumContainer;
	private Button diy_room;

	private DWPOPView chatPopView;//聊天设置对话框
	public View viewDim;//聊天布局阴影
	private ListView mListView,mPrivateListView,systemListView;
	private RelativeLayout sysMsgLayout;
	private LinearLayout landHornLayout;
	public InfoScene infoScene;
	private BaseStreamingPusher pusher;
	private FaceRelativeLayout faceRelativeLayout;

	private List<IMMessage> mChatMsgList;
	private MessageListAdapter messageListAdapter;
	private boolean privateToScroll;
	private EditText mEditTextContent;
	private TextView new_text;//消息提醒文字
	private TextView task_text;//任务提醒文字
	private TextView recharge_image;
	private RadioButton leftMicButton;
	private LinearLayout micLayout;
	private ImageView topBack;
	private FrameLayout topLin;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private GridView leftGiftView; // 左侧时时礼物条
	private GridView rightGiftView; // 右侧时时礼物条
	private List<GiftReceive> leftGiftList;
	private List<GiftReceive> rightGiftList;
	private TextView left_user_point_text;//左侧说话提示
	private TextView right_user_point_text;//右侧说话提示
	private ImageView sendGiftView1; // 左侧礼物按钮
	private ImageView sendGiftView2; // 右侧礼物按钮
	private RelativeLayout audioMicItem1; // 左麦
	private RelativeLayout audioMicItem2; // 右麦
	private InfoMic infoMic1 = null; // 左麦信息
	private InfoMic infoMic2 = null; // 右麦信息
	private boolean isUpMic1 = false; // 当前用户是否在左麦
	private boolean isUpMic2 = false; // 当前用户是否在右麦
	private ExpandableLayout expandableLayout;
	private ListView hornListView;
	private RelativeLayout hornLayout;
	private ListView landListView;
	private TitlePopup micPopup1, micPopup2;	//绘制标题菜单弹框
	private TitlePopup.OnItemOnClickListener onitemClick1,onitemClick2;		//注册标题菜单子类项的点击事件
	private long downMicTime = 0; //下麦cd
	public Map<Integer, List<GiftReceive>> playerGiftMap= new HashMap<>();

	private PLMediaPlayer mMediaPlayer,mMediaPlayer2;
	private Boolean canExit;

	private String chatToWho = "";

	private BroadcastReceiver receiver;

	private void setChatInfo(final User user) {
		// showanimation() is used both to open the panel (when GONE) and to close it (when
		// VISIBLE), so it is guarded by a visibility check to move it the intended way.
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
		// Marks this sender's notices with status 0, then refreshes the badge with the unread
		// count of type 3.
		NoticeManager.getInstance(this).updateStatusByFrom(user.getUserId(),0);
		setMessageNotice(NoticeManager.getInstance(this).getUnReadNoticeCountByType(3));
	}

	private void setPrivateChatList(User user) {
		chatToWho = String.format(getResources().getString(R.string.chat_to_who), user.getNickname());

		mEditTextContent.setHint(chatToWho);
		toUId = user.getUserId();
		nickName = user.getNickname();
		sex = 0;
		headerUrl = user.getAvatar();
		mChatMsgList = getMessages();
		// A null result from getMessages() becomes an empty list, so the adapter always gets a
		// list.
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
				// The bottom counts as reached only when the last row is fully in view.
				// privateToScroll latches, so notifyDataSetChanged runs once per arrival at the
				// bottom rather than on every scroll callback.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {      //判断滚动到底部
					View lastVisibleItemView = mPrivateListView.getChildAt(mPrivateListView.getChildCount() - 1);
					if (lastVisibleItemView != null && lastVisibleItemView.getBottom() <= mPrivateListView.getHeight()) {
						if (!privateToScroll) {
							messageListAdapter.notifyDataSetChanged();
						}
						privateToScroll=true;
					} else {
						// The totalItemCount check keeps the flag unchanged while the list is
						// empty.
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

	private void initPopWindow() {
		//===============================麦位1
		micPopup1 = new TitlePopup(this, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		//给标题栏弹窗添加子类
		micPopup1.setItemOnClickListener(onitemClick1);
		// Items are added with "go mic" first and "off mic" second, and their positions follow
		// this order.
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

	private void downMic(InfoMic mic, int whichMic) {
		// Only the current holder of this mic can step down. A null mic, or a mic held by someone
		// else, changes nothing.
		if (mic != null && mic.getUserId().equals(user.getUserId())) {
			downMic(whichMic);
			if (whichMic == 1) {
				isUpMic1 = false;
				left_user_point_text.setText("0");
			} else {
				right_user_point_text.setText("0");
				isUpMic2 = false;
			}
			// Removes this user's gift record from playerGiftMap so it is shown only once. The key
			// is the user id parsed as an int, so a non-numeric id throws NumberFormatException,
			// and winList is null when nothing was recorded.
			List<GiftReceive> winList = playerGiftMap.remove(Integer.parseInt(user.getUserId()));
			showPlayerGifts(winList);
		}
	}

	private void showPlayerGifts(List<GiftReceive> winList) {
		ReceiveGiftDialog receiveGiftDialog = new ReceiveGiftDialog.Builder(mContext, winList).create();
		receiveGiftDialog.setCanceledOnTouchOutside(false);
		receiveGiftDialog.show();
	}

	/**
	 * Acts only when the panel is closed. It opens the public chat list and hides the private,
	 * horn, land and system lists.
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
	 * Always opens the panel on the private chat tab, with no visibility check.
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
		// 0 is full mode, 1 hides everything, 2 restores the viewing screen and runs task guides,
		// 3 hides but keeps the top bar, and 4 only closes the chat panel.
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
			// The owner check is null-safe. diy_room is only shown here, never hidden.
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
				rightGiftView.setVisibility(View.VISIBLE);
			}
		} else if (type == 1) { // 隐藏模式
			controlViewShow(View.GONE);
			if (chatPopView.getVisibility() == View.VISIBLE) {
				chatPopView.showanimation();
				viewDim.setVisibility(View.GONE);
			}
		} else if (type == 2) { // 看播界面还原
			// Reloads the saved user so task checks below see the latest stored state.
			user=BaseLoginUtil.readUser(this);
			controlViewShow(View.VISIBLE);
			// canExit must be non-null before type 2 arrives, because unboxing a null Boolean
			// throws. The first restore alone queries mic info and starts the guide.
			if (!canExit) {
				canExit = true;
				queryCurrentMicInfo(0);
				guideHandler();
			}
			// Tasks 1012 and 1009 open the chat panel. 1012 selects radioButton2, while 1009
			// selects radioButton1 and expands the layout.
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
				// Sent one second later through a new Handler, not guideHandler, so onDestroy does
				// not cancel it. The task is cleared and saved right away, before the message goes
				// out.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage("BaseData", "guide", String.valueOf(1001));//通知任务指引
					}
				}, 1000);
				// Each one-shot guide clears the current task and saves it, so the next restore
				// does not repeat it.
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
			controlViewShow(View.GONE);
			if (chatPopView.getVisibility() == View.VISIBLE) {
				chatPopView.showanimation();
				viewDim.setVisibility(View.GONE);
			}
			topLin.setVisibility(View.VISIBLE);
		} else if (type == 4) {
			if (chatPopView.getVisibility() == View.VISIBLE) {
				chatPopView.showanimation();
				viewDim.setVisibility(View.GONE);
			}
			topLin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if receiver was never registered.
		// Audio focus is abandoned with a null listener.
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
		if (guideHandler != null) {
			// Drops pending guide messages so none run after destruction.
			guideHandler.removeCallbacksAndMessages(null);
			guideHandler = null;
		}
	}


	/**
	 * Each player is stopped, then released, then nulled, so a later onClickPlay builds a new one.
	 * A second call does nothing.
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

	private void onClickStop(int whichButton) {
		// 1 is the left player. Any other value acts on the right player.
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
	 * The stream name is the scene id plus the stage digit. For example, scene 8000001 on stage 2
	 * gives ".../live?user_id=U&token=T/80000012". An existing player is re-prepared rather than
	 * recreated.
	 */
	public void onClickPlay(int whichStage) {
		String infoSceneId="";
		if(infoScene!=null){
			infoSceneId=infoScene.id;
		}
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

	public void onClickPause(View view) {
		mMediaPlayer.pause();
	}

	public void onClickResume(View view) {
		mMediaPlayer.start();
	}

	/**
	 * Leaves the room before closing. finish(int) closes without logoutRoom.
	 */
	@Override
	public void finish() {
		logoutRoom();
		super.finish();
	}

	public void  finish(int mark) {
		super.finish();
	}

}
