/*
 * Builds and toggles a bottom sheet dialog in the chat room that shows the host's name, a follow
 * button and a way back to the hall. One shared instance, handed out by getInstance and cleared by
 * destroy, holds the dialog, the host and the user. The first showDialog inflates the layout and
 * sets the follow label from a saved preference. When a user is given, it also starts a background
 * check whose reply corrects the label and supplies the host follow group. A follow tap needs both
 * a user and that group, and then sends one add request at a time.
 */
package com.fenroza.yunshang.mobile.live.chatroom.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.activity.LoginNewActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddFollowPeopleTask;
import com.fenroza.yunshang.mobile.message.service.FollowService;
import com.fenroza.yunshang.mobile.model.FollowGroup;
import com.fenroza.yunshang.mobile.model.HostInfo;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.DisplayUtils;
import com.fenroza.yunshang.mobile.widget.MarqueeTextView;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

public class ChatroomBottom implements View.OnClickListener{

	private Activity mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Shared by every getInstance call until destroy sets it back to null.
	 */
	private static ChatroomBottom mChatroomBottom;
	
	private Dialog mDialog;
	private LinearLayout mFollow;
	private TextView mTVFollow;
	private LinearLayout mAttention;
	private TextView mTVAttention;
	private LinearLayout mBack2Hall;
	private TextView mTVBackHall;
	private SharedPreferences sp;
	/**
	 * True while an add-follow request is running, so repeated taps send only one request; both
	 * callbacks reset it.
	 */
	private boolean isAdding = false; 
	private boolean isDel = false; 
	private TextView mHostNextPlay;
	private HostInfo mHostInfo;
	/**
	 * Null until a status reply lists a group with the host group name; while it is null, follow
	 * taps do nothing.
	 */
	private FollowGroup mFollowGroup;
	private User mUser;
	private boolean isFavoriting = false; 
	private int mFavoriteSatus = 1;
	private RelativeLayout skip2HostInfoPage;
	/**
	 * Stays -1 until a successful status reply stores its result value.
	 */
	private int followPeopleStatus = -1;
	private Map<String, Object> followPeopleStatusMap;

