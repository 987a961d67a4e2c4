package com.fenroza.yunshang.mobile.widget.vh.child;

import android.view.View;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.widget.vh.ChildVH;

/**
 * Child row of the disciple levels (layout master_item_child): disciple name and share.
 */
public class MasterVH extends ChildVH {

    public TextView name;
    public TextView scale;

    public MasterVH(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        scale = (TextView) itemView.findViewById(R.id.scale);
    }
}
