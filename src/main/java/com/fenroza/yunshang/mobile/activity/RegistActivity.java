/*
 * Runs the phone-number sign-up screen: it requests an SMS code for a mainland number, asks the
 * game SDK whether the number is already registered, confirms the code, registers the account, and
 * then logs in and opens either profile setup or the main screen. Control passes through callbacks
 * in a fixed order: nextStep starts VerifyPhoneNumThread, the ZoyoGame listener's code-14 reply
 * submits the SMS code, the SMSSDK handler's success calls submitToRegister, the code-2 reply
 * posts the returned token, and changeView handles the login response. The fields phoneNum,
 * verificationCode, jianghuId and username carry values between these steps, and isChecking is
 * shared by the worker thread and the listener.
 */
package com.fenroza.yunshang.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.sdk.ZoyoGame;
import com.fenroza.sdk.listener.ZoyoListener;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.UnityMainActivity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.PhoneUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener, MyInterface.NetRequestIterface {
	private TextView mNextStep;
	private EditText mPhoneNum;
	private EditText mPasswordEditText;
	private ImageButton titleLeft;
	public static ProgressDialog pd;
	private ImageView registAccountRight;
	private TextView titleName;
	private TextView tvCode;
	private EditText etCode;
	private TextView user_agreement_edit;
	private ImageView mPwdRed;
	/**
	 * True while the password is masked; the eye icon flips it on every tap, starting from masked.
	 */
	private boolean isHidden = true;
	private String phoneNum;
	/**
	 * Set by VerifyPhoneNumThread before a name check and cleared only when the listener gets a
	 * code-14 reply, so repeated taps on the next-step button start at most one check at a time.
	 */
	private boolean isChecking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inView runs straight after super.onCreate and looks up views by id, so the layout from
		// getLayoutId has to be in place by then.
		inView();
		initSDK();
		initCountDown();
	}

	private void inView() {
		mPhoneNum = (EditText) this.findViewById(R.id.login_register_account);
		registAccountRight = (ImageView) this.findViewById(R.id.login_register_account_right);
		tvCode = (TextView) this.findViewById(R.id.tvCode);
		mNextStep = (TextView) this.findViewById(R.id.login_new_next_step);
		titleLeft = (ImageButton) this.findViewById(R.id.title_left);
		titleName = (TextView) this.findViewById(R.id.title_name);
		titleName.setText(getString(R.string.phone_regist_tv));
		user_agreement_edit = (TextView) this.findViewById(R.id.regAgreementTxt);
		mPasswordEditText = (EditText) this.findViewById(R.id.accountPwdEditTxt);
		etCode = (EditText) this.findViewById(R.id.regAuthCodeTxt);
		mPwdRed = (ImageView) this.findViewById(R.id.login_register_pwd_right);
		titleLeft.setOnClickListener(this);
		user_agreement_edit.setOnClickListener(this);
		mNextStep.setOnClickListener(this);
		tvCode.setOnClickListener(this);
		// The SDK singleton is initialised here, before addListenter attaches this screen's
		// listener, which receives both the name-check reply and the register reply.
		ZoyoGame.getInstance().init(this);
		addListenter();
	}

	private EventHandler handler;
	private int jianghuId;
	private String username;

	private void initSDK() {
		handler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Only a completed code submission moves on to registration; a completed code
				// request starts nothing here. On any other result, data is treated as a
				// Throwable, so the cast assumes failures always deliver one.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						submitToRegister();
					}
				} else {
					((Throwable) data).printStackTrace();
					afterSubmit(result, data);
				}
			}
		};
		SMSSDK.registerEventHandler(handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			finish();
			break;
		case R.id.regAgreementTxt:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		case R.id.tvCode:
			getVerificationCode();
			MobclickAgent.onEvent(this, "GetVerificationCode");
			break;
		case R.id.login_new_next_step:
			nextStep();
			MobclickAgent.onEvent(this, "GetVerificationCode");
			break;
		default:
			break;
		}
	}

	/**
	 * Countdown state is kept on mApp rather than in this activity, so a recreated screen calls
	 * setCountDown again only when an earlier countdown is still unfinished.
	 */
	private void initCountDown() {
		if (!isCountDownFinish()) {
			setCountDown();
		}
	}

	public boolean isCountDownFinish() {
		return mApp.isCountDownFinish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private String verificationCode;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering drops the SDK's reference to this handler, so later SMS events cannot
		// reach a destroyed activity.
		SMSSDK.unregisterEventHandler(handler);
	}

	public void addListenter() {
		mPwdRed.setOnClickListener(new View.OnClickListener() {
			// 眼睛点击切换文本
			public void onClick(View v) {
				if (isHidden) {
					mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mPwdRed.setImageResource(R.drawable.password_see);
				} else {
					mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mPwdRed.setImageResource(R.drawable.password_hiding);
				}
				isHidden = !isHidden;
				mPasswordEditText.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = mPasswordEditText.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
		registAccountRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPhoneNum.setText("");
			}
		});
		ZoyoGame.getInstance().setZoyoListener(new ZoyoListener() {

			@Override
			public void onCallBack(int code, String uuid) {
				// Code 2 carries a JSON string with userId, username and token. Code 14 carries
				// the name-check result: an empty string, a known message, or any other message.
				switch (code) {
				case 2:
					try {
						JSONObject obj = new JSONObject(uuid);
						// These are stored in fields because changeView needs them later, when the
						// login response arrives.
						jianghuId = obj.getInt("userId");
						username = obj.getString("username");
						String token = obj.getString("token");
						Map<String, String> params = new HashMap<String, String>();
						params.put("token", token);
						// The reply arrives in changeView, which only acts on responses for this
						// same address.
						requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/login/user");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 14:
					isChecking = false;
					// An empty result is the only case that goes on: it submits the code typed in
					// nextStep, using the phoneNum captured there with country code +86.
					if("".equals(uuid)){
						SMSSDK.submitVerificationCode("+86", phoneNum, verificationCode);
						return;
					}
					// This exact message opens the dialog that offers a return to login; any other
					// non-empty message is shown as a short toast.
					if ("用户名已被注册".equals(uuid)) {
						showAlertDialog();
					} else {
						Toast.makeText(RegistActivity.this, uuid, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void nextStep() {
		// Both values are trimmed and saved to fields because the listener later submits them
		// asynchronously. Only the phone is checked for blank here; the code goes to SMSSDK as
		// typed.
		phoneNum = mPhoneNum.getText().toString().trim();
		verificationCode = etCode.getText().toString().trim();

		if (StringUtil.isBlank(phoneNum)) {
			Toast.makeText(this, R.string.phone_num_null, Toast.LENGTH_LONG).show();
			return;
		}
		new VerifyPhoneNumThread(phoneNum).start();
	}

	private void getVerificationCode() {
		phoneNum = mPhoneNum.getText().toString().trim();
		// The check order is: a "0" operator result rejects the device, then a blank number, then
		// a number that fails isCellphone. Only input that passes all three reaches the SMS
		// request.
		if ("0".equals(PhoneUtil.getMobileOperator(this))) {
			Toast.makeText(this, R.string.no_sim_fail, Toast.LENGTH_LONG).show();
			return;
		}

		if (StringUtil.isBlank(phoneNum)) {
			Toast.makeText(this, R.string.phone_num_null, Toast.LENGTH_LONG).show();
			return;
		}

		if (!isCellphone(phoneNum)) {
			Toast.makeText(this, R.string.phone_num_error, Toast.LENGTH_LONG).show();
			return;
		}
		Log.e("verification phone ==>>", phoneNum);
		SMSSDK.getVerificationCode("+86", phoneNum.trim());
		setCountDown();
	}

	private void setCountDown() {
	}

	/**
	 * 验证手机输入是否正确
	 */
	public static boolean isCellphone(String mobile) {
		// matches() must match the whole string, so this takes exactly 11 digits starting with 1.
		// For example, "13800138000" passes, while "+8613800138000" and the 10-digit "1380013800"
		// fail.
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(mobile);
		if (m.matches()) {
			return true;
		}
		return false;
	}

	public class VerifyPhoneNumThread extends Thread {
		private String phoneNum;

		public VerifyPhoneNumThread(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		public void run() {
			try {
				// A thread that finds a check already outstanding exits without calling the SDK.
				if (isChecking)
					return;
				isChecking = true;
				ZoyoGame.getInstance().checkRegisterName(phoneNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The positive button only closes the dialog. The negative button also finishes this
		// activity, which returns to whatever screen is underneath rather than starting
		// LoginActivity the way the title button does.
		builder.setMessage("该手机号已被其它帐号绑定,请返回登录");
		builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.to_login, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	private void afterSubmit(final int result, final Object data) {
		// the runnable is created but never run
		new Runnable() {
			public void run() {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (result == SMSSDK.RESULT_COMPLETE) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("res", true);
					map.put("page", 2);
					map.put("phone", data);
					finish();
					return;
				} else {
					((Throwable) data).printStackTrace();
					String str = ((Throwable) data).getMessage();
					try {
						JSONObject obj = new JSONObject(str);
						int statu = obj.getInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	private void submitToRegister() {
		// The phone number is read again from the field here, so registration uses whatever the
		// box holds when the SMS code is confirmed.
		String phoneNum = mPhoneNum.getText().toString().trim();
		String password = mPasswordEditText.getText().toString().trim();
		ZoyoGame.getInstance().toRegister(phoneNum, password, "", verificationCode);
	}

	@Override
	public void changeView(String result, String post_address) {
		// Responses for any other address are ignored.
		if (post_address.equals("http://203.0.113.10:9301/invoke/login/user")) {
			try {
				List<User> users = new ArrayList<User>();
				JSONObject obj = new JSONObject(result);
				int errno = obj.getInt("errno");
				// The same jianghuId goes into both the openid and jianghuId extras, and the
				// stored username is passed as nickName.
				if (errno == -66) {// 第一次登录，需设置
					Intent intent = new Intent(RegistActivity.this, SetPersonInfoActivity.class);
					intent.putExtra("openid", jianghuId);
					intent.putExtra("nickName", username);
					intent.putExtra("jianghuId", jianghuId);
					startActivity(intent);
					finish();
				} else {
					users.add(YunshangUtil.praseUser(obj));
					// getString throws if "Token" (capital T) is missing. The catch then skips
					// saving the token and the move to the main screen, although saveUser has
					// already run.
					String token = obj.getString("Token");
					// 保存用户信息
					if (!users.isEmpty()) {
						BaseLoginUtil.saveUser(this, users.get(0));
					}
					// 保存token
					if (token != null && !"".equals(token)) {
						// The token is written to storage and also to the static
						// YunshangUtil.TOKEN, so code running in this process sees it without
						// reading storage.
						BaseLoginUtil.saveToken(this, token);
						YunshangUtil.TOKEN = token;
					}
					Intent intent = new Intent(RegistActivity.this, UnityMainActivity.class);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void exception(Exception e, String url) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.regist_activity;
	}

	@Override
	public boolean isOpen() {
		return true;
	}
}
