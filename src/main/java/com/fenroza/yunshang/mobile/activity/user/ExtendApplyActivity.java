/*
 * Collects a real name, an ID card number and an alipay account, and on submit checks in that
 * order that none is blank. It then posts them with the login token to the bind-alipay endpoint.
 * The reply comes back in changeView: an error key is shown as a toast and the screen stays open;
 * otherwise a confirmation is shown and the screen closes.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import me.cl.library.view.MoeToast;

public class ExtendApplyActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText IDCardEdit;
    private EditText alipayEdit;
    private TextView submitText;

    @Override
    public int getLayoutId() {
        return R.layout.extend_apply;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        nameEdit = (EditText)findViewById(R.id.name_edit);
        IDCardEdit = (EditText)findViewById(R.id.id_card_edit);
        alipayEdit = (EditText)findViewById(R.id.alipay_edit);
        submitText = (TextView)findViewById(R.id.to_submit);
        setTitleName("实名认证");

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first blank field with that field's message, so each tap shows at
                // most one error and sends nothing.
                if (StringUtil.isBlank(nameEdit.getText().toString())) {
                    Toast.makeText(ExtendApplyActivity.this, R.string.name_empty_err, Toast.LENGTH_LONG).show();
                    return;
                }
                if (StringUtil.isBlank(IDCardEdit.getText().toString())) {
                    Toast.makeText(ExtendApplyActivity.this, R.string.id_card_empty_err, Toast.LENGTH_LONG).show();
                    return;
                }
                if (StringUtil.isBlank(alipayEdit.getText().toString())) {
                    Toast.makeText(ExtendApplyActivity.this, R.string.alipay_empty_err, Toast.LENGTH_LONG).show();
                    return;
                }

                // The three texts are sent exactly as typed; nothing here trims or reformats them.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", token);
                params.put("name", nameEdit.getText().toString());
                params.put("id_card", IDCardEdit.getText().toString());
                params.put("alipay", alipayEdit.getText().toString());
                requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/bind_user_alipay");
            }
        });
    }

    @Override
    public void changeView(String ret, String url) {
        // Only replies to the bind request are handled; replies for any other URL are ignored.
        if (url.equals("http://203.0.113.10:9301/invoke/user/bind_user_alipay")) {
            try {
                JSONObject jsonObject = new JSONObject(ret);
                if (jsonObject.has("error")) {
                    MoeToast.makeText(this, jsonObject.getString("error"), Toast.LENGTH_SHORT);
                } else {
                    // Only a reply without an error key closes the screen.
                    MoeToast.makeText(this, "您的申请已记录，我们将尽快审核!", 1);
                    finish();
                }
            } catch (JSONException e) {
                // A reply that isn't valid JSON is logged and reported with a toast, and the form
                // stays open so it can be sent again.
                e.printStackTrace();
                MoeToast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT);
            }
        }
    }
}
