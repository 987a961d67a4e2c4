/*
 * Measures the horizontal swipe speed of a paging view without changing how it pages. Touch
 * dispatch records the finger's x and the time on press, then turns these into pixels per second
 * on release. Callers read the result, or reset it, through the speed accessors.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * Last computed speed, which stays 0 until the first release.
     */
    private float mSpeed = 0f;
    private long downTime;
    private float LastX;
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        float x = ev.getX();//获取手指在单页内的位置
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                LastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                float i = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Displacement is scaled from milliseconds to seconds: a press at x=100 and a
                // release at x=400 after 300 ms gives (300*1000)/300 = 1000, and leftward swipes
                // come out negative.
                mSpeed = ((x - LastX) * 1000) / (System.currentTimeMillis() - downTime);
                break;

            default:
                break;
        }
        // The gesture is only observed, so every event still reaches the pager's own handling.
        return super.dispatchTouchEvent(ev);
    }
    //滑动速度
    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

}
