// Stand-in for the outside library com.shizhefei.fragment (not served by any registry): LazyFragment builds its content only when it is first shown to the user (e.g. its ViewPager page is selected).
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {

    private FrameLayout root;
    private Bundle savedState;
    private boolean created;
    private boolean started;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        savedState = savedInstanceState;
        if (getUserVisibleHint()) {
            createLazy();
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (root == null) {
            return;
        }
        if (isVisibleToUser && !created) {
            createLazy();
        }
        if (created && isResumed()) {
            setStartedLazy(isVisibleToUser);
        }
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    private void setStartedLazy(boolean start) {
        if (start == started) {
            return;
        }
        started = start;
        if (start) {
            onFragmentStartLazy();
        } else {
            onFragmentStopLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created) {
            setStartedLazy(getUserVisibleHint());
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (created) {
            onPauseLazy();
            setStartedLazy(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (created) {
            onDestroyViewLazy();
        }
        created = false;
        started = false;
        root = null;
    }

    public void setContentView(int layoutResID) {
        root.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(layoutResID, root, true);
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
