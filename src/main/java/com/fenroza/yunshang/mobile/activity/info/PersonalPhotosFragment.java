/*
 * Lists a user's photo albums in a three-column grid with pull-to-refresh. onCreateView builds the
 * views and a NetRequest, then posts the stored token and the user ID from the fragment arguments
 * to the album endpoint. NetRequest answers through changeView with the JSON reply, or through
 * exception on failure. changeView rebuilds mDatas, one map per album, and the adapter reads this
 * same list. A pull-to-refresh empties the list and sends the same request again.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.PersonalPhotoAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.config.ConfigManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPhotosFragment extends BaseFragment implements View.OnClickListener,MyInterface.NetRequestIterface {

    public static final String TAG = "PersonalPhotosFragment";
    public static final String EXTRA_USER = "user";

    PersonalPhotoAdapter mAdapter;
    /**
     * The adapter receives this list by reference, so each change to it must be followed by a
     * notify call before the grid shows it.
     */
    List<Map<String, Object>> mDatas = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvInPhotos;

    private NetRequest requestFragment;
    private int skip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_home, null);
        requestFragment = new NetRequest(this, getActivity());
        skip = 0;
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        mRvInPhotos = (RecyclerView) v.findViewById(R.id.recycler_photos);
        // initEvent runs before mAdapter is assigned below, but its listener reads mAdapter only
        // when a refresh fires, and by then the adapter exists. The spinner it turns on stays
        // visible until changeView or exception stops it.
        initEvent();
        layoutManager = new GridLayoutManager(getActivity(), 3);
        mRvInPhotos.setLayoutManager(layoutManager);
        mAdapter = new PersonalPhotoAdapter(getActivity(), mDatas);
        mRvInPhotos.setAdapter(mAdapter);
        // getArguments is null unless the fragment was created through newInstance or given
        // arguments some other way, and then this line throws.
        String userID = getArguments().getString(EXTRA_USER);
        getPhotosList(userID);
        return v;
    }

    public static PersonalPhotosFragment newInstance(String userID) {
        PersonalPhotosFragment fragment = new PersonalPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER, userID);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initEvent() {
        final String strUser = getArguments().getString(EXTRA_USER);
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first makes the old albums disappear while the new
                // request is in flight.
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
                getPhotosList(strUser);
            }
        });
    }

    /**
     * token is not declared in this class, so it comes from BaseFragment. changeView recognises
     * the reply by comparing its type with this same URL string, so the two strings must stay
     * identical.
     */
    public void getPhotosList(String userID) {
        Map<String, String> postParams1 = new HashMap<>();
        postParams1.put("Token", token);
        postParams1.put("other_id", userID);
        requestFragment.httpRequest(postParams1, null, "http://203.0.113.10:9301/invoke/album/get_pictures");
    }


    private boolean isLastItemDisplaying() {
        if (mRvInPhotos != null && mRvInPhotos.getAdapter() != null && mRvInPhotos.getAdapter().getItemCount() != 0) {
            // This cast works on the grid because GridLayoutManager extends LinearLayoutManager.
            int lastVisibleItemPosition = ((LinearLayoutManager) mRvInPhotos.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == mRvInPhotos.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void changeView(final String result, String type) {
        if (type.equals("http://203.0.113.10:9301/invoke/album/get_pictures")) {
            Activity activity = getActivity();
            // When the fragment is detached, the reply is dropped without touching the views.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing before parsing makes each reply replace the list rather than add to
                    // it.
                    mDatas.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONArray throws JSONException when "pictures" is missing, and the
                        // catch below handles it.
                        JSONArray array = jsonObject.getJSONArray("pictures");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject pictureObject = array.getJSONObject(i);
                                JSONArray picture_array = pictureObject.getJSONArray("picturebean");
                                // Only the first entry of each album's picturebean serves as its
                                // cover. For example, an album with four entries whose first
                                // filename is "a" gives a pic_url ending in album3/a.png and an
                                // amount of 4. An empty picturebean makes getJSONObject(0) throw,
                                // which stops the loop and keeps only the albums added so far.
                                JSONObject user = picture_array.getJSONObject(0);
                                Map<String, Object> map = new HashMap<>();
                                map.put("pic_url", ConfigManage.getWebResURL("album3/") + user.getString("filename") + ".png");
                                map.put("amount", picture_array.length());
                                map.put("subject_id", pictureObject.get("id"));
                                mDatas.add(map);
                            }
                        }
                        refreshDataSuccess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    public void refreshDataSuccess() {
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
        // This refreshes the grid and also hides the spinner.
        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
    }

    @Override
    public void exception(Exception e, String tag) {
        // NetRequest answers on the main thread
        if (getActivity() != null) {
            // On failure the list is left as it was, which is empty if a refresh has just cleared
            // it, and only the spinner is stopped.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
