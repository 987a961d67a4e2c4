/*
 * Connects a NewUserAdapter.MoodViewHolder to its item layout. The constructor finds five views by
 * id into the holder's fields and wires the avatar, name and whole-row views to the holder's
 * onClick. unbind clears those fields and listeners and throws if the bindings were already
 * cleared.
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

public class NewUserAdapter$MoodViewHolder_ViewBinding<T extends NewUserAdapter.MoodViewHolder> implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * This and the next two fields keep the clickable avatar, name and row views so unbind can
   * detach their listeners.
   */
  private View view2131298184;

  private View view2131298195;

  private View view2131296565;

  @UiThread
  public NewUserAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails with this description when the layout lacks the id; avatar and name are
    // both fields and click sources.
    view = Utils.findRequiredView(source, R.id.user_header, "field 'mUserImg' and method 'onClick'");
    target.mUserImg = Utils.castView(view, R.id.user_header, "field 'mUserImg'", ImageView.class);
    view2131298184 = view;
    // Debounced so that rapid repeated taps do not each reach onClick.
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
    // The row view is looked up only to receive clicks and is not stored on the holder.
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

    view2131298184.setOnClickListener(null);
    view2131298184 = null;
    view2131298195.setOnClickListener(null);
    view2131298195 = null;
    // The row listener is detached last; after this the holder is released by nulling target.
    view2131296565.setOnClickListener(null);
    view2131296565 = null;

    this.target = null;
  }
}
