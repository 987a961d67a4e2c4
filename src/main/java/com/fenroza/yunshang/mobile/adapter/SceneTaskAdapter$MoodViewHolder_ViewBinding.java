package com.fenroza.yunshang.mobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class SceneTaskAdapter$MoodViewHolder_ViewBinding<T extends SceneTaskAdapter.MoodViewHolder> implements Unbinder {
  protected T target;

  private View todoTextView;

  @UiThread
  public SceneTaskAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // If a view is missing or has the wrong type, binding stops with an exception whose message
    // names the field given here.
    target.mTaskIcon = Utils.findRequiredViewAsType(source, R.id.task_icon, "field 'mTaskIcon'", ImageView.class);
    target.mTaskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'mTaskName'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.todo_text, "field 'mTodoText' and method 'onClick'");
    target.mTodoText = Utils.castView(view, R.id.todo_text, "field 'mTodoText'", TextView.class);
    // Kept so unbind can remove the click listener it adds.
    todoTextView = view;
    // The debouncing listener drops extra clicks posted in the same frame, so a quick double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRewardText = Utils.findRequiredViewAsType(source, R.id.reward_text, "field 'mRewardText'", TextView.class);
    target.mItemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'mItemImage'", ImageView.class);
    target.mItemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mItemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTaskIcon = null;
    target.mTaskName = null;
    target.mTodoText = null;
    target.mRewardText = null;
    target.mItemImage = null;
    target.mItemText = null;

    todoTextView.setOnClickListener(null);
    todoTextView = null;

    this.target = null;
  }
}
