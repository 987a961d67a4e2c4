/*
 * Attaches the three text views of a cash-list row to the fields of a MoodViewHolder from
 * ExtendCashListAdapter, and detaches them again. The constructor looks up each view by resource
 * id inside the row view. unbind clears those fields and may run only once per binding.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class ExtendCashListAdapter$MoodViewHolder_ViewBinding<T extends ExtendCashListAdapter.MoodViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ExtendCashListAdapter$MoodViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // If an id is missing or of the wrong type, the lookup fails and names the quoted field.
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'mStatusText'", TextView.class);
    target.mMoneyText = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'mMoneyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end of unbind, a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDateText = null;
    target.mStatusText = null;
    target.mMoneyText = null;

    // Dropping the reference stops this binding from keeping the holder reachable.
    this.target = null;
  }
}
