/*
 * Shows the login screen. It prefills the most recently used saved account, checks the typed
 * credentials and sends them as JSON to LoginSDKActivity.apiClient.login, and opens the register,
 * verification-register and password-recovery screens through the inherited listener. Saved
 * accounts live in the preference string account_password, a JSON object whose values hold
 * userName, passwd and loginTime. onCreateView reads it to prefill the form, and loadSavedAccounts
 * reads it again for the drop-down list. When the password box holds
 * DisplayUtil.getMaskPassword(), a login sends the stored passwd for that name instead of hashing
 * typed text.
 */
package com.bravitor.account.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.FragmentActionListener;
import com.bravitor.account.security.Md5Digest;
import com.bravitor.account.util.DensityUtils;
import com.bravitor.account.util.DisplayUtil;
import com.bravitor.account.util.LogUtils;
import com.bravitor.account.util.PrefsUtil;
import com.bravitor.account.util.ResourceUtil;
import com.bravitor.account.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面（全）
 */
public class LoginFragment extends BaseFragment2 {

    /**
     * Set from the arguments in onCreateView. It stays 0 when the fragment is built with the
     * no-argument constructor, as RegisterFragment does.
     */
    private int orientation;
    private View rootView;

    private Button loginButton;//登录按钮
    private Button quickRegisterButton;//快速注册按钮
    private Button verifiRegisterButton;//验证注册按钮
    private ImageView dropDownImage;//下拉方向按钮
    private CheckBox autoLoginCheckBox;//自动登录选择框
    private ImageView closeImage;
    private EditText usernameEdit;//用户名编辑框
    private EditText passwordEdit;//密码编辑框
    private PopupWindow accountPopup;//用户名列表弹窗
    private ListView accountListView;//用户名列表
    private TextView registerText;//注册文本
    private TextView retrievePasswordText;//找回密码文本

    /**
     * Names shown in the drop-down list, ordered by descending loginTime. The list is static, so
     * every LoginFragment instance shares it, and loadSavedAccounts clears and refills it on each
     * drop-down click.
     */
    private static List<String> accountNames = new ArrayList<>();

    /**
     * 初始化页面
     */
    public static LoginFragment newInstance(int orientation) {
        // The orientation travels in the arguments Bundle under the key "orientation", which
        // onCreateView reads back.
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        fragment.setArguments(bundle);
        return fragment;
    }

