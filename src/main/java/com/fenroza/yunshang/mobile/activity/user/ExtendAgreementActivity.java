/*
 * Loads the bundled extend.html agreement page into a WebView with JavaScript on and keeps the
 * apply button disabled during a 20-second countdown. After the countdown, tapping apply opens
 * ExtendApplyActivity and closes this screen, so going back skips the agreement.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;

public class ExtendAgreementActivity extends BaseActivity {

    private WebView webview;
    private TextView toApplyText;
    private TextView timeText;
    private CountDownTimer mCountDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.extend_agreement;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = (WebView)findViewById(R.id.webview);
        toApplyText = (TextView)findViewById(R.id.to_apply);
        timeText = (TextView)findViewById(R.id.time_text);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.loadUrl("file:///android_asset/extend.html");
        setTitleName(getString(R.string.agreement));
        toApplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExtendAgreementActivity.this, ExtendApplyActivity.class));
                finish();
            }
        });

        toApplyText.setEnabled(false);
        // 20000 ms in total with 1000 ms ticks. onTick shows whole seconds left by integer
        // division, e.g. 19500 ms left shows 19.
        mCountDownTimer = new CountDownTimer(20000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(""+(millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                timeText.setVisibility(View.GONE);
                toApplyText.setBackground(getResources().getDrawable(R.drawable.chat_send_sub_btn, null));
                toApplyText.setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the finish callback from touching views of a
        // destroyed activity.
        mCountDownTimer.cancel();
        mCountDownTimer = null;
    }
}
