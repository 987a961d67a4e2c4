/*
 * Binds the two text views of a FarmAdapter row holder: the constructor looks up farm_text and
 * time_text in the row view and stores them on the holder, and unbind clears both fields and the
 * target. Each instance can unbind once, and a second call throws.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class FarmAdapter$MoodViewHolder_ViewBinding<T extends FarmAdapter.MoodViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FarmAdapter$MoodViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mFarmText = Utils.findRequiredViewAsType(source, R.id.farm_text, "field 'mFarmText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFarmText = null;
    target.mTimeText = null;

    this.target = null;
  }
}
