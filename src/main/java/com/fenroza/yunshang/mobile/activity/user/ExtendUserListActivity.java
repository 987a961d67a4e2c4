/*
 * Shows a paged list of users fetched from the server, with pull-to-refresh and load-more on
 * scroll. onCreate builds the list and adapter, wires the listeners in initEvent, then asks for
 * the first page. Each request goes out through requestFragment.httpRequest, and the reply comes
 * back in changeView, which parses the JSON "list" array into User objects. RefreshMODE and mPage
 * are shared between the listeners and the reply handler: a refresh resets mPage to 1 and replaces
 * the adapter data, a load-more appends, and mPage advances only after a non-empty page.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.ExtendUserListAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.loadmore.OnLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendUserListActivity extends BaseActivity implements MyInterface.NetRequestIterface {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private List<User> mList = new ArrayList<>();
    /**
     * Next page number to request, starting at 1; changeView increments it after each non-empty
     * page and a refresh puts it back to 1.
     */
    private int mPage = 1;
    /**
     * Page size, sent as pageSize on every request.
     */
    private int mCount = 10;
    private ExtendUserListAdapter mAdapter;
    private TextView total_income_text;
    private final int MOD_REFRESH = 1;
    private final int MOD_LOADING = 2;
    /**
     * Starts at 0, so the first request made from onCreate is neither mode; changeView only checks
     * for MOD_LOADING, so that first result replaces the data like a refresh does.
     */
    private int RefreshMODE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("推广收益");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.userSwipeFreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.user_list);
        Bundle bundle = getIntent().getExtras();
        // The total income arrives as a string in the launching intent's extras and is shown
        // without formatting.
        String total_income = bundle.getString("total_income");
        total_income_text = (TextView) findViewById(R.id.total_income_text);
        total_income_text.setText(total_income);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ExtendUserListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        initEvent();
        // RefreshMODE is still 0 here, so requestExtendUserList does not turn the spinner on for
        // this first load.
        requestExtendUserList(mPage, mCount);
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshMODE = MOD_REFRESH;
                mPage = 1;
                requestExtendUserList(mPage, mCount);
            }
        });
        mAdapter.setOnItemListener(new ExtendUserListAdapter.OnItemListener() {
            @Override
            public void onItemClick(View v, User user, int position) {
                // When CommonUtil.isDoubleClick(1000) returns true the click is dropped, so
                // repeated taps do not open the profile twice.
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }
                if (v.getId() == R.id.user_header_image) {
                    showOtherInfo(ExtendUserListActivity.this, user);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No load-more is started while the adapter reports fewer than 4 items.
                if (mAdapter.getItemCount() < 4) {
                    return;
                }
                RefreshMODE = MOD_LOADING;
                // The load status is set before the delayed request; the empty-page and error
                // paths later set it to 2.
                mAdapter.updateLoadStatus(0);
                // The request runs one second after the scroll event and uses whatever mPage holds
                // at that moment.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestExtendUserList(mPage, mCount);
                    }
                }, 1000);

            }
        });
    }

    private void setData(List<User> data) {
        mAdapter.setData(data);
    }

    public void updateData(List<User> data) {
        mAdapter.addData(data);
    }

    /**
     * Same steps as the swipe listener: switch to refresh mode, go back to page 1 and request it.
     */
    private void onRefresh() {
        RefreshMODE = MOD_REFRESH;
        mPage = 1;
        requestExtendUserList(mPage, mCount);
    }

    /**
     * The parameters shadow the fields of the same names, so nothing here changes the stored page.
     * The spinner is forced on only in refresh mode and only if it is not already spinning.
     */
    private void requestExtendUserList(int mPage, int mCount) {
        if (!mSwipeRefreshLayout.isRefreshing() && RefreshMODE == MOD_REFRESH) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("pageNum", String.valueOf(mPage));
        params.put("pageSize", String.valueOf(mCount));
        // The reply is delivered asynchronously to changeView, or to exception on failure,
        // together with the same URL string.
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/queryAllRecommendUserList");
    }

    @Override
    public void changeView(final String result, final String url) {
        // The callback is matched on the URL so that replies to other requests are ignored.
        if(url.equals("http://203.0.113.10:9301/invoke/user/queryAllRecommendUserList")){
            // The parsing and adapter updates are moved onto the UI thread because they touch
            // views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideLoading();
                        List<User> data = new ArrayList<>();
                        JSONObject resultObject = new JSONObject(result);
                        JSONArray list = resultObject.getJSONArray("list");
                        for(int i = 0; i < list.length(); i++){
                            JSONObject itemObject  = list.getJSONObject(i);
                            User user = new User();
                            // Any missing or mistyped key throws JSONException, so a single bad
                            // entry drops the whole page into the catch branch.
                            user.setUserId(itemObject.getInt("recharge_user_id") + "");
                            user.setNickname(itemObject.getString("nickname"));
                            user.setLevel(itemObject.getInt("level"));
                            user.setVip_type(itemObject.getInt("vip_type"));
                            user.setMoney(itemObject.getInt("reback_gold"));
                            user.setCreate_time(itemObject.getString("at_time"));
                            data.add(user);
                        }
                        // An empty page leaves mPage unchanged. In refresh or initial mode the
                        // empty list still replaces the old data; for example, a refresh that
                        // returns [] clears the screen.
                        if(list.length() == 0){
                            if(RefreshMODE != MOD_LOADING){
                                setData(data);
                            }
                            mAdapter.updateLoadStatus(2);
                            return;
                        }
                        // For example, a first page of 10 users moves mPage to 2, so the next
                        // load-more asks for page 2 and appends it.
                        mPage++;
                        if(RefreshMODE != MOD_LOADING){
                            setData(data);
                        }else {
                            updateData(data);
                        }
                    } catch (JSONException e) {
                        hideLoading();
                        mAdapter.updateLoadStatus(2);
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void exception(Exception e, String url) {
        // mPage is unchanged on failure, so the next attempt requests the same page again.
        hideLoading();
        mAdapter.updateLoadStatus(2);
    }

    @Override
    public void showLoading() {
        // Posted through the view's message queue so the spinner change runs on the UI thread.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

    }

    public void hideLoading() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.extend_user_list;
    }
}
