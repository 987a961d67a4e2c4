/*
 * Binds six views of a MyWealthActivity layout onto the activity's fields when it is constructed,
 * and clears them again in unbind. Each lookup goes through findRequiredViewAsType, so a missing
 * id or a view of another type makes construction fail rather than leave a field null.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class MyWealthActivity_ViewBinding<T extends MyWealthActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyWealthActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mGoldText = Utils.findRequiredViewAsType(source, R.id.gold_text, "field 'mGoldText'", TextView.class);
    target.mMoneyText = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'mMoneyText'", TextView.class);
    target.mToRecharge = Utils.findRequiredViewAsType(source, R.id.to_recharge, "field 'mToRecharge'", TextView.class);
    target.mHouseListView = Utils.findRequiredViewAsType(source, R.id.house_list, "field 'mHouseListView'", ListView.class);
    target.noInfoLayout = Utils.findRequiredViewAsType(source, R.id.no_info_layout, "field 'noInfoLayout'", LinearLayout.class);
    target.mCreateRoomText = Utils.findRequiredViewAsType(source, R.id.create_room_text, "field 'mCreateRoomText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls target at its end, so a second call reaches this check and throws instead of
    // clearing fields on an activity already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGoldText = null;
    target.mMoneyText = null;
    target.mToRecharge = null;
    target.mHouseListView = null;
    target.noInfoLayout = null;
    target.mCreateRoomText = null;

    this.target = null;
  }
}
