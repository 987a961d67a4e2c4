package com.fenroza.yunshang.mobile.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;

/**
 * 用户协议. Opened before login too (registration), so it is a plain page without the Unity view.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.user_document;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back();
        setTitleName(String.valueOf(getTitle()));
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/user_agreement.html");
    }
}
