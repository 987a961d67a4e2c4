/*
 * Lets the user name and create a room of one of three sizes. On start it asks the server whether
 * the user already has a free room and hides the small option if so. The radio group keeps
 * roomType, the tag row and the preview picture in step. The create button checks the name and
 * gold, then posts a request. changeView tells the two replies apart by their URL; on success it
 * saves the new house id, may complete task 1000, opens the scene, broadcasts "refresh" and closes
 * the screen.
 */
package com.fenroza.yunshang.mobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.FinishTask;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.FileUtil;
import com.fenroza.yunshang.mobile.utils.QQUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRoomActivity extends BaseActivity implements View.OnClickListener, MyInterface.NetRequestIterface {

    /**
     * Codes sent as room_type, in small, medium, large order to match the radio branches;
     * createRoom requires 200 gold for "sp3" and 400 for "sp4", while "sp2" has no gold check.
     */
    private String[] roomTypes = {"sp2", "sp3", "sp4"};
    /**
     * Starts as medium so it agrees with the medium tags shown by inView before any radio change.
     */
    private String roomType = roomTypes[1];

    private TextView create_room;
    private EditText edit_room_name;
    private MyRadioGroup radioGroup;
    private RadioButton smallRadioButton, mediumRadioButton, largeRadioButton;
    private ImageView room_pic;

    private TextView title_right;

    public static ProgressDialog pd;

    private TagContainerLayout mTagContainerLayout;

    /**
     * Message code that the handler below reacts to.
     */
    private final int CREATE_ROOM = 1;
    private Map<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before isHaveSmallRoom, because its reply changes smallRadioButton's
        // visibility.
        inView();

        isHaveSmallRoom();
    }


    private void inView() {
        create_room = (TextView) findViewById(R.id.create_room);

        title_right = (TextView) findViewById(R.id.title_right);
        // The gold balance is read once here and is not refreshed while the screen stays open.
        title_right.setText(user.getGold() + "");
        setTitleName(getString(R.string.add_room));

        edit_room_name = (EditText) findViewById(R.id.edit_room_name);
        // Both FileUtil filters apply to every character typed or pasted into the room name.
        InputFilter[] filters = {FileUtil.getInputFilterProhibitEmoji(), FileUtil.getInputFilterProhibitSP()};
        edit_room_name.setFilters(filters);

        radioGroup = (MyRadioGroup) findViewById(R.id.rg);
        smallRadioButton = (RadioButton) findViewById(R.id.smallRadioButton);
        mediumRadioButton = (RadioButton) findViewById(R.id.mediumRadioButton);
        largeRadioButton = (RadioButton) findViewById(R.id.largeRadioButton);
        room_pic = (ImageView) findViewById(R.id.room_pic);

        // Tag labels for each size, shown through setTagInfo when that size is picked.
        final List<String> smallList = new ArrayList<>();
        smallList.add("小房");
        smallList.add("唯一");
        smallList.add("免费");
        smallList.add("无麦");
        smallList.add("带装修");

        final List<String> mediumList = new ArrayList<>();
        mediumList.add("中房");
        mediumList.add("200金");
        mediumList.add("双麦");
        mediumList.add("带装修");

        final List<String> largeList = new ArrayList<>();
        largeList.add("大房");
        largeList.add("400金");
        largeList.add("双麦");
        largeList.add("带装修");

        // Each branch sets roomType, the tags and the picture together so they cannot disagree;
        // any other checked id leaves all three unchanged.
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == R.id.smallRadioButton) {
                    roomType = roomTypes[0];
                    setTagInfo(smallList);
                    room_pic.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.small));
                } else if (checkedId == R.id.mediumRadioButton) {
                    roomType = roomTypes[1];
                    setTagInfo(mediumList);
                    room_pic.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.medium));
                } else if (checkedId == R.id.largeRadioButton) {
                    roomType = roomTypes[2];
                    setTagInfo(largeList);
                    room_pic.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.big));
                }
            }
        });

        create_room.setOnClickListener(this);

        mTagContainerLayout = (TagContainerLayout) findViewById(R.id.tagcontainerLayout);

        // The initial tags match the default roomType of medium.
        setTagInfo(mediumList);

    }

    /**
     * Builds one three-colour array per tag: the first colour comes from the palette at the tag's
     * position, and the other two are fixed as fully transparent and white. The palette has seven
     * entries, so a list may hold at most seven tags; the lists used here hold four or five.
     */
    private void setTagInfo(List<String> tags) {

        List<int[]> tagColors = new ArrayList<>();

        String[] colors = {"#ffbb38", "#FF90A2", "#00ff00", "#43D5FF", "#a380e9", "#f78d59", "#79f168"};

        for (int i = 0; i < tags.size(); i++) {
            int[] tagColor = {Color.parseColor(colors[i]), Color.parseColor("#00000000"), Color.parseColor("#ffffff")};
            tagColors.add(tagColor);
        }

        mTagContainerLayout.setTags(tags, tagColors);
        // Zero border width so tags show as plain filled chips.
        mTagContainerLayout.setBorderWidth(0.0f);

    }

    @Override
    public int getLayoutId() {
        return R.layout.apply_room;
    }

    @Override
    public void onClick(View v) {
        // Returns early when CommonUtil reports a repeat tap within 1000 ms, so one burst of taps
        // sends one create request.
        if (CommonUtil.isDoubleClick(1000)) {
            return;
        }
        int activityId = v.getId();
        if (activityId == R.id.create_room) {
            createRoom();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        radioGroup.clearCheck();
    }

    /**
     * Sends only the token; the reply reaches changeView under this same URL, which must match the
     * string tested there exactly.
     */
    private void isHaveSmallRoom() {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/have_free_house");
    }


    private void createRoom() {
        // The name is trimmed first, so a name of only spaces counts as blank and is rejected with
        // a toast.
        final String roomName = edit_room_name.getText().toString().trim();
        if (StringUtil.isBlank(roomName)) {
            MoeToast.makeText(this, R.string.roomname_empty_err, 1);
            return;
        }
        // Example: with medium chosen and 150 gold, the check 150 < 200 shows the not-enough toast
        // and no request goes out; small needs no gold.
        int gold = user.getGold();
        if (roomType.equals("sp3") && gold < 200) {
            MoeToast.makeText(this, R.string.gold_not_enough, 1);
        } else if (roomType.equals("sp4") && gold < 400) {
            MoeToast.makeText(this, R.string.gold_not_enough, 1);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("Token", token);
            params.put("room_name", roomName);
            params.put("room_type", roomType);
            // The reply arrives in changeView; the progress dialog opened next is closed there or
            // in exception.
            requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/create_rooming_request");

            QQUtil.showProgressDialog(ApplyRoomActivity.this, "创建中", "请稍后");
        }
    }

    /**
     * On a CREATE_ROOM message, treats msg.obj as the house id string and sends a create_rooming
     * request; the params are kept in the field rather than in a local.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CREATE_ROOM) {
                String res = (String) msg.obj;
                params = new HashMap<>();
                params.put("Token", token);
                params.put("house_id", res);
                requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/create_rooming");
            }
        }
    };

    @Override
    public void changeView(String result, String action) {
        if (action.equals("http://203.0.113.10:9301/invoke/scene/create_rooming_request")) {
            // The dialog is closed before parsing, so it never stays open whatever the reply
            // holds.
            QQUtil.dismissDialog();
            try {
                JSONObject obj = new JSONObject(result);
                // Success means the reply has no "error" key; if a success reply lacks sceneId,
                // spec, name or house_id, the catch below runs and nothing is shown.
                if (!obj.has("error")) {
                    int sceneId = obj
                            .getInt("sceneId");
                    int spec = obj.getInt("spec");
                    String sceneName = obj.getString("name");
                    // The new house id and hasRoom flag are saved to stored login data before the
                    // scene opens, so later screens see the room.
                    user.setHomeId(obj.getString("house_id") + "");
                    user.setHasRoom(1);
                    BaseLoginUtil.saveUser(mContext, user);

                    // && binds tighter than ||, so this is (current task is 1000) or (taskSet
                    // holds 1000); for example, a current task of 0 with 1000 in taskSet still
                    // completes the task.
                    if (user.getCurrentTask() > 0 && user.getCurrentTask() == 1000 || YunshangUtil.taskSet.contains(1000)) {

                        FinishTask.IFinishTaskCallback callback = new FinishTask.IFinishTaskCallback() {
                            @Override
                            public void onSuccess(String data) {
                                MoeToast.makeText(ApplyRoomActivity.this, getString(R.string.finish_task) + data);
                                user.setCurrentTask(0);
                                BaseLoginUtil.saveUser(ApplyRoomActivity.this, user);
                                YunshangUtil.taskSet.remove(1000);
                            }

                            @Override
                            public void onFailed(String result) {
                                MoeToast.makeText(ApplyRoomActivity.this, result);

                            }
                        };
                        // Runs in the background; on success the callback resets the current task
                        // to 0, saves the user and removes 1000 from taskSet, and on failure it
                        // only shows the server text.
                        new FinishTask().executeTask(callback, token, 1000 + "");
                    }
                    // The scene info takes its id from the reply's sceneId, and its sceneId from
                    // the saved home id.
                    InfoScene info = new InfoScene();
                    info.setId(sceneId + "");
                    info.setSceneId(user.getHomeId());
                    info.setName(sceneName);
                    info.setSpec(spec);
                    info.setOwnerId(user.getUserId());
                    info.setLock(false);
                    goScene(info);

                    // Local broadcast with action "refresh", sent so listeners inside the app can
                    // reload after the room is created.
                    Intent intent = new Intent("refresh");
                    intent.putExtra("refresh", "refresh");
                    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
                    mLocalBroadcastManager.sendBroadcast(intent);

                    finish();
                } else {
                    QQUtil.dismissDialog();
                    MoeToast.makeText(this,
                            obj.getString("error"), 0);
                }
            } catch (JSONException e) {
                QQUtil.dismissDialog();
            }
        }

        // An isHaveRoom of 1 hides the small option and any other value shows it; a reply with
        // "error" leaves the button as it is.
        if (action.equals("http://203.0.113.10:9301/invoke/scene/have_free_house")) {
            try {
                JSONObject obj = new JSONObject(result);

                if (!obj.has("error")) {
                    if (obj.getInt("isHaveRoom") == 1) {
                        smallRadioButton.setVisibility(View.GONE);
                    } else {
                        smallRadioButton.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void exception(Exception e, String action) {
        QQUtil.dismissDialog();
    }
}
