/*
 * Binds a header row's holder to its layout: the constructor finds the figure image and the write
 * text view by id, casts them and stores them in the holder, and unbind nulls both fields and the
 * target.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class FeedAdapter$HeaderViewHolder_ViewBinding<T extends FeedAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.personal_figure = Utils.findRequiredViewAsType(source, R.id.personal_figure, "field 'personal_figure'", ImageView.class);
    target.to_write = Utils.findRequiredViewAsType(source, R.id.to_write, "field 'to_write'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.personal_figure = null;
    target.to_write = null;

    this.target = null;
  }
}
