/*
 * Shows a paged list of new users in a RecyclerView and opens a user's view when a row, avatar or
 * name is tapped. onCreate binds views, builds the adapter over userInfos and asks requestFragment
 * for page 1 of 10; the response returns in changeView, matched by the endpoint string passed as
 * its type. Each non-empty page is appended to userInfos and advances mPage, while an empty page
 * only sets the adapter's load status.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.live.adapter.NewUserAdapter;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新用户列表页面
 */
public class NewUserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate, which has to run before initViews uses it.
     */
    @BindView(R.id.disciple_recycler_view)
    RecyclerView mRecyclerView;
    private NewUserAdapter newUserAdapter;
    /**
     * Accumulates every page received; the adapter is handed this whole list after each page.
     */
    private List<User> userInfos = new ArrayList<>();
    /**
     * Next page to request; starts at 1 and advances only after a non-empty page is parsed.
     */
    private int mPage = 1;
    private int mCount = 10;
    private final int MOD_REFRESH = 1;
    private final int MOD_LOADING = 2;
    /**
     * Chooses how changeView hands data to the adapter: MOD_LOADING appends through addData, while
     * any other value, including the initial 0, replaces through setData.
     */
    private int RefreshMODE = 0;

    @Override
    public int getLayoutId() {
        return R.layout.new_user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitleName(getString(R.string.new_user));
        initViews();
        initEvent();
        requestNewUsers(mPage, mCount);
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new ItemAnimator());
        ItemDecoration itemDecoration = new ItemDecoration(RecyclerView.VERTICAL, 10, Color.parseColor("#ffffff"));
        itemDecoration.setGoneLast(true);
        mRecyclerView.addItemDecoration(itemDecoration);
        newUserAdapter = new NewUserAdapter(this, userInfos, MOD_REFRESH);
        View headerView = null;
        newUserAdapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(newUserAdapter);
    }

    private void initEvent() {
        newUserAdapter.setOnItemListener(new NewUserAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, User data, int position) {
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }
                // Row, avatar and name all open the same user view; taps on any other id do
                // nothing.
                switch (view.getId()) {
                    case R.id.contactitem_layout:
                        showVerticalUser(NewUserActivity.this, data);
                        break;
                    case R.id.user_header:
                        showVerticalUser(NewUserActivity.this, data);
                        break;
                    case R.id.user_name:
                        showVerticalUser(NewUserActivity.this, data);
                        break;
                }
            }
        });
    }


    private void requestNewUsers(int page, int count) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("Token", token);
        parameters.put("page", String.valueOf(page));
        parameters.put("pageSize", String.valueOf(count));
        // This endpoint string must match the one changeView compares against, because the
        // response is routed back by it.
        requestFragment.httpRequest(parameters, null, "http://203.0.113.10:9301/invoke/master/get_new_users");

    }

    @Override
    public void changeView(String data, String type) {
        if (type.equals("http://203.0.113.10:9301/invoke/master/get_new_users")) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray users = json.getJSONArray("users");
                // An empty users array ends here with load status 2, leaving mPage and the list
                // unchanged.
                if (users.length() == 0) {
                    newUserAdapter.updateLoadStatus(2);
                    return;
                }
                // A missing key or wrong type jumps to the catch below, keeping users parsed
                // before it in userInfos but skipping mPage++ and the adapter update.
                for (int i = 0; i < users.length(); i++) {
                    JSONObject disciple = users.getJSONObject(i);
                    User user = new User();
                    user.setUserId(disciple.getString("user_id"));
                    user.setNickname(disciple.getString("nickname"));
                    user.setLevel(disciple.getInt("level"));
                    user.setVip_type(disciple.getInt("vip_type"));
                    user.setSex(disciple.getInt("sex"));
                    userInfos.add(user);
                }
                mPage++;
                if (RefreshMODE == MOD_LOADING) {
                    updateData(userInfos);
                } else {
                    setData(userInfos);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setData(List<User> fightPlayerList) {
        newUserAdapter.setData(fightPlayerList);
    }

    public void updateData(List<User> userList) {
        newUserAdapter.addData(userList);
    }

    @Override
    public void exception(Exception e, String type) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
