/*
 * Binds a TaskAdapter.MoodViewHolder to the views of one task row and sends clicks on its action
 * text to the holder's onClick. The constructor finds six required views by id inside source and
 * stores them in the holder's fields. It keeps the action view so its listener can be removed
 * later. unbind then clears those fields and that listener, and it may run only once per binding.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenroza.yunshang.mobile.R;

public class TaskAdapter$MoodViewHolder_ViewBinding<T extends TaskAdapter.MoodViewHolder> implements Unbinder {
    protected T target;

    /**
     * The only view given a click listener here, kept so unbind can detach it again.
     */
    private View clickView;

    @UiThread
    public TaskAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTaskIcon = Utils.findRequiredViewAsType(source, R.id.task_icon, "field 'mTaskIcon'", ImageView.class);
        target.mTaskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'mTaskName'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.todo_text, "field 'mTodoText' and method 'onClick'");
        target.mTodoText = Utils.castView(view, R.id.todo_text, "field 'mTodoText'", TextView.class);
        clickView = view;
        // The listener forwards the click to the holder, and ButterKnife's debouncing listener
        // drops repeated clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRewardText = Utils.findRequiredViewAsType(source, R.id.reward_text, "field 'mRewardText'", TextView.class);
        target.mItemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'mItemImage'", ImageView.class);
        target.mItemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mItemText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        
        target.mTaskIcon = null;
        target.mTaskName = null;
        target.mTodoText = null;
        target.mRewardText = null;
        target.mItemImage = null;
        target.mItemText = null;

        // Removing the listener stops the row view from calling back into a holder whose views
        // have been cleared.
        clickView.setOnClickListener(null);
        clickView = null;

        this.target = null;
    }
}
