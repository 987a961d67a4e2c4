package com.fenroza.yunshang.mobile.widget.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a child row of an expandable list.
 */
public abstract class ChildVH extends RecyclerView.ViewHolder {

    public ChildVH(View itemView) {
        super(itemView);
    }
}
