/*
 * Connects the views of one ExtendUserListAdapter.MoodViewHolder row to its fields. The
 * constructor looks up each required view in source by id, casts it to the field's type and stores
 * it in target. It also puts a debounced click listener on the avatar image that forwards to
 * target.onClick. unbind reverses this by clearing every field and the listener, and it can only
 * run once.
 */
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

public class ExtendUserListAdapter$MoodViewHolder_ViewBinding<T extends ExtendUserListAdapter.MoodViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener after the holder's field has been cleared.
   */
  private View userHeaderImageView;

  @UiThread
  public ExtendUserListAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_header_image, "field 'mUserImg' and method 'onClick'");
    target.mUserImg = Utils.castView(view, R.id.user_header_image, "field 'mUserImg'", ImageView.class);
    userHeaderImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
    target.mTxtScore = Utils.findRequiredViewAsType(source, R.id.txt_score, "field 'mTxtScore'", TextView.class);
    target.diamond_vip = Utils.findRequiredViewAsType(source, R.id.diamond_vip, "field 'diamond_vip'", ImageView.class);
    target.mLevelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'mLevelText'", TextView.class);
    target.mAtTime = Utils.findRequiredViewAsType(source, R.id.at_time, "field 'mAtTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserImg = null;
    target.mNickName = null;
    target.mTxtScore = null;
    target.diamond_vip = null;
    target.mLevelText = null;
    target.mAtTime = null;

    userHeaderImageView.setOnClickListener(null);
    userHeaderImageView = null;

    this.target = null;
  }
}
