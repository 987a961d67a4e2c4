/*
 * Binds the row views of CoupleRankingListAdapter.MoodViewHolder to their layout ids, sends clicks
 * on the bride and groom areas to the holder's onClick, and undoes all of it in unbind. The
 * constructor looks up fourteen views by id and stores them on the target. It keeps the two
 * clickable layouts in its own fields so that unbind can detach their listeners. unbind works once
 * per binding: it clears target last, so a second call finds it null and throws.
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

public class CoupleRankingListAdapter$MoodViewHolder_ViewBinding<T extends com.fenroza.yunshang.mobile.live.adapter.CoupleRankingListAdapter.MoodViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener, because the holder has no field for this
   * layout; groomLayoutView serves the same purpose.
   */
  private View brideLayoutView;

  private View groomLayoutView;

  @UiThread
  public CoupleRankingListAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source, and the quoted text names the
    // member in that error.
    target.mNumText = Utils.findRequiredViewAsType(source, R.id.num_text, "field 'mNumText'", TextView.class);
    target.brideUserImg = Utils.findRequiredViewAsType(source, R.id.bride_user_header, "field 'brideUserImg'", ImageView.class);
    target.groomUserImg = Utils.findRequiredViewAsType(source, R.id.groom_user_header, "field 'groomUserImg'", ImageView.class);
    target.mBrideHeaderBackground = Utils.findRequiredViewAsType(source, R.id.bride_header_background, "field 'mBrideHeaderBackground'", ImageView.class);
    target.mGroomHeaderBackground = Utils.findRequiredViewAsType(source, R.id.groom_header_background, "field 'mGroomHeaderBackground'", ImageView.class);
    target.brideName = Utils.findRequiredViewAsType(source, R.id.bride_name, "field 'brideName'", TextView.class);
    target.groomName = Utils.findRequiredViewAsType(source, R.id.groom_name, "field 'groomName'", TextView.class);
    target.brideSex = Utils.findRequiredViewAsType(source, R.id.bride_sex, "field 'brideSex'", ImageView.class);
    target.mLoveText = Utils.findRequiredViewAsType(source, R.id.love_text, "field 'mLoveText'", TextView.class);
    target.mLoveDateText = Utils.findRequiredViewAsType(source, R.id.love_date_text, "field 'mLoveDateText'", TextView.class);
    target.mBrideVipImage = Utils.findRequiredViewAsType(source, R.id.bride_vip_image, "field 'mBrideVipImage'", ImageView.class);
    target.mGroomVipImage = Utils.findRequiredViewAsType(source, R.id.groom_vip_image, "field 'mGroomVipImage'", ImageView.class);
    target.mGroomLevelText = Utils.findRequiredViewAsType(source, R.id.groom_level_text, "field 'mGroomLevelText'", TextView.class);
    target.mBrideLevelText = Utils.findRequiredViewAsType(source, R.id.bride_level_text, "field 'mBrideLevelText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bride_layout, "method 'onClick'");
    brideLayoutView = view;
    // The debouncing listener ignores a rapid repeat tap, so one quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Both layouts call the same target.onClick, which passes the clicked view on so the listener
    // can tell bride from groom.
    view = Utils.findRequiredView(source, R.id.groom_layout, "method 'onClick'");
    groomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNumText = null;
    target.brideUserImg = null;
    target.groomUserImg = null;
    target.mBrideHeaderBackground = null;
    target.mGroomHeaderBackground = null;
    target.brideName = null;
    target.groomName = null;
    target.brideSex = null;
    target.mLoveText = null;
    target.mLoveDateText = null;
    target.mBrideVipImage = null;
    target.mGroomVipImage = null;
    target.mGroomLevelText = null;
    target.mBrideLevelText = null;

    // Listeners are removed before the references are dropped, so the row views no longer call
    // back into the holder.
    brideLayoutView.setOnClickListener(null);
    brideLayoutView = null;
    groomLayoutView.setOnClickListener(null);
    groomLayoutView = null;

    this.target = null;
  }
}
