/*
 * Shows a vertical list of ranking categories, each with its top users, and lets the user pull to
 * refresh or tap a category to open its full list. onCreateView builds the view once, hands the
 * shared topList to the adapter, then sends a request carrying the login token. The NetRequest
 * helper answers through changeView or exception. changeView rebuilds topList in place from the
 * JSON reply, so the adapter, which holds that same list, only needs notifyDataSetChanged. Both
 * callbacks stop the swipe spinner, and a pull to refresh repeats the same request.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.RankListActivity;
import com.fenroza.yunshang.mobile.adapter.RankRecyclerAdapter;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Ranking extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        MyInterface.NetRequestIterface {

    private Activity ctx;
    private View layout;
    private RecyclerView rankingList;
    /**
     * One inner list per entry of the reply's rank_list, in reply order. The adapter is given this
     * same list object, so it must be cleared and refilled rather than replaced.
     */
    private List<List<User>> topList = new ArrayList<>();
    private RankRecyclerAdapter rankingListAdapter;
    private NetRequest requestFragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept when the view is recreated, so the request and the listeners
        // are set up only on the first call.
        if (layout == null) {
            ctx = getActivity();
            layout = ctx.getLayoutInflater().inflate(R.layout.fragment_ranking, null);

            requestFragment = new NetRequest(this, ctx);
            initViews();
            initData();
            setOnListener();
        } else {
            // A reused layout may still be attached to its previous container, and Android throws
            // if a view that has a parent is added again. It is detached here before being
            // returned.
            ViewGroup v = (ViewGroup) layout.getParent();
            if (v != null) {
                v.removeView(layout);
            }
        }
        return layout;
    }

    private void initViews() {
        String[] rankStrings = getActivity().getResources().getStringArray(R.array.rank_array);
        String[] rankTips = getActivity().getResources().getStringArray(R.array.rank_tip_array);
        Drawable hot = getActivity().getResources().getDrawable(R.drawable.ranking_hot_bg_shape);
        Drawable handsome = getActivity().getResources().getDrawable(R.drawable.ranking_handsome_bg_shape);
        Drawable beautiful = getActivity().getResources().getDrawable(R.drawable.ranking_beautiful_bg_shape);
        Drawable wealth = getActivity().getResources().getDrawable(R.drawable.ranking_wealth_bg_shape);
        Drawable level = getActivity().getResources().getDrawable(R.drawable.ranking_level_bg_shape);
        Drawable consume = getActivity().getResources().getDrawable(R.drawable.ranking_consume_bg_shape);
        Drawable ktv = getActivity().getResources().getDrawable(R.drawable.ranking_ktv_bg_shape);
        Drawable coupe = getActivity().getResources().getDrawable(R.drawable.ranking_coupe_bg_shape);
        // These eight drawables are passed to the adapter together with rank_array and
        // rank_tip_array, so their order here is kept in step with those arrays.
        Drawable[] rankDrwbles = new Drawable[]{hot, handsome, beautiful, wealth, level, consume, ktv, coupe};
        rankingList = (RecyclerView) layout.findViewById(R.id.ranking_content_lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rankingList.setLayoutManager(layoutManager);
        rankingList.setItemAnimator(new ItemAnimator());
        ItemDecoration mDecoration = new ItemDecoration(1, 10, Color.parseColor("#00000000"));
        mDecoration.setGoneLast(true);
        rankingList.addItemDecoration(mDecoration);
        mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        // The adapter receives the topList reference itself, which changeView fills later.
        rankingListAdapter = new RankRecyclerAdapter(getActivity(), topList, rankStrings, rankDrwbles, rankTips);
        rankingList.setAdapter(rankingListAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refresh() {
        initData();
    }

    /**
     * Sends the stored login token. The reply arrives in changeView with this same address as IP,
     * or in exception on failure.
     */
    private void initData() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("Token", BaseLoginUtil.readToken(getActivity()));
        requestFragment.httpRequest(data, null, "http://203.0.113.1:9301/invoke/data/getHotspotInfoTop3");
    }

    private void setOnListener() {
        rankingListAdapter.setOnItemListener(new RankRecyclerAdapter.OnItemListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // A tap within 1000 ms of the previous one is ignored, so one tap cannot open two
                // list screens.
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), RankListActivity.class);
                String[] rankStrings = getResources().getStringArray(R.array.rank_array);
                // The row position serves both as the ranking type and as the index into
                // rank_array for the title. For example, position 2 sends type 2 and the third
                // title.
                intent.putExtra("type", position);
                intent.putExtra("rank_name", rankStrings[position]);
                getActivity().startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void changeView(String result, String IP) {
        // Only the reply to the ranking request is parsed. Any other address skips straight to
        // stopping the spinner.
        if (IP.equals("http://203.0.113.1:9301/invoke/data/getHotspotInfoTop3")) {
            // The list is cleared before parsing. A JSONException partway through leaves only the
            // categories parsed so far, and the adapter is still notified with that partial list.
            topList.clear();
            try {
                JSONObject rankObj = new JSONObject(result);
                JSONArray rankArray = rankObj.getJSONArray("rank_list");
                if (rankArray != null && rankArray.length() > 0) {
                    JSONObject rankItem;
                    List<User> userList;
                    for (int i = 0; i < rankArray.length(); i++) {
                        rankItem = rankArray.getJSONObject(i);
                        JSONArray contentArray = rankItem.getJSONArray("content");
                        userList = new ArrayList<>();
                        // Entries that carry a marriage key hold couples. Only the bride's id and
                        // nickname are taken for each, and the other User fields stay unset.
                        if (rankItem.has("marriage")) {
                            for (int k = 0; k < contentArray.length(); k++) {
                                JSONObject userObject = contentArray.getJSONObject(k);
                                User user = new User();
                                user.setUserId(userObject.getString("bride"));
                                user.setNickname(userObject.getString("bride_nickname"));
                                userList.add(user);
                            }
                        } else {
                            for (int j = 0; j < contentArray.length(); j++) {
                                // All other entries are full user objects, parsed by the shared
                                // helper with 0 as its second argument.
                                User user = YunshangUtil.praseUserAll(contentArray.getJSONObject(j), 0);
                                userList.add(user);
                            }
                        }
                        topList.add(userList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Notifying is skipped once the fragment no longer has an activity.
            if (null != getActivity()) {
                rankingListAdapter.notifyDataSetChanged();
            }
        }
        // This runs for any reply, so the pull-to-refresh indicator stops even when the address
        // did not match.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void exception(Exception ex, String IP) {
        // A failed request leaves topList unchanged and only stops the spinner.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the list screen only while ActivityManagerUtils returns no RankListActivity.
        // Position maps to type and title the same way as in the adapter's item listener.
        if(null == ActivityManagerUtils.getActivity(RankListActivity.class)){
            Intent intent = new Intent(getActivity(), RankListActivity.class);
            String[] rankStrings = getResources().getStringArray(R.array.rank_array);
            intent.putExtra("type", position);
            intent.putExtra("rank_name", rankStrings[position]);
            getActivity().startActivity(intent);
        }
    }
}
