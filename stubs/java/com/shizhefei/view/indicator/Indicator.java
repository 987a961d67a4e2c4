// Stand-in for the outside library com.shizhefei.view.indicator (not served by any registry): Indicator, a row of tab views that marks the current one.
package com.shizhefei.view.indicator;

import android.view.View;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.List;

public interface Indicator {

    void setScrollBar(ColorBar scrollBar);

    void setOnTransitionListener(OnTransitionTextListener listener);

    /**
     * Shows these tab views in order; a tap on one reports its position.
     */
    void setTabs(List<View> tabs, OnItemSelectListener listener);

    void setCurrentItem(int position);

    interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
