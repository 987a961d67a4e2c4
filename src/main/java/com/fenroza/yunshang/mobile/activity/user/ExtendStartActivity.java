/*
 * Entry screen with one button that opens ExtendAgreementActivity and another that opens a share
 * dialog, plus a check text that appears when the agreement button is disabled. The button is
 * first disabled from the pay_status extra of the launching intent, and then again from the
 * getBindPayStatus reply, which is requested on every onResume. No code here re-enables the
 * button.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ShareUtil;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendStartActivity extends BaseActivity {

    private TextView extendText;

    private TextView to_share_text;         //分享

    private TextView checkText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setTitleName("让更多人知道聚聚");
        extendText = (TextView) findViewById(R.id.to_extend);
        checkText = (TextView) findViewById(R.id.check_text);
        to_share_text = (TextView) findViewById(R.id.to_share_text);
        extendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExtendStartActivity.this, ExtendAgreementActivity.class));
            }
        });

        to_share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        // The launching intent must carry extras, since getExtras returns null otherwise. A
        // missing pay_status key reads as 0 and so also disables the button.
        Bundle bundle = getIntent().getExtras();
        int payStatus = bundle.getInt("pay_status");
        if (payStatus == 0) {
            extendText.setEnabled(false);
            extendText.setBackground(getDrawable(R.drawable.cancel_btn));
            checkText.setVisibility(View.VISIBLE);
        }
    }

    private void getBindPayStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/getBindPayStatus");
    }

    @Override
    public void changeView(String json, String url) {
        if (url.equals("http://203.0.113.10:9301/invoke/user/getBindPayStatus")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int state = jsonObject.getInt("pay_status");
                // The server check is broader than the extra: any status of 0 or more disables the
                // button, so a reply of 1 disables it although 1 in the extra would not.
                if (state >= 0) {
                    extendText.setEnabled(false);
                    extendText.setBackground(getDrawable(R.drawable.cancel_btn));
                    checkText.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.extend_start;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display too, since onResume follows onCreate, and runs again each time the
        // user returns to this screen.
        getBindPayStatus();
    }

    public void showShareDialog() {
        ShareEntity entity = new ShareEntity("聚聚", "寂寞时，来聚聚，给你一个温暖有趣的灵魂，陪你度过这漫长黑夜!");
        entity.setUrl("http://www.app-site.example/resources/juju");
        entity.setImgUrl("http://www.app-site.example/resources/mobile/logo.png");
        ShareUtil.showShareDialog(this, entity, 20112);
    }

}
