/*
 * Fetches one ranking, chosen by the kind argument, page by page from the getHotspotInfo endpoint
 * and shows it in a RecyclerView. Kinds 35 and 36 use a couple adapter, and all other kinds use a
 * user adapter. Pull-to-refresh resets mPage to 1 and sets refresh mode. Scrolling to the end sets
 * loading mode and requests mPage after a one-second delay. NetRequest returns the reply to
 * changeView, which parses the "content" array into User or Couple items. It then replaces or
 * appends the list depending on the shared RefreshMODE, and it advances mPage. Click listeners
 * open a profile or a chat, or send a follow request.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.RankListActivity;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddFollowPeopleTask;
import com.fenroza.yunshang.mobile.live.adapter.CoupleRankingListAdapter;
import com.fenroza.yunshang.mobile.live.adapter.RankingListAdapter;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.Couple;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.loadmore.OnLoadMoreListener;
import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;
import me.cl.library.view.MoeToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingLayerFragment extends BaseFragment implements MyInterface.NetRequestIterface {


    /**
     * Argument key under which the caller passes the ranking kind. The kind is also sent to the
     * server as the "kind" parameter.
     */
    public static final String INTENT_STRING_KIND = "intent_String_kind";
    private static final String INDEX_TYPE = "index_type";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    // ranking kind; 35 and 36 are couple rankings
    private int kind;
    private int indexType;
    private NetRequest requestFragment;
    private RankingListAdapter mAdapter;
    private CoupleRankingListAdapter mCoupleAdapter;
    private List<User> mList = new ArrayList<>();
    private List<Couple> mCoupleList = new ArrayList<>();

    /**
     * The next page number, sent as "start". It starts at 1, pull-to-refresh resets it to 1, and
     * it grows by one after each non-empty reply. For example, after the first page it is 2, so
     * the next scroll to the end sends start=2 with pageSize=100.
     */
    private int mPage = 1;
    private int mCount = 100;

    private final int MOD_REFRESH = 0X01;
    private final int MOD_LOADING = 0X02;
    /**
     * Starts at 0, which matches neither mode. The first load therefore replaces the list as a
     * refresh would, but it does not turn the spinner on. Only MOD_LOADING makes a reply append
     * instead of replace, and only a refresh moves the mode out of it again.
     */
    private int RefreshMODE = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ranking_viewpager, container, false);
        ButterKnife.bind(this, view);
        kind = getArguments().getInt(INTENT_STRING_KIND);
        requestFragment = new NetRequest(this, getContext());
        init();
        return view;
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new ItemAnimator());
        ItemDecoration itemDecoration = new ItemDecoration(RecyclerView.VERTICAL, 10, Color.parseColor("#ffffff"));
        itemDecoration.setGoneLast(true);
        mRecyclerView.addItemDecoration(itemDecoration);

        // Exactly one adapter is created and the other stays null. initEvent, onLoadMore and
        // stopLoading use those null checks to decide which listeners and status updates apply.
        if (kind == 35 || kind == 36){
            mCoupleAdapter = new CoupleRankingListAdapter(getActivity(),mCoupleList);
            mCoupleAdapter.setHeaderView(null);
            mCoupleAdapter.setKind(kind);
            mRecyclerView.setAdapter(mCoupleAdapter);
        } else {
            mAdapter = new RankingListAdapter(getActivity(), mList);
            mAdapter.setHeaderView(null);
            mAdapter.setKind(kind);
            mRecyclerView.setAdapter(mAdapter);
        }
        initEvent();
        indexType = getArguments().getInt(INDEX_TYPE);
        // On the first view of this fragment mPage is still 1. If the view is rebuilt after pages
        // have loaded, the field keeps its larger value and this first fetch is skipped.
        if (mPage == 1)
            getRankList(mPage, mCount);
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting MOD_REFRESH before the request makes the reply replace the list instead
                // of appending to it.
                RefreshMODE = MOD_REFRESH;
                mPage = 1;
                getRankList(mPage, mCount);
            }
        });

        if (mAdapter != null) {
            mAdapter.setOnItemListener(new RankingListAdapter.OnItemListener() {
                @Override
                public void onItemClick(View view, User user, int position) {
                    // Taps that CommonUtil reports as repeats within 1000 ms are dropped, so a
                    // quick double tap does not open two screens or send two follow requests.
                    if (CommonUtil.isDoubleClick(1000L)) {
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.user_header:
                            // The cast expects a registered RankListActivity instance.
                            // showVerticalUser is then called on it with this fragment's activity
                            // as context.
                            RankListActivity activity = (RankListActivity) ActivityManagerUtils.getActivity(RankListActivity.class);
                            activity.showVerticalUser(getActivity(), user);
                            break;
                        case R.id.user_name:
                            // The chat screen opens only when no MessageActivity is registered.
                            // The signed-in user's id is read through BaseLoginUtil and sent along
                            // with the tapped user's data.
                            if (ActivityManagerUtils.getActivity(MessageActivity.class) == null) {
                                Intent intent = new Intent(getActivity(), MessageActivity.class);
                                intent.putExtra("toUId", user.getUserId());
                                intent.putExtra("nickName", user.getNickname());
                                intent.putExtra("headerUrl", user.getAvatar());
                                intent.putExtra("sex", user.getSex());
                                String id = BaseLoginUtil.readUser(getContext()).getUserId();
                                intent.putExtra("userId", id);
                                getActivity().startActivity(intent);
                                NoticeManager.getInstance(getContext()).updateStatusByFrom(user.getUserId(), 0);
                            }
                            break;
                        case R.id.find_text:
                            // Sends the fragment's token with source "0". On success, addFollow
                            // updates the row at this position.
                            addFollow(user, position, token, "0");
                            break;
                    }
                }
            });
        }
        if (mCoupleAdapter != null){
            mCoupleAdapter.setOnItemListener(new CoupleRankingListAdapter.OnItemListener() {
                @Override
                public void onItemClick(View view, Couple couple, int position) {
                    if (CommonUtil.isDoubleClick(1000L)) {
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.bride_layout:
                            RankListActivity activity = (RankListActivity) ActivityManagerUtils.getActivity(RankListActivity.class);
                            // A couple row holds only an int id and a nickname for each partner. A
                            // minimal User is built from them, with the id turned into a string,
                            // to show that partner's profile.
                            User user = new User();
                            user.setUserId(String.valueOf(couple.getBride()));
                            user.setNickname(couple.getBrideNickname());
                            activity.showVerticalUser(getActivity(), user);
                            break;
                        case R.id.groom_layout:
                            RankListActivity activity1 = (RankListActivity) ActivityManagerUtils.getActivity(RankListActivity.class);
                            User user1 = new User();
                            user1.setUserId(String.valueOf(couple.getGroom()));
                            user1.setNickname(couple.getGroomNickname());
                            activity1.showVerticalUser(getActivity(), user1);
                            break;
                    }

                }
            });
        }

        mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging is skipped while the adapter in use holds fewer than 20 items, and always
                // for kind 21.
                if (kind == 35 || kind == 36) {
                    if (mCoupleAdapter.getItemCount() < 20) {
                        return;
                    }
                } else if (kind == 21) {
                    return;
                } else {
                    if (mAdapter.getItemCount() < 20) {
                        return;
                    }
                }
                // The mode is set before the delayed request so that changeView appends the page.
                // The adapter in use gets load status 0 while the request waits.
                RefreshMODE = MOD_LOADING;
                if (mAdapter != null) {
                    mAdapter.updateLoadStatus(0);
                }
                if (mCoupleAdapter != null) {
                    mCoupleAdapter.updateLoadStatus(0);
                }
                // The request runs 1000 ms later and reads mPage at that moment, not at the time
                // of the scroll.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRankList(mPage, mCount);
                    }
                }, 1000);
            }
        });

    }

    /**
     * In refresh mode the spinner is turned on only if it is not already showing, as it is after a
     * swipe. Paging and the first load leave it off.
     */
    private void getRankList(int page, int count) {
        if (!mSwipeRefreshLayout.isRefreshing() && RefreshMODE == MOD_REFRESH) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        Map<String, String> SAMap = new HashMap<String, String>();
        SAMap.put("Token", token);
        SAMap.put("start", String.valueOf(page));
        SAMap.put("pageSize", String.valueOf(count));
        SAMap.put("kind", String.valueOf(kind));
        // The reply comes back through changeView with this URL and is matched there with equals,
        // so both strings must stay identical.
        requestFragment.httpRequest(SAMap, null, "http://203.0.113.10:9301/invoke/data/getHotspotInfo");
    }

    @Override
    public void changeView(final String result, final String url) {
        if (url.equals("http://203.0.113.10:9301/invoke/data/getHotspotInfo")) {
            // Once the fragment is detached there is no activity to post to, so the reply is
            // dropped.
            if(getActivity()==null){
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSwipeRefreshLayout.setRefreshing(false);
                        List<User> list = new ArrayList<>();
                        List<Couple> coupleList = new ArrayList<>();
                        // Items go into fresh local lists and reach an adapter only after the
                        // whole array has parsed. If a required key is missing, getInt or
                        // getString throws, the shown list stays unchanged, and the catch calls
                        // stopLoading.
                        JSONObject object = new JSONObject(result);
                        JSONArray content = object.getJSONArray("content");
                        int length = content.length();
                        if (kind == 35 || kind == 36){

                            // An empty page clears the list unless the mode is paging, and it sets
                            // load status 2. It returns before mPage++, so a later scroll asks for
                            // the same page again.
                            if (length == 0) {
                                if (RefreshMODE != MOD_LOADING) {
                                    setCoupleData(coupleList);
                                }
                                mCoupleAdapter.updateLoadStatus(2);
                                return;
                            }

                            for (int i = 0; i < content.length(); i++) {
                                JSONObject jsonObject = content.getJSONObject(i);
                                Couple couple = new Couple();
                                couple.setBride(jsonObject.getInt("bride"));
                                couple.setGroom(jsonObject.getInt("groom"));
                                couple.setBrideNickname(jsonObject.getString("bride_nickname"));
                                couple.setGroomNickname(jsonObject.getString("groom_nickname"));
                                couple.setSweetPoint(jsonObject.getInt("sweet_point"));
                                couple.setAtDate(jsonObject.getString("at_date"));
                                couple.setBride_vip(jsonObject.getInt("bride_vip_type"));
                                couple.setGroom_vip(jsonObject.getInt("groom_vip_type"));
                                couple.setBride_level(jsonObject.getInt("bride_level"));
                                couple.setGroom_level(jsonObject.getInt("groom_level"));

                                coupleList.add(couple);
                            }

                        }else {

                            if (length == 0) {
                                if (RefreshMODE != MOD_LOADING) {
                                    setData(list);
                                }
                                mAdapter.updateLoadStatus(2);
                                return;
                            }
                            for (int i = 0; i < content.length(); i++) {

                                JSONObject jsonObject = content.getJSONObject(i);
                                User user = new User();
                                user.setUserId(jsonObject.getString("user_id"));
                                user.setNickname(jsonObject.getString("nickname"));
                                user.setLevel(jsonObject.getInt("level"));
                                user.setSex(jsonObject.getInt("sex"));
                                user.setVip_type(jsonObject.getInt("vip_type"));
                                user.setSex(jsonObject.getInt("sex"));

                                // Any nonzero is_friend value counts as a friend.
                                if (jsonObject.getInt("is_friend") == 0) {
                                    user.setFriend(false);
                                } else {
                                    user.setFriend(true);
                                }
                                //添加值
                                if (jsonObject.has("activity_value")) {
                                    user.setActivity_value(jsonObject.getInt("activity_value"));
                                }
                                if (jsonObject.has("gold")) {
                                    user.setGold(jsonObject.getInt("gold"));
                                }
                                if (jsonObject.has("money")) {
                                    user.setMoney(jsonObject.getInt("money"));
                                }
                                if (jsonObject.has("score")){
                                    user.setScore(jsonObject.getInt("score"));
                                }
                                if (jsonObject.has("kiss")){
                                    user.setKiss(jsonObject.getInt("kiss"));
                                }
                                if (jsonObject.has("flower")){
                                    user.setFlower(jsonObject.getInt("flower"));
                                }
                                if (jsonObject.has("praise")){
                                    user.setPraise(jsonObject.getInt("praise"));
                                }

                                list.add(user);
                            }
                        }
                        // Reached only for a non-empty page, so the counter advances once per page
                        // actually received.
                        mPage++;
                        // Any mode other than MOD_LOADING, including the first mode 0, replaces
                        // the list. Paging appends to it.
                        if (RefreshMODE != MOD_LOADING) {
                            if (kind == 35 || kind == 36) {
                                setCoupleData(coupleList);
                            }else {
                                setData(list);
                            }

                        } else {
                            if (kind == 35 || kind == 36){
                                updateCoupleData(coupleList);
                            }else {
                                updateData(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopLoading();
                    }

                }
            });
        }
    }

    @Override
    public void exception(Exception e, String url) {
        // NetRequest answers on the main thread
        if (getActivity() != null) {
            stopLoading();
        }
    }

    /**
     * Always clears the spinner. Only in paging mode does it set load status 2, the state that
     * follows the status 0 set when paging began.
     */
    private void stopLoading() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (RefreshMODE == MOD_LOADING) {
            if (mAdapter != null) {
                mAdapter.updateLoadStatus(2);
            }
            if (mCoupleAdapter != null) {
                mCoupleAdapter.updateLoadStatus(2);
            }
        }
    }

    /**
     * setData and setCoupleData replace the adapter's contents, while updateData and
     * updateCoupleData append to them.
     */
    private void setData(List<User> data) {
        mAdapter.setData(data);
    }

    public void updateData(List<User> data) {
        mAdapter.addData(data);

    }

    private void setCoupleData(List<Couple> data){
        mCoupleAdapter.setData(data);
    }

    public void updateCoupleData(List<Couple> data){
        mCoupleAdapter.addData(data);
    }

    /**
     * Only the user adapter is touched here, since only it wires the follow button. On success the
     * user is marked as a friend and passed to updateItem with its position.
     */
    private void addFollow(final User user, final int position, String token, String source) {
        new AddFollowPeopleTask(getActivity()).executeTask(new AddFollowPeopleTask.IAddFollowCallback() {
            @Override
            public void onSuccess(boolean isSuccess) {
                MoeToast.makeText(ActivityManagerUtils.getCurrent(), R.string.follow_add_success);
                user.setFriend(true);
                mAdapter.updateItem(user, position);
            }

            @Override
            public void onFailed(String s) {
                // The task's failure message is shown as a toast on the current activity.
                BaseHelp.toast(ActivityManagerUtils.getCurrent(), s);
            }
        }, user.getUserId(), token, source);

    }


}
