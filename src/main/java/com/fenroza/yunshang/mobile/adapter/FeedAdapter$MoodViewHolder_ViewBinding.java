/*
 * Connects a post row's holder to the views of its layout and routes their clicks. The constructor
 * finds each required view by id, casts it to the field's type and stores it in the holder. For
 * six of these views it also keeps the view in a field of its own and attaches a debouncing
 * listener that forwards the click to the holder's onClick. unbind reverses this: it clears the
 * holder's fields, detaches those six listeners and drops the target, after which it must not be
 * called again.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class FeedAdapter$MoodViewHolder_ViewBinding<T extends FeedAdapter.MoodViewHolder> implements Unbinder {
  /**
   * Holder being bound; set in the constructor and nulled by unbind, which uses that null to
   * detect a repeated call.
   */
  protected T target;

  /**
   * These six fields keep the clickable views found in the constructor (user_img,
   * feed_comment_layout, feed_like_layout, del_rel, ban_text and feed_card, in that order), so
   * unbind can remove the listener from that exact view.
   */
  private View view2131298189;

  private View view2131296716;

  private View view2131296721;

  private View view2131296601;

  private View view2131296370;

  private View view2131296715;

  @UiThread
  public FeedAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // For clickable views the lookup and the cast are two steps, so the uncast view can be stored
    // and given a listener; the description string names both the field and the method for the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.user_img, "field 'mUserImg' and method 'onClick'");
    target.mUserImg = Utils.castView(view, R.id.user_img, "field 'mUserImg'", ImageView.class);
    view2131298189 = view;
    // Wraps the click in a debouncing listener so rapid repeated taps do not each reach onClick;
    // the same pattern repeats for the other five clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler use the one-step lookup that finds and casts together.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mFeedTime = Utils.findRequiredViewAsType(source, R.id.feed_time, "field 'mFeedTime'", TextView.class);
    target.mFeedInfo = Utils.findRequiredViewAsType(source, R.id.feed_info, "field 'mFeedInfo'", AppCompatTextView.class);
    target.mFeedBody = Utils.findRequiredViewAsType(source, R.id.feed_body, "field 'mFeedBody'", LinearLayout.class);
    target.mKissImage = Utils.findRequiredViewAsType(source, R.id.kiss_image, "field 'mKissImage'", ImageView.class);
    target.mFeedCommentNum = Utils.findRequiredViewAsType(source, R.id.feed_comment_num, "field 'mFeedCommentNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_comment_layout, "field 'mFeedCommentLayout' and method 'onClick'");
    target.mFeedCommentLayout = Utils.castView(view, R.id.feed_comment_layout, "field 'mFeedCommentLayout'", LinearLayout.class);
    view2131296716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFeedLikeIcon = Utils.findRequiredViewAsType(source, R.id.feed_like_icon, "field 'mFeedLikeIcon'", ImageView.class);
    target.mVipImage = Utils.findRequiredViewAsType(source, R.id.vip_image, "field 'mVipImage'", ImageView.class);
    target.mLevelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'mLevelText'", TextView.class);
    target.mFeedLikeNum = Utils.findRequiredViewAsType(source, R.id.feed_like_num, "field 'mFeedLikeNum'", TextView.class);
    target.mKissNum = Utils.findRequiredViewAsType(source, R.id.kiss_num, "field 'mKissNum'", TextView.class);
    target.mFlowerNum = Utils.findRequiredViewAsType(source, R.id.flower_num, "field 'mFlowerNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_like_layout, "field 'mFeedLikeLayout' and method 'onClick'");
    target.mFeedLikeLayout = Utils.castView(view, R.id.feed_like_layout, "field 'mFeedLikeLayout'", LinearLayout.class);
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFeedActionLayout = Utils.findRequiredViewAsType(source, R.id.feed_action_layout, "field 'mFeedActionLayout'", LinearLayout.class);
    target.mKissLayout = Utils.findRequiredViewAsType(source, R.id.kiss_layout, "field 'mKissLayout'", LinearLayout.class);
    target.mFlowerLayout = Utils.findRequiredViewAsType(source, R.id.flower_layout, "field 'mFlowerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.del_rel, "field 'mDelRel' and method 'onClick'");
    target.mDelRel = Utils.castView(view, R.id.del_rel, "field 'mDelRel'", TextView.class);
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ban_text, "field 'mBanText' and method 'onClick'");
    target.mBanText = Utils.castView(view, R.id.ban_text, "field 'mBanText'", TextView.class);
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_card, "field 'mFeedCard' and method 'onClick'");
    target.mFeedCard = Utils.castView(view, R.id.feed_card, "field 'mFeedCard'", LinearLayout.class);
    view2131296715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The image grid's RecyclerView is bound like the rest; its layout manager and adapter are set
    // later by the holder on each bind.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * Meant to run once per binding; the null check on target turns a second call into an
   * IllegalStateException instead of a failure on the already cleared view fields.
   */
  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field the constructor set lets the views be released while the holder object
    // itself lives on.
    target.mUserImg = null;
    target.mUserName = null;
    target.mFeedTime = null;
    target.mFeedInfo = null;
    target.mFeedBody = null;
    target.mKissImage = null;
    target.mFeedCommentNum = null;
    target.mFeedCommentLayout = null;
    target.mFeedLikeIcon = null;
    target.mVipImage = null;
    target.mLevelText = null;
    target.mFeedLikeNum = null;
    target.mKissNum = null;
    target.mFlowerNum = null;
    target.mFeedLikeLayout = null;
    target.mFeedActionLayout = null;
    target.mKissLayout = null;
    target.mFlowerLayout = null;
    target.mDelRel = null;
    target.mBanText = null;
    target.mFeedCard = null;
    target.mRecyclerView = null;

    // Listeners are removed before the references are dropped, since each anonymous listener
    // captures target and would otherwise keep it reachable from the view.
    view2131298189.setOnClickListener(null);
    view2131298189 = null;
    view2131296716.setOnClickListener(null);
    view2131296716 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296715.setOnClickListener(null);
    view2131296715 = null;

    // Nulling target last marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
