/*
 * Wires a MoodViewHolder to the views of one ranking row. The constructor looks up each required
 * view in source, assigns it to the matching holder field, and attaches click listeners to the
 * avatar, name and follow views, all forwarding to the holder's onClick. Those three clickable
 * views are also kept in fields so that unbind can detach their listeners later. unbind may run
 * only once after construction: it nulls every holder field and listener and then clears target,
 * so a second call throws.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class RankingListAdapter$MoodViewHolder_ViewBinding<T extends RankingListAdapter.MoodViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled in. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  private View view2131298184;

  private View view2131298195;

  private View view2131296735;

  @UiThread
  public RankingListAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.mNumText = Utils.findRequiredViewAsType(source, R.id.num_text, "field 'mNumText'", TextView.class);
    // Looked up as a plain View so the same reference can be cast into mUserImg and also keep its
    // listener for unbind. findRequiredView throws if the id is absent, and the quoted text names
    // the field and method in the message.
    view2131298184 = Utils.findRequiredView(source, R.id.user_header, "field 'mUserImg' and method 'onClick'");
    target.mUserImg = Utils.castView(view2131298184, R.id.user_header, "field 'mUserImg'", ImageView.class);
    // DebouncingOnClickListener suppresses rapid repeat taps, so a burst of clicks reaches the
    // holder's onClick once.
    view2131298184.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHeaderBackground = Utils.findRequiredViewAsType(source, R.id.header_background, "field 'mHeaderBackground'", ImageView.class);
    target.mVipImage = Utils.findRequiredViewAsType(source, R.id.vip_image, "field 'mVipImage'", ImageView.class);
    view2131298195 = Utils.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'onClick'");
    target.mUserName = Utils.castView(view2131298195, R.id.user_name, "field 'mUserName'", TextView.class);
    view2131298195.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mSex'", ImageView.class);
    target.mRemarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'mRemarkText'", TextView.class);
    target.mRemarkLabel = Utils.findRequiredViewAsType(source, R.id.remark_label, "field 'mRemarkLabel'", TextView.class);
    view2131296735 = Utils.findRequiredView(source, R.id.find_text, "field 'mFindText' and method 'onClick'");
    target.mFindText = Utils.castView(view2131296735, R.id.find_text, "field 'mFindText'", TextView.class);
    view2131296735.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLevelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'mLevelText'", TextView.class);
    target.mHideText = Utils.findRequiredViewAsType(source, R.id.hide_text, "field 'mHideText'", TextView.class);
    target.mKissText = Utils.findRequiredViewAsType(source, R.id.kiss_text, "field 'mKissText'", TextView.class);
    target.mFlowerText = Utils.findRequiredViewAsType(source, R.id.flower_text, "field 'mFlowerText'", TextView.class);
    target.mPraiseText = Utils.findRequiredViewAsType(source, R.id.praise_text, "field 'mPraiseText'", TextView.class);
    target.mGiftInfoLayout = Utils.findRequiredViewAsType(source, R.id.gift_info_layout, "field 'mGiftInfoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran. Failing here stops a second pass from calling
    // setOnClickListener on view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNumText = null;
    target.mUserImg = null;
    target.mHeaderBackground = null;
    target.mVipImage = null;
    target.mUserName = null;
    target.mSex = null;
    target.mRemarkText = null;
    target.mRemarkLabel = null;
    target.mFindText = null;
    target.mLevelText = null;
    target.mHideText = null;
    target.mKissText = null;
    target.mFlowerText = null;
    target.mPraiseText = null;
    target.mGiftInfoLayout = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, each of which
    // captures target.
    view2131298184.setOnClickListener(null);
    view2131298184 = null;
    view2131298195.setOnClickListener(null);
    view2131298195 = null;
    view2131296735.setOnClickListener(null);
    view2131296735 = null;

    this.target = null;
  }
}
