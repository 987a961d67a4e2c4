/*
 * Connects each annotated view field of MyMasterActivity to the view with its id under source, and
 * clears those fields again on unbind. The constructor looks up every view with
 * Utils.findRequiredViewAsType, which fails when a view is missing or has the wrong type, and
 * names the field in its message. unbind sets the same eighteen fields to null and then drops
 * target, so a second unbind throws.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;

/**
 * T accepts MyMasterActivity or any subclass of it; target keeps the activity until unbind
 * releases it.
 */
public class MyMasterActivity_ViewBinding<T extends MyMasterActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup pairs a layout id with the field it fills. The quoted field name is used only in
     * the error message when the view is absent or is not of the given class.
     */
    @UiThread
    public MyMasterActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", TextView.class);
        target.edit_master_id = Utils.findRequiredViewAsType(source, R.id.edit_master_id, "field 'edit_master_id'", TextView.class);
        target.text_new = Utils.findRequiredViewAsType(source, R.id.text_new, "field 'text_new'", TextView.class);
        target.text_total = Utils.findRequiredViewAsType(source, R.id.text_total, "field 'text_total'", TextView.class);
        target.text_master_level = Utils.findRequiredViewAsType(source, R.id.text_master_level, "field 'text_master_level'", TextView.class);
        target.level_linear_layout = Utils.findRequiredViewAsType(source, R.id.level_linear_layout, "field 'level_linear_layout'", LinearLayout.class);
        target.master_linear_layout = Utils.findRequiredViewAsType(source, R.id.master_linear_layout, "field 'master_linear_layout'", LinearLayout.class);
        target.level_frame_layout = Utils.findRequiredViewAsType(source, R.id.level_frame_layout, "field 'level_frame_layout'", FrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.disciple_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.level_text = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'level_text'", TextView.class);
        target.tvname = Utils.findRequiredViewAsType(source, R.id.tvname, "field 'tvname'", TextView.class);
        target.text_id = Utils.findRequiredViewAsType(source, R.id.text_id, "field 'text_id'", TextView.class);
        target.text_disciple_count = Utils.findRequiredViewAsType(source, R.id.text_disciple_count, "field 'text_disciple_count'", TextView.class);
        target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
        target.vip_image = Utils.findRequiredViewAsType(source, R.id.vip_image, "field 'vip_image'", ImageView.class);
        target.master_image = Utils.findRequiredViewAsType(source, R.id.master_image, "field 'master_image'", CircleImageView.class);
        target.view_user = Utils.findRequiredViewAsType(source, R.id.view_user, "field 'view_user'", RelativeLayout.class);
        target.award_image = Utils.findRequiredViewAsType(source, R.id.award_image, "field 'award_image'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a repeated call throws
        // IllegalStateException instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnOk = null;
        target.edit_master_id = null;
        target.text_new = null;
        target.text_total = null;
        target.text_master_level = null;
        target.level_linear_layout = null;
        target.master_linear_layout = null;
        target.level_frame_layout = null;
        target.mRecyclerView = null;
        target.level_text = null;
        target.tvname = null;
        target.text_id = null;
        target.text_disciple_count = null;
        target.iv_sex = null;
        target.vip_image = null;
        target.master_image = null;
        target.view_user = null;
        target.award_image = null;

        // target is cleared last, so any later unbind reaches the null check above.
        this.target = null;
    }
}
