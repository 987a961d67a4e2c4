/*
 * Binds MessageActivity's view fields to views found by ID in a source view hierarchy, using
 * ButterKnife's helpers. Three of those views, the back button, the send text and the SVGA gift
 * animation, are wired to the activity's single onViewClicked method through debouncing click
 * listeners. The constructor does every lookup and assignment; unbind reverses it by nulling the
 * bound fields, detaching the three listeners and dropping the target. Because unbind nulls the
 * target, it works only once, and a second call throws.
 */
package com.fenroza.yunshang.mobile.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.conversation.utils.widget.CustomPasteEditText;
import com.fenroza.yunshang.mobile.conversation.utils.widget.NoHorizontalScrollerViewPager;

/**
 * T is bounded by MessageActivity, so the binding can write the activity's view fields and call
 * onViewClicked directly.
 */
public class MessageActivity_ViewBinding<T extends MessageActivity> implements Unbinder {
  /**
   * Held until unbind; a null here is how unbind detects that the bindings were already cleared.
   */
  protected T target;

  /**
   * Kept separately from the target's field so unbind can still detach the listener after that
   * field has been nulled.
   */
  private View ibBackChatView;

  private View tvSendView;

  private View svgaGiftView;

  /**
   * Must run on the UI thread. Every lookup is required, so a missing ID or a view of the wrong
   * type throws here instead of leaving a null field. The quoted description names the field in
   * that error.
   */
  @UiThread
  public MessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable views are found as a plain View first and then cast, so the raw reference stays
    // available for the listener and for the private field.
    view = Utils.findRequiredView(source, R.id.title_left, "field 'ibBackChat' and method 'onViewClicked'");
    target.ibBackChat = Utils.castView(view, R.id.title_left, "field 'ibBackChat'", ImageButton.class);
    ibBackChatView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous one
    // has been handled. All three clickable views share onViewClicked, which receives the clicked
    // view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without a listener use findRequiredViewAsType, which finds and casts in one call.
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.titleInfo = Utils.findRequiredViewAsType(source, R.id.left_title_info, "field 'titleInfo'", TextView.class);
    target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'tvNikeName'", TextView.class);
    target.rvMatchMsg = Utils.findRequiredViewAsType(source, R.id.rv_matchMsg, "field 'rvMatchMsg'", RecyclerView.class);
    target.editChatMsg = Utils.findRequiredViewAsType(source, R.id.edit_chatMsg, "field 'editChatMsg'", CustomPasteEditText.class);
    target.llChatMsg = Utils.findRequiredViewAsType(source, R.id.ll_chatMsg, "field 'llChatMsg'", LinearLayout.class);
    target.imgEmoji = Utils.findRequiredViewAsType(source, R.id.img_emoji, "field 'imgEmoji'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imgOneKeySend = Utils.findRequiredViewAsType(source, R.id.img_oneKeySend, "field 'imgOneKeySend'", ImageView.class);
    target.rlOneKeySend = Utils.findRequiredViewAsType(source, R.id.rl_oneKeySend, "field 'rlOneKeySend'", RelativeLayout.class);
    target.imgGiftCommon = Utils.findRequiredViewAsType(source, R.id.img_giftCommon, "field 'imgGiftCommon'", ImageView.class);
    target.rlGiftCommon = Utils.findRequiredViewAsType(source, R.id.rl_giftCommon, "field 'rlGiftCommon'", RelativeLayout.class);
    target.llMoreOperate = Utils.findRequiredViewAsType(source, R.id.ll_moreOperate, "field 'llMoreOperate'", LinearLayout.class);
    target.llChatControl = Utils.findRequiredViewAsType(source, R.id.ll_chatControl, "field 'llChatControl'", LinearLayout.class);
    target.vpEmotionGifts = Utils.findRequiredViewAsType(source, R.id.vp_emotionGifts, "field 'vpEmotionGifts'", NoHorizontalScrollerViewPager.class);
    target.llEmotionGifts = Utils.findRequiredViewAsType(source, R.id.ll_emotionGifts, "field 'llEmotionGifts'", LinearLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    // The SVGA animation view is the third clickable view and follows the same find, cast, save
    // and listen steps.
    view = Utils.findRequiredView(source, R.id.svga_gift, "field 'svgaGift' and method 'onViewClicked'");
    target.svgaGift = Utils.castView(view, R.id.svga_gift, "field 'svgaGift'", SVGAImageView.class);
    svgaGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rl_photo = Utils.findRequiredViewAsType(source, R.id.rl_photo, "field 'rl_photo'", RelativeLayout.class);
    target.take_photo = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'take_photo'", RelativeLayout.class);
    target.otherUserView = Utils.findRequiredViewAsType(source, R.id.other_user_view, "field 'otherUserView'", ImageView.class);
    target.meUserView = Utils.findRequiredViewAsType(source, R.id.me_user_view, "field 'meUserView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibBackChat = null;
    target.titleRight = null;
    target.titleInfo = null;
    target.tvNikeName = null;
    target.rvMatchMsg = null;
    target.editChatMsg = null;
    target.llChatMsg = null;
    target.imgEmoji = null;
    target.tvSend = null;
    target.imgOneKeySend = null;
    target.rlOneKeySend = null;
    target.imgGiftCommon = null;
    target.rlGiftCommon = null;
    target.llMoreOperate = null;
    target.llChatControl = null;
    target.vpEmotionGifts = null;
    target.llEmotionGifts = null;
    target.rlRoot = null;
    target.svgaGift = null;
    target.rl_photo = null;
    target.take_photo = null;
    target.otherUserView = null;
    target.meUserView = null;

    // Listeners are removed through the saved references because the target's fields were already
    // nulled above.
    ibBackChatView.setOnClickListener(null);
    ibBackChatView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    svgaGiftView.setOnClickListener(null);
    svgaGiftView = null;

    // Clearing the target last turns any later unbind call into the IllegalStateException above.
    this.target = null;
  }
}
