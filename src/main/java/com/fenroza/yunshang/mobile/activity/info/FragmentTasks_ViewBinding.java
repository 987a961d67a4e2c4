/*
 * Binds the task fragment's list, parent layout, the three reward counters and their icons,
 * progress bar, progress label and avatar from an inflated view, and clears each of those fields
 * on unbind so the fragment holds no views afterwards.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class FragmentTasks_ViewBinding<T extends FragmentTasks> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentTasks_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout lacking any
    // of these eleven views fails at bind time rather than on later use.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'mParent'", RelativeLayout.class);
    target.mGoldText = Utils.findRequiredViewAsType(source, R.id.gold_text, "field 'mGoldText'", TextView.class);
    target.mGoldImage = Utils.findRequiredViewAsType(source, R.id.gold_image, "field 'mGoldImage'", ImageView.class);
    target.mMoneyText = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'mMoneyText'", TextView.class);
    target.mMoneyImage = Utils.findRequiredViewAsType(source, R.id.money_image, "field 'mMoneyImage'", ImageView.class);
    target.mExpText = Utils.findRequiredViewAsType(source, R.id.exp_text, "field 'mExpText'", TextView.class);
    target.mExpImage = Utils.findRequiredViewAsType(source, R.id.exp_image, "field 'mExpImage'", ImageView.class);
    target.mHpb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mHpb'", ZzHorizontalProgressBar.class);
    target.mTaskProcessText = Utils.findRequiredViewAsType(source, R.id.task_process_text, "field 'mTaskProcessText'", TextView.class);
    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.person_info_head, "field 'mHeaderImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mParent = null;
    target.mGoldText = null;
    target.mGoldImage = null;
    target.mMoneyText = null;
    target.mMoneyImage = null;
    target.mExpText = null;
    target.mExpImage = null;
    target.mHpb = null;
    target.mTaskProcessText = null;
    target.mHeaderImage = null;

    // Dropping target is what lets the check above catch a repeated unbind.
    this.target = null;
  }
}
