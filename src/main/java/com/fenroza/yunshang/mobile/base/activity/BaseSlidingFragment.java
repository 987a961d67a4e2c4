/*
 * Fragment base whose view is built before onCreateView. A subclass calls setContentView, which
 * inflates the layout into mRootView and then runs the initViews and addListener hooks.
 * onCreateView returns that same root, first detaching it from any old parent so it can be reused
 * when the view is recreated. findViewById searches only that root.
 */
package com.fenroza.yunshang.mobile.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseSlidingFragment extends BaseFragment{
	private View mRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// If setContentView was never called, mRootView is null and getParent throws; the
			// catch then makes onCreateView return null, so the fragment has no view.
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mRootView;
	}

	public void setContentView(int layoutResID) {
		// Needs an attached fragment, since getActivity supplies the inflater's context.
		mRootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
		initViews();
		addListener();
	}

	public View findViewById(int id) {
		if (mRootView == null)
			return null;
		else
			return mRootView.findViewById(id);
	}

	/**
	 * 返回宿主Activity，并转换为所需类型
	 */
	@SuppressWarnings("unchecked")
	public <T extends FragmentActivity> T getFragmentActivity(Class<T> clazz){
		// The clazz argument only fixes T; a wrong type fails with ClassCastException where the
		// result is assigned.
		return (T)this.getActivity();
	}

	public String getPackageName() {
		return getActivity().getPackageName();
	}

	public void filter(int requestCode) {
	}

	public void addListener() {}


	public void initViews() {}

}
