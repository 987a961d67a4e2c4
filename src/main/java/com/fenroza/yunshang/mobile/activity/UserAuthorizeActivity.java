/*
 * Lists four runtime permissions, marks each as granted or not, and offers a button into the
 * system's details page for this app, where the permissions can be changed. onCreate sets up the
 * title, the back action and the button once. onResume rebuilds the text each time the screen
 * comes back, so it reflects whatever was changed in the settings page. The two arrays below are
 * read together by index.
 */
package com.fenroza.yunshang.mobile.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;

/**
 * 授权管理: the permissions the app asks for and whether each is granted. They are changed in the
 * system's settings page for the app.
 */
public class UserAuthorizeActivity extends BaseActivity {

    /**
     * Paired by index with NAMES, so both arrays must keep the same order and length. onResume
     * reads NAMES[i] for each PERMISSIONS[i], and a shorter NAMES would throw.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private static final String[] NAMES = {"存储", "相机", "麦克风", "位置"};

    private TextView permissionText;

    @Override
    public int getLayoutId() {
        return R.layout.user_authorize;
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
        permissionText = (TextView) findViewById(R.id.permission_text);
        findViewById(R.id.to_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A package: URI naming this app makes the settings page open on this app's own
                // entry rather than on a general list.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    /**
     * Read again on every return, so a change made in the system settings shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            boolean granted = ContextCompat.checkSelfPermission(this, PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED;
            // Each line reads like 相机：已授权 followed by a newline, so the last line also ends with
            // one.
            text.append(NAMES[i]).append("：").append(granted ? "已授权" : "未授权").append('\n');
        }
        permissionText.setText(text);
    }
}
