/*
 * Binds PublicFragment's list and refresh fields to views in the given layout, and nulls them
 * again on unbind.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class PublicFragment_ViewBinding<T extends PublicFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PublicFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The list is looked up by public_recycler_view here, not recycler_view. A missing or
        // wrongly typed view throws at once, naming the field.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.public_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;

        this.target = null;
    }
}
