/*
 * Shows the registration form, checks the name, password and confirmation in a fixed order, and
 * sends the name with MD5 hashes of both passwords to LoginSDKActivity.apiClient.regist. Back goes
 * through listener.onBackClicked(false), and the login link opens a new LoginFragment through
 * listener.showFragment. onCreateView inflates the yd_regist layout, binds the views, then
 * attaches handlers that use them. setFragmentListener must be called before onCreate, which
 * throws otherwise.
 */
package com.bravitor.account.ui;

import android.content.res.Resources;
import android.os.Bundle;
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
import com.bravitor.account.security.Md5Digest;
import com.bravitor.account.util.DisplayUtil;
import com.bravitor.account.util.LogUtils;
import com.bravitor.account.util.ResourceLookup;
import com.bravitor.account.util.ResourceUtil;
import com.bravitor.account.util.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterFragment extends BaseFragment2 {

    private TextView backText;//返回按钮
    private TextView gotoLoginText;//登录按钮
    private Button registButton;//注册按钮
    private EditText userEdit;//用户名编辑框
    private EditText registPasswordEdit;//密码编辑框
    private EditText confirmPasswordEdit;//确认密码编辑框
    private View rootView;
    private String defaultText = "";

    /**
     * 初始化页面
     */
    public static RegisterFragment newInstance(int orientation) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    //初始化页面
    public void bindViews() {
        // Each id is looked up by name inside rootView, so bindViews has to follow the inflate in
        // onCreateView.
        backText = (TextView) rootView.findViewById(ResourceUtil.getIdResId("tv_header_back"));
        gotoLoginText = (TextView) rootView.findViewById(ResourceUtil.getIdResId("goto_login"));
        userEdit = (EditText) rootView.findViewById(ResourceUtil.getIdResId("user"));
        registPasswordEdit = (EditText) rootView.findViewById(ResourceUtil.getIdResId("password"));
        confirmPasswordEdit = (EditText) rootView.findViewById(ResourceUtil.getIdResId("password_temp"));
        registButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("btn_regist"));
    }

    //设置fragment管理对象
    public void setFragmentListener(FragmentActionListener listener) {
        this.listener = listener;
    }

    //处理返回按钮，注册按钮，登录按钮
    public void bindListeners() {
        //处理返回按钮
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取接口，处理返回
                listener.onBackClicked(false);
            }
        });

        //处理登录按钮
        gotoLoginText.setOnClickListener(new View.OnClickListener() {
            // The LoginFragment is built with its no-argument constructor, so it gets no arguments
            // and its orientation stays 0.
            @Override
            public void onClick(View view) {
                //获取接口，显示登录页面
                listener.showFragment(new LoginFragment());
            }
        });

        //处理注册按钮
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //【1.1】点击注册按钮，收起键盘，获取编辑的用户名、密码、确认密码
                UiUtil.hideKeyboard(getActivity(), view);
                // The checks run in order: empty name, name passing DisplayUtil.isStrongPassword,
                // empty password, password passing DisplayUtil.isValidUsername, empty
                // confirmation, then equality. The first failure sets an error on its box and
                // skips the remaining checks.
                String userNameStr = userEdit.getText().toString();
                String passwordStr = registPasswordEdit.getText().toString();
                String confirmStr = confirmPasswordEdit.getText().toString();

                // Each failing branch assigns registControl, and only the successful branch
                // returns before the final requestFocus, so that call never gets null.
                EditText registControl = null;
                if (TextUtils.isEmpty(userNameStr)) {
                    //【1.2】若用户名为空，用户名输入框报错
                    Resources resource = getActivity().getApplicationContext().getResources();
                    String tip = resource.getString(ResourceUtil.getStringResId("yd_login_please_input_account"));
                    userEdit.setError(tip);
                    registControl = userEdit;
                } else if (DisplayUtil.isStrongPassword(userNameStr)) {
                    //【1.3】若用户名格式正确
                    if (TextUtils.isEmpty(passwordStr)) {
                        //【1.4】若密码为空，密码输入框报错
                        Resources resource = getActivity().getApplicationContext().getResources();
                        String tip = resource.getString(ResourceUtil.getStringResId("yd_regist_please_input_psw"));
                        registPasswordEdit.setError(tip);
                        registControl = registPasswordEdit;
                    } else if (DisplayUtil.isValidUsername(passwordStr)) {
                        //【1.5】若密码格式正确
                        if (TextUtils.isEmpty(confirmStr)) {
                            //【1.6】若确认密码为空，确认密码报错
                            Resources resource = getActivity().getApplicationContext().getResources();
                            String tip = resource.getString(ResourceUtil.getStringResId("yd_regist_psw_input_again"));
                            confirmPasswordEdit.setError(tip);
                            registControl = confirmPasswordEdit;
                        } else if (!DisplayUtil.isValidUsername(passwordStr)) {
                            //【1.7】若密码格式不正确，确认密码报错
                            Resources resource = getActivity().getApplicationContext().getResources();
                            String tip = resource.getString(ResourceUtil.getStringResId("yd_regist_psw_input_error_tip2"));
                            confirmPasswordEdit.setError(tip);
                            registControl = confirmPasswordEdit;
                        } else if (passwordStr.equals(confirmStr)) {
                            //【1.8】两次密码一致，直接注册
                            String passwordMD5Str = Md5Digest.md5(passwordStr);
                            String confirmMD5Str = Md5Digest.md5(confirmStr);
                            try {
                                //【1.9】序列化数据，【发起请求】
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userName", userNameStr);
                                jsonObject.put("passwd", passwordMD5Str);
                                jsonObject.put("checkPass", confirmMD5Str);
                                LogUtils.debug("onClick userName : " + userNameStr);
                                // Only the user name and the two hashes are sent. The plain
                                // password never leaves this method.
                                LoginSDKActivity.apiClient.regist(jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            return;
                        } else {
                            //【1.10】两次密码不一致，确认密码报错
                            Resources resource = getActivity().getApplicationContext().getResources();
                            // A mismatch is reported on the confirmation box, and both password
                            // boxes keep their text.
                            String tip = resource.getString(ResourceUtil.getStringResId("yd_regist_psw_input_different_from_pre"));
                            confirmPasswordEdit.setError(tip);
                            registControl = confirmPasswordEdit;
                        }
                    } else {
                        //【1.11】若密码格式不正确，密码输入框报错
                        Resources resource = getActivity().getApplicationContext().getResources();
                        // A password rejected by DisplayUtil.isValidUsername is reported on the
                        // password box before the confirmation is looked at.
                        String tip = resource.getString(ResourceUtil.getStringResId("yd_regist_psw_input_error_tip"));
                        registPasswordEdit.setError(tip);
                        registControl = registPasswordEdit;
                    }
                } else {
                    //【1.12】若用户名格式不正确，用户名输入框报错
                    Resources resource = getActivity().getApplicationContext().getResources();
                    // A non-empty name that fails DisplayUtil.isStrongPassword is reported here,
                    // and the password fields are not checked at all.
                    String tip = resource.getString(ResourceUtil.getStringResId("yd_regist_account_input_error_tip"));
                    userEdit.setError(tip);
                    registControl = userEdit;
                }
                //报错的输入框获取焦点
                registControl.requestFocus();
            }
        });
    }


    //fragment生命周期方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back and login handlers call the listener, so it must be set through
        // setFragmentListener before the fragment is created.
        if (listener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    //fragment生命周期方法
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取变量loginActivity
        loginActivity = LoginSDKActivity.getInstance();
        getArguments();
        //填入xml文件
        rootView = inflater.inflate(ResourceLookup.getIdentifier(getActivity().getApplication(), "layout", "yd_regist"), container, false);

        // bindViews must follow the inflate and bindListeners must follow bindViews; otherwise the
        // handlers would be attached to null views.
        bindViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onStop();
    }
}
