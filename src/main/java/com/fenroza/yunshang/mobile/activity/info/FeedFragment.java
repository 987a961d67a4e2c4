/*
 * Shows a paged, pull-to-refresh list of feed posts from the album service. The user can like,
 * open, delete or ban a post, publish a new one, open an author's profile or browse a post's
 * photos. The feed type in the arguments picks which list the server returns; type 2 also sends
 * another user's id and hides the top bar. Requests go out through requestFragment, and changeView
 * and exception handle the replies, telling them apart by URL. mPage, RefreshMODE and delPosition
 * are shared between the listeners that start requests and the callbacks that use the replies, so
 * each is set before its request is sent.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhy.http.okhttp.post.OkUtil;
import com.zhy.http.okhttp.post.ResultCallback;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandHomeActivity;
import com.fenroza.yunshang.mobile.adapter.FeedAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.photo.activity.FeedActivity;
import com.fenroza.yunshang.mobile.photo.activity.ImagePagerActivity;
import com.fenroza.yunshang.mobile.photo.activity.PublishActivity;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.loadmore.OnLoadMoreListener;
import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;
import me.cl.library.view.MoeToast;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends BaseFragment {

    private static final String FEED_TYPE = "feed_type";//feed type
    /**
     * Argument key for the other user's id, which is read into otherId only when the feed type is
     * 2.
     */
    public static final String EXTRA_USER = "user";

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.top_layout) LinearLayout topLayout;
    @BindView(R.id.layout_no_fans) LinearLayout mEmptyView;
    @BindView(R.id.no_msg_text) TextView noMsgText;
    @BindView(R.id.publish_text) TextView mPublishText;

    private List<DynamicModel> mList = new ArrayList<>();

    private FeedAdapter mAdapter;
    /**
     * Next page to request. It starts at 1 and a refresh resets it to 1. It advances only after a
     * non-empty page parses, so an empty or failed page is asked for again on the next load-more.
     */
    private int mPage = 1;
    private int mCount = 10;
    private final int MOD_REFRESH = 1;
    private final int MOD_LOADING = 2;
    /**
     * Zero until the first refresh or load-more. In changeView, any mode other than MOD_LOADING
     * replaces the list and MOD_LOADING appends to it, so the initial load (mode 0) replaces, but
     * it does not turn on the refresh spinner.
     */
    private int RefreshMODE = 0;//刷新模式
    private int feedType;
    /**
     * Adapter position of the post whose delete or ban was last confirmed. It is read when the
     * delete reply arrives, so starting a second delete before that reply arrives replaces it.
     */
    private int delPosition;

    /**
     * Null unless the feed type is 2. In that case getMoodList sends it and goToUser compares
     * against it.
     */
    private String otherId;

    /**
     * Stores no EXTRA_USER, so it suits feed types other than 2; type 2 needs the two-argument
     * overload.
     */
    public static FeedFragment newInstance(int feedType) {
        FeedFragment fragment = new FeedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FEED_TYPE, feedType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before init, because init sets up the bound RecyclerView and listeners
        // right away.
        View view = inflater.inflate(R.layout.feed_fragment, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    /**
     * Sets up the list and adapter, registers listeners, then reads the arguments and requests the
     * first page. The arguments must be read before getMoodList, because the request sends
     * feedType and, for type 2, otherId.
     */
    private void init() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new ItemAnimator());
        ItemDecoration decor = new ItemDecoration(LinearLayoutManager.VERTICAL, 10, Color.parseColor("#f2f2f2"));
        // The decoration draws no divider after the last item.
        decor.setGoneLast(true);
        mRecyclerView.addItemDecoration(decor);
        mAdapter = new FeedAdapter(getActivity(), mList);
        mAdapter.setHeaderView(null);
        mRecyclerView.setAdapter(mAdapter);
        initEvent();

        feedType = getArguments().getInt(FEED_TYPE);
        if(feedType == 2){
            otherId = getArguments().getString(EXTRA_USER);
            topLayout.setVisibility(View.GONE);
        }
        // A fresh instance has mPage 1, so the first page loads. If the view is created again
        // after pages were loaded, mPage is above 1 and no request is made here.
        if(mPage == 1){
            getMoodList(mPage, mCount);
        }
    }

    private void initEvent(){
        mPublishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedFragment.this.gotoPublish();
            }
        });
        // Pull-to-refresh restarts at page 1 in replace mode.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshMODE = MOD_REFRESH;
                mPage = 1;
                getMoodList(mPage, mCount);
            }
        });
        mAdapter.setOnItemListener(new FeedAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, final DynamicModel feed, final int position) {
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }
                // Each clickable part of a row maps to one action. Clicks on other views in the
                // row do nothing.
                switch (view.getId()) {
                    case R.id.feed_like_layout://点赞
                        postAddLike(feed, position);
                        break;
                    case R.id.feed_card://详情
                    case R.id.feed_comment_layout:
                        toDetail(feed);
                        break;
                    case R.id.user_img:
                        goToUser(feed);
                        break;
                    // Ban sends type 2 and delete sends type 1. Both record the position so the
                    // reply handler knows which row to remove.
                    case R.id.ban_text:
                        delPosition = position;
                        toDelete(feed.getSubject_id(), feed.getUserId(),2);
                        break;
                    case R.id.del_rel:
                        delPosition = position;
                        toDelete(feed.getSubject_id(), feed.getUserId(),1);
                        break;
                }
            }

            @Override
            public void onPhotoClick(ArrayList<String> img, int index) {
                if (CommonUtil.isDoubleClick(1000)) {
                    return;
                }
                // Landscape opens ImagePagerActivity with an array copy of the URLs and portrait
                // uses PhotoPreview without a delete button. Any other orientation value opens
                // nothing.
                int orientation = getActivity().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    String[] urlsArray = new String[img.size()];
                    img.toArray(urlsArray);
                    imageBrowse(index, urlsArray);
                } else if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    PhotoPreview.builder()
                            .setPhotos(img)
                            .setCurrentItem(index)
                            .setShowDeleteButton(false)
                            .start(getActivity());
                }
            }

            @Override
            public void toPublishDynamic() {

            }
        });
        mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With fewer than 4 adapter items the list is too short to page, so nothing is
                // requested.
                if (mAdapter.getItemCount() < 4) return;
                RefreshMODE = MOD_LOADING;
                // Puts the adapter into its loading status, then requests the current mPage after
                // a one-second delay. The reply sets status 2 when no rows come back or parsing
                // fails.
                mAdapter.updateLoadStatus(0);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMoodList(mPage, mCount);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Asks for confirmation with the delete or ban message chosen by type (1 or 2), then sends the
     * request. The row at delPosition is removed only when changeView sees the delete reply.
     */
    private void toDelete(final int subject_id, final int userId, final int type) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        if(type == 1)builder.setMessage(R.string.confirm_del);
        else builder.setMessage(R.string.confirm_ban);
        // The cancel label sits on the positive button and OK on the negative one; only the
        // negative button sends the request.
        builder.setPositiveButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("Token", BaseLoginUtil.readToken(getActivity()));
                params.put("subject_id", String.valueOf(subject_id));
                params.put("admin", String.valueOf(1));
                params.put("uid", String.valueOf(userId));
                params.put("type", String.valueOf(type));
                requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/upload/delete_picture");
            }
        });
        builder.create().show();
    }

    private void gotoPublish() {
        Intent intent = new Intent(getActivity(), PublishActivity.class);
        // onActivityResult checks only the result code, so whenever a result of RESULT_PUBLISHED
        // comes back the feed reloads from page 1.
        startActivityForResult(intent, 10002);
    }

    private void toDetail(DynamicModel feed) {
        Intent intent = new Intent(getActivity(), FeedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed", feed);
        // The detail screen gets landscape when the current activity is the registered
        // PersonalLandHomeActivity, and portrait otherwise.
        PersonalLandHomeActivity activity = (PersonalLandHomeActivity) ActivityManagerUtils.getActivity(PersonalLandHomeActivity.class);
        if (ActivityManagerUtils.getCurrent().equals(activity)) {
            bundle.putInt("orientation", Configuration.ORIENTATION_LANDSCAPE);
        } else {
            bundle.putInt("orientation", Configuration.ORIENTATION_PORTRAIT);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Toggles the like on the server and mirrors the reply locally. Data 0 means the like was
     * removed; any other value means it was added. Example: a liked post with 5 likes and reply 0
     * becomes not liked with 4. The row is then redrawn at its position.
     */
    private void postAddLike(final DynamicModel feed, final int position) {

        OkUtil.post().url("http://203.0.113.10:9301/invoke/album/praise")
                .addParam("Token", BaseLoginUtil.readToken(getActivity()))
                .addParam("subject_id", feed.getSubject_id())
                .addParam("type", "0")
                .execute(new ResultCallback<com.fenroza.yunshang.mobile.utils.Result<Integer>>() {
                    @Override
                    public void onSuccess(com.fenroza.yunshang.mobile.utils.Result<Integer> response) {
                        try {
                            if (response.getData() == 0) {//取消点赞
                                feed.setAgree(false);
                                feed.setPraiseCount(feed.getPraiseCount() - 1);
                            } else {//点赞
                                feed.setAgree(true);
                                feed.setPraiseCount(feed.getPraiseCount() + 1);
                            }
                            mAdapter.updateItem(feed, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("点赞失败");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("点赞失败");
                    }

                    @Override
                    public void onFinish() {
                        showToast("点赞失败");
                    }
                });
    }

    /**
     * Sends one page request. The spinner is switched on here only in refresh mode and only if it
     * is not already showing, as after a pull gesture.
     */
    private void getMoodList(int page, int pagesize) {
        if (!mSwipeRefreshLayout.isRefreshing() && RefreshMODE == MOD_REFRESH) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        Map<String, String> params = new HashMap<>();
        // Uses the inherited token field, not BaseLoginUtil as the like and delete calls do.
        params.put("Token", token);
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(pagesize));
        params.put("type", String.valueOf(feedType));
        // Only type 2 scopes the list to another user.
        if(feedType == 2){
            params.put("other_id", otherId);
        }
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/album/get_pictures");
    }

    @Override
    public void changeView(final String result, String url) {
        if(url.equals("http://203.0.113.10:9301/invoke/album/get_pictures")){
            // Returns when the fragment is detached, because the UI update needs the host
            // activity's UI thread.
            if(getActivity() == null){
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSwipeRefreshLayout.setRefreshing(false);
                        List<DynamicModel> list = new ArrayList<>();
                        JSONObject obj = new JSONObject(result);
                        JSONArray array = obj.getJSONArray("pictures");
                        // An empty page sets load status 2. On a refresh or the initial load it
                        // also clears the list and shows the empty view. During load-more the
                        // existing rows stay and mPage does not advance.
                        if (array.length() == 0) {
                            mAdapter.updateLoadStatus(2);
                            if (RefreshMODE != MOD_LOADING) {
                                setData(list);
                                showEmptyView(list);
                            }
                            return;
                        }
                        // Each field is read with a strict getter, so a missing or wrong-typed key
                        // throws JSONException and the whole page is dropped in the catch below.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            DynamicModel feed = new DynamicModel();
                            feed.setUserId(json.getInt("user_id"));
                            feed.setName(json.getString("nickname"));
                            feed.setSubject_id(json.getInt("subject_id"));
                            feed.setDate(json.getString("at_time"));
                            feed.setContent(json.getString("content"));
                            feed.setCommentCount(json.getInt("comment_count"));
                            feed.setPraiseCount(json.getInt("praise"));
                            feed.setFlowerCount(json.getInt("flower"));
                            feed.setKissCount(json.getInt("kiss"));
                            feed.setAgree((json.getBoolean("agree")) ? true : false);
                            feed.setLevel(json.getInt("level"));
                            feed.setVipType(json.getInt("vip_type"));
                            JSONArray pictures = json.getJSONArray("picturebean");


                            List<String> picture = new ArrayList<String>();
                            List<String> mThumbnailUrls = new ArrayList<String>();

                            for (int m = 0; m < pictures.length(); m++) {
                                JSONObject pic = pictures.getJSONObject(m);
                                // Each URL is the web resource base for "album3/" plus the
                                // filename plus ".png"; the full-size and thumbnail lists are
                                // built the same way.
                                picture.add(ConfigManage.getWebResURL("album3/")+pic.getString("filename")+".png");
                                mThumbnailUrls.add(ConfigManage.getWebResURL("album3/")+pic.getString("filename")+".png");

                            }
                            feed.setImageUrls(picture);
                            feed.setThumbnailImageUrls(mThumbnailUrls);
                            feed.setType(0);
                            list.add(feed);
                        }
                        // Advances once per parsed non-empty page. For example, after page 1
                        // parses, the next load-more asks for page 2.
                        mPage++;
                        if (RefreshMODE != MOD_LOADING) {
                            setData(list);
                        } else {
                            updateData(list);
                        }
                        // Gets only the new page, so during load-more the empty view hides
                        // whenever that page has rows.
                        showEmptyView(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.updateLoadStatus(2);
                        MoeToast.makeText(getActivity(), R.string.toast_get_feed_error);
                    }

                }
            });
        }else if(url.equals("http://203.0.113.10:9301/invoke/upload/delete_picture")){
            // Any reply to the delete request removes the row recorded in delPosition, without
            // reading the reply body.
            mAdapter.removeData(delPosition);
        }
    }

    @Override
    public void exception(Exception e, String url) {
        // Only feed-list failures are reported to the user; a failed delete leaves the list
        // unchanged.
        if(url.equals("http://203.0.113.10:9301/invoke/album/get_pictures")){
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.updateLoadStatus(2);
            MoeToast.makeText(getActivity(), R.string.toast_get_feed_error);
        }
    }

    /**
     * Replaces the adapter contents; updateData below appends instead.
     */
    private void setData(List<DynamicModel> list) {
        mAdapter.setData(list);
    }

    public void updateData(List<DynamicModel> list) {
        mAdapter.addData(list);
    }

    /**
     * Same steps as the pull-to-refresh listener, used after a successful publish.
     */
    private void onRefresh() {
        RefreshMODE = MOD_REFRESH;
        mPage = 1;
        getMoodList(mPage, mCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == PublishActivity.RESULT_PUBLISHED) {
            onRefresh();
        }
    }

    /**
     * Works only in portrait. On a type-2 feed, tapping the avatar of the user the feed belongs to
     * does nothing. Otherwise a User carrying the id and nickname goes to the registered
     * MainActivity's showOtherInfo.
     */
    private void goToUser(DynamicModel feed) {
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            if(feedType == 2 && otherId.equals(String.valueOf(feed.getUserId()))){
                return;
            }else {
                User user = new User();
                user.setUserId(String.valueOf(feed.getUserId()));
                user.setNickname(feed.getName());
                ((MainActivity) ActivityManagerUtils.getActivity(MainActivity.class)).showOtherInfo(getActivity(), user);
            }
        }
    }

    /**
     * Use for type 2, where userId becomes otherId and is sent with each page request.
     */
    public static FeedFragment newInstance(String userId, int feedType) {
        FeedFragment fragment = new FeedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FEED_TYPE, feedType);
        bundle.putString(EXTRA_USER, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void imageBrowse(int position, String[] urls) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }

    /**
     * Shows the empty view with the no-posts text when the list passed in is empty, and hides it
     * otherwise.
     */
    private void showEmptyView(List<DynamicModel> list) {
        if(list.size() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
            noMsgText.setText(getString(R.string.no_dynamic_msg));
        }else {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
