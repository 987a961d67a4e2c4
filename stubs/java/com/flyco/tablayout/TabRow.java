// Stand-in for the outside library FlycoTabLayout, com.flyco.tablayout (Maven Central serves only a build on AndroidX, which this support-library app cannot use): TabRow, the row of equal title tabs the tab layouts share; it reports taps and can show one fragment per tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

abstract class TabRow extends LinearLayout {

    /**
     * These colours are fixed in this stub, unlike the library, which takes the selected and
     * unselected text colours from layout attributes.
     */
    static final int SELECTED_COLOR = 0xFF1E88E5;
    static final int NORMAL_COLOR = 0xFF888888;

    final List<FrameLayout> tabs = new ArrayList<>();
    int currentTab;
    private OnTabSelectListener listener;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    TabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the tabs with one per title.
     */
    void setTitles(List<? extends CharSequence> titles) {
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(titles.get(i));
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        setCurrentTab(Math.min(currentTab, Math.max(titles.size() - 1, 0)));
    }

    TextView title(int position) {
        return (TextView) tabs.get(position).getChildAt(0);
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            title(i).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        showFragment();
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Adds fragment i to the container for tab i; only the current tab's fragment is shown.
     */
    void setFragments(FragmentActivity activity, int containerId, List<Fragment> fragments) {
        fragmentManager = activity.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerId, fragment);
        }
        transaction.commit();
        showFragment();
    }

    private void showFragment() {
        if (fragments == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == currentTab) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    /**
     * This truncates, unlike the library's dp-to-pixel helper, which rounds by adding 0.5: 2 dp at
     * density 1.75 gives 3 px here and 4 px there.
     */
    int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
