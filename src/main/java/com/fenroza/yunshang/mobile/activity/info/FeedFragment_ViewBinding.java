/*
 * Binds FeedFragment's six view fields from the inflated layout, and each lookup is required and
 * type-checked. unbind clears them again. The constructor must run after inflation and before the
 * fragment touches those fields. unbind may run only once, because it nulls target and a second
 * call throws.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class FeedFragment_ViewBinding<T extends FeedFragment> implements Unbinder {
    protected T target;

    @UiThread
    public FeedFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when the id is missing from the
        // layout or the view has another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_no_fans, "field 'mEmptyView'", LinearLayout.class);
        target.noMsgText = Utils.findRequiredViewAsType(source, R.id.no_msg_text, "field 'noMsgText'", TextView.class);
        target.mPublishText = Utils.findRequiredViewAsType(source, R.id.publish_text, "field 'mPublishText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so the second call throws instead of clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.topLayout = null;
        target.mEmptyView = null;
        target.noMsgText = null;
        target.mPublishText = null;

        this.target = null;
    }
}
