/*
 * Hosts the shared Unity player view so a scene can be edited. The scene is the serialized
 * InfoScene passed as the "scene" extra. onCreate sets up a fullscreen, landscape, screen-on
 * window, reads the scene and registers a broadcast receiver, then moves the Unity view into this
 * layout and tells Unity which editing mode to open. The back and save buttons stay hidden until a
 * "control.diy.room.ui.show" broadcast with isShow 3 arrives. Leaving goes through goMyRoom: the
 * save path sends a save message to Unity and leaves the progress dialog up, while saveNotice and
 * the no-save path open PublicSceneActivity, dismiss the dialog and finish.
 */
package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.CustomProgressDialog;

@SuppressWarnings("deprecation")
public class DiyRoomActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Both buttons are hidden in initView and become visible only through controlUiShow.
     */
    private CircleImageView diy_back;
    private TextView save_commit;
    private InfoScene infoScene;
    private LinearLayout diyRoomLayout;
    private String house_id;
    /**
     * Shown for either exit path; it is dismissed in the no-save branch of goMyRoom or in
     * saveNotice.
     */
    private CustomProgressDialog saveProgress;

    /**
     * Registered in onCreate through registReceiver and unregistered in onDestroy; a broadcast
     * without the isShow extra reads as 0, which shows nothing.
     */
    private BroadcastReceiver diyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("control.diy.room.ui.show".equals(intent.getAction())) {
                int isShow = intent.getIntExtra("isShow", 0);
                controlUiShow(isShow);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above JELLY_BEAN the status bar is made translucent; on older releases the window is
        // instead stretched to match its parent in both directions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getExtras() is dereferenced directly, so this activity expects a Bundle carrying the
        // "scene" extra; house_id then takes the scene's scene_id.
        infoScene = (InfoScene) getIntent().getExtras().getSerializable("scene");
        if (null != infoScene) {
            if (house_id == null || "".equals(house_id)) {
                house_id = infoScene.scene_id;
            }
        }
        // Registration comes before initView, which is what starts the Unity scene; onDestroy
        // undoes it.
        registReceiver();
        initView();
    }

    private void initView() {
        diyRoomLayout = (LinearLayout) findViewById(R.id.to_diy_room);
        diy_back = (CircleImageView) findViewById(R.id.diy_back);
        diy_back.setOnClickListener(this);
        save_commit = (TextView) findViewById(R.id.save_commit);
        save_commit.setOnClickListener(this);
        diy_back.setVisibility(View.GONE);
        save_commit.setVisibility(View.GONE);
        // The Unity view is one shared instance held in Constant, and a View can have only one
        // parent, so a previous parent is emptied first; otherwise addView would throw an
        // IllegalStateException. The container's own FrameLayout params are reused for the child,
        // and index 0 places it before the layout's other children.
        View unity = Constant.mUnityPlayer.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) diyRoomLayout.getLayoutParams();
        saveProgress = new CustomProgressDialog(this, R.style.CustomDialog);
        if (unity.getParent() != null) {
            ((ViewGroup) unity.getParent()).removeAllViews();
        }
        diyRoomLayout.addView(unity, 0, params);
        // The spec picks the editing mode: 200 sends "smalldiy", 300 "shineidiy" and 400 "bigdiy";
        // any other spec sends nothing from here.
        if (infoScene.getSpec() == 200) {
            sendDataToUnity("smalldiy", 0, infoScene);//diy小户型
        } else if (infoScene.getSpec() == 300) {
            sendDataToUnity("shineidiy", 0, infoScene);//diy室内
        } else if (infoScene.getSpec() == 400) {
            sendDataToUnity("bigdiy", 0, infoScene);//diy大户型
        }
    }

    private void controlUiShow(int isShow) {
        // Only the value 3 reveals the buttons; any other value leaves their visibility unchanged,
        // so once shown they stay shown.
        if (isShow == 3) {
            diy_back.setVisibility(View.VISIBLE);
            save_commit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(diyReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.diy_room;
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diy_back:
                exitTip();
                break;
            case R.id.save_commit:
                goMyRoom(true);
                break;
            default:
                break;
        }
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("control.diy.room.ui.show");
        registerReceiver(diyReceiver, filter);
    }

    /**
     * With flag true the activity saves, and the progress dialog is still showing when this
     * returns; saveNotice later dismisses it and leaves. Task 1002 is marked finished when it is
     * the user's current task or is in YunshangUtil.taskSet. With flag false it leaves at once: it
     * sends outScene to Unity, opens PublicSceneActivity with the scene, count 0 and an empty
     * password and isForbidTalk, then finishes and dismisses the dialog.
     */
    private void goMyRoom(boolean flag) {
        saveProgress.setMessage("保存中...");
        saveProgress.show();
        if (flag) { //保存并退出
            UnityPlayer.UnitySendMessage("GUIManager", "save", "");
            if (user.getCurrentTask() == 1002 || YunshangUtil.taskSet.contains(1002)) {
                setFinishTask(1002);
            }
        } else { //不保存退出
            sendDataToUnity("outScene", "0", 1);
            Intent intent = new Intent(this, PublicSceneActivity.class);
            intent.putExtra("scene", infoScene);
            intent.putExtra("count", 0);
            intent.putExtra("password", "");
            intent.putExtra("isForbidTalk", "");
            startActivity(intent);
            finish();
            if (saveProgress != null && saveProgress.isShowing()) {
                saveProgress.dismiss();
            }
        }
    }

    /**
     * Overrides a BaseActivity hook and completes the save path of goMyRoom with the same
     * PublicSceneActivity extras as the no-save path; here the dialog is dismissed before finish()
     * rather than after.
     */
    @Override
    public void saveNotice() {
        Intent intent = new Intent(this, PublicSceneActivity.class);
        intent.putExtra("scene", infoScene);
        intent.putExtra("count", 0);
        intent.putExtra("password", "");
        intent.putExtra("isForbidTalk", "");
        startActivity(intent);
        if (saveProgress != null && saveProgress.isShowing()) {
            saveProgress.dismiss();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks whether to save; the dialog's choice leaves the room, so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitTip();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive button, labelled with R.string.not, exits without saving, and the negative
     * button, labelled with R.string.yes, saves; each calls goMyRoom before dismissing the dialog.
     */
    private void exitTip() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.exit_to_save_scene);
        builder.setPositiveButton(R.string.not, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goMyRoom(false);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goMyRoom(true);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
