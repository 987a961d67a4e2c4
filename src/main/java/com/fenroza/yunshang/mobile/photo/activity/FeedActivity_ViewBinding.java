/*
 * Binds the views of a FeedActivity layout into the activity's fields and routes clicks to it. The
 * constructor looks up each view by id under source, casts it and assigns it to the target field.
 * For six of those views it also attaches a debounced click listener that calls target.onClick.
 * Those six views are also kept here so that unbind can later detach their listeners. unbind
 * reverses the work: it nulls the target fields, removes the listeners, then drops target, and the
 * class must not be used afterwards.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class FeedActivity_ViewBinding<T extends FeedActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind, so a null here means the bindings are
   * already gone.
   */
  protected T target;

  /**
   * This field and the five View fields below it hold the clickable views only so unbind can
   * remove their listeners.
   */
  private View userImgView;

  private View feedCommentView;

  private View feedLikeView;

  private View editMaskView;

  private View editTuCaoView;

  private View btnPublishView;

  @UiThread
  public FeedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that both fills a field and takes a click is looked up once. It is then cast, so the
    // same instance is assigned, remembered and given the listener.
    view = Utils.findRequiredView(source, R.id.user_img, "field 'mUserImg' and method 'onClick'");
    target.mUserImg = Utils.castView(view, R.id.user_img, "field 'mUserImg'", ImageView.class);
    userImgView = view;
    // The debouncing listener ignores a rapid repeat click before forwarding. All six listeners
    // call the same target.onClick, which has to tell the views apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one step.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mFeedTime = Utils.findRequiredViewAsType(source, R.id.feed_time, "field 'mFeedTime'", TextView.class);
    target.mFeedInfo = Utils.findRequiredViewAsType(source, R.id.feed_info, "field 'mFeedInfo'", AppCompatTextView.class);
    target.mFeedBody = Utils.findRequiredViewAsType(source, R.id.feed_body, "field 'mFeedBody'", LinearLayout.class);
    target.mKissImage = Utils.findRequiredViewAsType(source, R.id.kiss_image, "field 'mKissImage'", ImageView.class);
    target.mFeedCommentNum = Utils.findRequiredViewAsType(source, R.id.feed_comment_num, "field 'mFeedCommentNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_comment_layout, "field 'mFeedComment' and method 'onClick'");
    target.mFeedComment = Utils.castView(view, R.id.feed_comment_layout, "field 'mFeedComment'", LinearLayout.class);
    feedCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFeedLikeIcon = Utils.findRequiredViewAsType(source, R.id.feed_like_icon, "field 'mFeedLikeIcon'", ImageView.class);
    target.mFeedLikeNum = Utils.findRequiredViewAsType(source, R.id.feed_like_num, "field 'mFeedLikeNum'", TextView.class);
    target.mKissNum = Utils.findRequiredViewAsType(source, R.id.kiss_num, "field 'mKissNum'", TextView.class);
    target.mFlowerNum = Utils.findRequiredViewAsType(source, R.id.flower_num, "field 'mFlowerNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_like_layout, "field 'mFeedLikeLayout' and method 'onClick'");
    target.mFeedLikeLayout = Utils.castView(view, R.id.feed_like_layout, "field 'mFeedLikeLayout'", LinearLayout.class);
    feedLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFeedActionLayout = Utils.findRequiredViewAsType(source, R.id.feed_action_layout, "field 'mFeedActionLayout'", LinearLayout.class);
    target.mKissLayout = Utils.findRequiredViewAsType(source, R.id.kiss_layout, "field 'mKissLayout'", LinearLayout.class);
    target.mFlowerLayout = Utils.findRequiredViewAsType(source, R.id.flower_layout, "field 'mFlowerLayout'", LinearLayout.class);
    target.mLikePeople = Utils.findRequiredViewAsType(source, R.id.like_people, "field 'mLikePeople'", TextView.class);
    target.mLikeWindow = Utils.findRequiredViewAsType(source, R.id.like_window, "field 'mLikeWindow'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edit_mask, "field 'mEditMask' and method 'onClick'");
    // mEditMask gets the plain View without a cast, so any view type under this id is accepted.
    target.mEditMask = view;
    editMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_tu_cao, "field 'mEditTuCao' and method 'onClick'");
    target.mEditTuCao = Utils.castView(view, R.id.edit_tu_cao, "field 'mEditTuCao'", AppCompatEditText.class);
    editTuCaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_publish, "field 'mBtnPublish' and method 'onClick'");
    target.mBtnPublish = Utils.castView(view, R.id.btn_publish, "field 'mBtnPublish'", Button.class);
    btnPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPhotoRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_recycler_view, "field 'mPhotoRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local first lets the null check reject a second unbind before any
    // cleared field is touched.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field means the activity stops holding references to the inflated views
    // after unbind.
    target.mUserImg = null;
    target.mUserName = null;
    target.mFeedTime = null;
    target.mFeedInfo = null;
    target.mFeedBody = null;
    target.mKissImage = null;
    target.mFeedCommentNum = null;
    target.mFeedComment = null;
    target.mFeedLikeIcon = null;
    target.mFeedLikeNum = null;
    target.mKissNum = null;
    target.mFlowerNum = null;
    target.mFeedLikeLayout = null;
    target.mFeedActionLayout = null;
    target.mKissLayout = null;
    target.mFlowerLayout = null;
    target.mLikePeople = null;
    target.mLikeWindow = null;
    target.mRecyclerView = null;
    target.mEditMask = null;
    target.mEditTuCao = null;
    target.mBtnPublish = null;
    target.mPhotoRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Each listener is an anonymous class that captures target, so removing it stops the views
    // from keeping the activity reachable.
    userImgView.setOnClickListener(null);
    userImgView = null;
    feedCommentView.setOnClickListener(null);
    feedCommentView = null;
    feedLikeView.setOnClickListener(null);
    feedLikeView = null;
    editMaskView.setOnClickListener(null);
    editMaskView = null;
    editTuCaoView.setOnClickListener(null);
    editTuCaoView = null;
    btnPublishView.setOnClickListener(null);
    btnPublishView = null;

    // Clearing target last is what makes any later unbind call throw the exception above.
    this.target = null;
  }
}
