/*
 * Screen for phone verification: the user enters a number, requests a code, then submits the
 * number and the code. Both requests go through the shared LoginSDKActivity.apiClient as a query
 * string signed with the app secret. A 60-second CodeCountDownTimer disables the get-code button
 * and shows the seconds left. An inner Handler starts that timer when an ApiResponse reports
 * success, and otherwise shows a toast with the error. A FragmentActionListener must be set with
 * setListener before onCreate, and onCreateView binds the views before their click handlers.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.FragmentActionListener;
import com.bravitor.account.net.ApiClient;
import com.bravitor.account.net.ApiResponse;
import com.bravitor.account.net.RequestSigner;
import com.bravitor.account.util.AppConfig;
import com.bravitor.account.util.ChannelUtil;
import com.bravitor.account.util.DeviceJsonBuilder;
import com.bravitor.account.util.RegexUtil;
import com.bravitor.account.util.ResourceLookup;
import com.bravitor.account.util.ResourceUtil;
import com.bravitor.account.util.ToastUtil2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VerificationFragment extends BaseFragment2 {

    private String tag = "VerificationFragment";

    /**
     * Stores the orientation in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static VerificationFragment newInstance(int orientation) {
        VerificationFragment fragment = new VerificationFragment();
        Bundle args = new Bundle();
        args.putInt("orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    private TextView backView;
    private EditText phoneNumberInput;
    private EditText verificationCodeInput;
    private Button getCodeButton;
    private Button loginButton;

    private String phoneNumber;
    private String verificationCode;
    /**
     * Created in bindClicks, so it is null until onCreateView has run; that is why the handler and
     * onDestroy check for null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Only messages whose obj is an ApiResponse are handled. On failure, the localized failure
     * text and the response's error message are joined with a full-width colon.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof ApiResponse) {
                ApiResponse response = (ApiResponse) msg.obj;
                if (response.isSuccess()) {
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                } else {
                    String toastMsgString = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_fail_to_get_business_code"));
                    ToastUtil2.showToast(getActivity(), toastMsgString + "：" + response.getErrorMessage());
                }
            }
        }
    };

    /**
     * Requests a code for the given number, with codeType 4 in the signed parameters.
     */
    private void sendCodeRequest(String tel) {
        Map<String, Object> queryMap = new HashMap();
        String url = "";
        try {
            queryMap.put("appID", AppConfig.getAppId());
            queryMap.put("tel", tel);
            queryMap.put("codeType", 4);
            // The signature is computed with hmacSha1Hex over the buildSortedQuery string, using
            // the app secret as the key. The query is then rebuilt from the same map, so the text
            // sent matches the text signed.
            String sign = RequestSigner.hmacSha1Hex(DeviceJsonBuilder.buildSortedQuery(queryMap),
                    AppConfig.getAppSecret());
            // Encoded because the signature is appended as the value of a query parameter.
            String encodedSign = URLEncoder.encode(sign);
            url = DeviceJsonBuilder.buildSortedQuery(queryMap) + "&sign=" + encodedSign;

        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginSDKActivity.apiClient.verifyRealnameCode(url);
    }


    /**
     * Submits the entered code together with the number, device info and channel id, all included
     * in the signed parameters.
     */
    private void submitVerifyCode(String code, String tel) {
        Map<String, Object> queryMap = new HashMap();
        String url = "";
        try {
            queryMap.put("appID", AppConfig.getAppId());
            queryMap.put("verifyCode", code);
            queryMap.put("tel", tel);
            // Device info sits in the signed map, so it is covered by the signature like every
            // other parameter.
            queryMap.put("ext", ApiClient.buildDeviceInfo(getActivity()));
            queryMap.put("channelId", ChannelUtil.getChannelId(getActivity()));
            String sign = RequestSigner.hmacSha1Hex(DeviceJsonBuilder.buildSortedQuery(queryMap),
                    AppConfig.getAppSecret());
            String encodedSign = URLEncoder.encode(sign);
            url = DeviceJsonBuilder.buildSortedQuery(queryMap) + "&sign=" + encodedSign;

        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginSDKActivity.apiClient.registerPhone(url);
    }

    /**
     * View ids are looked up by name at runtime. This must run after rootView is inflated and
     * before bindClicks, which attaches listeners to these views.
     */
    public void bindViews() {
        backView = (TextView) rootView.findViewById(ResourceUtil.getIdResId("tv_header_back"));
        phoneNumberInput = (EditText) rootView.findViewById(ResourceUtil.getIdResId("tel_num"));
        verificationCodeInput = (EditText) rootView.findViewById(ResourceUtil.getIdResId("verifi_number"));
        getCodeButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("btn_get_verifi"));
        loginButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("btn_login"));
    }
    /**
     * Must be called before onCreate, which throws when no listener is set.
     */
    public void setListener(FragmentActionListener listener) {
        fragmentListener = listener;
    }

    public void bindClicks() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("hz", "onLoginFragmentListener.exit");
                fragmentListener.onBackClicked(false);
            }
        });

        // A 60,000 ms total with 1,000 ms ticks updates the button text about once per second for
        // a minute.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);

        // Three cases: an empty number shows an error on the field and moves focus there; a number
        // that passes isValidPhone starts the countdown and requests a code; any other text shows
        // a format error.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = phoneNumberInput.getText().toString();
                String msgString;
                if (TextUtils.isEmpty(phoneNumber)) {
                    msgString = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_phone_num_can_not_be_null"));
                    phoneNumberInput.setError(msgString);
                    phoneNumberInput.requestFocus();
                } else if (TextUtils.isEmpty(phoneNumber) || RegexUtil.isValidPhone(phoneNumber)) {
                    countDownTimer.start();
                    sendCodeRequest(phoneNumber);
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                } else {
                    msgString = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_phone_format_is_illegal"));
                    phoneNumberInput.setError(msgString);
                    phoneNumberInput.requestFocus();
                }
            }
        });

        // The checks run in order, phone number first and then code, so only one field error shows
        // at a time. The code is submitted only when both checks pass.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = phoneNumberInput.getText().toString();
                verificationCode = verificationCodeInput.getText().toString();
                String msgString;
                if (TextUtils.isEmpty(phoneNumber) || !RegexUtil.isValidPhone(phoneNumber)) {
                    msgString = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_please_input_legal_phone_number"));
                    phoneNumberInput.setError(msgString);
                    phoneNumberInput.requestFocus();
                } else if (TextUtils.isEmpty(verificationCode)) {
                    msgString = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_please_input_psw"));
                    verificationCodeInput.setError(msgString);
                    verificationCodeInput.requestFocus();
                } else {
                    submitVerifyCode(verificationCode, phoneNumber);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops creation early when setListener was not called, since the back button handler
        // calls fragmentListener.
        if (fragmentListener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the single client held by LoginSDKActivity instead of creating a new one per
        // fragment.
        requester = LoginSDKActivity.apiClient;
        getActivity().setFinishOnTouchOutside(false); // 点击窗口外部时不关闭activity
        Bundle bundle = getArguments();
        // The layout is found by name through ResourceLookup. attachToRoot is false because the
        // fragment's container attaches the returned view itself.
        rootView = inflater.inflate(
                ResourceLookup.getIdentifier(getActivity().getApplication(), "layout", "yd_verification"),
                container, false);
        // bindClicks reads the fields that bindViews fills in, so reversing these two calls would
        // break the listener setup.
        bindViews();
        bindClicks();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise use
        // getActivity and the button after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Drives the get-code button through the outer fragment's getCodeButton and getActivity.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            String msgString = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_send_business_code"));
            getCodeButton.setText(msgString);
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            String msgString = getActivity().getApplicationContext().getResources().getString(ResourceUtil.getStringResId("yd_retrieve_str_second"));
            // Integer division truncates the remaining time: 42,500 ms left shows 42 followed by
            // the localized seconds suffix.
            getCodeButton.setText((millisUntilFinished / 1000 + msgString));
        }
    }
}
