/*
 * Connects the activity's eight view fields to views found under a given root view and later
 * clears them. The constructor looks up each id and casts it to the field's type. unbind sets
 * every field to null and drops the target, so it can run only once per binding.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class ExtendUserActivity_ViewBinding<T extends ExtendUserActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExtendUserActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the named class;
    // the quoted field name appears in that error message.
    target.extend_submit = Utils.findRequiredViewAsType(source, R.id.extend_submit, "field 'extend_submit'", TextView.class);
    target.leave_income_text = Utils.findRequiredViewAsType(source, R.id.leave_income_text, "field 'leave_income_text'", TextView.class);
    target.get_income_submit = Utils.findRequiredViewAsType(source, R.id.get_income_submit, "field 'get_income_submit'", TextView.class);
    target.total_income_text = Utils.findRequiredViewAsType(source, R.id.total_income_text, "field 'total_income_text'", TextView.class);
    target.today_income = Utils.findRequiredViewAsType(source, R.id.today_income, "field 'today_income'", TextView.class);
    target.total_income_layout = Utils.findRequiredViewAsType(source, R.id.total_income_layout, "field 'total_income_layout'", RelativeLayout.class);
    target.today_income_list = Utils.findRequiredViewAsType(source, R.id.today_income_list, "field 'today_income_list'", ListView.class);
    target.day_text = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'day_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the activity's references to the view tree; any use of these
    // fields afterwards gives a NullPointerException.
    target.extend_submit = null;
    target.leave_income_text = null;
    target.get_income_submit = null;
    target.total_income_text = null;
    target.today_income = null;
    target.total_income_layout = null;
    target.today_income_list = null;
    target.day_text = null;

    // Because unbind is marked @CallSuper, a subclass that overrides it must call this version so
    // the target is released as well.
    this.target = null;
  }
}
