/*
 * Shows the shared Unity player in landscape for the room whose id arrives as the "house_id"
 * string extra. initView moves the Unity view into this layout, sends "shinei" with the id and
 * calls BaseData.initroom with it. onDestroy sends outScene before the base teardown, and the
 * diy_room button swaps this screen for DiyRoomActivity.
 */
package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.model.HostInfo;

@SuppressWarnings("deprecation")
public class MyRoomActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mUnityLayout;
    private TextView diy_room;
    private String house_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // getExtras() is dereferenced directly, so starting this activity without extras throws; a
        // missing key leaves house_id null, and that null is passed on to Unity.
        house_id = getIntent().getExtras().getString("house_id");
        initView();
    }

    private void initView() {
        mUnityLayout = (LinearLayout) findViewById(R.id.my_room);
        diy_room = (TextView) findViewById(R.id.diy_room);
        diy_room.setOnClickListener(this);
        // The shared view can hold only one parent, so it is removed from any previous one and
        // inserted at index 0 with the container's own FrameLayout params.
        View unity = Constant.mUnityPlayer.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mUnityLayout.getLayoutParams();
        if (unity.getParent() != null) {
            ((ViewGroup) unity.getParent()).removeAllViews();
        }
        mUnityLayout.addView(unity, 0, params);

        sendDataToUnity("shinei", house_id, 1);
        UnityPlayer.UnitySendMessage("BaseData", "initroom", house_id);
    }

    @Override
    protected void onDestroy() {
        sendDataToUnity("outScene", "0", 1);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_room;
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diy_room:
                // The room id travels as the room_id of a HostInfo under the "host" extra; this
                // screen finishes right after, so it does not stay beneath the DIY screen.
                Intent intent = new Intent(this, DiyRoomActivity.class);
                HostInfo host = new HostInfo();
                host.room_id = house_id;
                intent.putExtra("host", host);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }
}