    //处理自动登录
    private void autoLogin() {
        //获取变量，是否自动登陆
        boolean isQuickLogined = PrefsUtil.getBoolean2("auto_logined", false);
        // Runs only when the auto_logined flag is stored. auto_logining is set before the account
        // is read, so the flag is already true even when the method returns early because the name
        // or password is missing.
        if (isQuickLogined) {
            //获取变量，获取缓存的用户名和密码
            PrefsUtil.putBoolean2("auto_logining", true);
            // cur_account defaults to "{}". A missing entry therefore parses as an empty object,
            // optString gives empty strings for both fields, and the method takes the early
            // return.
            String accountStr = PrefsUtil.getString2("cur_account", "{}");
            try {
                JSONObject jsonObject = new JSONObject(accountStr);
                String userNameStr = jsonObject.optString("userName");
                String passwordStr = jsonObject.optString("passwd");
                if (userNameStr == null || userNameStr.equals("") || passwordStr == null || passwordStr.equals("")) {
                    return;
                }
                //获取变量，登陆服务器，自动登录
                JSONObject json = new JSONObject();
                json.put("userName", userNameStr);
                json.put("passwd", passwordStr);
                // The stored passwd is sent as it is, without the Md5Digest step that a typed
                // password gets in the login click handler.
                LoginSDKActivity.apiClient.login(json.toString(), "login");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //处理点击登录、用户名列表、快速注册、注册、验证注册、找回密码按钮
    private void bindListeners() {
        //处理点击登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //【1.1】点击登录按钮，收起键盘，获取编辑的用户名和密码，判断是否是保存的密码模式
                UiUtil.hideKeyboard(getActivity(), view);
                String userNameStr = usernameEdit.getText().toString();
                String passwordStr = passwordEdit.getText().toString();
                // isConsistent is true when the password box still shows the mask placed there by
                // the prefill or by the account list, which means no new password was typed.
                boolean isConsistent = passwordStr.equals(DisplayUtil.getMaskPassword());
                // Each failing branch below assigns the box that gets focus at the end. The
                // successful path and the no-saved-password path return first, so the final
                // requestFocus only runs with a non-null box.
                EditText loginControl = null;
                // The checks run in order: empty name, empty password, name format through
                // DisplayUtil.isValidPassword, then password format through
                // DisplayUtil.isValidUsername, which is skipped when the mask is shown. The first
                // failure sets an error on its box.
                if (!TextUtils.isEmpty(userNameStr)) {
                    //【1.2】如果用户名不是空，如果密码是空
                    if (TextUtils.isEmpty(passwordStr)) {
                        //【1.3】如果密码是空，获取资源，显示控件报错
                        Resources resource = getActivity().getApplicationContext().getResources();
                        String tip = resource.getString(ResourceUtil.getStringResId("yd_login_please_input_psw"));
                        passwordEdit.setError(tip);
                        loginControl = passwordEdit;
                    } else {
                        //【1.4】如果密码不是空，校验用户名格式
                        if (!DisplayUtil.isValidPassword(userNameStr)) {
                            //【1.5】如果用户名格式不正确，获取资源，显示控件报错
                            Resources resource = getActivity().getApplicationContext().getResources();
                            String tip = resource.getString(ResourceUtil.getStringResId("yd_login_account_input_error_tip"));
                            usernameEdit.setError(tip);
                            loginControl = usernameEdit;
                        } else {
                            //【1.6】如果用户名格式正确
                            if (isConsistent || DisplayUtil.isValidUsername(passwordStr)) {
                                //【1.7】如果密码是保存的密码 或者 密码格式正确

                                //获取变量，如果选择了自动登录
                                if (autoLoginCheckBox.isChecked()) {
                                    //变量保存 -- 标记自动登录
                                    PrefsUtil.putBoolean2("auto_logining", true);
                                }
                                //【1.8】登陆。  如果密码是保存的密码，就从缓存中获取对应的密码，作为登录密码
                                try {
                                    // In saved mode the stored passwd for the typed name replaces
                                    // the mask. Otherwise the typed password is hashed with
                                    // Md5Digest.md5 before it is sent.
                                    if (isConsistent) {
                                        // An empty or malformed account_password makes the
                                        // JSONObject constructor throw. The catch below only
                                        // prints the exception, so no login request goes out.
                                        String accountInfo = PrefsUtil.getString2("account_password", "");
                                        JSONObject info = new JSONObject(accountInfo);
                                        Iterator<String> it = info.keys();
                                        boolean matched = false;
                                        while (it.hasNext()) {
                                            // optJSONObject skips values that are not objects. An
                                            // object that has no userName makes get throw, which
                                            // ends the whole lookup through the catch.
                                            JSONObject item = info.optJSONObject(it.next());
                                            if (item == null) {
                                                continue;
                                            }
                                            if (item.get("userName") != null && item.get("userName").equals(userNameStr)) {
                                                passwordStr = item.getString("passwd");
                                                matched = true;
                                                break;
                                            }
                                        }
                                        // With no saved entry for this name, the mask is cleared
                                        // and auto_logining is reset, so the user has to type a
                                        // real password.
                                        if (!matched) {
                                            //未找到保存的密码，要求重新输入密码
                                            passwordEdit.setText("");
                                            Resources resource = getActivity().getApplicationContext().getResources();
                                            passwordEdit.setError(resource.getString(ResourceUtil.getStringResId("yd_login_please_input_psw")));
                                            passwordEdit.requestFocus();
                                            PrefsUtil.putBoolean2("auto_logining", false);
                                            return;
                                        }
                                    } else {
                                        passwordStr = Md5Digest.md5(passwordStr);
                                    }
                                    JSONObject json = new JSONObject();
                                    json.put("userName", userNameStr);
                                    json.put("passwd", passwordStr);
                                    LoginSDKActivity.apiClient.login(json.toString(), "login");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return;
                            } else {
                                //【1.9】如果密码不是保存的密码 并且 密码格式不正确，获取资源，显示控件报错
                                Resources resource = getActivity().getApplicationContext().getResources();
                                String tip = resource.getString(ResourceUtil.getStringResId("yd_login_psw_input_error_tip"));
                                passwordEdit.setError(tip);
                                loginControl = passwordEdit;
                            }
                        }
                    }
                } else {
                    //【1.10】如果用户名是空，获取资源，显示控件报错
                    Resources resource = getActivity().getApplicationContext().getResources();
                    String tip = resource.getString(ResourceUtil.getStringResId("yd_login_please_input_account"));
                    usernameEdit.setError(tip);
                    loginControl = usernameEdit;
                }
                //报错的输入框获取焦点
                loginControl.requestFocus();
            }
        });

        //点击用户名列表按钮
        dropDownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //【1.1】加载【account_password】对应的用户名列表
                loadSavedAccounts();
                //【1.2】设置ListView，展示列表，透明，可见
                accountListView.setAdapter(accountAdapter);
                // loadSavedAccounts has just refilled the static list, so setting the adapter
                // again shows the current names. A color of 0 is fully transparent.
                accountListView.setBackgroundColor(0);
                accountListView.setVisibility(View.VISIBLE);
                accountListView.setVerticalScrollBarEnabled(true);
                //【1.3】初始化弹窗，显示控件
                accountPopup = new PopupWindow(getActivity());
                accountPopup.setWidth(usernameEdit.getWidth());
                accountPopup.setHeight(DensityUtils.dp2px(AccountHelper.context, 80.0F));
                accountPopup.setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableResId("yd_user_pop_window")));
                //【1.4】初始化弹窗内容View
                accountPopup.setContentView(accountListView);
                accountPopup.setOutsideTouchable(true);
                accountPopup.update();
                accountPopup.setTouchable(true);
                accountPopup.setFocusable(true);
                if (accountPopup.isShowing()) {
                    accountPopup.dismiss();
                    return;
                }
                // Opens the popup directly below the username box, with no offset.
                accountPopup.showAsDropDown(usernameEdit, 0, 0);
            }
        });
        //列表点击按钮
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked name goes into the username box. If the name is not empty, the mask
                // goes into the password box, so the next login click takes the saved-password
                // path.
                String userNameStr = accountListView.getAdapter().getItem(i).toString();
                usernameEdit.setText(userNameStr);
                if (!TextUtils.isEmpty(userNameStr)) {
                    String passwordStr = DisplayUtil.getMaskPassword();
                    passwordEdit.setText(passwordStr);
                } else {
                    passwordEdit.setText("");
                }

                accountPopup.dismiss();
            }
        });

        //处理快速注册按钮
        quickRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing in this handler re-enables the button, and that includes the
                // is_quick_register path. Only enableQuickRegister turns it back on.
                quickRegisterButton.setEnabled(false);
                //获取变量，是否快速注册
                boolean isQuickRegister = PrefsUtil.getBoolean2("is_quick_register", false);
                // When is_quick_register is stored, the click is forwarded to the register text,
                // which opens RegisterFragment. Otherwise a quick registration is requested with
                // an empty JSON body.
                if (isQuickRegister) {//是
                    //转到注册页面
                    registerText.performClick();
                } else {
                    LoginSDKActivity.apiClient.quickRegister("{}");
                }
            }
        });

        //处理注册按钮
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取接口，显示注册页面
                listener.showFragment(new RegisterFragment());
            }
        });

        //处理验证注册按钮
        verifiRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取接口，显示验证注册页面
                listener.showFragment(new VerificationFragment());
            }
        });

        //处理找回密码按钮
        retrievePasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取接口，显示找回密码页面
                listener.showFragment(new RetrievePasswordFragment());
            }
        });
    }

    /**
     * Re-enables the button that the quick register click disabled. The null check lets this be
     * called before onCreateView has bound the button.
     */
    public void enableQuickRegister() {
        if (quickRegisterButton != null) {
            quickRegisterButton.setEnabled(true);
        }
    }

    //设置fragment管理对象
    public void setFragmentListener(FragmentActionListener listener) {
        // Must be called before the fragment reaches onCreate, which throws while listener is
        // still null. The register, verification and password-recovery handlers all go through
        // this listener.
        this.listener = listener;
    }

    //加载用户名列表
    public void loadSavedAccounts() {
        //【1.1】清空用户名列表
        accountNames.clear();
        // Fills the drop-down list from account_password and leaves out the name currently in the
        // username box, so that name is not offered again. An empty store leaves the list empty.
        String accountStr = PrefsUtil.getString2("account_password", "");
        //获取管理对象，当前用户名
        String curName = usernameEdit.getText().toString();
        List<Long> timeList = new ArrayList<Long>();
        Map<Long, String> timeUserNameMap = new HashMap<Long, String>();
        if (!accountStr.equals("")) {
            try {
                //【1.2】获取所有账号
                JSONObject infoJ = new JSONObject(accountStr);
                Iterator<String> it = infoJ.keys();
                while (it.hasNext()) {
                    // Unlike the login lookup, getJSONObject, getString and getLong throw on any
                    // malformed entry. That ends the scan with the list still empty, because names
                    // are only added after sorting.
                    JSONObject item = infoJ.getJSONObject(it.next());
                    String userName = item.getString("userName");
                    long loginTime = item.getLong("loginTime");
                    if (!TextUtils.isEmpty(curName) && userName.equals(curName)) {
                        continue;
                    }
                    timeList.add(loginTime);
                    // Each loginTime maps back to its user name, so the sorted times can be turned
                    // into names below.
                    timeUserNameMap.put(loginTime, userName);
                }
                //【1.3】sort排序，根据loginTime从大到小排序，
                Collections.sort(timeList, new Comparator<Long>() {
                    // Returns 1 when the second value is larger, which gives descending order. For
                    // example, times 100, 300 and 200 sort to 300, 200, 100, so the most recent
                    // login is listed first.
                    @Override
                    public int compare(Long aLong, Long t1) {
                        if (t1 > aLong) {
                            return 1;
                        } else if (t1.longValue() == aLong.longValue()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                //【1.4】按顺序添加对应的userName到列表中
                for (Long time : timeList) {
                    accountNames.add(timeUserNameMap.get(time));
                }

            } catch (JSONException e) {
                LogUtils.error("JSONException :" + e.getMessage());
            }
        }
    }

    /**
     * listView 的适配器和数据填充
     */
    private BaseAdapter accountAdapter = new BaseAdapter() {
        // The adapter reads the static accountNames list directly, so that list has to be refilled
        // before the adapter is set. getItem returns the name string that the item click handler
        // copies into the username box.
        @Override
        public int getCount() {
            return accountNames.size();
        }

        @Override
        public Object getItem(int i) {
            return accountNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is also used as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call builds a new white TextView for the row at position i, with its text size
            // and padding converted from dp through DensityUtils.
            TextView textView = new TextView(getActivity());
            //设置控件格式
            textView.setTextSize(DensityUtils.dp2px(AccountHelper.context, 5.0F));
            textView.setTextColor(Color.rgb(255, 255, 255));
            textView.setText(accountNames.get(i));
            textView.setPadding(DensityUtils.dp2px(AccountHelper.context, 15.0F), 0, 0, DensityUtils.dp2px(AccountHelper.context, 5.0F));
            return textView;
        }
    };

    //fragment生命周期方法
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast when setFragmentListener was not called before the fragment was created.
        if (listener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    //fragment生命周期方法
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //处理自动登录
        autoLogin();
        //获取变量loginActivity
        loginActivity = LoginSDKActivity.getInstance();
        //获取变量 orientation，  横竖屏标记
        if (getArguments() != null) {
            // autoLogin has already run above, before any view is inflated, so an auto-login
            // request can be sent before this form is built.
            orientation = getArguments().getInt("orientation");
        }

        //填入xml文件
        rootView = inflater.inflate(ResourceUtil.getLayoutResId("yd_login"), container, false);
        //关联xml进来的控件
        loginButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("login"));
        closeImage = (ImageView) rootView.findViewById(ResourceUtil.getIdResId("iv_close"));
        quickRegisterButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("quick_register"));
        registerText = (TextView) rootView.findViewById(ResourceUtil.getIdResId("register"));
        verifiRegisterButton = (Button) rootView.findViewById(ResourceUtil.getIdResId("verifi_register"));
        retrievePasswordText = (TextView) rootView.findViewById(ResourceUtil.getIdResId("retrieve_password"));
        autoLoginCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getIdResId("autologin"));
        usernameEdit = (EditText) rootView.findViewById(ResourceUtil.getIdResId("username"));
        passwordEdit = (EditText) rootView.findViewById(ResourceUtil.getIdResId("password"));
        dropDownImage = (ImageView) rootView.findViewById(ResourceUtil.getIdResId("recoreded_username"));


        //从缓存中查出最近一次登陆用户，放入
        String accountStr = PrefsUtil.getString2("account_password", "");
        // Prefill picks the saved entry with the largest loginTime. Because the search starts from
        // 0, entries with a missing or non-positive loginTime are never chosen. For example, with
        // times 100 and 300, the name stored with 300 is shown.
        if (!TextUtils.isEmpty(accountStr)) {
            try {
                JSONObject accountJ = new JSONObject(accountStr);
                Iterator it = accountJ.keys();
                String userName = "";
                long loginTime = 0;
                while (it.hasNext()) {
                    JSONObject item = accountJ.optJSONObject((String) it.next());
                    if (item == null) {
                        continue;
                    }
                    long itemTime = item.optLong("loginTime");
                    if (itemTime > loginTime) {
                        loginTime = itemTime;
                        userName = item.optString("userName");
                    }
                }
                // When no name was found, the username box is still set to empty text. The mask is
                // set only when a name was found, which puts a later login click into
                // saved-password mode.
                usernameEdit.setText(userName);
                if (!TextUtils.isEmpty(userName)) {
                    String password = DisplayUtil.getMaskPassword();
                    passwordEdit.setText(password);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean isQuickLogined = PrefsUtil.getBoolean2("auto_logined", false);
        // The checkbox mirrors the stored auto_logined flag. When it is checked, a login click
        // sets auto_logining.
        autoLoginCheckBox.setChecked(isQuickLogined);
        final LayoutInflater inflaters = LayoutInflater.from(getActivity());
        // The popup list comes from its own layout, inflated with no parent. It has to exist
        // before bindListeners attaches the item click handler.
        accountListView = (WrapListView) inflaters.inflate(ResourceUtil.getLayoutResId("yd_pop_view"), null);

        // Runs last because every handler uses views bound above.
        bindListeners();

        return rootView;
    }
}
