/*
 * Connects a gift-message holder's fields to views inside its inflated row and later releases
 * them. Five views are looked up as required, so a row lacking any of them fails while binding.
 * The send-failure icon is optional and may stay null. The sender avatar id is stored in the field
 * rightUserIcon. unbind nulls every field and the target, and a repeated call throws.
 */
package com.fenroza.yunshang.mobile.conversation.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class ChatAdapter$GiftViewHolder_ViewBinding < T extends ChatAdapter.GiftViewHolder > implements Unbinder {
  protected T target;

  @UiThread
  public ChatAdapter$GiftViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imgGiftIcon = Utils.findRequiredViewAsType(source, R.id.img_giftIcon, "field 'imgGiftIcon'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'tvDate'", TextView.class);
    target.rlGiftContent = Utils.findRequiredViewAsType(source, R.id.rl_giftContent, "field 'rlGiftContent'", RelativeLayout.class);
    target.tvGiftTitle = Utils.findRequiredViewAsType(source, R.id.tv_giftTitle, "field 'tvGiftTitle'", TextView.class);
    target.rightUserIcon = Utils.findRequiredViewAsType(source, R.id.imageview_sender_photo, "field 'rightUserIcon'", ImageView.class);
    target.buttonSendFail = Utils.findOptionalViewAsType(source, R.id.button_send_fail, "field 'buttonSendFail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the call fails instead of clearing the holder a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgGiftIcon = null;
    target.tvDate = null;
    target.rlGiftContent = null;
    target.tvGiftTitle = null;
    target.rightUserIcon = null;
    target.buttonSendFail = null;

    this.target = null;
  }
}
