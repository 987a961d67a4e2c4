/*
 * Shows the logged-in user's id and nickname under the page title, with a back control. The layout
 * is account_save, and the user field is inherited from BaseActivity.
 */
package com.fenroza.yunshang.mobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;

/**
 * 账号与安全: the logged-in account and the safety note.
 */
public class AccountSaveActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.account_save;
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
        TextView accountId = (TextView) findViewById(R.id.account_id);
        // user is read after super.onCreate has run. The label is built as "ID：", then the id, two
        // spaces and the nickname.
        accountId.setText("ID：" + user.getUserId() + "  " + user.getNickname());
    }
}
