package com.fenroza.yunshang.mobile.widget.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group row of an expandable list.
 */
public abstract class GroupVH extends RecyclerView.ViewHolder {

    public GroupVH(View itemView) {
        super(itemView);
    }
}
