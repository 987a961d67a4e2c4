/*
 * Shows the user's master-and-disciple screen: a list of disciples fetched from the server, their
 * totals, and a form that submits a master id together with a device identifier. onCreate binds
 * the views and calls initViews before initEvent, because initEvent registers a listener on the
 * adapter that initViews creates; it then sends the first disciples request. Replies arrive in
 * changeView, which branches on the URL each request was sent to. A disciples reply that carries
 * master_id and a master reply without an error both end in setMasterInfo, which switches the
 * screen to the master card. userInfos is the list shared with the adapter, and this class only
 * appends to it.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.live.adapter.MyMasterAdapter;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.GetDeviceId;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.VerifyDevice;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;
import me.cl.library.view.MoeToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user, token and requestFragment are inherited from BaseActivity; changeView and exception are
 * overrides that receive a response string or an exception, together with the URL that was
 * requested.
 */
public class MyMasterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.btn_ok)
    TextView btnOk;

    /**
     * Declared as a TextView; addMasterAndDevice reads its current text as the master id to
     * submit.
     */
    @BindView(R.id.edit_master_id)
    TextView edit_master_id;

    @BindView(R.id.text_new)
    TextView text_new;

    @BindView(R.id.text_total)
    TextView text_total;

    @BindView(R.id.text_master_level)
    TextView text_master_level;

    @BindView(R.id.level_linear_layout)
    LinearLayout level_linear_layout;

    @BindView(R.id.master_linear_layout)
    LinearLayout master_linear_layout;


    @BindView(R.id.level_frame_layout)
    FrameLayout level_frame_layout;

    @BindView(R.id.disciple_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.level_text)
    TextView level_text;

    @BindView(R.id.tvname)
    TextView tvname;


    @BindView(R.id.text_id)
    TextView text_id;

    @BindView(R.id.text_disciple_count)
    TextView text_disciple_count;

    @BindView(R.id.iv_sex)
    ImageView iv_sex;

    @BindView(R.id.vip_image)
    ImageView vip_image;

    @BindView(R.id.master_image)
    CircleImageView master_image;

    @BindView(R.id.view_user)
    RelativeLayout view_user;

    @BindView(R.id.award_image)
    ImageView award_image;


    /**
     * The same list instance is passed to MyMasterAdapter at construction and again through
     * setData; each disciples reply appends its rows, so a second reply adds to the rows already
     * shown.
     */
    private List<User> userInfos = new ArrayList<>();


    private MyMasterAdapter myMasterAdapter;


    /**
     * Page number and page size sent with the disciples request; onCreate sends page 1 with 10
     * rows.
     */
    private int mPage = 1;
    private int mCount = 10;

    private final int MOD_REFRESH = 1;
    private final int MOD_LOADING = 2;


    private int RefreshMODE = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏软键盘
        setTitleName(getString(R.string.my_master));
        initViews();
        initEvent();
        requestMyDisciples(mPage, mCount);
    }


    private void initViews() {

        // Level 20 is the cutoff: level 20 or above shows level_frame_layout, and level 19 or
        // below shows level_linear_layout. The master card is hidden in both cases until
        // setMasterInfo shows it.
        if (user.getLevel() >= 20) {

            level_frame_layout.setVisibility(View.VISIBLE);
            level_linear_layout.setVisibility(View.GONE);
            master_linear_layout.setVisibility(View.GONE);

        } else {

            level_frame_layout.setVisibility(View.GONE);
            master_linear_layout.setVisibility(View.GONE);
            level_linear_layout.setVisibility(View.VISIBLE);

        }


        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new ItemAnimator());
        ItemDecoration decoration = new ItemDecoration(1, 10, Color.parseColor("#ffffff"));
        decoration.setGoneLast(true);
        mRecyclerView.addItemDecoration(decoration);
        // The adapter gets the userInfos instance itself, so rows added to the list and then
        // passed to setData appear in the list view.
        myMasterAdapter = new MyMasterAdapter(this, userInfos);
        myMasterAdapter.setHeaderView(null);
        mRecyclerView.setAdapter(myMasterAdapter);

    }

    /**
     * 申请拜师
     */
    private void addMasterAndDevice() {

        // The device-id reads and writes and the request call all run on this new thread, not on
        // the thread that handled the click.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {


                    // Two stored ids are reconciled: device from GetDeviceId and readDevice from
                    // shared preferences under sp_device_id. The nested checks reduce to one case:
                    // device is blank and readDevice is non-null and non-blank, so readDevice is
                    // saved through saveDeviceID and used as device.
                    String device = GetDeviceId.readDeviceID(MyMasterActivity.this);
                    String readDevice = SharedPreferencesUtil.readDevice(MyMasterActivity.this, "sp_device_id"); //sp

                    if (readDevice != null) {
                        if (StringUtil.isBlank(device)) {
                            if (!readDevice.equals(device)) {
                                if (StringUtil.isBlank(device)) {
                                    if (!StringUtil.isBlank(readDevice)) {
                                        GetDeviceId.saveDeviceID(readDevice, MyMasterActivity.this);
                                        device = readDevice;
                                    }
                                }
                            }
                        }
                    }
                    // If neither source gave a usable id, the code falls back to
                    // GetDeviceId.getDeviceId.
                    if (StringUtil.isBlank(device)) {

                        device = GetDeviceId.getDeviceId(MyMasterActivity.this);
                    }

                    // The chosen id is written back under sp_device_id, so the next attempt reads
                    // the same value from preferences.
                    SharedPreferencesUtil.saveDeviceString(MyMasterActivity.this, "sp_device_id", device); // sp


                    String master_id = edit_master_id.getText().toString();


                    // The body carries the session token, the entered master id and the device id;
                    // changeView handles the reply under the my_master URL.
                    Map<String, String> body = new HashMap<String, String>();
                    body.put("Token", token);
                    body.put("master_id", master_id);
                    body.put("device", device);
                    String url = "http://203.0.113.1:9301/invoke/master/my_master";
                    requestFragment.httpRequest(body, null, url);


                } catch (Exception e) {
                    // Failures here are only printed, and no message is shown to the user.
                    e.printStackTrace();
                }
            }
        });
        thread.start();


    }

    private void initEvent() {

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 校验设备
                if (VerifyDevice.verifyDevice(MyMasterActivity.this)) {

                   // A true result from VerifyDevice.verifyDevice stops the request and shows the
                   // device_not_object toast; addMasterAndDevice runs only on false.
                   MoeToast.makeText(MyMasterActivity.this, R.string.device_not_object);
                    return;
                }

                addMasterAndDevice();
            }
        });

        view_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = text_id.getText().toString();
                String nickName = tvname.getText().toString();

                // Builds a User from the master card's displayed id and nickname, so
                // showVerticalUser gets a User with only those two fields set.
                User userDto = new User();
                userDto.setUserId(userId);
                userDto.setNickname(nickName);
                showVerticalUser(MyMasterActivity.this, userDto);
            }
        });

        award_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is built from dialog_common on every tap and anchored to the award
                // image that was tapped.
                EasyPopup easyPopup = EasyPopup.create()
                        .setContentView(MyMasterActivity.this, R.layout.dialog_common)
                        //是否允许点击PopupWindow之外的地方消失
                        .setFocusAndOutsideEnable(true);
                easyPopup.apply();

                easyPopup.showAtAnchorView(v, 2, 2, 0, 0);


            }

        });


        myMasterAdapter.setOnItemListener(new MyMasterAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, User userDto, int position) {

                // CommonUtil.isDoubleClick(1000) guards against repeated taps; when it returns
                // true, the click is dropped before any profile opens.
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }

                // Taps on the header and on the name open the same profile. Taps on any other
                // child view that the adapter reports do nothing.
                switch (view.getId()) {

                    case R.id.user_header:
                        showVerticalUser(MyMasterActivity.this, userDto);
                        break;
                    case R.id.user_name:
                        showVerticalUser(MyMasterActivity.this, userDto);
                        break;

                }
            }
        });

        text_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMasterActivity.this, NewUserActivity.class);
                startActivity(intent);
            }
        });

        text_master_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMasterActivity.this, MasterTypeActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Page and count are sent as strings, so page 1 and count 10 become "1" and "10". changeView
     * handles the reply under the get_my_disciples URL.
     */
    private void requestMyDisciples(int page, int count) {

        Map<String, String> body = new HashMap<>();

        body.put("Token", token);
        body.put("page", String.valueOf(page));
        body.put("count", String.valueOf(count));

        String url = "http://203.0.113.1:9301/invoke/master/get_my_disciples";
        requestFragment.httpRequest(body, null, url);


    }

    /**
     * Shows the master card and hides both level panels, then fills the card from master_id,
     * nickname, level, sex and vip_type in jsb. A missing key throws JSONException at its getInt
     * or getString call. The catch only logs it, and the panel switch made before the throw stays
     * in effect.
     */
    private void setMasterInfo(JSONObject jsb) {

        try {

            master_linear_layout.setVisibility(View.VISIBLE);
            level_frame_layout.setVisibility(View.GONE);
            level_linear_layout.setVisibility(View.GONE);


            int master_id = jsb.getInt("master_id");
            String nickname = jsb.getString("nickname");
            int level = jsb.getInt("level");
            int sex = jsb.getInt("sex");
            int vip_type = jsb.getInt("vip_type");

            User userDto = new User();
            userDto.setUserId(String.valueOf(master_id));
            userDto.setNickname(nickname);
            userDto.setLevel(level);
            userDto.setSex(sex);
            userDto.setVip_type(vip_type);

            level_text.setText(userDto.getLevel() + "");
            tvname.setText(userDto.getNickname());
            text_id.setText(userDto.getUserId());

            // Sex 0 selects the women icon; any other value, such as 1 or 2, selects the men icon.
            if (Integer.valueOf(userDto.getSex()) == 0) {
                iv_sex.setImageResource(R.drawable.icon_selectedwomen);
            } else {
                iv_sex.setImageResource(R.drawable.icon_selectedman);
            }

            // vip_image is only ever made visible here, when vip_type is above 0; a value of 0
            // leaves its current visibility as it was.
            if (userDto.getVip_type() > 0) {
                vip_image.setVisibility(View.VISIBLE);
            }

            String avatar = userDto.getAvatar();
            CommonUtils.getUtilInstance().displayCircleImage(this, avatar, master_image, "photo",true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void changeView(String jsonStr, String url) {

        if (url.equals("http://203.0.113.1:9301/invoke/master/get_my_disciples")) {
            try {
                JSONObject jsb = new JSONObject(jsonStr);
                int total_gold = jsb.getInt("total_gold");
                int total_money = jsb.getInt("total_money");

                JSONArray dataArray = jsb.getJSONArray("disciples");
                // Each disciple object must have all seven keys. One missing key throws, and the
                // outer catch then skips the remaining rows, the totals, setData and the master
                // info. Rows added before the throw stay in userInfos.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    int user_id = object.getInt("user_id");
                    String nickname = object.getString("nickname");
                    int level = object.getInt("level");
                    int sex = object.getInt("sex");
                    int vip_type = object.getInt("vip_type");
                    int gold = object.getInt("gold");
                    int money = object.getInt("money");

                    User userDto = new User();
                    userDto.setUserId(String.valueOf(user_id));
                    userDto.setNickname(nickname);
                    userDto.setSex(sex);
                    userDto.setLevel(level);
                    userDto.setVip_type(vip_type);
                    userDto.setGold(gold);
                    userDto.setMoney(money);
                    userInfos.add(userDto);
                }

                // The two totals fill recharge_gold as string arguments in order; for example 120
                // and 35 are passed as "120" and "35".
                String format = getResources().getString(R.string.recharge_gold);
                String const_total = String.format(format, String.valueOf(total_gold), String.valueOf(total_money));

                text_total.setText(const_total);

                // The label counts only this reply's rows, so 3 disciples shows "(3)". An empty
                // array leaves the earlier label text unchanged.
                if (dataArray.length() > 0) {
                    String text = "(" + dataArray.length() + ")";
                    text_disciple_count.setText(text);
                }
                myMasterAdapter.setData(userInfos);


                // A disciples reply may also describe the user's master; when master_id is
                // present, setMasterInfo reads the same top-level object.
                if (jsb.has("master_id")) {
                    setMasterInfo(jsb);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (url.equals("http://203.0.113.1:9301/invoke/master/my_master")) {
            try {
                JSONObject jsb = new JSONObject(jsonStr);

                // A reply with an error key shows that text as a toast; any other reply is read as
                // the master's record.
                if (jsb.has("error")) {
                    MoeToast.makeText(MyMasterActivity.this, jsb.getString("error"));
                } else {
                    setMasterInfo(jsb);
                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void exception(Exception exception, String url) {

    }

    @Override
    public int getLayoutId() {
        return (R.layout.my_master);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
