/*
 * Binds fourteen views from a layout into fields of the target fragment, and later clears them.
 * The constructor looks up each view by resource ID inside the source view, casts it to the
 * field's type and assigns it to the target. unbind sets every field to null and drops the target
 * reference. The constructor must run first, and unbind can succeed only once, because a second
 * call finds the target already cleared.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;

public class PersonalMarriageFragment_ViewBinding<T extends PersonalMarriageFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; a null here means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public PersonalMarriageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws an IllegalStateException naming the quoted field when
    // the ID is missing from source or the view has another type. Removing or retyping any of
    // these IDs in the layout therefore breaks construction.
    target.sweetLayout = Utils.findRequiredViewAsType(source, R.id.sweet_layout, "field 'sweetLayout'", FrameLayout.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.rank_text, "field 'rankText'", TextView.class);
    target.maleHead = Utils.findRequiredViewAsType(source, R.id.male_head, "field 'maleHead'", CircleImageView.class);
    target.femaleHead = Utils.findRequiredViewAsType(source, R.id.female_head, "field 'femaleHead'", CircleImageView.class);
    target.maleNameText = Utils.findRequiredViewAsType(source, R.id.male_name_text, "field 'maleNameText'", TextView.class);
    target.femaleNameText = Utils.findRequiredViewAsType(source, R.id.female_name_text, "field 'femaleNameText'", TextView.class);
    target.sweetText = Utils.findRequiredViewAsType(source, R.id.sweet_text, "field 'sweetText'", TextView.class);
    target.rememberDayText = Utils.findRequiredViewAsType(source, R.id.remember_day_text, "field 'rememberDayText'", TextView.class);
    // The resource ID love_text is bound to the field loveEditText as an EditText, so the ID and
    // the field name differ.
    target.loveEditText = Utils.findRequiredViewAsType(source, R.id.love_text, "field 'loveEditText'", EditText.class);
    target.loveSend = Utils.findRequiredViewAsType(source, R.id.love_send, "field 'loveSend'", TextView.class);
    target.notMarriageLayout = Utils.findRequiredViewAsType(source, R.id.not_marriage_layout, "field 'notMarriageLayout'", LinearLayout.class);
    target.marriageLayout = Utils.findRequiredViewAsType(source, R.id.marriage_layout, "field 'marriageLayout'", RelativeLayout.class);
    target.goMarriage = Utils.findRequiredViewAsType(source, R.id.go_marriage, "field 'goMarriage'", TextView.class);
    target.notMarriageImage = Utils.findRequiredViewAsType(source, R.id.notMarriageImage, "field 'notMarriageImage'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // This guard makes a second unbind fail loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each view keeps the fragment from holding on to a view hierarchy that has been
    // destroyed.
    target.sweetLayout = null;
    target.rankText = null;
    target.maleHead = null;
    target.femaleHead = null;
    target.maleNameText = null;
    target.femaleNameText = null;
    target.sweetText = null;
    target.rememberDayText = null;
    target.loveEditText = null;
    target.loveSend = null;
    target.notMarriageLayout = null;
    target.marriageLayout = null;
    target.goMarriage = null;
    target.notMarriageImage = null;

    // The target is cleared last, so the guard above triggers on any later call.
    this.target = null;
  }
}
