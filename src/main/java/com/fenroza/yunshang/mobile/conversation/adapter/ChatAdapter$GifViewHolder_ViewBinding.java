/*
 * Fills the view fields of a chat GIF holder from its inflated row and clears them again. The
 * constructor looks up each view by id under the given root. The image, date and avatar views must
 * exist, while the send-failure icon may be absent and is then left null. unbind may run at most
 * once for each binding.
 */
package com.fenroza.yunshang.mobile.conversation.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.widget.glide.GlideImageView;

public class ChatAdapter$GifViewHolder_ViewBinding < T extends ChatAdapter.GifViewHolder > implements Unbinder {
  /**
   * The bound holder; unbind sets it to null, which is how a second call is detected.
   */
  protected T target;

  @UiThread
  public ChatAdapter$GifViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageContent = Utils.findRequiredViewAsType(source, R.id.chatting_state_iv, "field 'imageContent'", GlideImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'tvDate'", TextView.class);
    target.senderPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_sender_photo, "field 'senderPhoto'", ImageView.class);
    target.buttonSendFail = Utils.findOptionalViewAsType(source, R.id.button_send_fail, "field 'buttonSendFail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageContent = null;
    target.tvDate = null;
    target.senderPhoto = null;
    target.buttonSendFail = null;

    this.target = null;
  }
}
