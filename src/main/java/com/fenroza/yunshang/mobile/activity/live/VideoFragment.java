/*
 * Shows a grid of InfoScene items, two per row, under a banner header, and loads both the items
 * and the banner image URLs on background AsyncTasks when the view is created. Fetched items go
 * into mDataArray; filterByLevel copies the unlocked ones into mDatas, which the adapter reads
 * directly, so every change to the grid goes through that shared list followed by
 * notifyDataSetChanged. Tapping an item passes it to goToChatRoom and logs an analytics event. A
 * header pull reloads the list after one second, and a footer pull just closes at once without
 * loading more.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.live.adapter.HouseGridAdapter;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.widget.Kanner;
import com.fenroza.yunshang.mobile.widget.ListGrid;
import com.fenroza.yunshang.mobile.widget.pull.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class VideoFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Only this level makes filterByLevel fill the grid; any other value leaves it empty.
	 */
	public static final int LEVEL_ALL = -1;
	private int mLevel = LEVEL_ALL;
	private ListGrid mGridView;
	private HouseGridAdapter mAdapter;
	public FinalBitmap mFinalBitmap;
	private int mWidth;
	private User mUser;
	private int mCount;

	private View viewFragment;
	/**
	 * Every item from the last successful fetch, locked ones included.
	 */
	private ArrayList<InfoScene> mDataArray = new ArrayList<InfoScene>();
	/**
	 * The items actually shown. The adapter holds this same list, so it must be changed in place
	 * and never replaced.
	 */
	private ArrayList<InfoScene> mDatas = new ArrayList<InfoScene>();
	PullToRefreshView mPullToRefreshView;
	private boolean isJoiningRoom = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mApp comes from BaseFragment.
		mFinalBitmap = mApp.getFinalBitmap();
		mWidth = getResources().getDisplayMetrics().widthPixels;
		setData();
	}

	public void setData() {
		mUser = BaseLoginUtil.readUser(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order below matters: initViews sets mGridView and adds the header, and addListener
		// and initAdapter both use it. If any step throws, the trace is printed and the view is
		// returned partly set up.
		viewFragment = inflater.inflate(R.layout.x_house_viewpager, null);
		mPullToRefreshView = (PullToRefreshView) viewFragment.findViewById(R.id.house_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toString());
		try {
			initViews();
			addListener();
			initAdapter();
			requestChatroomList("", false);
			requestAdList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return viewFragment;
	}

	private void initAdapter() {
		// The adapter is kept across view recreations and is simply attached to the new grid.
		if (mAdapter == null) {
			mAdapter = new HouseGridAdapter(getActivity(), mDatas, mWidth, false);
		}
		mGridView.setAdapter(mAdapter);
		mGridView.setRowCount(2);
	}

	public void addListener() {

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adp, View view, int pos, long id) {
				// Reads mDatas by the position passed to the listener.
				InfoScene item = mDatas.get(pos);
				goToChatRoom(item);
				MobclickAgent.onEvent(getActivity(),"CommonRoom");
			}
		});
	}

	private View layout_head;
	private Kanner kanner;

	public void initViews() {
		mGridView = (ListGrid) viewFragment.findViewById(R.id.house_list);

		// The banner is added as a header row of the grid, so it scrolls with the items.
		layout_head = this.getActivity().getLayoutInflater().inflate(R.layout.ad_layout, null);
		kanner = (Kanner) layout_head.findViewById(R.id.kanner);
		mGridView.addHeaderView(layout_head);
	}

	private void filterByLevel(int level) {
		// The visible list is rebuilt from mDataArray on each call, so calling it twice gives no
		// duplicates.
		mDatas.clear();
		if (level == LEVEL_ALL) {
			for (InfoScene info : mDataArray) {
				if (!info.lock) {
					mDatas.add(info);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private boolean limitToChatRoom(InfoScene info) {
		// Only triggers when the online count is strictly above the limit. For example, 50 online
		// against a limit of 50 returns false with no toast. If the count is over, a logged-in
		// user gets the VIP warning and false, and no user gets the limit warning and true.
		if (info.curr_online > info.limit_online) {
			mUser = BaseLoginUtil.readUser(this.getActivity());
			if (mUser != null) {
				BaseHelp.toast(getActivity(), R.string.to_chatroom_vip_warn, 0);
				return false;
			} else {
				BaseHelp.toast(getActivity(), R.string.to_chatroom_limit_warn, 0);
				return true;
			}

		} else {
			return false;
		}
	}

	private void requestChatroomList(final String kw, final boolean refresh) {
		new AsyncTask<Void, Void, Boolean>() {
			private HashMap<String, Object> sceneList;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// The arguments are fixed, so each call asks for the same page whatever kw or
					// refresh hold.
					sceneList = LiveService.getSceneList(1, 1, 10);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(final Boolean success) {
				if (success) {
					ArrayList<InfoScene> datas = (ArrayList<InfoScene>) sceneList.get("sceneList");
					// A failed call, a null list or an empty list leaves the grid showing what it
					// had.
					if (datas == null || datas.isEmpty()) {

					} else {
						mDataArray.clear();
						mDataArray.addAll(datas);
						filterByLevel(mLevel);
						// Clearing the fetched list does not affect mDataArray, which already
						// holds its own references from addAll.
						datas.clear();
						datas = null;
					}
				}
			}
		}.execute();
	}

	private void requestAdList() {
		new AsyncTask<Void, Void, Boolean>() {
			private HashMap<String, Object> adList;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					adList = LiveService.getAdList();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(final Boolean success) {
				if (success) {
					String datas[] = (String[]) adList.get("adList");
					kanner.setImagesUrl(datas);
				}
			}
		}.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Closes the footer spinner right away with no further load.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The new request only starts here, and the header is marked complete right after
				// it, before the result comes back.
				requestChatroomList("", true);
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + (new Date()).toLocaleString());
			}
		}, 1000);

	}

}
