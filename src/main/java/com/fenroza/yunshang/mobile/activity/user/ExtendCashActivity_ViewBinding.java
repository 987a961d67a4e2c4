/*
 * Binds the twelve view fields of ExtendCashActivity to their layout ids and releases them again,
 * acting as the ButterKnife Unbinder for that activity. The constructor looks up each required
 * view in the source view and casts it to the field's type. unbind nulls the same fields and then
 * drops the target.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;

public class ExtendCashActivity_ViewBinding<T extends ExtendCashActivity> implements Unbinder {
    /**
     * Activity whose fields are bound. It is null once unbind has run, which is how a second call
     * is detected.
     */
    protected T target;

    @UiThread
    public ExtendCashActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception that names the field when the id is missing
        // from the layout or the view has another type, so the layout must contain all twelve ids.
        target.leave_income_text = Utils.findRequiredViewAsType(source, R.id.leave_income_text, "field 'leave_income_text'", TextView.class);
        target.money_edit = Utils.findRequiredViewAsType(source, R.id.money_edit, "field 'money_edit'", EditText.class);
        target.have_money_text = Utils.findRequiredViewAsType(source, R.id.have_money_text, "field 'have_money_text'", TextView.class);
        target.to_change_text = Utils.findRequiredViewAsType(source, R.id.to_change_text, "field 'to_change_text'", TextView.class);
        target.other_money_view = Utils.findRequiredViewAsType(source, R.id.other_money_view, "field 'other_money_view'", TextView.class);
        target.cash_text = Utils.findRequiredViewAsType(source, R.id.cash_text, "field 'cash_text'", TextView.class);

        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", MyRadioGroup.class);
        target.radioButton100 = Utils.findRequiredViewAsType(source, R.id.radioButton100, "field 'radioButton100'", RadioButton.class);

        target.radioButton300 = Utils.findRequiredViewAsType(source, R.id.radioButton300, "field 'radioButton300'", RadioButton.class);
        target.radioButton500 = Utils.findRequiredViewAsType(source, R.id.radioButton500, "field 'radioButton500'", RadioButton.class);
        target.cashListView = Utils.findRequiredViewAsType(source, R.id.get_cash_list, "field 'cashListView'", ListView.class);
        target.total_income_layout = Utils.findRequiredViewAsType(source, R.id.total_income_layout, "field 'total_income_layout'", RelativeLayout.class);


    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws because target was cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.leave_income_text = null;
        target.money_edit = null;
        target.have_money_text = null;
        target.to_change_text = null;
        target.other_money_view = null;
        target.cash_text = null;
        target.radioGroup = null;
        target.radioButton100 = null;
        target.radioButton300 = null;
        target.radioButton500 = null;
        target.cashListView = null;
        target.total_income_layout = null;

        this.target = null;
    }
}
