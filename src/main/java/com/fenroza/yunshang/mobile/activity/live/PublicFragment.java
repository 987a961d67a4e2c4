/*
 * Shows public scenes in a two-column grid, loaded page by page from LiveService, with
 * pull-to-refresh. onCreateView binds the views, creates the adapter, attaches the item and
 * refresh listeners, and requests the first page. requestChatroomList fetches a page on an
 * AsyncTask and, back on the main thread, either replaces or appends the adapter's data depending
 * on RefreshMODE. mPage advances after each page that has items and goes back to 1 on refresh.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.live.adapter.SceneGridAdapter;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicFragment extends BaseFragment
{
	public final static int LEVEL_ALL = -1;// 全部
	private User mUser;// 单纯的用户对象
	private SceneGridAdapter mAdapter;
	private View viewFragment;
	/**
	 * Next page to request, starting at 1, while mCount is the page size of 100.
	 */
	private int mPage = 1;
	private int mCount = 100;
	private final int MOD_REFRESH = 1;
	private final int MOD_LOADING = 2;
	/**
	 * Starts at 0, so the first load replaces the data. Only MOD_LOADING makes a result append;
	 * any other value replaces.
	 */
	private int RefreshMODE = 0;

	/**
	 * Holds only the most recently received page, because it is cleared before each page is copied
	 * in. The adapter is built with mDatas instead.
	 */
	private ArrayList<InfoScene> mDataArray = new ArrayList<>();

	@BindView(R.id.public_recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout mSwipeRefreshLayout;


	private ArrayList<InfoScene> mDatas = new ArrayList<InfoScene>();
	private boolean isJoiningRoom = false;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUser = BaseLoginUtil.readUser(getActivity());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		viewFragment = inflater.inflate(R.layout.x_public_viewpager, null);
		// Binding must run before initViews, because it fills mRecyclerView and
		// mSwipeRefreshLayout.
		ButterKnife.bind(this, viewFragment);
		try
		{
			// initViews must run before addListener, which uses the adapter it creates. Any
			// exception during setup is printed and the view is still returned.
			this.initViews();
			this.addListener();
			this.initEvent();

			requestChatroomList(mPage, mCount);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return viewFragment;
	}

	private void initEvent()
	{
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				RefreshMODE = MOD_REFRESH;
				mPage = 1;
				requestChatroomList(mPage, mCount);
			}
		});
	}

	public void addListener()
	{
		mAdapter.setOnItemListener(new SceneGridAdapter.OnItemListener()
		{
			@Override
			public void onItemClick(View v, InfoScene infoScene, int position)
			{
				// Taps that CommonUtil reports as repeated within 1000 ms are dropped, so a quick
				// double tap opens the scene only once.
				if (CommonUtil.isDoubleClick(1 * 1000)) return;
				goToChatRoom(infoScene);
				MobclickAgent.onEvent(getActivity(), "CommonRoom");
			}
		});
	}

	public void initViews()
	{
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		// An adapter that already exists is reused when the view is recreated, so it keeps its
		// data.
		if (mAdapter == null)
		{
			mAdapter = new SceneGridAdapter(getActivity(), mDatas);
		}
		mAdapter.setHeaderView(null);
		mRecyclerView.setAdapter(mAdapter);
	}

	private boolean limitToChatRoom(InfoScene info)
	{
		if (info.curr_online > info.limit_online)
		{

			mUser = BaseLoginUtil.readUser(getActivity());
			if (mUser != null)
			{
				BaseHelp.toast(getActivity(), R.string.to_chatroom_vip_warn, Toast.LENGTH_SHORT);
				return false;
			} else
			{
				BaseHelp.toast(getActivity(), R.string.to_chatroom_limit_warn, Toast.LENGTH_SHORT);
			}

			return true;
		}
		return false;
	}

	public void showSceneList()
	{
		mPage = 1;
		requestChatroomList(mPage, mCount);
	}

	private void requestChatroomList(final int pageNum, final int pageSize)
	{
		// The field is null until the views are bound in onCreateView, so earlier calls do
		// nothing.
		if (mSwipeRefreshLayout == null)
		{
			return;
		}
		// The spinner is turned on here only in refresh mode; a pull gesture has normally turned
		// it on already.
		if (!mSwipeRefreshLayout.isRefreshing() && RefreshMODE == MOD_REFRESH)
		{
			mSwipeRefreshLayout.setRefreshing(true);
		}

		new AsyncTask<Void, Void, Boolean>()
		{
			@SuppressWarnings("unchecked")
			HashMap<String, Object> sceneList;// 返回给界面的数据

			protected Boolean doInBackground(Void[] params)
			{
				try
				{
					// A thrown exception makes the task return false, which leaves the grid
					// unchanged apart from the spinner being stopped.
					sceneList = LiveService.getSceneList(2, pageNum, pageSize);
				} catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
				return true;
			}

			protected void onPostExecute(Boolean result)
			{
				// The spinner is stopped whether the fetch succeeded or failed.
				mSwipeRefreshLayout.setRefreshing(false);
				if (result)
				{
					ArrayList<InfoScene> sceneArray = (ArrayList<InfoScene>) sceneList.get("sceneList");
					// An empty or missing page clears the grid unless the mode is MOD_LOADING, and
					// the adapter gets load status 2 in either case.
					if (sceneArray == null || sceneArray.isEmpty())
					{
						if (RefreshMODE != MOD_LOADING)
						{
							mDataArray.clear();
							setData(new ArrayList<InfoScene>());
						}
						mAdapter.updateLoadStatus(2);
					} else
					{
						mDataArray.clear();//清空
						mDataArray.addAll(sceneArray);

						// The page advances only when items arrived. After page 1 with items,
						// mPage is 2, and a refresh sets it back to 1.
						mPage++;
						if (RefreshMODE == MOD_LOADING)
						{
							updateData(sceneArray);
						} else
						{
							setData(sceneArray);
						}
					}
				}
			}
		}.execute();
	}
 
	private void setData(List<InfoScene> data)
	{
		mAdapter.setData(data);
	}

	public void updateData(List<InfoScene> data)
	{
		mAdapter.addData(data);
	}
}
