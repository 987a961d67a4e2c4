// Stand-in for the outside library FlycoTabLayout, com.flyco.tablayout (Maven Central serves only a build on AndroidX, which this support-library app cannot use): SegmentTabLayout, segmented title tabs that switch fragments.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;

public class SegmentTabLayout extends TabRow {

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles, FragmentActivity activity, int containerId, ArrayList<Fragment> fragments) {
        setTitles(Arrays.asList(titles));
        setFragments(activity, containerId, fragments);
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
            if (i == position) {
                title(i).setTextColor(Color.WHITE);
            }
        }
    }
}
