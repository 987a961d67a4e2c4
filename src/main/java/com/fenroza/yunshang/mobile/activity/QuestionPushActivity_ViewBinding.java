/*
 * Binds QuestionPushActivity's three annotated view fields from a source view and routes clicks on
 * the submit view to the target's onClick. The constructor looks up each view by id, failing if
 * one is absent or of the wrong type, and keeps the submit view so unbind can detach its listener.
 * unbind nulls the target's fields and its own references; a second call throws
 * IllegalStateException.
 */
package com.fenroza.yunshang.mobile.activity;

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

public class QuestionPushActivity_ViewBinding<T extends QuestionPushActivity> implements Unbinder {
  protected T target;

  private View ivSubmitView;

  @UiThread
  public QuestionPushActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mMoodInfo = Utils.findRequiredViewAsType(source, R.id.feed_info, "field 'mMoodInfo'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_submit, "field 'mIvSubmit' and method 'onClick'");
    target.mIvSubmit = Utils.castView(view, R.id.iv_submit, "field 'mIvSubmit'", TextView.class);
    ivSubmitView = view;
    // Clicks pass through ButterKnife's debouncing listener, which ignores clicks arriving too
    // closely after one it has just delivered, so a quick double tap does not submit twice.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMoodInfo = null;
    target.mIvSubmit = null;
    target.mRecyclerView = null;

    // Detaches the listener so the view no longer references this binding or, through it, the
    // activity.
    ivSubmitView.setOnClickListener(null);
    ivSubmitView = null;

    this.target = null;
  }
}
