/*
 * Connects a MyMasterAdapter.MoodViewHolder to its item layout. The constructor looks up six views
 * by id into the holder's fields. It also gives the avatar, name and whole-row views click
 * listeners that all call the holder's onClick. unbind reverses this by nulling the holder's view
 * fields and detaching the three listeners. It can run only once per instance, because a second
 * call finds target null and throws.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class MyMasterAdapter$MoodViewHolder_ViewBinding<T extends MyMasterAdapter.MoodViewHolder> implements Unbinder {
  /**
   * Holder being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the listener from the avatar view; the next two fields do the same
   * for the name view and the row view.
   */
  private View view2131298184;

  private View view2131298195;

  private View view2131296565;

  @UiThread
  public MyMasterAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails, quoting this description, if the layout lacks the id; the same view then
    // serves both as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.user_header, "field 'mUserImg' and method 'onClick'");
    target.mUserImg = Utils.castView(view, R.id.user_header, "field 'mUserImg'", ImageView.class);
    view2131298184 = view;
    // The debouncing listener ignores a click that comes too soon after another, then forwards the
    // tapped view to the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'onClick'");
    target.mUserName = Utils.castView(view, R.id.user_name, "field 'mUserName'", TextView.class);
    view2131298195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mSex'", ImageView.class);
    target.mVipImage = Utils.findRequiredViewAsType(source, R.id.vip_image, "field 'mVipImage'", ImageView.class);
    target.mLevelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'mLevelText'", TextView.class);
    target.mIncomeText = Utils.findRequiredViewAsType(source, R.id.income_text, "field 'mIncomeText'", TextView.class);
    // The row view is only a click source and is never stored on the holder.
    view = Utils.findRequiredView(source, R.id.contactitem_layout, "method 'onClick'");
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserImg = null;
    target.mUserName = null;
    target.mSex = null;
    target.mVipImage = null;
    target.mLevelText = null;
    target.mIncomeText = null;

    // Listeners are detached after the fields are nulled so the row views no longer reach the
    // holder through its onClick.
    view2131298184.setOnClickListener(null);
    view2131298184 = null;
    view2131298195.setOnClickListener(null);
    view2131298195 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;

    this.target = null;
  }
}
