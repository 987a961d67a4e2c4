package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of a popup window (gift counts, gift receivers).
 */
public class PeListView extends ListView {

    public PeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
