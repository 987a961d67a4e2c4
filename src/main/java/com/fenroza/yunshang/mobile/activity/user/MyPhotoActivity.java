/*
 * Shows the signed-in user's own album as a feed with pull-to-refresh and scroll-to-load-more, and
 * handles like, delete, detail, photo preview and publish actions on each entry. onCreate wires
 * the RecyclerView to a FeedAdapter with a header view, then requestQueryPhoto sends the first
 * page request. The picture-list response comes back through changeView, which turns each entry
 * into a DynamicModel. RefreshMODE, mPage and delPosition are shared between the listeners and
 * changeView; they decide whether a page replaces or extends the list and which row a delete
 * response removes.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zhy.http.okhttp.post.OkUtil;
import com.zhy.http.okhttp.post.ResultCallback;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.FeedAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.photo.activity.FeedActivity;
import com.fenroza.yunshang.mobile.photo.activity.PublishActivity;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.Result;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.loadmore.OnLoadMoreListener;
import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoActivity extends BaseActivity implements MyInterface.NetRequestIterface {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FeedAdapter mAdapter;

    /**
     * Handed to FeedAdapter in onCreate; all later changes go through the adapter's setData,
     * addData, removeData and updateItem calls, not through this field.
     */
    private List<DynamicModel> mList = new ArrayList<DynamicModel>();

    /**
     * Next page number to request. It starts at 1, goes back to 1 on refresh, and changeView
     * advances it only after a non-empty page is parsed, so an empty page is asked for again on
     * the next load-more.
     */
    private int mPage = 1;
    private int mCount = 10;
    /**
     * Adapter position of the row whose delete was confirmed last; changeView reads it when the
     * delete response arrives, not when the request is sent.
     */
    private int delPosition;

    private final int MOD_REFRESH = 1;
    private final int MOD_LOADING = 2;
    /**
     * Starts at 0, which is neither mode. The first load from onCreate therefore shows no spinner,
     * yet its result still replaces the list because any mode other than MOD_LOADING goes through
     * setData.
     */
    private int RefreshMODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitleName(getString(R.string.album));
        mSwipeRefreshLayout = findViewById(R.id.zoneSwipeFreshLayout);

        mRecyclerView = findViewById(R.id.zone_list);
        LinearLayoutManager ln = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(ln);
        mRecyclerView.setItemAnimator(new ItemAnimator());

        ItemDecoration mItemDecoration = new ItemDecoration(1, 10, Color.parseColor("#f2f2f2"));
        mItemDecoration.setGoneLast(true);
        mRecyclerView.addItemDecoration(mItemDecoration);

        mAdapter = new FeedAdapter(this, mList);
        // The header view makes the adapter's positions run one ahead of the data indexes, which
        // is why delete and like responses subtract one from the clicked position.
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_photo_header, null);
        mAdapter.setHeaderView(view);
        mRecyclerView.setAdapter(mAdapter);

        // Listeners are attached before the first request is sent, so a pull or scroll during that
        // request is already handled.
        initEvent();
        requestQueryPhoto(mPage, mCount);
    }

    private void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshMODE = MOD_REFRESH;
                mPage = 1;
                requestQueryPhoto(mPage, mCount);
            }
        });
        mAdapter.setOnItemListener(new FeedAdapter.OnItemListener() {
            @Override
            public void onItemClick(View v, DynamicModel model, int posotion) {
                // Returns early when CommonUtil.isDoubleClick(1000) reports a repeat click, so a
                // quick second tap does not send two like requests or open two screens.
                if (CommonUtil.isDoubleClick(1000))
                    return;
                int vid = v.getId();
                if (vid == R.id.feed_like_layout) {
                    postAddLike(model, posotion);
                } else if (vid == R.id.feed_comment_layout) {
                    toDetail(model);
                } else if (vid == R.id.feed_card) {
                    toDetail(model);
                } else if (vid == R.id.del_rel) {
                    // Stored before the confirm dialog opens, because the click position is not
                    // passed on with the delete request.
                    delPosition = posotion;
                    toDelete(model.getSubject_id());
                }
            }

            @Override
            public void onPhotoClick(ArrayList<String> photos, int posotion) {
                if (CommonUtil.isDoubleClick(1000))
                    return;
                PhotoPreview.builder()
                        .setPhotos(photos)
                        .setCurrentItem(posotion)
                        .setShowDeleteButton(false)
                        .start(MyPhotoActivity.this);
            }

            @Override
            public void toPublishDynamic() {
                // A new PublishActivity starts only if ActivityManagerUtils finds no instance of
                // it. It is started for a result so that onActivityResult can refresh the list
                // after a publish.
                if (ActivityManagerUtils.getActivity(PublishActivity.class) == null) {
                    Intent intent = new Intent(MyPhotoActivity.this, PublishActivity.class);
                    startActivityForResult(intent, 10002);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With fewer than four adapter items (header included), a scroll to the end sends
                // no page request.
                if (mAdapter.getItemCount() < 4)
                    return;
                RefreshMODE = MOD_LOADING;
                mAdapter.updateLoadStatus(0);
                // The page request runs one second after the load status is set to 0.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestQueryPhoto(mPage, mCount);
                    }
                }, 1000);
            }
        });
    }

    /**
     * 刷新
     */
    private void setData(List<DynamicModel> datas) {
        mAdapter.setData(datas);
    }

    /**
     * 追加
     */
    public void updateData(List<DynamicModel> datas) {
        mAdapter.addData(datas);
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        RefreshMODE = MOD_REFRESH;
        mPage = 1;
        requestQueryPhoto(mPage, mCount);
    }

    /**
     * 获取内容
     */
    private void requestQueryPhoto(int pageNum, int pageSize) {
        // The spinner is switched on here only for a pull or publish refresh. In that case
        // SwipeRefreshLayout is usually already spinning, and the isRefreshing check avoids
        // setting it twice.
        if (!mSwipeRefreshLayout.isRefreshing() && RefreshMODE == MOD_REFRESH) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("Token", token);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("type", String.valueOf(1));
        requestFragment.httpRequest(map, null, "http://203.0.113.10:9301/invoke/album/get_pictures");
    }

    @Override
    public void changeView(final String result, String url) {
        // The picture-list response is parsed and pushed to the adapter inside runOnUiThread,
        // because it changes views.
        if (url.equals("http://203.0.113.10:9301/invoke/album/get_pictures")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The spinner is stopped before parsing so that it also stops when the
                        // response has no pictures.
                        mSwipeRefreshLayout.setRefreshing(false);
                        List<DynamicModel> datas = new ArrayList<>();
                        JSONObject object = new JSONObject(result);
                        JSONArray array = object.getJSONArray("pictures");
                        // An empty page clears the list, unless this is a load-more. In every case
                        // updateLoadStatus(2) is called, mPage stays as it was, and the method
                        // returns before the paging code below.
                        if (array.length() == 0) {
                            if (RefreshMODE != MOD_LOADING) {
                                setData(datas);
                            }
                            mAdapter.updateLoadStatus(2);
                            return;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            DynamicModel model = new DynamicModel();
                            // Owner id and nickname come from the local user rather than the
                            // response, because this list only holds the current user's own
                            // pictures.
                            model.setUserId(Integer.parseInt(user.getUserId()));
                            model.setName(user.getNickname());
                            model.setSubject_id(obj.getInt("subject_id"));
                            model.setDate(obj.getString("at_time"));
                            model.setContent(obj.getString("content"));
                            model.setCommentCount(obj.getInt("comment_count"));
                            model.setPraiseCount(obj.getInt("praise"));
                            model.setFlowerCount(obj.getInt("flower"));
                            model.setKissCount(obj.getInt("kiss"));
                            model.setAgree(obj.getBoolean("agree"));
                            model.setLevel(obj.getInt("level"));
                            model.setVipType(obj.getInt("vip_type"));
                            JSONArray bean = obj.getJSONArray("picturebean");
                            List<String> mList = new ArrayList<>();
                            List<String> sList = new ArrayList<>();
                            for (int j = 0; j < bean.length(); j++) {
                                JSONObject obj1 = bean.getJSONObject(j);
                                // Full and thumbnail lists get the same URL: what
                                // ConfigManage.getWebResURL gives for album3/, then the filename,
                                // then .png. For example, filename abc gives that base followed by
                                // abc.png.
                                mList.add(ConfigManage.getWebResURL("album3/") + obj1.getString("filename") + ".png");
                                sList.add(ConfigManage.getWebResURL("album3/") + obj1.getString("filename") + ".png");
                            }
                            model.setImageUrls(mList);
                            model.setThumbnailImageUrls(sList);
                            model.setType(1);
                            datas.add(model);
                        }
                        // Counted only after the whole page is parsed without a JSONException, so
                        // a failed page is requested again.
                        mPage++;
                        // A load-more appends the page. The first load and a refresh replace the
                        // list.
                        if (RefreshMODE != MOD_LOADING) {
                            setData(datas);
                        } else {
                            updateData(datas);
                        }
                    } catch (JSONException e) {
                        // On a parse failure the spinner stops after hideLoading's one-second
                        // delay, and the load status is set to 2 as in exception().
                        hideLoading();
                        mAdapter.updateLoadStatus(2);
                        Utils.showShortToast(MyPhotoActivity.this, R.string.toast_get_feed_error);
                        e.printStackTrace();
                    }
                }
            });
        } else if (url.equals("http://203.0.113.10:9301/invoke/upload/delete_picture")) {
            // Removes the row one before delPosition to allow for the header; a confirmed delete
            // on adapter position 3 removes data index 2.
            mAdapter.removeData(delPosition - 1);
        }
    }

    @Override
    public void exception(Exception e, String url) {
        hideLoading();
        mAdapter.updateLoadStatus(2);
        Utils.showShortToast(this, R.string.toast_get_feed_error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen that returns RESULT_PUBLISHED triggers a
        // full reload from page 1.
        if (resultCode == PublishActivity.RESULT_PUBLISHED) {  //根据返回码刷新列表
            onRefresh();
        }
    }

    @Override
    public void showLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    public void hideLoading() {
        // The spinner stops one second after the call rather than at once.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_photo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void toDetail(DynamicModel feed) {
        Intent intent = new Intent(this, FeedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed", feed);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void toDelete(final int subject_id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.confirm_del);
        // The positive button carries the cancel label and only closes the dialog.
        builder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The negative button carries the ok label. It closes the dialog and sends the delete
        // request, reading the token again through BaseLoginUtil.
        builder.setNegativeButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Map<String, String> map = new HashMap<>();
                        map.put("Token", BaseLoginUtil.readToken(MyPhotoActivity.this));
                        map.put("subject_id", String.valueOf(subject_id));
                        requestFragment.httpRequest(map, null, "http://203.0.113.10:9301/invoke/upload/delete_picture");
                    }
                });
        builder.create().show();
    }

    private void postAddLike(final DynamicModel feed, final int position) {
        OkUtil.post().url("http://203.0.113.10:9301/invoke/album/praise")
                .addParam("Token", token)
                .addParam("subject_id", feed.getSubject_id())
                .addParam("type", "0")
                .execute(new ResultCallback<Result<Integer>>() {
                    @Override public void onSuccess(Result<Integer> response) {
                        try {
                            // A response of 0 means the entry is now unliked, and the count drops
                            // by one. Any other value means liked, and the count rises by one:
                            // with praise 5 and data 1, agree becomes true and praise becomes 6.
                            if (response.getData() == 0) {
                                feed.setAgree(false);
                                feed.setPraiseCount(feed.getPraiseCount() - 1);
                            } else {
                                feed.setAgree(true);
                                feed.setPraiseCount(feed.getPraiseCount() + 1);
                            }
                            // Updates the same model object the click handed over, at position
                            // minus one because of the header row.
                            mAdapter.updateItem(feed, position - 1);
                        } catch (Exception e) {
                            showToast("点赞失败");
                            e.printStackTrace();
                        }
                    }

                    @Override public void onError(Exception e) {
                        showToast("点赞失败");
                    }

                    @Override
                    public void onFinish() {
                        showToast("点赞失败");
                    }
                });
    }

    @Override
    public void onResume() {
        // initUnity runs before Constant.mUnityPlayer.resume(), and both run before
        // super.onResume().
        initUnity();
        Constant.mUnityPlayer.resume();
        super.onResume();
    }
}
