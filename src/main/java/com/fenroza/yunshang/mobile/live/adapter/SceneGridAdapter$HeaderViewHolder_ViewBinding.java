/*
 * Connects SceneGridAdapter.HeaderViewHolder to its layout. The constructor finds the
 * personal_figure image and the to_write text by id and stores them in the holder's fields. unbind
 * clears those fields and can run only once.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R.id;

public class SceneGridAdapter$HeaderViewHolder_ViewBinding<T extends SceneGridAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SceneGridAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from the row or the view has the wrong type. The quoted text
    // names the field in that error.
    target.personal_figure = Utils.findRequiredViewAsType(source, id.personal_figure, "field 'personal_figure'", ImageView.class);
    target.to_write = Utils.findRequiredViewAsType(source, id.to_write, "field 'to_write'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.personal_figure = null;
    target.to_write = null;

    this.target = null;
  }
}
