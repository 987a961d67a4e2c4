/*
 * Shows a paged feed of friends' picture posts in a RecyclerView inside a SwipeRefreshLayout, with
 * an inline comment box that follows the soft keyboard. onCreateView inflates the layout once and
 * reuses it. initViews wires the views, the keyboard listener and the adapter, then requests page
 * 1. NetRequest calls back into changeView on success, which parses the JSON through
 * initXListData, or into exception on failure. The shared fields currentStatus and page decide
 * whether a response replaces the adapter's list or is appended to it, and which page is asked for
 * next.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.zone.adapter.XBaseAdapter;
import com.fenroza.yunshang.mobile.zone.model.CommentModel;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.FadeInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class FragmentDynamic extends BaseFragment implements AdapterView.OnItemClickListener, MyInterface.NetRequestIterface {
    /**
     * The two values are stored in currentStatus: 0 means an initial load or a pull-to-refresh,
     * and 1 means a load-more. initXListData compares against the literal 0, so these values must
     * not change.
     */
    private final int GET_REFRESH_PHOTO_OK = 0;
    private final int GET_LOAD_MORE_PHOTO_OK = GET_REFRESH_PHOTO_OK + 1;

    private View layout, layout_head;

    private Activity ctx;
    private RecyclerView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout rl_input;

    private Button btnSendComment;
    private EditText etComment;
    private CircleImageView headImg;

    private int index;
    /**
     * Scroll target for the comment box, in pixels. 0 means it has not been measured yet; it is
     * computed on the first send-content callback and then reused for every later one.
     */
    private int height_top = 0;
    private RelativeLayout root_view;
    private String token;
    private User user;

    /**
     * Fifteen posts are requested per page. page is 1-based: it goes up on load-more, is reset to
     * 1 on refresh, and is stepped back when a load-more fails.
     */
    final int size = 15;
    int page = 1;

    private NetRequest requestFragment;


    private int currentStatus;
    private XBaseAdapter xBaseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. On a later call it is detached from
        // its previous parent, because a View can have only one parent and the container would
        // otherwise throw IllegalStateException when adding it.
        if (layout == null) {
            ctx = getActivity();
            layout = ctx.getLayoutInflater().inflate(R.layout.zone_xlist, null);
            // The token and user are read before initViews, because initViews shows the user's
            // avatar and its first request sends the token. NetRequest is given this fragment as
            // the callback for changeView and exception.
            token = BaseLoginUtil.readToken(ctx);
            user = BaseLoginUtil.readUser(ctx);
            requestFragment = new NetRequest(this,this.getContext());
            initViews();
        } else {
            ViewGroup p = (ViewGroup) layout.getParent();
            if (p != null) {
                p.removeView(layout);
            }
        }
        return layout;
    }

    /**
     * Sends Token, page and size as string parameters. The reply arrives asynchronously in
     * changeView or exception, so currentStatus must already be set when this is called.
     */
    private void requestQueryPhoto(int Page, int Size) {
        Map<String, String> map = new HashMap<>();
        map.put("Token", token);
        map.put("page", String.valueOf(Page));
        map.put("size", String.valueOf(Size));
        requestFragment.httpRequest(map, null, "http://203.0.113.10:9301/invoke/album/get_friends_pictures");
    }

    private void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.zoneSwipeFreshLayout);
        mListView = (RecyclerView) layout.findViewById(R.id.zone_list);
        layout_head = ctx.getLayoutInflater().inflate(R.layout.layout_album_header, null);
        root_view = (RelativeLayout) layout.findViewById(R.id.root_view);
        // Detects the soft keyboard on each layout pass by comparing the bottom of the visible
        // frame with the root's height. For example, a root of 1800 px with a visible bottom at
        // 1100 px means the keyboard is up, so the adapter shows its editor; otherwise the input
        // row is hidden and its text cleared. This listener uses xBaseAdapter, rl_input and
        // etComment, which are all assigned before the first layout pass runs.
        root_view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //          获取root在窗体的可视区域
                        Rect r = new Rect();
                        root_view.getWindowVisibleDisplayFrame(r);
                        //          可视区域底部位置
                        int heightDiff = r.top + r.height();
                        //          若可视区域底部低于root高度，则键盘显示
                        if (heightDiff < root_view.getHeight()) {
                            xBaseAdapter.showEdit();
                        } else {
                            //          键盘隐藏
                            rl_input.setVisibility(View.GONE);
                            etComment.setText("");
                        }
                    }
                });
        headImg = (CircleImageView) layout_head.findViewById(R.id.topHead);
        CommonUtils.getUtilInstance().displayCircleImage(ctx, user.getAvatar(), headImg, "", false);
        rl_input = (LinearLayout) layout.findViewById(R.id.rl_input);
        etComment = (EditText) layout.findViewById(R.id.etComment);

        btnSendComment = (Button) layout.findViewById(R.id.btnSendComment);

        // This must run before the send-content listener is attached, because it is what creates
        // xBaseAdapter.
        initViewsAndListener();


        xBaseAdapter.setOnSendContentListener(new XBaseAdapter.OnSendContentListener() {
            // Holds the tapped post position so the delayed runnable can read it.
            private int index;

            @Override
            public void onSendContent(final int mPosition, final int mHeight) {
                index = mPosition;
                // The scroll is posted on the current thread's looper and runs 100 ms after this
                // callback returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View mView = mListView.getChildAt(0);
                        int mTop = null == mView ? 0 : mView.getTop();
                        // Worked example: if the first child's top is -20, mHeight is 300 and the
                        // density is 3 (so 50 dp is 150 px), height_top becomes 130. Row index + 1
                        // is then scrolled to an offset of 130 - 300 = -170.
                        if (0 == height_top) height_top = mTop + mHeight - dip2px(50);
                        ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPositionWithOffset(index + 1, height_top - mHeight);
                    }
                }, 100);
            }
        });

        // The first load uses status 0, so the adapter is cleared before the parsed posts are
        // added.
        currentStatus = 0;
        showLoading();
        requestQueryPhoto(page, size);
    }


    public void initViewsAndListener() {

        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(ctx);

        mListView.setLayoutManager(mLinearLayoutManager);
        mListView.setItemAnimator(new FadeInUpAnimator());
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sets the status to 0 and resets page to 1, so the next load-more asks
                // for page 2.
                currentStatus = GET_REFRESH_PHOTO_OK;
                showLoading();
                int mPage = 1;
                page = mPage;
                requestQueryPhoto(mPage, size);
            }
        });
        //  刷新时，指示器旋转后变化的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);


        xBaseAdapter = new XBaseAdapter(ctx, ctx);
        //上拉加载更多
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load-more starts when a drag begins while the last item is visible. For
                // example, with 15 items and the last visible position at 14, 14 + 1 == 15, so
                // page becomes 2. Every drag that starts at the end sends another request.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                        mLinearLayoutManager.findLastVisibleItemPosition() + 1 == xBaseAdapter.getItemCount()) {
                    page++;
                    currentStatus = GET_LOAD_MORE_PHOTO_OK;
                    showLoading();
                    //服务器加载数据
                    requestQueryPhoto(page, size);
                }
            }
        });
        mListView.setAdapter(xBaseAdapter);
    }

    /**
     * An empty "pictures" array leaves the adapter untouched. On a refresh, if the first returned
     * id equals the id of the adapter's first model, the method returns without rebuilding the
     * list. The null check covers an adapter with no first model. A load-more always appends.
     */
    void initXListData(String data) {
        try {
            JSONArray pictureList;
            JSONObject obj = new JSONObject(data);
            pictureList = obj.getJSONArray("pictures");
            if (pictureList.length() > 0) {
                DynamicModel mLastDynamic = xBaseAdapter.getModel(0);
                JSONObject picture = pictureList.getJSONObject(0);
                if (mLastDynamic != null) {
                    if (mLastDynamic.getSubject_id() == picture.getInt("id") && currentStatus == 0) return;
                }
                if (currentStatus == 0) {
                    xBaseAdapter.clear();
                }
                for (int i = 0; i < pictureList.length(); i++) {
                    picture = pictureList.getJSONObject(i);
                    DynamicModel mDynamic = new DynamicModel();
                    mDynamic.setSubject_id(picture.getInt("id"));
                    mDynamic.setUserId(picture.getInt("user_id"));
                    mDynamic.setName(picture.getString("nickname"));
                    mDynamic.setDate(picture.getString("at_time"));
                    mDynamic.setContent(picture.getString("content"));
                    JSONArray pictureBean = picture.getJSONArray("picturebean");
                    List<String> images = new ArrayList<>();
                    for (int j = 0; j < pictureBean.length(); j++) {
                        JSONObject picturebean = pictureBean.getJSONObject(j);
                        // Each image URL is the web resource base plus the album path, the
                        // filename and ".png".
                        images.add(ConfigManage.getWebResURL("album3/") + picturebean.getString("filename") + ".png");
                    }
                    JSONArray praiseBean = picture.getJSONArray("praisebean");
                    List<String> showText = new ArrayList<>();
                    for (int j = 0; j < praiseBean.length(); j++) {
                        JSONObject praisebean = praiseBean.getJSONObject(j);
                        showText.add(praisebean.getString("nickname"));
                    }
                    mDynamic.setAgreeShow(showText);
                    JSONArray commentBean = picture.getJSONArray("commentbean");
                    List<CommentModel> models = new ArrayList<>();
                    for (int j = 0; j < commentBean.length(); j++) {
                        JSONObject commentbean = commentBean.getJSONObject(j);
                        CommentModel model = new CommentModel();
                        model.setId(commentbean.getInt("id"));
                        model.setUserId(commentbean.getInt("user_id"));
                        model.setReplyId(commentbean.getInt("parent_id"));
                        model.setContent(commentbean.getString("content"));
                        model.setNickname(commentbean.getString("nickname"));
                        model.setReplaynickname(commentbean.getString("reply_nickname"));
                        models.add(model);
                    }
                    mDynamic.setComments(models);
                    // Type 1 marks a post with at least one image; type 0 marks a text-only post.
                    if (images.size() > 0) mDynamic.setType(1);
                    else mDynamic.setType(0);
                    mDynamic.setImageUrls(images);
                    xBaseAdapter.addModel(mDynamic);
                }
                xBaseAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeView(String data,String statusCode) {
        // The success callback from NetRequest; statusCode is not read.
        initXListData(data);
        hideLoading();
    }

    @Override
    public void exception(Exception e, String message) {
        // Undoes the page++ made for a failed load-more, so the same page is requested again next
        // time. The page > 1 check keeps page at 1 or higher.
        if (currentStatus == GET_LOAD_MORE_PHOTO_OK && page > 1) {
            page--;
        }
        hideLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        xBaseAdapter.hideEdit();
    }

    public int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 50 dp at density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dpValue * scale + 0.5f);
    }

    public void showLoading() {
        if (mSwipeRefreshLayout != null) {
            // The call is posted to the view's queue rather than made directly on it.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    public void hideLoading() {
        if (mSwipeRefreshLayout != null) {
            // The spinner stays visible for 1000 ms after a response or an error before it is
            // hidden.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    }

}
