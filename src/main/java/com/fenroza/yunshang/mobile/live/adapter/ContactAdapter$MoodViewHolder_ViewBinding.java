/*
 * Wires the views of one contact row into a ContactAdapter.MoodViewHolder. The constructor looks
 * each view up by id in the row, casts it into the holder's fields, and attaches click listeners
 * that all forward to target.onClick. unbind reverses this: it nulls the holder's fields, detaches
 * the four listeners and drops the target, so it can run only once.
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

import com.fenroza.yunshang.mobile.R;

public class ContactAdapter$MoodViewHolder_ViewBinding<T extends ContactAdapter.MoodViewHolder> implements Unbinder {
    /**
     * Stays non-null from construction until unbind, which uses null here to detect a second call.
     */
    protected T target;

    /**
     * Each clickable view is kept so that unbind can remove its listener; all four are set in the
     * constructor and cleared in unbind.
     */
    private View view2131298213;
    private View view2131296612;
    private View view2131298224;
    private View view2131296574;

    @UiThread
    public ContactAdapter$MoodViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the row lacks this id, so the inflated layout must contain
        // every bound view; the description text is used in that error.
        view = Utils.findRequiredView(source, R.id.user_header, "field 'mUserImg' and method 'onClick'");
        target.mUserImg = Utils.castView(view, R.id.user_header, "field 'mUserImg'", ImageView.class);
        view2131298213 = view;
        // The debouncing listener swallows rapid repeated clicks, so a quick double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'onClick'");
        target.mUserName = Utils.castView(view, R.id.user_name, "field 'mUserName'", TextView.class);
        view2131298224 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The display-only views get no listener, unlike the avatar, the name and del_rel.
        target.mSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mSex'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.del_rel, "field 'delRel' and method 'onClick'");
        target.delRel = Utils.castView(view, R.id.del_rel, "field 'delRel'", TextView.class);
        view2131296612 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.intimacyText = Utils.findRequiredViewAsType(source, R.id.intimacy_text, "field 'intimacyText'", TextView.class);
        target.mVipImage = Utils.findRequiredViewAsType(source, R.id.vip_image, "field 'mVipImage'", ImageView.class);
        target.mLevelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'mLevelText'", TextView.class);
        // The whole row layout is bound only for clicks; the holder has no field for it.
        view = Utils.findRequiredView(source, R.id.contactitem_layout, "method 'onClick'");
        view2131296574 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mUserImg = null;
        target.mUserName = null;
        target.mSex = null;
        target.delRel = null;
        target.intimacyText = null;
        target.mVipImage = null;
        target.mLevelText = null;

        // Clearing the listeners stops the views from calling into the released holder.
        view2131298213.setOnClickListener(null);
        view2131298213 = null;
        view2131298224.setOnClickListener(null);
        view2131298224 = null;
        view2131296612.setOnClickListener(null);
        view2131296612 = null;
        view2131296574.setOnClickListener(null);
        view2131296574 = null;

        this.target = null;
    }
}
