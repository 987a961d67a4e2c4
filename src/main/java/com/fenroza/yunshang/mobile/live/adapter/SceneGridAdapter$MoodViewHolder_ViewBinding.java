/*
 * Connects SceneGridAdapter.MoodViewHolder to its layout: the scene image, the scene name and the
 * online-count text. Clicks on the image and on the name are both forwarded to the holder's
 * onClick. The clickable views are kept so that unbind can remove their listeners before clearing
 * the holder's fields. unbind can run only once.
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

import com.fenroza.yunshang.mobile.R.id;

public class SceneGridAdapter$MoodViewHolder_ViewBinding<T extends SceneGridAdapter.MoodViewHolder> implements Unbinder {
  protected T target;

  /**
   * Keeps the action_image view so that unbind can detach its click listener.
   */
  private View view2131296295;

  /**
   * Keeps the action_text view for the same reason.
   */
  private View view2131296303;

  @UiThread
  public SceneGridAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, id.action_image, "field 'mSceneImg' and method 'onClick'");
    target.mSceneImg = Utils.castView(view, id.action_image, "field 'mSceneImg'", ImageView.class);
    view2131296295 = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes the clicked view to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, id.action_text, "field 'mSceneName' and method 'onClick'");
    target.mSceneName = Utils.castView(view, id.action_text, "field 'mSceneName'", TextView.class);
    view2131296303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // onlineText is only bound as a field and has no click handler.
    target.onlineText = Utils.findRequiredViewAsType(source, id.online_text, "field 'onlineText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSceneImg = null;
    target.mSceneName = null;
    target.onlineText = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the holder.
    view2131296295.setOnClickListener(null);
    view2131296295 = null;
    view2131296303.setOnClickListener(null);
    view2131296303 = null;

    this.target = null;
  }
}
