/*
 * Shows the user's gold and money balances and lists the user's lands in a SceneListAdapter-backed
 * ListView, with a placeholder layout when there are none. onCreate binds the views, fills
 * balances from the cached user, and requests the land list once. The adapter's callbacks send
 * auto-pay and rent-payment requests; changeView parses the land-list and payment responses into
 * the infoHouses list that the adapter displays. onResume reads the user again from BaseLoginUtil
 * and overwrites both balance texts each time the screen comes back.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ApplyRoomActivity;
import com.fenroza.yunshang.mobile.adapter.SceneListAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.HouseInfo;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWealthActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.gold_text)
    TextView mGoldText;
    @BindView(R.id.money_text)
    TextView mMoneyText;
    @BindView(R.id.to_recharge)
    TextView mToRecharge;
    @BindView(R.id.house_list)
    ListView mHouseListView;
    @BindView(R.id.create_room_text)
    TextView mCreateRoomText;

    @BindView(R.id.no_info_layout)
    LinearLayout noInfoLayout;

    private SceneListAdapter mAdapter;

    private List<HouseInfo> infoHouses = new ArrayList<HouseInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleName(getString(R.string.my_wealth));
        initData();
        requestMyHouses();
    }

    private void initData() {
        mGoldText.setText(String.valueOf(user.getGold()));
        mMoneyText.setText(String.valueOf(user.getMoney()));
        mToRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyWealthActivity.this, PersonalPaymentActivity.class);
                startActivity(i);
            }
        });
        mAdapter = new SceneListAdapter(this, infoHouses);
        mHouseListView.setAdapter(mAdapter);
        mAdapter.setOnAutoPayLister(new SceneListAdapter.OnAutoPayLister() {
            @Override
            public void onAutoPay(int id, int auto_paid) {
                // Sends the new auto_paid value and then changes the matching local entry at once,
                // without waiting for the response. Only the first entry with that scene id is
                // changed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", token);
                params.put("scene_id", String.valueOf(id));
                params.put("auto_paid", String.valueOf(auto_paid));
                requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/set_auto_paid");
                for (HouseInfo info : infoHouses) {
                    if (info.getSceneId() == id) {
                        info.setAutoPaid(auto_paid);
                        break;
                    }
                }
            }

            @Override
            public void onRentPay(int id) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", token);
                params.put("scene_id", String.valueOf(id));
                // lease is always sent as 1; the bill_pay response then adds a fixed number of
                // prepaid days in changeView.
                params.put("lease", String.valueOf(1));
                requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/bill_pay");
            }
        });
        mCreateRoomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyWealthActivity.this, ApplyRoomActivity.class);
                startActivity(i);
                // The wealth screen finishes after opening the room application, so going back
                // from there does not return here.
                finish();
            }
        });
    }

    private void requestMyHouses() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("user_id", user.getUserId());
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/user_lands");
    }

    @Override
    public void changeView(final String result, final String url) {
        if (url.equals("http://203.0.113.10:9301/invoke/scene/user_lands")) {
            try {
                JSONObject object = new JSONObject(result);
                // The lands value is read as a string and then parsed into a JSONArray.
                JSONArray types = new JSONArray(object.getString("lands"));
                if (types.length() > 0) {
                    mHouseListView.setVisibility(View.VISIBLE);
                    noInfoLayout.setVisibility(View.GONE);
                    for (int i = 0; i < types.length(); i++) {
                        JSONObject obj = types.getJSONObject(i);
                        HouseInfo infoHouse = new HouseInfo();
                        infoHouse.setId(obj.getInt("id"));
                        infoHouse.setSceneId(obj.getInt("scene_id"));
                        infoHouse.setName(obj.getString("name"));
                        infoHouse.setAutoPaid(obj.getInt("auto_paid"));
                        infoHouse.setPayUntil(obj.getString("pay_until"));
                        infoHouse.setRentGold(obj.getInt("gold"));
                        infoHouse.setRentMoney(obj.getInt("money"));
                        infoHouse.setSpec(obj.getInt("spec"));
                        infoHouse.setPrepaid(obj.getInt("prepaid"));
                        // Entries are appended, not replacing earlier ones. The list starts empty
                        // and requestMyHouses runs once from onCreate, so each land appears once.
                        infoHouses.add(infoHouse);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mHouseListView.setVisibility(View.GONE);
                    noInfoLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // If parsing fails partway, the entries added before the failure stay. The list or
                // the placeholder is shown according to whether any entries were added.
                e.printStackTrace();
                mAdapter.notifyDataSetChanged();
                mHouseListView.setVisibility(infoHouses.isEmpty() ? View.GONE : View.VISIBLE);
                noInfoLayout.setVisibility(infoHouses.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } else if (url.equals("http://203.0.113.10:9301/invoke/scene/bill_pay")) {
            try {
                JSONObject object = new JSONObject(result);
                // The payment counts as successful only when the response has no error key;
                // otherwise the server's error text is shown as a toast.
                if (!object.has("error")) {
                    int gold = object.getInt("gold");
                    int money = object.getInt("money");
                    // Balances here come from the payment response, but onResume later overwrites
                    // them with the user read from BaseLoginUtil.
                    mGoldText.setText(gold + "");
                    mMoneyText.setText(money + "");
                    int scene_id = object.getInt("scene_id");
                    for (HouseInfo info : infoHouses) {
                        if (info.getSceneId() == scene_id) {
                            // Prepaid at or below zero gains 29, otherwise 30: prepaid 0 becomes
                            // 29, prepaid -3 becomes 26, prepaid 5 becomes 35.
                            if (info.getPrepaid() <= 0) {
                                info.setPrepaid(info.getPrepaid() + 29);
                            } else {
                                info.setPrepaid(info.getPrepaid() + 30);
                            }
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    MoeToast.makeText(this, getString(R.string.rent_success));
                } else {
                    MoeToast.makeText(this, object.getString("error"));
                }
            } catch (Exception e) {
                MoeToast.makeText(this, getString(R.string.rent_fail));
            }
        }

    }

    @Override
    public void exception(Exception e, String url) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.my_wealth;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs after onCreate and again each time the screen returns, so the shown balances always
        // match the stored user rather than the last payment response.
        User user = BaseLoginUtil.readUser(this);
        mGoldText.setText(user.getGold() + "");
        mMoneyText.setText(user.getMoney() + "");
        super.onResume();
    }
}
