package com.fenroza.yunshang.mobile.widget.vh.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.widget.vh.GroupVH;

/**
 * Group row of the disciple levels (layout master_item_group): level name, disciple count and the
 * expand arrow.
 */
public class AllVH extends GroupVH {

    public TextView name;
    public TextView count;
    public ImageView imgArrow;

    public AllVH(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        count = (TextView) itemView.findViewById(R.id.count);
        imgArrow = (ImageView) itemView.findViewById(R.id.imgArrow);
    }
}
