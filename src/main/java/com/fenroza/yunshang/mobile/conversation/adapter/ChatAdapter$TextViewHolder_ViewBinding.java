/*
 * Binds a text-message holder's fields to its row's content, date, avatar and send-failure views,
 * and clears them on unbind. A missing required view makes the constructor throw; only the failure
 * icon may be missing, and it then stays null. unbind may be called once; afterwards target is
 * null and a further call throws.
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

public class ChatAdapter$TextViewHolder_ViewBinding < T extends ChatAdapter.TextViewHolder > implements Unbinder {
  protected T target;

  @UiThread
  public ChatAdapter$TextViewHolder_ViewBinding(T target, View source) {
    // Stored first so that unbind can later reach the same holder.
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'tvContent'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'tvDate'", TextView.class);
    target.senderPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_sender_photo, "field 'senderPhoto'", ImageView.class);
    target.buttonSendFail = Utils.findOptionalViewAsType(source, R.id.button_send_fail, "field 'buttonSendFail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.tvDate = null;
    target.senderPhoto = null;
    target.buttonSendFail = null;

    this.target = null;
  }
}
