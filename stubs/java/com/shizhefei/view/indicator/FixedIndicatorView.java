// Stand-in for the outside library com.shizhefei.view.indicator (not served by any registry): FixedIndicatorView lays its tabs out in a LinearLayout and draws the bar at the current one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private final List<View> tabs = new ArrayList<>();
    private int current;
    private ColorBar scrollBar;
    private OnTransitionTextListener transition;
    private boolean splitEqually = true;
    private int tabHeight = LayoutParams.MATCH_PARENT;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * 0 shares the room equally between the tabs; any other value lets each tab keep its own size.
     */
    public void setSplitMethod(int splitMethod) {
        splitEqually = splitMethod == 0;
        layoutTabs();
    }

    /**
     * The height of each tab when the tabs keep their own size (see setSplitMethod).
     */
    public void setVertiacl_height(int height) {
        tabHeight = height;
        layoutTabs();
    }

    @Override
    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transition = listener;
        setCurrentItem(current);
    }

    @Override
    public void setTabs(List<View> newTabs, final OnItemSelectListener listener) {
        removeAllViews();
        tabs.clear();
        tabs.addAll(newTabs);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            View tab = tabs.get(i);
            addView(tab);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(position);
                }
            });
        }
        layoutTabs();
        setCurrentItem(Math.min(current, Math.max(tabs.size() - 1, 0)));
    }

    @Override
    public void setCurrentItem(int position) {
        current = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            if (transition != null) {
                transition.onTransition(tabs.get(i), i == position);
            }
        }
        invalidate();
    }

    private void layoutTabs() {
        for (View tab : tabs) {
            if (getOrientation() == HORIZONTAL) {
                tab.setLayoutParams(new LayoutParams(splitEqually ? 0 : LayoutParams.WRAP_CONTENT, tabHeight, splitEqually ? 1 : 0));
            } else {
                tab.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, splitEqually ? 0 : tabHeight, splitEqually ? 1 : 0));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar is drawn only under the current tab and jumps when it changes, since this stub
        // gets no page-scroll offsets; the library's bar slides along with the page being swiped.
        if (scrollBar == null || current >= tabs.size()) {
            return;
        }
        View tab = tabs.get(current);
        if (getOrientation() == HORIZONTAL) {
            scrollBar.draw(canvas, tab.getLeft(), tab.getBottom() - scrollBar.getHeight(), tab.getRight(), tab.getBottom());
        } else {
            scrollBar.draw(canvas, tab.getLeft(), tab.getTop(), tab.getLeft() + scrollBar.getHeight(), tab.getBottom());
        }
    }
}
