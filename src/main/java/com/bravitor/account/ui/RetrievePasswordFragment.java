/*
 * Runs a password-reset screen where the user types a phone number, asks for a verification code,
 * then enters that code and a new password twice. The code button checks the phone number and
 * sends a JSON request through LoginSDKActivity.apiClient, with handleRequest as the callback. On
 * success, handleRequest starts a 60 second countdown that keeps the button disabled; on failure
 * it shows a toast. The confirm button checks every field, hashes both passwords with MD5 and
 * sends the reset request. setLoginListener must run before onCreate; onCreateView then inflates
 * the layout, creates the timer and wires the views, and onDestroy cancels the timer.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.FragmentActionListener;
import com.bravitor.account.net.ApiResponse;
import com.bravitor.account.security.Md5Digest;
import com.bravitor.account.util.DisplayUtil;
import com.bravitor.account.util.LogUtils;
import com.bravitor.account.util.RegexUtil;
import com.bravitor.account.util.ResourceLookup;
import com.bravitor.account.util.ResourceUtil;
import com.bravitor.account.util.ToastUtil2;
import com.bravitor.account.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 第一步
 * 请输入手机号
 * 第二步
 * 请输入验证码
 * 第三步
 * 请输入新密码
 */
public class RetrievePasswordFragment extends BaseFragment2 {

	private View mInflate;
	private TextView tvHeaderBack;
	private Button btnCode;
	private EditText etPhone;
	private EditText etVerifyCode;
	private EditText etPassword;
	private EditText etPasswordTemp;
	private Button btnConfirm;

	/**
	 * Created in onCreateView, started only by handleRequest after a successful code request, and
	 * cancelled in onDestroy.
	 */
	private CountDownTimer countDownTimer;
	private String editText_mail = "";

