/*
 * Connects PersonalGangFragment's @BindView fields to their views. The constructor looks up each
 * id in the inflated source view and assigns the matching field on the target. unbind later sets
 * every one of those fields to null and releases the target, so it can run only once.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class PersonalGangFragment_ViewBinding<T extends PersonalGangFragment> implements Unbinder {
    protected T target;

    @UiThread
    public PersonalGangFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.gang_icon = Utils.findRequiredViewAsType(source, R.id.gang_icon, "field 'gang_icon'", ImageView.class);
        target.ganger_text = Utils.findRequiredViewAsType(source, R.id.ganger_text, "field 'ganger_text'", TextView.class);
        target.gang_name_text = Utils.findRequiredViewAsType(source, R.id.gang_name_text, "field 'gang_name_text'", TextView.class);
        target.gang_level_text = Utils.findRequiredViewAsType(source, R.id.gang_level_text, "field 'gang_level_text'", TextView.class);
        target.gang_rank_text = Utils.findRequiredViewAsType(source, R.id.gang_rank_text, "field 'gang_rank_text'", TextView.class);
        target.gang_member_text = Utils.findRequiredViewAsType(source, R.id.gang_member_text, "field 'gang_member_text'", TextView.class);
        target.gang_score_text = Utils.findRequiredViewAsType(source, R.id.gang_score_text, "field 'gang_score_text'", TextView.class);
        target.gang_notice_text = Utils.findRequiredViewAsType(source, R.id.gang_notice_text, "field 'gang_notice_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is cleared at the end of this method, a second call fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gang_icon = null;
        target.ganger_text = null;
        target.gang_name_text = null;
        target.gang_level_text = null;
        target.gang_rank_text = null;
        target.gang_member_text = null;
        target.gang_score_text = null;
        target.gang_notice_text = null;

        // Dropping the reference stops this binding from keeping the fragment alive.
        this.target = null;
    }
}
