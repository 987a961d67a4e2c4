/*
 * Shows the user's remaining balance and cash records, and lets them submit a typed amount to
 * change_to_ju_money or withdraw a preset 100, 300 or 500 through get_cash. initViews wires the
 * views and listeners, and then queryCashInfo loads the balance and the records. Every request
 * goes through requestFragment.httpRequest, and changeView picks a branch for the reply by
 * comparing the same URL string. leave_income_text also serves as the stored balance: both action
 * methods parse it before sending, and each successful reply rewrites it and passes the new value
 * to a live ExtendUserActivity.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CashListAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.CashRecord;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendCashActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.leave_income_text)
    TextView leave_income_text;         //剩余收益

    @BindView(R.id.money_edit)
    EditText money_edit;                //输入的兑换金额

    @BindView(R.id.have_money_text)
    TextView have_money_text;           //转换后会有的现金

    @BindView(R.id.to_change_text)
    TextView to_change_text;         //兑换按钮

    @BindView(R.id.other_money_view)
    TextView other_money_view;          //选中的金额

    @BindView(R.id.cash_text)
    TextView cash_text;                 //提现按钮

    @BindView(R.id.radio_group)
    MyRadioGroup radioGroup;            //选取钱按钮

    @BindView(R.id.radioButton100)
    RadioButton radioButton100;

    @BindView(R.id.radioButton300)
    RadioButton radioButton300;

    @BindView(R.id.radioButton500)
    RadioButton radioButton500;

    @BindView(R.id.get_cash_list)
    ListView cashListView;                   //提现记录列表

    @BindView(R.id.total_income_layout)
    RelativeLayout total_income_layout;

    CashListAdapter cashListAdapter;

    /**
     * Raw list of CashRecord objects shown by cashListAdapter; each add or clear in this class is
     * followed by notifyDataSetChanged so the ListView redraws.
     */
    List cashList;

    /**
     * Withdrawal amounts by radio button position: index 0 for radioButton100, 1 for
     * radioButton300 and 2 for radioButton500.
     */
    private int[] amounts = {100, 300, 500};

    /**
     * Amount sent by getCash. The start value of 100 matches radioButton100, which initViews
     * checks before the change listener is attached, so no callback sets this value at startup.
     */
    private int amount = 100;    //默认100

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews because the reply appends to cashList and notifies cashListAdapter,
        // and both are created there.
        queryCashInfo();


    }

    private void initViews() {
        setTitleName("聚宝币提现");
        radioButton100.setChecked(true);
        money_edit.setCursorVisible(false);
        cashList = new ArrayList();
        cashListAdapter = new CashListAdapter(this, cashList);
        cashListView.setAdapter(cashListAdapter);
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Ids other than the three buttons leave amount unchanged; for example, checking
                // radioButton300 sets amount to 300 and shows "300".
                if (checkedId == R.id.radioButton100) {
                    amount = amounts[0];
                } else if (checkedId == R.id.radioButton300) {
                    amount = amounts[1];
                } else if (checkedId == R.id.radioButton500) {
                    amount = amounts[2];
                }
                other_money_view.setText(String.valueOf(amount));
            }
        });


        money_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Previews the typed amount times 110, so "5" shows 550. parseInt needs the text
                // to be a whole number, and clearing the field blanks the preview.
                if (!StringUtil.isBlank(s.toString())) {
                    int money = Integer.parseInt(s.toString()) * 110;
                    have_money_text.setText(money + "");
                } else {
                    have_money_text.setText("");
                }
            }
        });

        to_change_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToJuMoney();
            }
        });

        cash_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCash();
            }
        });
        total_income_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExtendCashActivity.this, ExtendCashListActivity.class));
            }
        });
    }

    /**
     * Requests the balance and the record list. changeView appends the returned records, so any
     * caller that reloads must clear cashList first.
     */
    private void queryCashInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/queryCashInfo");
    }

    private void changeToJuMoney() {
        String mo = money_edit.getText().toString();
        // Blank input shows horn_content_null. Otherwise the amount must not exceed the shown
        // balance; for example, 80 against a balance of 50 shows limit_to_input and sends nothing.
        if (!StringUtil.isBlank(mo)) {
            // The balance is read back from leave_income_text, so this expects changeView to have
            // already written an integer there.
            int leaveMoney = Integer.parseInt(leave_income_text.getText().toString());
            if (Integer.parseInt(mo) <= leaveMoney) {
                Map<String, String> params = new HashMap<>();
                params.put("Token", token);
                params.put("money", mo);
                requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/change_to_ju_money");
            } else {
                MoeToast.makeText(ExtendCashActivity.this, R.string.limit_to_input, Toast.LENGTH_LONG);
            }
        } else {
            MoeToast.makeText(ExtendCashActivity.this, R.string.horn_content_null, Toast.LENGTH_LONG);
        }
    }

    //提现
    private void getCash() {
        // Applies the same balance check to the preset amount: with 300 selected and 250 left,
        // not_enough_money is shown instead of a request being sent.
        int leaveMoney = Integer.parseInt(leave_income_text.getText().toString());
        if (amount <= leaveMoney) {
            Map<String, String> params = new HashMap<>();
            params.put("Token", token);
            params.put("money", String.valueOf(amount));
            requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/get_cash");
        } else {
            MoeToast.makeText(ExtendCashActivity.this, R.string.not_enough_money, Toast.LENGTH_LONG);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void changeView(String json, String url) {
        // Initial load: records from "list" are appended to cashList before the balance "ju_money"
        // is read.
        if (url.equals("http://203.0.113.10:9301/invoke/user/queryCashInfo")) {
            int juMoney = 0;
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    CashRecord cr = new CashRecord();
                    cr.setAtTime(jsonObject1.getString("at_time"));
                    cr.setJuMoney(jsonObject1.getInt("money"));
                    cr.setStatus(jsonObject1.getInt("status"));
                    cashList.add(cr);
                }
                cashListAdapter.notifyDataSetChanged();
                juMoney = jsonObject.getInt("ju_money");
                leave_income_text.setText(String.valueOf(juMoney));

            } catch (JSONException e) {
                // juMoney is assigned only by the last JSON read, so the balance shown here is 0.
                // Any records already appended stay in cashList.
                leave_income_text.setText(String.valueOf(juMoney));
                MoeToast.makeText(ExtendCashActivity.this, "数据解析失败", Toast.LENGTH_SHORT);
            }

        } else if (url.equals("http://203.0.113.10:9301/invoke/user/change_to_ju_money")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A reply that carries "error" shows that text and leaves the balance and the list
                // unchanged.
                if (jsonObject.has("error")) {
                    MoeToast.makeText(ExtendCashActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
                } else {
                    int juMoney = jsonObject.getInt("ju_money");
                    leave_income_text.setText(String.valueOf(juMoney));
                    // Pushes the new balance to ExtendUserActivity only when ActivityManagerUtils
                    // returns an instance of it.
                    ExtendUserActivity extendUserActivity = (ExtendUserActivity) ActivityManagerUtils.getActivity(ExtendUserActivity.class);
                    if (extendUserActivity != null) {
                        extendUserActivity.updateMoney(juMoney);
                    }
                    MoeToast.makeText(ExtendCashActivity.this, "兑换成功!", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MoeToast.makeText(ExtendCashActivity.this, "数据解析失败", Toast.LENGTH_SHORT);
                // Clears the list first because the queryCashInfo reply appends, so without this
                // the records would be listed twice.
                cashList.clear();
                cashListAdapter.notifyDataSetChanged();
                queryCashInfo();
            }
        } else if (url.equals("http://203.0.113.10:9301/invoke/user/get_cash")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("error")) {
                    MoeToast.makeText(ExtendCashActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
                } else {
                    int juMoney = jsonObject.getInt("ju_money");
                    leave_income_text.setText(String.valueOf(juMoney));
                    ExtendUserActivity extendUserActivity = (ExtendUserActivity) ActivityManagerUtils.getActivity(ExtendUserActivity.class);
                    if (extendUserActivity != null) {
                        extendUserActivity.updateMoney(juMoney);
                    }
                    // A successful withdrawal reply also describes the new record, which is
                    // appended directly instead of reloading the whole list.
                    int money = jsonObject.getInt("money");
                    int status = jsonObject.getInt("status");
                    String atTime = jsonObject.getString("at_time");
                    CashRecord cr = new CashRecord();
                    cr.setAtTime(atTime);
                    cr.setStatus(status);
                    cr.setJuMoney(money);
                    cashList.add(cr);
                    cashListAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                MoeToast.makeText(ExtendCashActivity.this, "数据解析失败", Toast.LENGTH_SHORT);
                // Uses the same reset-and-reload as the conversion branch, so the list is rebuilt
                // from the server.
                cashList.clear();
                cashListAdapter.notifyDataSetChanged();
                queryCashInfo();
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.extend_cash;
    }
}