	private ChatroomBottom(Activity mContext){
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Creates the instance on first use only; later calls return it and ignore the Activity they
	 * pass, so the dialog stays tied to the first Activity until destroy.
	 */
	public static ChatroomBottom getInstance(Activity mContext){
		if(mChatroomBottom==null){
			mChatroomBottom = new ChatroomBottom(mContext);
		}
		return mChatroomBottom;
	}
	
	/**
	 * Drops the shared instance so the next getInstance builds a fresh object and dialog; the
	 * Activity and dialog references are released here.
	 */
	public void destroy(){
		mChatroomBottom = null;
		mContext = null;
		mDialog = null;
	}
	
	/**
	 * Host and user are replaced on each call, but the name label, the status check and the
	 * listeners are set only when the dialog is first built. A call while the dialog is showing
	 * dismisses it and returns; otherwise the dialog is shown.
	 */
	public void showDialog(HostInfo mHostInfo, User mUser) {
		this.mHostInfo = mHostInfo;
		this.mUser = mUser;
		if (mDialog == null) {
			View view = mInflater.inflate(R.layout.next_room_info_pop, null);// 布局
			initDialog(view); // 加载dialog
			initViews(view);
			// Without a user there is no status check, so the label keeps its preference value and
			// no follow group is ever found.
			if(this.mUser != null){
				checkFollowStatus();
			}
			addListener();
		}
			
		if (mDialog != null) {
			if(mDialog.isShowing()){
				mDialog.dismiss();
				return;
			}
			mDialog.show();
		}
	}
	
	/**
	 * 初始化对话框
	 * @param view
	 */
	private void initDialog(View view){
		mDialog = new Dialog(mContext, R.style.dialog_3);
		mDialog.setContentView(view);
		
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams wp = window.getAttributes();
		wp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wp.height = DisplayUtils.dp2px(mContext, 169);
		window.setAttributes(wp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupAnimationVertical);
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * 初始化控件
	 * @param view
	 */
	public void initViews(View view) {
		TextView name = (TextView) view.findViewById(id.tv_name);
		mHostNextPlay = (TextView) view.findViewById(id.tv_next_play);
		MarqueeTextView tx = (MarqueeTextView)  view.findViewById(id.notice_content);// 公告
		
		mFollow = (LinearLayout) view.findViewById(id.ll_follow);
		mTVFollow = (TextView) view.findViewById(id.tv_follow);
		mAttention = (LinearLayout) view.findViewById(id.ll_attention);
		mTVAttention = (TextView) view.findViewById(id.tv_attention);
		mBack2Hall = (LinearLayout) view.findViewById(id.ll_back_hall);
		mTVBackHall = (TextView) view.findViewById(id.tv_back_hall);
		skip2HostInfoPage = (RelativeLayout) view.findViewById(id.rl_info);
		
		// Reads mHostInfo, so showDialog must store the host before this runs.
		name.setText(this.mHostInfo.nick_name);
	}
	
	/**
	 * 设置监听
	 */
	private void addListener(){
		// The saved flag only gives a first guess at the label; a successful status reply
		// overwrites it.
		sp = mContext.getSharedPreferences("followstate",mContext.MODE_PRIVATE);
		if(sp.getBoolean("followed", false)){
			mTVFollow.setText(R.string.follow_cancel);
		}else{
			mTVFollow.setText(R.string.focus);
		}
		
		mFollow.setOnClickListener(this);
		mAttention.setOnClickListener(this);
		mBack2Hall.setOnClickListener(this);
		skip2HostInfoPage.setOnClickListener(this);
	}
	
	/**
	 * 获取（关注）主播分组
	 */
	private List<FollowGroup> getGroupsByStatus(List<FollowGroup> mFollowGroups){
		// Scans the whole list, so when several groups share the host group name the last one
		// wins; with no match the earlier group is kept, and the list is returned unchanged.
		for(int i=0; i<mFollowGroups.size(); i++){
			FollowGroup mFollowGroup = mFollowGroups.get(i);
			if("主播".equals(mFollowGroup.follow_group_name)){
				this.mFollowGroup = mFollowGroup;
			}
		}
		return mFollowGroups;
	}
	
	@Override
	public void onClick(View view) {
		int id=view.getId();
		 // Following needs a logged-in user and a found host group; with a user but no group the
		 // tap has no effect.
		 if(id==R.id.ll_follow){ //关注
			if(this.mUser != null){
				if (!(this.mFollowGroup == null)) {
					addFollow();
				}
			}else{
				BaseHelp.toast(mContext, R.string.login_first);
			}
		}else if(id==R.id.ll_back_hall){ //返回大厅
			// Asks receivers of the finish action to close, then sets the slide-right transition
			// for that close.
			mContext.sendBroadcast(new Intent("finish"));
			mContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	/**
	 * 添加关注
	 */
	private void addFollow(){
		if(isAdding)
			return;
		isAdding = true;
		// Sends the host owner id as text, the stored login token and the host group's follow id.
		// On success only the label changes, whatever flag the task passes, and the saved
		// preference is left as it was.
		new AddFollowPeopleTask(mContext).executeTask(new AddFollowPeopleTask.IAddFollowCallback() {
			@Override
			public void onSuccess(boolean isAddSecess) {
				isAdding = false; 
				BaseHelp.toast(mContext, R.string.add_success);
				mTVFollow.setText(R.string.follow_cancel);
			}		
			@Override
			public void onFailed(String failInfo) {
				isAdding = false; 
				BaseHelp.toast(mContext, failInfo);
			}
		}, String.valueOf(mHostInfo.owner_id), BaseLoginUtil.readToken(mContext), this.mFollowGroup.follow_id);
	}
	
	/**
	 * 获取当前主播是否被关注过
	 */
	private void checkFollowStatus() {
		// Runs the status request off the main thread and hands 1 for a reply or 0 for an
		// exception to onPostExecute, which updates views on the main thread.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				try {
					Thread.currentThread().setName("checkFollowStatus");
					Log.i("task", "checkFollowStatus task start at chatroombottom");
					followPeopleStatusMap = FollowService.checkFollowPeopleStatus(mContext, mUser.getUserId(), mHostInfo.room_id);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the service call ends here, and onPostExecute shows the
					// failure toast.
					return 0;
				}
	
				return 1;
			};

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				switch (result) {
				case 0:
					BaseHelp.toast(mContext, R.string.follow_status_fail);
					break;
				case 1:
					// errno and result must be Integers. Only result 0 or 1 changes the label;
					// other values, or a non-zero errno, leave it unchanged. The host's follow
					// group, which a follow tap needs, is taken from the same reply.
					int errno = (Integer) followPeopleStatusMap.get("errno");
					if (errno == 0) { // 返回正常
						getGroupsByStatus((List<FollowGroup>) followPeopleStatusMap.get("groups"));
						followPeopleStatus = (Integer) followPeopleStatusMap.get("result");
						switch (followPeopleStatus) {
						case 0: // 未关注
							mTVFollow.setText(R.string.focus);
							break;
						case 1: // 已关注
							mTVFollow.setText(R.string.follow_cancel);
							break;
						default:
							break;
						}					
					}
					break;
				default:
					break;
				}
				Log.i("task", "checkFollowStatus task end at chatroombottom");
			}		
		}.execute();
	}
	
    public void toLoginActivity(){
    	Toast.makeText(mContext, R.string.vistor_regist_warn, Toast.LENGTH_LONG).show();
    	Intent i = new Intent(mContext, LoginNewActivity.class);
		// Request code 66 lets the hosting Activity recognize the login result in its
		// onActivityResult.
		mContext.startActivityForResult(i, 66);
    }
}
