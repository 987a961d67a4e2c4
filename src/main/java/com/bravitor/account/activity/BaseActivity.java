package com.bravitor.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the SDK's login screen: builds the window and view (initView, before any content is
 * set), then shows the login form (onRetryLogin).
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        onRetryLogin();
    }

    public abstract void initView();

    public abstract void onLoadFinished();

    public abstract void onRetryLogin();
}
