/*
 * Keeps one centred TextView that fills the frame, created on the first firstInit call; each later
 * call changes its text and replays the entrance animation.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Line of text that slides in sideways when it is set.
 */
public class HorizontalTransitionLayout extends FrameLayout {

    private TextView textView;

    public HorizontalTransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text, sliding it in from the right. */
    public void firstInit(String text) {
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        textView.setText(text);
        // The set moves the text from one full own width to the right back to 0 and fades it from
        // 0 to 1, both over 300 ms; true makes the two animations share one interpolator.
        AnimationSet slideIn = new AnimationSet(true);
        slideIn.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
        slideIn.addAnimation(new AlphaAnimation(0, 1));
        slideIn.setDuration(300);
        textView.startAnimation(slideIn);
    }
}