	/**
	 * Stores the orientation in the fragment arguments under the key "orientation".
	 */
	public static RetrievePasswordFragment newInstance(int orientation) {
		RetrievePasswordFragment fragment = new RetrievePasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("orientation", orientation);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Receives the result of sendVerifyCode in msg.obj. It returns early when the fragment is
	 * detached, because both branches need the activity for resources and toasts. Results that are
	 * not an ApiResponse are ignored.
	 */
	private Handler handleRequest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object result = msg.obj;
			if (getActivity() == null)
				return;
			if (result instanceof ApiResponse) {
				ApiResponse response = (ApiResponse) result;
				if (response.isSuccess()) {
					// The countdown starts only after the server confirms, so the button stays
					// enabled while the request is pending.
					if (countDownTimer != null)
						countDownTimer.start();
				} else {
					String str = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_fail_to_get_business_code"));
					// The toast text is the localized prefix, a full-width colon, then the
					// server's error message.
					ToastUtil2.showToast(getActivity(), str + "：" + response.getErrorMessage());
				}
			}
		}
	};

	/**
	 * Each tick disables the code button and shows the seconds left. onFinish restores the send
	 * label and enables the button again.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// getActivity() is dereferenced here; the timer is cancelled in onDestroy, so it does
			// not keep running after the fragment is destroyed.
			String str = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_send_business_code"));
			btnCode.setText(str);
			btnCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnCode.setEnabled(false);
			String str = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_str_second"));
			// Integer division truncates, so 59500 ms shows 59 and 999 ms shows 0.
			btnCode.setText(millisUntilFinished / 1000 + str);
		}
	}

	/**
	 * 初始化UI界面
	 */
	public void initViews() {
		tvHeaderBack = mInflate.findViewById(ResourceUtil.getIdResId("tv_header_back"));
		btnCode = (Button) mInflate.findViewById(ResourceUtil.getIdResId("btn_code"));
		etPhone = mInflate.findViewById(ResourceUtil.getIdResId("phone"));
		etVerifyCode = mInflate.findViewById(ResourceUtil.getIdResId("verifyCode"));
		etPassword = mInflate.findViewById(ResourceUtil.getIdResId("password"));
		etPasswordTemp = mInflate.findViewById(ResourceUtil.getIdResId("password_temp"));
		btnConfirm = (Button) mInflate.findViewById(ResourceUtil.getIdResId("btn_confirm"));
	}//end method

	/**
	 * Must be called before the fragment's onCreate, which throws when no listener is set.
	 */
	public void setLoginListener(FragmentActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化Listener
	 */
	public void initListeners() {
		tvHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBackClicked(false);
			}
		});//end tvHeaderBack

		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String phone = etPhone.getText().toString();

				String phone_info = "";
				// An empty phone number puts an error on the field, focuses it and sends nothing.
				if (TextUtils.isEmpty(phone)) {
					phone_info = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_phone_num_can_not_be_null"));
					etPhone.setError(phone_info);
					etPhone.requestFocus();
					return;
				}

				if (!TextUtils.isEmpty(phone)) {
					// A number that fails RegexUtil.isValidPhone is rejected the same way.
					if (!RegexUtil.isValidPhone(phone)) {
						phone_info = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_phone_format_is_illegal"));
						etPhone.setError(phone_info);
						etPhone.requestFocus();
						return;
					}
				}

				try {
					JSONObject jsonObject = new JSONObject();

					if (!TextUtils.isEmpty(phone))
						jsonObject.put("tel", phone);

					jsonObject.put("codeType", 1);

					LogUtils.debug("onClick jsonObject : " + jsonObject.toString());

					// The reply goes to handleRequest, which decides whether the countdown starts.
					LoginSDKActivity.apiClient.sendVerifyCode(jsonObject.toString(), handleRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});//end btnCode

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Hiding the keyboard first means it is closed even when a later check returns
				// early.
				UiUtil.hideKeyboard(getActivity(), view);

				String phone = etPhone.getText().toString();
				String verifyCode = etVerifyCode.getText().toString();
				String password = etPassword.getText().toString();
				String passwordTemp = etPasswordTemp.getText().toString();

				String phone_info = "";
				// One combined check covers both an empty and a malformed phone number, with a
				// single message.
				if (TextUtils.isEmpty(phone) || !RegexUtil.isValidPhone(phone)) {
					phone_info = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_please_input_legal_phone_number"));
					etPhone.setError(phone_info);
					etPhone.requestFocus();
					return;
				}

				// An empty code only moves focus to the field; no error text is shown.
				if (TextUtils.isEmpty(verifyCode)) {
					etVerifyCode.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(password)) {
					phone_info = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_please_input_psw"));
					etPassword.setError(phone_info);
					etPassword.requestFocus();
					return;
				}

				// Password rules are whatever DisplayUtil.isValidPassword accepts.
				if (!DisplayUtil.isValidPassword(password)) {
					phone_info = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_psw_input_error_tip"));
					etPassword.setError(phone_info);
					etPassword.requestFocus();
					return;
				}

				if (TextUtils.isEmpty(passwordTemp)) {
					phone_info = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_psw_input_again"));
					etPasswordTemp.setError(phone_info);
					etPasswordTemp.requestFocus();
					return;
				}

				if (!DisplayUtil.isValidPassword(password)) {
					phone_info = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_psw_input_error_tip"));
					etPasswordTemp.setError(phone_info);
					etPasswordTemp.requestFocus();
					return;
				}

				// The confirmation must match the first password exactly, case included.
				if (!password.equals(passwordTemp)) {
					phone_info = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_psw_input_different_from_pre"));
					etPasswordTemp.setError(phone_info);
					etPasswordTemp.requestFocus();
					return;
				}

				// Only the two MD5 hashes go into the request, in passwd and checkPass; the plain
				// password is never put in the JSON.
				String md5Password = Md5Digest.md5(password);
				String md5PasswordTemp = Md5Digest.md5(passwordTemp);

				try {
					JSONObject jsonObject = new JSONObject();

					jsonObject.put("tel", phone);
					jsonObject.put("passwd", md5Password);
					jsonObject.put("verifyCode", verifyCode);
					jsonObject.put("checkPass", md5PasswordTemp);

					LogUtils.debug("onClick jsonObject : " + jsonObject.toString());

					// No handler is passed here, so this fragment gets no result back from the
					// reset call.
					LoginSDKActivity.apiClient.resetPassword(jsonObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});//end btnConfirm
	}//end method

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enforces the rule that setLoginListener was called before the fragment was created.
		if (this.listener == null) {
			throw new RuntimeException("onLoginFragmentListener can not null");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		accountRequester = LoginSDKActivity.apiClient;

		Bundle bundle = getArguments();

		// The layout is looked up by name at runtime rather than through a generated resource
		// constant.
		mInflate = inflater.inflate(ResourceLookup.getIdentifier(getActivity().getApplication(), "layout", "yd_retrieve"), container, false);

		// Counts down 60000 ms with a tick every 1000 ms, which gives about 60 button updates.
		countDownTimer = new CodeCountDownTimer(60 * 1000, 1 * 1000);

		// initViews must come before initListeners, because the listeners are attached to the
		// fields initViews fills.
		initViews();
		initListeners();
		return mInflate;
	}//end method

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops later ticks from touching the button after the fragment is
		// destroyed.
		if (countDownTimer != null)
			countDownTimer.cancel();
	}//end method

}//end class
