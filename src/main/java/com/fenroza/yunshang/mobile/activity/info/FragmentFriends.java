/*
 * Shows one list of users: friends, followed users or fans, depending on the "type" argument. The
 * screen supports nickname search, pull-to-refresh, removal behind a confirmation dialog, and
 * opening a chat. newInstance stores the type and tab index in the arguments. onCreateView reads
 * them, binds the views, builds the adapter in initViews, attaches listeners in initEvent, and
 * then queries. queryUserFriendsList fetches the whole list in an AsyncTask and replaces
 * userInfos; setDataInfo sorts the list into the adapter or shows an empty-state text. mListener
 * is told the list size for the tab that matches this fragment's type.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.activity.user.MyFollowActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.DeleteFollowPeopleTask;
import com.fenroza.yunshang.mobile.live.adapter.ContactAdapter;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.message.service.FriendService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.cl.library.loadmore.OnLoadMoreListener;
import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;

@SuppressWarnings("ResourceType")
public class FragmentFriends extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Bundle keys written by newInstance and read in onCreateView.
     */
    private static final String TYPE = "type";
    private static final String CURRENT_ITEM = "current.item";

    private Activity ctx;
    private View layout;
    private ContactAdapter mAdapter;

    /**
     * The full, unfiltered list. Search results are passed to the adapter as a separate list, so
     * clearing the search box can restore this one.
     */
    private List<User> userInfos = new ArrayList<>();

    private int mPage = 1;
    private int mCount = 10;
    private final int MOD_REFRESH = 1;
    private final int MOD_LOADING = 2;
    private int RefreshMODE = 0;//设置刷新模式
    private String token;

    private int type = 1; //1 好友 2关注 3粉丝
    /**
     * Zero-based tab index; a type matches the tab when type == currentTab + 1.
     */
    private int currentTab = 0;

    /**
     * Receives the number of users currently held in userInfos.
     */
    public interface FragmentListener {
        void onGetAmount(int amount);
    }

    public FragmentListener mListener;

    public void setFragmentListener(FragmentListener listener) {
        mListener = listener;
    }

    @BindView(R.id.searchEdit)
    EditText searchEdit;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.no_data_text)
    TextView noDataText;

    /**
     * The order matters. ButterKnife.bind must come before initViews because the bound fields are
     * used there, and initViews must come before initEvent because initEvent attaches listeners to
     * mAdapter. getArguments assumes the fragment was created through newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ctx = getActivity();
        layout = ctx.getLayoutInflater().inflate(R.layout.friend_fragment, null);
        ButterKnife.bind(this, layout);
        token = BaseLoginUtil.readToken(ctx);
        type = getArguments().getInt(TYPE);
        currentTab = getArguments().getInt(CURRENT_ITEM);
        initViews();
        initEvent();
        queryUserFriendsList(type, mPage, mCount);
        return layout;
    }

    private void initViews() {
        // Both the search action and an unspecified action (the plain enter key) run the filter.
        // Returning true consumes the key, and an empty box restores the full list.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    //判断文本框是否为空
                    if (v.getText().toString().isEmpty()) {
                        mAdapter.setData(userInfos);
                    } else {
                        List<User> list = search(v.getText().toString(), userInfos);
                        mAdapter.setData(list);
                    }
                    return true;
                }
                return false;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new ItemAnimator());
        // Adds 10-unit white dividers, with the divider after the last item hidden.
        ItemDecoration decoration = new ItemDecoration(LinearLayoutManager.VERTICAL, 10, Color.parseColor("#ffffff"));
        decoration.setGoneLast(true);
        mRecyclerView.addItemDecoration(decoration);
        //添加adapter
        mAdapter = new ContactAdapter(getActivity(), userInfos, type);
        mAdapter.setHeaderView(null);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        // A refresh re-queries from page 1. The spinner is stopped in onPostExecute whether the
        // query succeeds or fails.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshMODE = MOD_REFRESH;
                mPage = 1;
                queryUserFriendsList(type, mPage, mCount);
            }
        });

        mAdapter.setOnItemListener(new ContactAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, final User model, final int position) {
                // Taps that CommonUtil.isDoubleClick(1000) flags are dropped, so one tap cannot
                // open two dialogs.
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.del_rel:
                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                        // Type 3 gets a message that includes the fan's nickname; types 1 and 2
                        // share a generic message.
                        if (type == 3) { // 粉丝，取消删除
                            builder.setMessage(String.format(getActivity().getResources().getString(R.string.sure_fan_cancel), model.getNickname()));
                        } else {
                            builder.setMessage(R.string.sure_follow_cancel);
                        }
                        // The positive button is labelled R.string.not and only dismisses the
                        // dialog. The negative button, labelled R.string.yes, performs the
                        // removal.
                        builder.setPositiveButton(R.string.not, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The task receives the user id, the token and the type as
                                        // a string. On success, the model is removed from
                                        // userInfos and setDataInfo re-renders the list,
                                        // re-sorting it and showing the empty text if that was the
                                        // last user.
                                        new DeleteFollowPeopleTask().executeTask(new DeleteFollowPeopleTask.IAddFollowCallback() {
                                            @Override
                                            public void onSuccess() {
                                                if (type == 3) {
                                                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.fan_cancel_success);
                                                } else {
                                                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.follow_cancel_success);
                                                }
                                                //更新成功
                                                userInfos.remove(model);
                                                setDataInfo(userInfos);
                                            }

                                            @Override
                                            public void onFailed(String errInfo) {
                                                BaseHelp.toast(ActivityManagerUtils.getCurrent(), errInfo);
                                            }
                                        }, model.getUserId(), token, String.valueOf(type));
                                    }
                                });

                        builder.create().show();
                        break;
                    // An avatar tap is delegated to the MyFollowActivity instance that
                    // ActivityManagerUtils returns.
                    case R.id.user_header:
                        ((MyFollowActivity) ActivityManagerUtils.getActivity(MyFollowActivity.class)).showVerticalUser(getActivity(), model);
                        break;
                    // A tap on the name and a tap on the whole row both open the chat.
                    case R.id.user_name:
                        toChatWithUser(model);
                        break;
                    case R.id.contactitem_layout:
                        toChatWithUser(model);
                        break;
                    default:
                        break;
                }
            }
        });

        // Lists with fewer than 4 items never load more. Otherwise the adapter shows load status 0
        // and the query runs after 1000 ms. The query returns the whole list, so it replaces the
        // rows rather than appending to them.
        mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                int itemCount = mAdapter.getItemCount();
                if (itemCount < 4) {
                    return;
                }
                RefreshMODE = MOD_LOADING;
                mAdapter.updateLoadStatus(0);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryUserFriendsList(type, mPage, mCount);
                    }
                }, 1000);
            }
        });

    }

    /**
     * A chat opens only when ActivityManagerUtils has no MessageActivity registered. After
     * starting it, the notices from this user are set to status 0.
     */
    private void toChatWithUser(User user) {
        if (ActivityManagerUtils.getActivity(MessageActivity.class) == null) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            intent.putExtra("toUId", user.getUserId());
            intent.putExtra("nickName", user.getNickname());
            intent.putExtra("headerUrl", user.getAvatar());
            intent.putExtra("sex", user.getSex());
            intent.putExtra("userId", BaseLoginUtil.readUser(getContext()).getUserId());
            getActivity().startActivity(intent);
            NoticeManager.getInstance(getActivity()).updateStatusByFrom(user.getUserId(), 0);
        }
    }

    /**
     * @param type        1 好友 2 关注 3 粉丝
     * @param currentItem 当前选中的标签页
     */
    public static FragmentFriends newInstance(int type, int currentItem) {
        FragmentFriends fragment = new FragmentFriends();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putInt(CURRENT_ITEM, currentItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refresh() {
        initData();
    }

    /**
     * Pushes the current list to the adapter without touching the network, first replacing a null
     * list with an empty one.
     */
    private void initData() {
        //判断是否为空
        if (userInfos == null) {
            userInfos = new ArrayList<>();
        }
        if (mAdapter != null) {
            mAdapter.setData(userInfos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list is read at position - 1, one below the tapped position. The model is used only
        // to decide whether to apply the slide transition.
        User model = userInfos.get((position - 1));
        if (model != null) {
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * @param type （1：好友；2：关注；3：粉丝）
     * @brief 查询好友
     */
    private void queryUserFriendsList(final int type, int mPage, int pageSize) {

        // The service call runs off the main thread and the UI work runs in onPostExecute. If the
        // call throws, success is false and the previous list stays on screen.
        new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> itemMap;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    itemMap = (HashMap<String, Object>) FriendService.get_all_follow(token, type);

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (success) {
                    // The "friends" entry replaces userInfos. The count is reported only when this
                    // fragment's type matches the current tab; for example, tab index 1 reports
                    // for type 2.
                    userInfos = (List<User>) itemMap.get("friends");
                    setDataInfo(userInfos);
                    if (type == (currentTab + 1)) {
                        if (mListener != null && userInfos != null) {
                            mListener.onGetAmount(userInfos.size());
                        }
                    }

                }
            }
        }.execute();
    }

    private void setDataInfo(List<User> users) {
        if (getContext() == null) { // the screen was left before the list came
            return;
        }
        // Sorting changes the passed list in place. From onPostExecute that list is userInfos
        // itself, so later searches see the sorted order.
        if (users.size() > 0) {
            noDataText.setVisibility(View.GONE);
            users = getLastOnlineDescList(users);
            mAdapter.setData(users);
        } else {
            mAdapter.setData(users);
            noDataText.setVisibility(View.VISIBLE);
            // Any type other than 1 or 2 gets the fans text.
            if (type == 1) {
                noDataText.setText(getContext().getResources().getString(R.string.no_friends));
            } else if (type == 2) {
                noDataText.setText(getContext().getResources().getString(R.string.no_followers));
            } else {
                noDataText.setText(getActivity().getResources().getString(R.string.no_fans));
            }
        }
    }

    /**
     * 按在线状态、VIP等级、用户等级降序排列好友
     */
    private List<User> getLastOnlineDescList(List<User> userList) {
        // Example: for two online users with vip_type 2 (lhs) and 1 (rhs), ret = 1 - 2 = -1, so
        // lhs comes first. The branch at 667 is reached only when both users are offline, and
        // there ret stays 0.
        Collections.sort(userList, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                int ret = 0;
                if (lhs.isOnline() && rhs.isOnline()) {
                } else if (!lhs.isOnline() && rhs.isOnline()) {
                    ret = 1;
                } else if (lhs.isOnline() && !rhs.isOnline()) {
                    ret = -1;
                } else if (!lhs.isOnline()) {
                    if (rhs.isOnline()) {
                        ret = 1;
                    }

                }
                if (ret == 0) { // 同一类在线状态,按照vip的等级,来排序.
                    ret = rhs.getVip_type() - lhs.getVip_type();
                    if (ret == 0) { // vip等级相同,看用户的等级.
                        ret = rhs.getLevel() - lhs.getLevel();
                    }

                }
                return ret;
            }

        });
        return userList;
    }

    /**
     * Matches nicknames as a case-insensitive literal substring; Pattern.quote makes characters
     * such as "." or "*" match themselves. For example, "ab" matches "Abc" and "cAB". Results go
     * into a new list, and the input list is not changed.
     */
    public List search(String str, List a) {
        String key = str;
        List search = new ArrayList();

        Pattern p = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);

        for (int i = 0; i < a.size(); i++) {
            Matcher m = p.matcher(((User) a.get(i)).getNickname());
            boolean result = m.find();
            if (result) {
                search.add(a.get(i));
            }
        }
        return search;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Reports the current list size on every visibility change, whether the fragment is becoming
     * visible or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mListener != null) {
            mListener.onGetAmount(userInfos.size());
        }
    }

}
