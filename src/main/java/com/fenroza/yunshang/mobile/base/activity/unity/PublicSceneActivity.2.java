package com.fenroza.yunshang.mobile.base.activity.unity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.ChatUserListAdapter;
import com.fenroza.yunshang.mobile.adapter.MicListAdapter;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.chat.ChatMsgViewAdapter;
import com.fenroza.yunshang.mobile.interfaces.asynctask.UserSpendTask;
import com.fenroza.yunshang.mobile.interfaces.callback.IUserSpendCallback;
import com.fenroza.yunshang.mobile.live.adapter.ReceiveGiftGridAdapter;
import com.fenroza.yunshang.mobile.message.adapter.ChatCopyDialog;
import com.fenroza.yunshang.mobile.message.adapter.MessageListAdapter;
import com.fenroza.yunshang.mobile.model.DailyTask;
import com.fenroza.yunshang.mobile.model.FarmDynamic;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoMic;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.model.TaskReward;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.ActionItem;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.NiceAnimator;
import com.fenroza.yunshang.mobile.widget.TitlePopup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import me.cl.library.view.MoeToast;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicSceneActivity extends AChatActivity implements View.OnClickListener,
		ExpandableLayout.OnExpansionUpdateListener, AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener{
	//最大保留消息记录
	private final int QUEUE_SIZE = 500; 
	
	public InfoScene infoScene;
	private InfoMic infoMic1 = null;
	private InfoMic infoMic2 = null;
	private boolean isUpMic1 = false;
	private boolean isUpMic2 = false;
	private long downMicTime = 0;
	private CountDownTimer mCountDownTimer1;
	private CountDownTimer mCountDownTimer2;
	private TextView left_tv_countTime;
	private TextView right_tv_countTime;

	private ExpandableLayout expandableGifLayout1;
	private ExpandableLayout expandableGifLayout2;
	private GridView leftGiftView;
	private GridView rightGiftView;

	private ImageView sendGiftView1;
	private ImageView sendGiftView2;

	private ReceiveGiftGridAdapter leftReceiveGiftGridAdapter;
	private ReceiveGiftGridAdapter rightReceiveGiftGridAdapter;

	private List<GiftReceive> leftGiftList;
	private List<GiftReceive> rightGiftList;
	private FrameLayout left_level_frame;
	private TextView left_level_text;
	private ImageView left_vip_image;
	private TextView left_user_point_text;
	private LinearLayout left_user_point_layout;
	private TextView left_text_uid;
	private ImageView left_mic_img;
	//上麦图标
	private ImageView leftUpMicBtn;

	private TextView landHornCount;
	private TextView magicHornCount;

	private LinearLayout micLayout;
	public View viewDim;

	private FrameLayout right_level_frame;
	private TextView right_level_text;
	private ImageView right_vip_image;
	private TextView right_user_point_text;
	private LinearLayout right_user_point_layout;
	private TextView right_text_uid;
	private ImageView right_mic_img;
	//上麦图标
	private ImageView rightUpMicBtn;
	
	public Map<Integer, User> userMap = new HashMap<Integer, User>();
	private Boolean canExit = false;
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
	private List<InfoMic> mic2List = null;
	private List<InfoMic> leftMicList = null;
	private List<InfoMic> rightMicList = null;
	//当前用户在麦序中位置
	private int myMicOrder = -1;
	private MicListAdapter leftMicListAdapter;
	private MicListAdapter rightMicListAdapter;
	private MicListAdapter mic1ListAdapter;
	private MicListAdapter mic2ListAdapter;
	public ChatUserListAdapter friendUserListAdapter;
	public ChatUserListAdapter blackUserListAdapter;
	public List<User> blackList;
	public ChatUserListAdapter sceneUserListAdapter;
	private List<User> mAudienceData;
	public List<User> friendList;
	//公屏消息
	private List<IMMessage> mChatMsgList = new ArrayList<IMMessage>();
	private MessageListAdapter messageListAdapter;
	private String currentChatUser = "";
	//私聊
	private ChatMsgViewAdapter mAdapter;
	//公屏显示滚屏标记
	private boolean toScroll = true;
	//私聊显示滚屏标记
	private boolean privateToScroll = true;
	private int guideLevel = 1;
	//记录这次引导是否被使用
	private int guideSize = 0;
	//使用引导标记
	private boolean isGuide = false;
	private Handler guideHandler;
	private int mPage = 1;
	private int mCount = 10;
    private final int MOD_REFRESH=1;
    private final int MOD_LOADING=2;
    private int RefreshMODE = 0;
    private int mFarmId = 0;
	private List<FarmDynamic> mList= new ArrayList<FarmDynamic>();
	private NiceAnimator niceAnimator;
	//按麦上用户缓存收到的礼物
	public Map<Integer, List<GiftReceive>> playerGiftMap = new HashMap<Integer, List<GiftReceive>>();
	//多个引导弹出
	public List<Intent> guideMapList = new ArrayList<Intent>();
	//举报复制cancel对话框
	private ChatCopyDialog chatCopyDialog;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String receiveAction = intent.getAction();
			if("upmic.user.info".equals(receiveAction)){
				dismissLoading();
				int userid = intent.getIntExtra("userid", 0);
				String nickname = intent.getStringExtra("nickname");
				int whichMic = intent.getIntExtra("whichMic", 0);
				int status = intent.getIntExtra("status", 0);
				intent.getIntExtra("outByAdmin", 0);
				int micTime = intent.getIntExtra("micTime", 6);
				int point = intent.getIntExtra("point", 0);
				int level = intent.getIntExtra("level", 1);
				int vip_type = intent.getIntExtra("vip_type", 0);
				if(status==6){
					if(whichMic==1){
						infoMic1 = new InfoMic(whichMic,String.valueOf(userid), nickname,point);
						infoMic1.setPlayScore(0);
						sendGiftView1.setVisibility(View.VISIBLE);
						if(leftGiftList.size()>0){
							leftGiftView.setVisibility(View.VISIBLE);
						}
						left_level_frame.setVisibility(View.VISIBLE);
						left_level_text.setText(""+level);
						left_user_point_text.setText("0");
						if(vip_type>0){
							left_vip_image.setVisibility(View.VISIBLE);
						}
						initCountDownTimer(micTime*60*1000, left_tv_countTime,left_mic_img,infoMic1,whichMic);
						if(infoMic1!=null&&infoMic1.getUserId().equals(user.getUserId())){
							if(user.getCurrentTask()==1013||YunshangUtil.taskSet.contains(1013)){
								setFinishTask(1013);
							}
						}
					}else{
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
					if(!user.getUserId().equals(String.valueOf(userid))){
						onClickPlay(whichMic);
						setMicInfo(String.valueOf(userid), nickname,whichMic);
					}
				}else if(status==0){
					//停止播放，移出麦序并下麦
					onClickStop(whichMic);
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
					setDownMic(whichMic);
				}else if(status==2){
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
				IMMessage message = intent.getParcelableExtra("immessage.key");
				String action = intent.getStringExtra("immessage.type");
				handleMessage(message,action);
			}else if("chat.with.other".equals(receiveAction)){
				String userId = intent.getStringExtra("userId");
				String nickname = intent.getStringExtra("nickname");
				User user = new User();
				user.setUserId(String.valueOf(userId));
				user.setNickname(nickname);
				setChatInfo(user);
			}else if("chatroom.sys.newmessage".equals(receiveAction)){
				String word = intent.getStringExtra("content");
				//系统提示
				MultiMessage mesObj = new MultiMessage();
				mesObj.setSender_id(0);
				mesObj.setReceiver_id(-1);
				mesObj.setSender_nickname(mContext.getResources().getString(R.string.system));
				mesObj.setReceiver_nickname("");
				mesObj.setWord(word);
				mesObj.setType("di");
				reFreshMsg(mesObj,mContext.getResources().getString(R.string.system));
			}else if("get.room.user.list".equals(receiveAction)){
				String jsonStr = intent.getStringExtra("jsonStr");
				if(jsonStr==null||"".equals(jsonStr)){
					mAudienceData.clear();
					user.setOnline(true);
					mAudienceData.add(user);
					userMap.clear();
					userMap.put(Integer.parseInt(user.getUserId()), user);
					sceneUserListAdapter.notifyDataSetChanged();
				}else{
		            try {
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
		            if(!userMap.containsKey(Integer.parseInt(user.getUserId()))){
			            user.setOnline(true);
			            mAudienceData.add(user);
						userMap.put(Integer.parseInt(user.getUserId()), user);
					}
		            getLastOnlineDescList(mAudienceData);
		            sceneUserListAdapter.notifyDataSetChanged();
				}
			}else if("user.in.room".equals(receiveAction)){
				int userid = intent.getIntExtra("userid", 0);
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
				User delUser = new User();
				delUser.setUserId(String.valueOf(userid));
				userOutRoom(mAudienceData,delUser);
				String nickname = "";
				User cUser = userMap.remove(userid);
				if(cUser!=null){
					nickname = cUser.getNickname();
				}
				sceneUserListAdapter.notifyDataSetChanged();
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
				setMicStatus(micOrder, is_open);
			}else if("horn.amount.update".equals(receiveAction)){
				String sp_id = intent.getStringExtra("sp_id");
				int amount = intent.getIntExtra("amount", 0);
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
				if(userId==Integer.parseInt(user.getUserId())){
					user.setTalkBoxColor(talk_box_color);
					BaseLoginUtil.saveUser(mContext,user);
				}else{
					User otherUser = userMap.get(userId);
					otherUser.setTalkBoxColor(talk_box_color);
					userMap.put(userId, otherUser);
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
				friendList.add(0, fUser);
				friendUserListAdapter.notifyDataSetChanged();
				blackList.remove(fUser);
				blackUserListAdapter.notifyDataSetChanged();
			}else if("ban.user".equals(receiveAction)){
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
				Map<String, String> param = new HashMap<String, String>();
				param.put("Token", token);
				param.put("user_id", String.valueOf(userId));
				requestFragment.httpRequest(param,null,
						"http://203.0.113.10:9301/invoke/user/get_other_info");
			}else if("reload.scene".equals(receiveAction)){
				int sceneId = intent.getIntExtra("sceneId", 0);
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
				if(userId==Integer.parseInt(user.getUserId())){
					MoeToast.makeText(PublicSceneActivity.this, "赠送 " + sp_name + " （礼物）成功！");
				}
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
				List<GiftReceive> pList = playerGiftMap.get(player_id);
				if(pList==null) pList = new ArrayList<GiftReceive>();
				pList.add(giftReceive);
				playerGiftMap.put(player_id, pList);
				
				if("marriage".equals(sp_name)){
					niceAnimator.startAnimator(giftMap,2);
				}else{
					if(sp_gold>=500 || sp_money >= 20000){
						niceAnimator.startAnimator(giftMap,1);
					}
				}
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
				ValueAnimator animator = ValueAnimator.ofInt(oldScore, oldScore+sp_score);
				animator.setDuration(2000);
				animator.addUpdateListener(
				new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						if(infoMic1!=null&&player_id==Integer.parseInt(infoMic1.getUserId())){
							left_user_point_text.setText(animator.getAnimatedValue().toString());
						}else{
							right_user_point_text.setText(animator.getAnimatedValue().toString());
						}
					}
				});
				animator.start();				
				
				if(userId == Integer.parseInt(user.getUserId())){
					if(user.getCurrentTask()==1022||YunshangUtil.taskSet.contains(1022)){
						setFinishTask(1022);
					}
				}
			}else if("put.mic".equals(receiveAction)){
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
							oprMic(myMicOrder, 1);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.get_mic, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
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
				refreshList();
			}
		}
	};
	private TitlePopup.OnItemOnClickListener onitemClick1 = new TitlePopup.OnItemOnClickListener(){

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
				    if(infoMic1==null){
				    	if(isUpMic1||isUpMic2){
				    		Toast.makeText(PublicSceneActivity.this, getString(R.string.is_on_mic), Toast.LENGTH_SHORT).show();
				    	}else{
				    		oprMic(1, 0);//0:上麦 1:下麦
				    	}
				    }
					break;
				case 1:
					downMic(infoMic1,1);
					break;
			}
		}};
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
	class UserSpendCallback implements IUserSpendCallback {
		private GiftInfo mGift;
		public UserSpendCallback(GiftInfo gift){
			mGift = gift;
		}
		@Override
		public void onSuccess(String gold) {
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
	private int mode = 1;
	private int direction = 0;
	public AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long arg3) {
			GiftInfo gift = (GiftInfo) parent.getItemAtPosition(pos);
			String token = BaseLoginUtil.readToken(mContext);
			new UserSpendTask(new UserSpendCallback(gift)).execute(new String[] {
					infoMic2.getUserId(),
					infoScene.id,
					gift.gift_id,
					"1",
					token});
		}
	};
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
        			if(SharedPreferencesUtil.readMicGuide(PublicSceneActivity.this)!=null){
        				SharedPreferencesUtil.clearMicGuide(PublicSceneActivity.this);
        				guideHandler();
        			}
                }
            };
	private View.OnCreateContextMenuListener mCreateContextMenu = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            final int position = info.position;//得到选择条目位置
            ChatMsgEntity msgEntity = (ChatMsgEntity) mAdapter.getItem(position);
            chatCopyDialog = new ChatCopyDialog(PublicSceneActivity.this);
            chatCopyDialog.bind(msgEntity,menu);
            chatCopyDialog.setOnItemClick(new ChatCopyDialog.onItemClickListener() {
				@Override
				public void onItemClick(int which) {
					if(which==1){
						mChatMsgList.remove(position);
						messageListAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}; 
	private List<TaskReward> taskRewards = new ArrayList<TaskReward>();
	private List<DailyTask> dailyTasks = new ArrayList<DailyTask>();

	public PublicSceneActivity() {
	}
	
}
