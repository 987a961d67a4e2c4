// Stand-in for the outside library FlycoTabLayout, com.flyco.tablayout (Maven Central serves only a build on AndroidX, which this support-library app cannot use): CommonTabLayout, tabs with title and icon that switch fragments, with an unread-count badge.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabRow {

    private List<CustomTabEntity> entities = new ArrayList<>();

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity, int containerId,
                           ArrayList<Fragment> fragments) {
        entities = tabEntities;
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity entity : tabEntities) {
            titles.add(entity.getTabTitle());
        }
        setTitles(titles);
        setFragments(activity, containerId, fragments);
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        for (int i = 0; i < tabs.size() && i < entities.size(); i++) {
            CustomTabEntity entity = entities.get(i);
            title(i).setCompoundDrawablesWithIntrinsicBounds(0,
                    i == position ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
    }

    /**
     * Shows num on the tab's badge; 0 or less hides the badge.
     */
    public void showMsg(int position, int num) {
        TextView badge = badge(position);
        badge.setText(String.valueOf(num));
        badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the badge from the tab's top right corner by x and y dp.
     */
    public void setMsgMargin(int position, float x, float y) {
        TextView badge = badge(position);
        badge.setTranslationX(dp(x));
        badge.setTranslationY(dp(y));
    }

    private TextView badge(int position) {
        FrameLayout tab = tabs.get(position);
        if (tab.getChildCount() > 1) {
            return (TextView) tab.getChildAt(1);
        }
        TextView badge = new TextView(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE53935);
        background.setCornerRadius(dp(8));
        badge.setBackground(background);
        badge.setTextColor(0xFFFFFFFF);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.RIGHT));
        return badge;
    }
}
