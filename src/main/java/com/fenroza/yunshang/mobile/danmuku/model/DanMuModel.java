/*
 * Holds one danmaku's content and pixel sizes, which DanMuPainter reads to draw it. It also holds
 * the danmaku's running state: x along the channel, speed, alive flag, priority and touch
 * settings. The width methods measure the text with a fresh TextPaint at textSize, so they follow
 * any change to text or textSize at once.
 */
package com.fenroza.yunshang.mobile.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.fenroza.yunshang.mobile.danmuku.view.OnDanMuTouchCallBackListener;

/**
 * 弹幕: what one danmaku shows (avatar room, level badge, text on its background, sizes in
 * pixels) and where it is on its channel.
 */
public class DanMuModel {

    public int marginLeft;
    public int avatarWidth;
    public int avatarHeight;

    public Bitmap levelBitmap;
    public int levelBitmapWidth;
    public int levelBitmapHeight;
    public int levelMarginLeft;
    public String levelText;
    public int levelTextColor;
    public float levelTextSize;

    public CharSequence text;
    public int textSize;
    public int textColor;
    public int textMarginLeft;
    public Drawable textBackground;
    public int textBackgroundMarginLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;

    private int displayType;
    private int priority;
    private boolean touchEnable;
    private OnDanMuTouchCallBackListener onTouchCallBackListener;
    /**
     * The left edge in pixels, set by setStartPositionX; the painter draws every part of the
     * danmaku rightward from it.
     */
    private float x;
    /** pixels moved each frame */
    private float speed = 3f;
    /**
     * Starts true; the painter draws nothing for a model whose alive is false.
     */
    private boolean alive = true;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void enableTouch(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setOnTouchCallBackListener(OnDanMuTouchCallBackListener listener) {
        this.onTouchCallBackListener = listener;
    }

    public float getX() {
        return x;
    }

    public void setStartPositionX(float x) {
        this.x = x;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    /**
     * The text's width in pixels at textSize.
     */
    public int getTextWidth() {
        if (text == null) {
            return 0;
        }
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        // Example: at textSize 30, a text measuring 120 px returns 120. An empty text returns 0,
        // the same as a null one.
        return (int) paint.measureText(text, 0, text.length());
    }

    /**
     * The whole danmaku's width, from its left margin to the end of its text background.
     */
    public int getWidth() {
        // Example: margin 10, avatar 40, level margin 4, badge 30, background margin 6, text
        // margin 8, text 100 and right padding 8 add up to 206 px. The level terms count even when
        // no badge bitmap is set.
        return marginLeft + avatarWidth + levelMarginLeft + levelBitmapWidth + textBackgroundMarginLeft
                + textMarginLeft + getTextWidth() + textBackgroundPaddingRight;
    }
}
