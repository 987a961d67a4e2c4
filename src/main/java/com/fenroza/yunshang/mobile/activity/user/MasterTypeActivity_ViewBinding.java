/*
 * Binds and releases the four views that MasterTypeActivity uses. The constructor finds each view
 * by id in source and stores it on the target. unbind clears those fields and the target, so a
 * second call throws.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class MasterTypeActivity_ViewBinding<T extends MasterTypeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MasterTypeActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type; the quoted field name appears in that error message.
        target.mRecyclerView =
                Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'",RecyclerView.class);
        target.myMasterTypeList=
                Utils.findRequiredViewAsType(source, R.id.my_master_type_list, "field 'myMasterTypeList'",ListView.class);
        target.text_disciple_count=
                Utils.findRequiredViewAsType(source, R.id.text_disciple_count, "field 'text_disciple_count'",TextView.class);
        target.text_master_name=
                Utils.findRequiredViewAsType(source, R.id.text_master_name, "field 'text_master_name'",TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second call, because target is set to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.myMasterTypeList=null;
        target.text_disciple_count=null;
        target.text_master_name=null;

        this.target = null;
    }
}
