/*
 * Binds a PublishActivity's three view fields and its title-right click handler from a root view,
 * and later clears them. The constructor keeps the clickable view so unbind can detach its
 * listener; unbind works only once.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class PublishActivity_ViewBinding<T extends PublishActivity> implements Unbinder {
    protected T target;

    /**
     * Kept solely so unbind can remove the click listener set below.
     */
    private View viewTitleRight;

    @UiThread
    public PublishActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mMoodInfo = Utils.findRequiredViewAsType(source, R.id.feed_info, "field 'mMoodInfo'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.title_right, "field 'mTitleRight' and method 'onClick'");
        target.mTitleRight = Utils.castView(view, R.id.title_right, "field 'mTitleRight'", TextView.class);
        viewTitleRight = view;
        // The debouncing base class filters rapid repeat taps before calling the target's
        // no-argument onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMoodInfo = null;
        target.mTitleRight = null;
        target.mRecyclerView = null;

        // Clearing the listener drops the anonymous class's captured reference to the target
        // activity.
        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;

        this.target = null;
    }
}
