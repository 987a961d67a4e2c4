/*
 * Collects a real name and an identity number, checks them locally, and sends them with the
 * current account's uid to LoginSDKActivity.apiClient.submitRealname. onCreateView inflates the
 * yd_realname layout, binds the views, and only then attaches the click handlers that use them.
 * The close and exit buttons both finish the host activity. setFragmentListener must be called
 * before onCreate, or it throws.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.FragmentActionListener;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.ResourceLookup;
import com.bravitor.account.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealNameFragment extends BaseFragment2 {

    private View rootView;
    private Button bindButton;//实名绑定按钮
    private Button closeButton;//关闭按钮
    private Button exitButton;//退出按钮
    private EditText realNameEdit;//真实姓名编辑框
    private EditText identityNumberEdit;//身份证编辑框
    private String fragmentTag = "RealNameFragment";

    public static RealNameFragment newInstance(int orientation) {
        RealNameFragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    //初始化控件
    public void bindViews() {
        // Each id is looked up by name inside rootView, so this method can only run after
        // onCreateView has inflated the layout.
        realNameEdit = (EditText) rootView.findViewById(ResourceUtil.getIdResId("real_name"));
        identityNumberEdit = (EditText) rootView.findViewById(ResourceUtil.getIdResId("realname_number"));
        bindButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("btn_binding"));
        closeButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("btn_close"));
        exitButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("btn_exit"));
    }

    //设置fragment管理对象
    public void setFragmentListener(FragmentActionListener listener) {
        this.listener = listener;
    }

    //处理点击实名绑定按钮，关闭，退出按钮
    public void bindListeners() {
        //处理点击实名绑定按钮
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取真实姓名、身份证号
                String realName = realNameEdit.getText().toString();
                String number = identityNumberEdit.getText().toString();
                //获取变量，当前游戏用户数据
                String uid = "";
                // uid is read from the cur_account JSON. A missing entry defaults to "{}", and
                // malformed JSON is only printed; either way uid stays empty and the request is
                // refused below.
                String accountStr = PrefsUtil.getString2("cur_account", "{}");
                try {
                    JSONObject jsonObject = new JSONObject(accountStr);
                    uid = jsonObject.optString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EditText editText = null;
                // The checks run in order: name present, number present, number length, then uid
                // present. The length check passes only 15 or 18 characters, so a 16-character
                // number is rejected while any 18-character text passes, since the characters
                // themselves are not checked here.
                if (!TextUtils.isEmpty(realName)) {
                    //如果有名字
                    if (TextUtils.isEmpty(number)) {
                        //如果没有身份证
                        identityNumberEdit.setError("请输入身份证号");
                        editText = identityNumberEdit;
                    } else if (number.length() != 15 & number.length() != 18) {
                        //如果没有对应位数
                        identityNumberEdit.setError("身份证号位数不正确");
                        editText = identityNumberEdit;
                    } else {
                        //有名字有证件
                        //发起请求
                        if (!TextUtils.isEmpty(uid)) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("uid", uid);
                                json.put("realName", realName);
                                json.put("identityNo", number);
                                // The request body carries uid, realName and identityNo. The
                                // handler then returns and skips the focus step.
                                LoginSDKActivity.apiClient.submitRealname(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        } else {
                            // An empty uid means there is no current account. The error is shown
                            // on the name box.
                            realNameEdit.setError("未登陆，需重新登陆");
                            editText = realNameEdit;
                        }
                    }
                } else {
                    //如果没有名字
                    realNameEdit.setError("请输入名字");
                    editText = realNameEdit;
                }
                // Every path that reaches this line has assigned editText, so a box always gets
                // focus.
                editText.requestFocus();
            }
        });
        //处理点击关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭页面
                getActivity().finish();
            }
        });
        //处理点击退出按钮
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭页面
                getActivity().finish();
            }
        });
    }


    //fragment生命周期方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listener must have been set through setFragmentListener before the fragment is created.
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
        //点击外部不关闭页面
        getActivity().setFinishOnTouchOutside(false);
        getArguments();
        //填入xml文件
        rootView = inflater.inflate(ResourceLookup.getIdentifier(getActivity().getApplication(), "layout", "yd_realname"), container, false);

        // bindViews has to run before bindListeners, because bindListeners calls
        // setOnClickListener on the bound buttons.
        bindViews();
        bindListeners();
        return rootView;
    }
}
