/*
 * Shows the paged withdrawal history in a RecyclerView with pull-to-refresh and load-more. Every
 * page is fetched by requestExtendCashList from queryAllCashInfo, and changeView parses the reply
 * on the UI thread. RefreshMODE is set by the refresh and load-more listeners before each request
 * and decides whether a page replaces the adapter's data or is appended. mPage is advanced only
 * when a page is non-empty and is the next page to request; an empty page or any failure sets load
 * status 2 on the adapter.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.ExtendCashListAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.CashRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.loadmore.OnLoadMoreListener;
import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendCashListActivity extends BaseActivity implements MyInterface.NetRequestIterface {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExtendCashListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Handed to the adapter at creation; later pages reach the adapter through setData and
     * addData.
     */
    private List<CashRecord> mList = new ArrayList<>();
    /**
     * Next page number to request, starting at 1. A refresh resets it to 1, and each non-empty
     * reply advances it.
     */
    private int mPage = 1;
    private int mCount = 10;
    private final int MOD_REFRESH = 0x01;
    private final int MOD_LOADING = 0x02;
    /**
     * 0 means neither mode, so the first load in onCreate does not force the spinner on but, like
     * a refresh, replaces the data.
     */
    private int RefreshMODE = 0X00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleName("提现记录");
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.cashSwipeFreshLayout);
        this.mRecyclerView = (RecyclerView) this.findViewById(R.id.cash_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        this.mRecyclerView.setItemAnimator(new ItemAnimator());
        ItemDecoration decoration = new ItemDecoration(1, 10, Color.parseColor("#f2f2f2"));
        decoration.setGoneLast(true);
        this.mRecyclerView.addItemDecoration(decoration);
        this.mAdapter = new ExtendCashListAdapter(this, mList);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.initEvent();
        // Requests the first page: with mPage 1 and mCount 10, it asks for up to 10 records.
        this.requestExtendCashList(this.mPage, this.mCount);
    }

    private void initEvent() {
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting MOD_REFRESH before the request makes requestExtendCashList show the
                // spinner and makes changeView replace the data instead of appending.
                RefreshMODE = MOD_REFRESH;
                mPage = 1;
                requestExtendCashList(mPage, mCount);
            }
        });

        this.mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while the adapter reports fewer than 4 items.
                if (ExtendCashListActivity.this.mAdapter.getItemCount() < 4) {
                    return;
                }
                RefreshMODE = MOD_LOADING;
                // Status 0 is set before the request, which waits 1000 ms; changeView sets status
                // 2 only for an empty page or a parse error.
                mAdapter.updateLoadStatus(0);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestExtendCashList(mPage, mCount);
                    }
                }, 1000);
            }
        });
    }

    private void setData(List<CashRecord> list) {
        this.mAdapter.setData(list);
    }

    public void updateData(List<CashRecord> list) {
        this.mAdapter.addData(list);
    }

    private void onRefresh() {
        RefreshMODE = MOD_REFRESH;
        mPage = 1;
        requestExtendCashList(mPage, mCount);
    }

    private void requestExtendCashList(int pageNum, int pageSize) {
        // The spinner is switched on only in refresh mode, and only if the swipe gesture has not
        // already started it.
        if (!this.mSwipeRefreshLayout.isRefreshing() && RefreshMODE == MOD_REFRESH) {
            this.mSwipeRefreshLayout.setRefreshing(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/queryAllCashInfo");
    }

    @Override
    public void changeView(final String json, String url) {
        if (url.equals("http://203.0.113.10:9301/invoke/user/queryAllCashInfo")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSwipeRefreshLayout.setRefreshing(false);
                        List<CashRecord> list = new ArrayList<CashRecord>();
                        JSONObject jobj = new JSONObject(json);
                        JSONArray jsonArray = jobj.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CashRecord cr = new CashRecord();
                            cr.setAtTime(jsonObject.getString("at_time"));
                            cr.setJuMoney(jsonObject.getInt("money"));
                            cr.setStatus(jsonObject.getInt("status"));
                            list.add(cr);
                        }
                        // Paging example: a first reply with 10 records is set and mPage becomes
                        // 2. A load-more reply with 3 records is appended and mPage becomes 3. An
                        // empty reply leaves mPage at 3 and sets status 2.
                        if (jsonArray.length() == 0) {
                            // Outside load mode an empty page still goes to setData, so a refresh
                            // or first load that returns nothing passes an empty list.
                            if (RefreshMODE != MOD_LOADING) {
                                setData(list);
                            }
                            mAdapter.updateLoadStatus(2);
                        } else {
                            mPage++;
                            if (RefreshMODE != MOD_LOADING) {
                                setData(list);
                            } else {
                                updateData(list);
                            }
                        }
                    } catch (JSONException e) {
                        // hideLoading switches the spinner off after 1000 ms, although run already
                        // stopped it at its start.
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
        // Request failures end the same way as a parse error: the spinner goes off after 1000 ms
        // and load status becomes 2.
        hideLoading();
        mAdapter.updateLoadStatus(2);
    }

    @Override
    public void showLoading() {
        // Posts to the SwipeRefreshLayout so that the change runs on its UI thread.
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    public void hideLoading() {
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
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
        return R.layout.extend_cash_list;
    }
}
