/*
 * Binds a phone number to the signed-in account. The user picks a country, requests an SMS code
 * through SMSSDK, then submits phone, code and a new password, which are posted with the session
 * token to a bind endpoint. changeView turns the returned status into a toast, and on success
 * returns the phone to the caller. A Handler drives a 60-second countdown on the code button, and
 * the send time is kept in shared preferences so the wait also holds after the screen is reopened.
 * onCreate must run initViews before initListener, because listener setup uses the views it finds.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.UserInterruptException;
import cn.smssdk.gui.CountryPage;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.SharePrefrenceHelper;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Seconds loaded into currentSecond when a code request succeeds.
	 */
	private static final int COUNTDOWN = 60;

	private static final String TAG = "BindMobileActivity";
	private TextView tvCountry;

	/**
	 * Passed unchanged as the third argument of every SMSSDK.getVerificationCode call.
	 */
	private static final String TEMP_CODE = "4004722";

	private EditText etPassword;

	/**
	 * Dialing prefix used as the zone for both the SMS request and the bind call; it is replaced
	 * when CountryPage returns a country.
	 */
	private String currentPrefix;

	/**
	 * Holds name, country id and dialing prefix: index 1 seeds currentId and index 2 seeds
	 * currentPrefix.
	 */
	private static final String[] DEFAULT_COUNTRY = { "中国", "42", "86" };

	private String currentId;

	private FakeActivity callback;

	private EditText etPhone;

	private EditText etCode;

	private static final int REQUEST_CODE_VERIFY = 1001;

	private static final String KEY_START_TIME = "start_time";

	private Handler handler;

	/**
	 * Remaining countdown seconds, decremented once per handler tick.
	 */
	private int currentSecond;

	private SharePrefrenceHelper helper;

	private ImageView mPwdRed;

	private EventHandler eventHandler;

	/**
	 * True while the password is masked; the eye icon flips it.
	 */
	private boolean isHidden = true;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		initListener();
		setTitleName(getString(R.string.bind_mobile));
		// Both buttons start disabled and only the text watchers below enable them.
		tvVerify.setEnabled(false);
		tvCode.setEnabled(false);
		// 国家列表
		currentId = DEFAULT_COUNTRY[1];
		currentPrefix = DEFAULT_COUNTRY[2];
		tvCountry.setText(getString(R.string.default_country) + " +" + DEFAULT_COUNTRY[2]);
		// Opened here so the "sms_sp" store is ready before any tvCode click reads the send time.
		helper = new SharePrefrenceHelper(this);
		helper.open("sms_sp");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// On return from the verify request, clears both fields and cancels any pending countdown
		// tick so the code button is usable at once.
		if (requestCode == REQUEST_CODE_VERIFY)
		{
			etCode.setText("");
			etPhone.setText("");
			tvCode.setText(R.string.gain_verification_code);
			tvCode.setEnabled(true);
			if (handler != null)
			{
				handler.removeCallbacksAndMessages(null);
			}
		}
	}

	private void initViews()
	{
		tvCountry = (TextView) findViewById(R.id.tvCountry);
		etPassword = (EditText) findViewById(R.id.accountPwdEditTxt);
		etPassword.setHint(R.string.reset_login_pwd);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		tvCode = (TextView) findViewById(R.id.tvCode);
		mPwdRed = (ImageView) findViewById(R.id.login_register_pwd_right);
	}

	private void initListener()
	{
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.ivSelectCountry).setOnClickListener(this);
		tvCode.setOnClickListener(this);
		tvVerify = (TextView) findViewById(R.id.tvVerify);
		tvVerify.setOnClickListener(this);
		etPhone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Enables the code button once the phone has more than 5 characters, e.g. 6 digits
				// enable it and 5 do not.
				tvCode.setEnabled(etPhone.getText() != null && etPhone.getText().length() > 5);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		etCode.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Needs at least 4 code characters plus a phone longer than 5. Only edits to the
				// code field re-run this check, so later phone edits leave the button as it was.
				tvVerify.setEnabled(etCode.getText() != null && etCode.getText().length() >= 4
						&& etPhone.getText() != null && etPhone.getText().length() > 5);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		callback = new FakeActivity()
		{
			@Override
			public void onResult(HashMap<String, Object> data)
			{
				// Only a result tagged page 1 is taken as a country choice; getCountry returns the
				// display name at index 0 and the prefix at index 1.
				if (data != null && ((Integer) data.get("page")).intValue() == 1)
				{
					currentId = (String) data.get("id");
					String[] country = SMSSDK.getCountry(currentId);
					if (country != null)
					{
						tvCountry.setText(country[0] + " +" + country[1]);
						currentPrefix = country[1];
					}
				}
			}
		};
		// Each tick shows the seconds left, decrements, and reposts itself one second later.
		// Starting from 60, the label counts 60s down to 1s, and the next tick restores the plain
		// label and re-enables the button.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (tvCode != null)
				{
					if (currentSecond > 0)
					{
						tvCode.setText(getString(R.string.gain_verification_code) + " (" + currentSecond
								+ "s)");
						tvCode.setEnabled(false);
						currentSecond--;
						handler.sendEmptyMessageDelayed(0, 1000);
					} else
					{
						tvCode.setText(R.string.gain_verification_code);
						tvCode.setEnabled(true);
					}
				}
			}
		};

		eventHandler = new EventHandler()
		{
			// SMSSDK calls this off the UI thread, so each branch posts its view work through
			// runOnUiThread.
			public void afterEvent(int event, final int result, final Object data)
			{
				// 3: 提交验证码
				if (event == 3)
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							// -1: 操作成功
							if (result == -1)
							{
								submitToBindMobile();
							} else
							{
								processError(data);
							}
						}
					});
				// 2: 获取短信验证码, 8: 获取语音验证码
				} else if (event == 2
						|| event == 8)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (result == -1)
							{
								// Starts the countdown and records the send time, which the 60000
								// ms check in onClick reads later.
								currentSecond = COUNTDOWN;
								handler.sendEmptyMessage(0);
								helper.putLong(KEY_START_TIME, System.currentTimeMillis());
							} else
							{
								// A UserInterruptException ends quietly with no error toast.
								if (data != null && data instanceof UserInterruptException)
								{
									return;
								}
								processError(data);
							}
						}
					});
				}
			}
		};

		SMSSDK.registerEventHandler(eventHandler);

		mPwdRed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Changing the transformation method moves the cursor, so the selection is put
				// back at the end afterwards.
				if (isHidden)
				{
					// 设置EditText文本为可见的
					etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mPwdRed.setImageResource(R.drawable.password_see);
				} else
				{
					// 设置密码为隐藏的
					etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mPwdRed.setImageResource(R.drawable.password_hiding);
				}
				isHidden = !isHidden;
				etPassword.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = etPassword.getText();
				if (charSequence instanceof Spannable)
				{
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.tvCode:
			long time = helper.getLong(KEY_START_TIME);
			// Uses the stored send time: a code sent 45 s ago gives 45000 < 60000, so the busy
			// hint is shown and no request is made.
			if (System.currentTimeMillis() - time < 60000)
			{
				MoeToast.makeText(BindMobileActivity.this, getString(R.string.smssdk_busy_hint));
			} else if (isNetworkConnected())
			{
				SMSSDK.getVerificationCode(currentPrefix, etPhone.getText().toString().trim(),
						TEMP_CODE, null);
			} else
			{
				Toast.makeText(BindMobileActivity.this, getString(R.string.smssdk_network_error),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tvVerify:
			if (isNetworkConnected())
			{
				// 提交验证码，其中的code表示验证码，如“1357”
				submitToBindMobile();
			} else
			{
				Toast.makeText(BindMobileActivity.this, getString(R.string.smssdk_network_error),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ivSelectCountry:
			// Opens the SDK country list with the current country preselected; the choice comes
			// back through callback.
			CountryPage page = new CountryPage();
			page.setCountryId(currentId);
			page.showForResult(this, null, callback);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (handler != null)
		{
			// Drops pending countdown ticks so none run after destroy; unregistering also stops
			// SDK events from reaching this activity.
			handler.removeCallbacksAndMessages(null);
		}
		SMSSDK.unregisterEventHandler(eventHandler);
	}

	private boolean isNetworkConnected()
	{
		// Counts as online only when there is an active network and it reports connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	private void processError(Object data)
	{
		// Expects a Throwable whose message is JSON and shows its non-empty "detail". Any cast or
		// parse failure is logged and falls through to the generic net_err_info string, which
		// ResHelper resolves by name.
		try
		{
			((Throwable) data).printStackTrace();
			Throwable throwable = (Throwable) data;
			JSONObject object = new JSONObject(throwable.getMessage());
			String des = object.optString("detail");
			int status = object.optInt("status");
			if (!TextUtils.isEmpty(des))
			{
				MoeToast.makeText(BindMobileActivity.this, des);
				return;
			}
		} catch (Exception e)
		{
			Log.w(TAG, "", e);
		}
		int resId = ResHelper.getStringRes(getApplicationContext(), "net_err_info");
		MoeToast.makeText(BindMobileActivity.this, getApplicationContext().getResources().getString(resId));
	}

	private TextView tvCode;

	private TextView tvVerify;

	/**
	 * Fields are trimmed and checked in order (phone, code, password). Only the first blank one is
	 * reported, and nothing is sent until all three are present.
	 */
	private void submitToBindMobile()
	{
		String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		String pwd = etPassword.getText().toString().trim();
		if (StringUtil.isBlank(phone))
		{
			Toast.makeText(this, R.string.phone_num_null, Toast.LENGTH_LONG).show();
			return;
		} else if (StringUtil.isBlank(code))
		{
			Toast.makeText(this, R.string.verification_code_null, Toast.LENGTH_LONG).show();
			return;
		} else if (StringUtil.isBlank(pwd))
		{
			Toast.makeText(this, R.string.info_new_pwd, Toast.LENGTH_LONG).show();
			return;
		} else
			toBindMobile(phone, code, currentPrefix, pwd);
	}

	/**
	 * 调用接口-绑定手机号码
	 */
	public void toBindMobile(String phone, String code, String zone, String pwd)
	{
		// The same URL string is compared in changeView to route the response, so the two must
		// match exactly. token and requestFragment come from BaseActivity.
		final String url = "http://203.0.113.20:9301/invoke/login/bind_mobile";
		Map<String, String> param = new HashMap<>();
		param.put("Token", token);
		param.put("phone", phone);
		param.put("code", code);
		param.put("zone", zone);
		param.put("password", pwd);
		requestFragment.httpRequest(param, null, url);
	}

	@Override
	public void changeView(String result, String url)
	{
		if (url.equals("http://203.0.113.20:9301/invoke/login/bind_mobile"))
		{
			try
			{
				// Status values map to messages: 0 not found, 2 already bound, 200 success, 467
				// codes requested too often, 468 wrong code. Any other value shows nothing.
				JSONObject jsonObj = new JSONObject(result);
				int error = jsonObj.getInt("status");
				if (error == 0)
				{
					MoeToast.makeText(this, getString( R.string.not_exist));
				}
				if (error == 2)
				{
					MoeToast.makeText(this, getString(R.string.bind_exist));
				} else if (error == 200)
				{
					MoeToast.makeText(this, getString(R.string.bind_success));
					Intent intent = new Intent();
					intent.putExtra("phone", etPhone.getText().toString().trim());
					// Result code 29 with the "phone" extra lets the caller read the newly bound
					// number.
					BindMobileActivity.this.setResult(29, intent);
					BindMobileActivity.this.finish();
				} else if (error == 467)
				{
					MoeToast.makeText(this, getString(R.string.verification_code_frequent));
				} else if (error == 468)
				{
					MoeToast.makeText(this, getString(R.string.verification_code_wrong));
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	public void exception(Exception e, String url)
	{
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.bind_mobile_activity;
	}

	@Override
	public boolean isOpen()
	{
		return true;
	}
}
