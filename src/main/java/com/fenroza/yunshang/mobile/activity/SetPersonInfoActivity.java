/*
 * Collects a nickname and sex choice, submits them on a background thread and brings the result
 * back to the main thread through a Handler. On success it saves the returned user and token, then
 * opens the photo upload screen. The launching intent must carry a Bundle with "openid",
 * "nickName" and "jianghuId", which inView reads once from onCreate. SetPersonInfoThread stores
 * the server reply in userMap before posting SETPERSONOK, and handleMsg then reads that map in
 * checkData, so the assignment must stay ahead of sendToTarget.
 */
package com.fenroza.yunshang.mobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quicksdk.entity.GameRoleInfo;
import com.fenroza.sdk.utils.Constants;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.message.service.LoginService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import me.cl.library.view.MoeToast;

/**
 * 个人信息设置界面
 */
public class SetPersonInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values for Message.what, sent from SetPersonInfoThread and switched on in handleMsg.
	 */
	public static final int SETPERSONOK = 0;
	public static final int SETPERSONERR = -1;

	private LinearLayout selectManBtn;
	private LinearLayout selectWomenBtn;
	private ImageView perfectRightDel;
	private EditText mNickName;
	private ImageView manImg;
	private TextView manTx;
	private ImageView womenImg;
	private TextView womenTx;
	private TextView perfectSubmit;
	/**
	 * Set to 1 by the male option and 0 by the female option in onClick; inView starts it at 1, so
	 * male is sent unless the user picks otherwise.
	 */
	private int sex;
	private String openid;
	/**
	 * Filled from the extras, but setPersonInfo sends the EditText text, not this field.
	 */
	private String nickname;
	private int jianghuId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inView();
	}


	private void inView() {
		ImageButton setBack = (ImageButton)findViewById(R.id.title_left);
		setBack.setVisibility(View.GONE);
		sex = 1;
		// getExtras returns null when the intent has no extras, and the next line would then
		// throw, so callers must always supply the Bundle.
		Bundle extra = getIntent().getExtras();
		openid = extra.getString("openid");
		nickname = extra.getString("nickName");
		jianghuId = extra.getInt("jianghuId");
		mNickName = (EditText) findViewById(R.id.nick_name);
		// The field starts empty, so the nickname passed in the extras is not shown to the user.
		mNickName.setText("");

		selectManBtn = (LinearLayout) findViewById(R.id.select_man_btn);
		selectWomenBtn = (LinearLayout) findViewById(R.id.select_women_btn);
		perfectRightDel = (ImageView) findViewById(R.id.login_new_perfect_right);
		manImg = (ImageView) findViewById(R.id.man_img);
		womenImg = (ImageView) findViewById(R.id.women_img);
		manTx = (TextView) findViewById(R.id.man_tx);
		womenTx = (TextView) findViewById(R.id.women_tx);
		perfectSubmit = (TextView) findViewById(R.id.perfect_submit);

		perfectRightDel.setOnClickListener(this);
		selectManBtn.setOnClickListener(this);
		selectWomenBtn.setOnClickListener(this);
		perfectSubmit.setOnClickListener(this);

		addListenter();
	}

	/**
	 * Each sex branch updates both options' icon and text colour, so only the chosen one looks
	 * selected.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_new_perfect_right:
			// Emptying the text fires afterTextChanged, which hides this clear button again.
			mNickName.setText("");
			break;
		case R.id.select_man_btn:
			sex = 1;
			manImg.setImageResource(R.drawable.icon_selectedman);
			manTx.setTextColor(getResources().getColor(R.color.date_light_blue));

			womenImg.setImageResource(R.drawable.icon_women);
			womenTx.setTextColor(getResources().getColor(R.color.eatDetailContentTextColorSec));
			break;
		case R.id.select_women_btn:
			sex = 0;
			womenImg.setImageResource(R.drawable.icon_selectedwomen);
			womenTx.setTextColor(getResources().getColor(R.color.red));

			manImg.setImageResource(R.drawable.icon_man);
			manTx.setTextColor(getResources().getColor(R.color.eatDetailContentTextColorSec));
			break;
		case R.id.perfect_submit:
			setPersonInfo();
			break;
		}
	}

	public void addListenter() {
		mNickName.setFilters(new InputFilter[] { YunshangUtil.inputFilter });
		mNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text made only of whitespace counts as blank here and hides the clear icon,
				// matching the trim-and-check in setPersonInfo.
				if(StringUtil.isBlank(mNickName.getText().toString())){
					perfectRightDel.setVisibility(View.GONE);
				}else{
					perfectRightDel.setVisibility(View.VISIBLE);
				}
			} 
		});
	}


	public static ProgressDialog pd;

	private void setPersonInfo() {
		// Leading and trailing spaces are dropped before the check and before sending, so "  Li "
		// is submitted as "Li".
		String userName = mNickName.getText().toString().trim();
		if (StringUtil.isBlank(userName)) {
			Toast.makeText(this, R.string.info_nickname, Toast.LENGTH_LONG).show();
			return;
		} else {
			// openid is passed as the thread's username argument; each tap with a non-blank name
			// starts a new thread.
			SetPersonInfoThread lt = new SetPersonInfoThread(openid, userName,sex,jianghuId);
			lt.start();
		}
	}





	/**
	 * 注册Handler
	 */
	private final Handler handler = new MyHandler(this);

	/**
	 * Holds the activity only weakly, so a late reply does not keep a closed screen alive; if the
	 * activity is gone, the message is dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<SetPersonInfoActivity> mActivity;

		public MyHandler(SetPersonInfoActivity activity) {
			mActivity = new WeakReference<SetPersonInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SetPersonInfoActivity activity = mActivity.get();
			if (activity == null) { return; }
			activity.handleMsg(msg);
		}
	}

	private void handleMsg(Message msg) {
		switch (msg.what) {
		case SETPERSONOK:
			checkData();
			break;
		case SETPERSONERR:
			Toast.makeText(SetPersonInfoActivity.this, R.string.login_wpk_err, Toast.LENGTH_LONG).show();
			break;
		}
	}
	private Map<String, Object> userMap;
	/**
	 * Builds a GameRoleInfo from the user's nickname, id and level plus fixed field values, then
	 * passes it to the QuickSDK user instance.
	 */
	public void setUserInfo(User user){
		GameRoleInfo info = new GameRoleInfo();
		info.setServerID("1");
		info.setServerName("火星服务器");
		info.setGameRoleName(user.getNickname());
		info.setGameRoleID(user.getUserId());
		info.setGameUserLevel(String.valueOf(user.getLevel()));
		info.setVipLevel("9");
		info.setGameBalance("5000");
		info.setGameUserLevel(String.valueOf(user.getLevel()));
		info.setPartyName("无敌联盟");
		info.setRoleCreateTime("1473141432"); //创建角色的时间 10位数,单位秒
		info.setPartyId("1100");
		info.setGameRoleGender("男");
		info.setGameRolePower("38");
		info.setPartyRoleId("11");
		info.setPartyRoleName("帮主");
		info.setProfessionId("38");
		info.setProfession("法师");
		info.setFriendlist("无");
		com.quicksdk.User.getInstance().setGameRoleInfo(this, info, true);//若是创建角色传true,修改角色传false
	}


	/**
	 * The reply map either has an "error" string, shown as-is, or an "errno" Integer that selects
	 * the branch below; errno 0 is success.
	 */
	private void checkData() {
		if(userMap.containsKey("error")) {
			String error = (String) userMap.get("error");
			MoeToast.makeText(this, error);
		} else{
			int errno = (Integer) userMap.get("errno");
			switch (errno) {
			case 0:
			{
				// Only the first user in the list is saved; an empty list skips saving but the
				// flow still continues.
				List<User> result = (List<User>) userMap.get("result");
				// 得到userBean
				if (!result.isEmpty()) {
					BaseLoginUtil.saveUser(this, result.get(0));
				}
				// 得到token
				String token = (String) userMap.get("token");
				// The token is kept both in storage and in the static YunshangUtil.TOKEN; in this
				// case "message_count" is unboxed, so the reply must contain it as an Integer.
				if(token != null && !"".equals(token)){
					BaseLoginUtil.saveToken(this, token);
					YunshangUtil.TOKEN = token;
					YunshangUtil.first = true;
					SharedPreferencesUtil.saveMicGuide(SetPersonInfoActivity.this);
					SharedPreferencesUtil.saveMessageCount(SetPersonInfoActivity.this,(Integer) userMap.get("message_count"));
					BaseLoginUtil.clearTaskFinishFlag(SetPersonInfoActivity.this);
					SharedPreferencesUtil.clearCancelGuide(SetPersonInfoActivity.this);
				}
				// Constants.QD_TYPE picks the report sent to toPlatformData: 30 sends "1", 31
				// sends "2", 32 sends "USER_REGISTER"; any other value sends nothing.
				if(Constants.QD_TYPE == 30){
					toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(1), "0");
				}else if(Constants.QD_TYPE == 31){
					toPlatformData("", String.valueOf(Constants.QD_TYPE), String.valueOf(2), "0");
				}else if(Constants.QD_TYPE == 32){
					toPlatformData("", String.valueOf(Constants.QD_TYPE), "USER_REGISTER", "0");
				}

				// The screen moves on even when no token came back; finish removes this screen, so
				// Back does not return to the form.
				Intent intent = new Intent(SetPersonInfoActivity.this, UploadPhotoActivity.class);
				startActivity(intent);
				SetPersonInfoActivity.this.finish();
			}
			break;
			// Known error codes show their own message; any other code shows the same generic
			// error used for a failed request.
			case -4:
				// 用户名或者密码错误
				Toast.makeText(this, R.string.useraccount_or_password_err, Toast.LENGTH_LONG).show();
				break;
			case -59:
				Toast.makeText(getApplicationContext(), R.string.nickname_repeat_err, Toast.LENGTH_LONG).show();			
				break;
			case -67:
				Toast.makeText(getApplicationContext(), R.string.nickname_is_invalid,
						Toast.LENGTH_LONG).show();
				break;
			case -68:
				Toast.makeText(getApplicationContext(), R.string.net_err_info,
						Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), R.string.login_wpk_err,Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.set_person_info;
	}

	@Override
	public boolean isOpen() {
		return true;
	}

	/**
	 * 提交个人信息
	 */
	private class SetPersonInfoThread extends Thread {

		private String username;
		private String nickname;
		private int sex;
		private int jianghuId;

		/**
		 * Copies the values at start, so changing sex after tapping submit does not change a
		 * request already running.
		 */
		public SetPersonInfoThread(String username, String nickname,int sex,int jianghuId) {
			this.username = username;
			this.nickname = nickname;
			this.sex = sex;
			this.jianghuId = jianghuId;
		}

		@Override
		public void run() {
			try {
				// The message is obtained before the call, so both success and failure go out
				// through the same message.
				Message msg = handler.obtainMessage();
				try {
					// A blocking call on this worker thread; its map is stored in the activity's
					// userMap for checkData to read on the main thread.
					userMap = LoginService.setPersonInfo(username, nickname, sex, jianghuId);
					msg.what = SETPERSONOK;
				} catch (Exception e) {
					msg.what = SETPERSONERR;
					e.printStackTrace();
				}
				msg.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
