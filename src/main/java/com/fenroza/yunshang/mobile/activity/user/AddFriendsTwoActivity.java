/*
 * Searches for a user by the id typed into the box and, when the server answers with a user, shows
 * that user's card. The search button and the keyboard's action key both lead to searchUser, which
 * sends the request through requestFragment. The reply comes back in changeView, matched by its
 * path. token, requestFragment and showVerticalUser come from BaseActivity.
 */
package com.fenroza.yunshang.mobile.activity.user;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索好友: finds a user by id and shows the user's card, as MyFollowActivity's search does.
 */
public class AddFriendsTwoActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEdit;

    @Override
    public int getLayoutId() {
        return R.layout.add_friends_two;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName(String.valueOf(getTitle()));
        searchEdit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_text).setOnClickListener(this);
        // Any editor action starts a search, and returning true consumes it so the keyboard does
        // nothing further with it.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchUser(searchEdit.getText().toString().trim());
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_text) {
            searchUser(searchEdit.getText().toString().trim());
        }
    }

    private void searchUser(String id) {
        // The id is trimmed first, so input of only spaces also lands here and sends nothing.
        if (id.equals("")) {
            Utils.showShortToast(this, getResources().getString(R.string.send_content_empty_err));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("user_id", id);
        requestFragment.httpRequest(params, null, ConfigManage.getPath("/user/search_user"));
    }

    @Override
    public void changeView(String result, String url) {
        // Replies are told apart by request path, so this must build the same ConfigManage.getPath
        // string as searchUser.
        if (url.equals(ConfigManage.getPath("/user/search_user"))) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("errno") == 0) {
                    Utils.showShortToast(this, getResources().getString(R.string.user_not_exist));
                } else if (jsonObject.has("docs")) {
                    // docs holds the user as a JSON string, which is parsed a second time. A
                    // missing user_id, nickname or sex throws into the catch below, which only
                    // logs the error and shows nothing.
                    JSONObject userJson = new JSONObject(jsonObject.getString("docs"));
                    User searchedUser = new User();
                    searchedUser.setUserId(userJson.getString("user_id"));
                    searchedUser.setNickname(userJson.getString("nickname"));
                    searchedUser.setSex(userJson.getInt("sex"));
                    showVerticalUser(this, searchedUser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
