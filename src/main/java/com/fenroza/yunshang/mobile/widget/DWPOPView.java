package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Panel that slides up into view and back down. It holds either the content set with
 * setAdapterView or views the screen adds itself (the Unity view). showanimation() toggles it:
 * a hidden panel slides in and turns VISIBLE, a shown one turns GONE and slides out.
 */
public class DWPOPView extends FrameLayout {

    private static final long DURATION = 300;

    public DWPOPView(Context context) {
        super(context);
    }

    public DWPOPView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces what the panel shows with content, filling the panel. */
    public void setAdapterView(View content) {
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showanimation() {
        boolean show = getVisibility() != VISIBLE;
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, show ? 1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : 1);
        slide.setDuration(DURATION);
        setVisibility(show ? VISIBLE : GONE);
        startAnimation(slide);
    }
}
