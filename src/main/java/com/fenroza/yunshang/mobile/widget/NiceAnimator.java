/*
 * Builds a TextView banner from the map for each request and queues it. playNext shows one banner
 * at a time, guarded by the playing flag. When a banner's animation ends, the banner is removed
 * from root and the next queued one starts, so banners play in arrival order.
 */
package com.fenroza.yunshang.mobile.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Map;

/**
 * Banner over a scene for a big gift (kind 1) or a marriage (kind 2): it flies in from the right,
 * stays a moment, fades out and is removed. Banners that arrive while one is showing wait their
 * turn.
 */
public class NiceAnimator {

    private static final int KIND_BIG_GIFT = 1;
    private static final int KIND_MARRIAGE = 2;

    private final Activity activity;
    private final ViewGroup root;
    private final LinkedList<TextView> waiting = new LinkedList<TextView>();
    private boolean playing;

    public NiceAnimator(Activity activity, View root) {
        this.activity = activity;
        // root must be a ViewGroup. Banners are added with FrameLayout params, so their gravity
        // and top margin take effect when root is a FrameLayout.
        this.root = (ViewGroup) root;
    }

    /** Starts with no banner showing and none waiting. */
    public void initAnimator() {
        // Only the queue and the flag are cleared here; a banner already on screen stays until its
        // own animation ends.
        waiting.clear();
        playing = false;
    }

    /**
     * giftMap holds nickname and player_nickname (sender and receiver), and for a gift sp_name
     * and amount.
     */
    public void startAnimator(Map<String, Object> giftMap, int kind) {
        TextView banner = new TextView(activity);
        // Any kind other than 2 gets the gift text, and a key missing from the map shows as null
        // in the text.
        if (kind == KIND_MARRIAGE) {
            banner.setText(giftMap.get("nickname") + " 与 " + giftMap.get("player_nickname") + " 喜结良缘！");
        } else {
            banner.setText(giftMap.get("nickname") + " 送给 " + giftMap.get("player_nickname") + " "
                    + giftMap.get("sp_name") + " x" + giftMap.get("amount"));
        }
        banner.setTextColor(Color.WHITE);
        banner.setTextSize(16);
        int padding = DialogViews.dp(activity, 10);
        banner.setPadding(padding * 2, padding, padding * 2, padding);
        // A marriage gets a pink background and a gift an orange one, with rounded corners from
        // DialogViews.rounded.
        banner.setBackground(DialogViews.rounded(activity,
                kind == KIND_MARRIAGE ? Color.rgb(0xE9, 0x4E, 0x77) : Color.rgb(0xF0, 0x8C, 0x00), 20));
        waiting.offer(banner);
        playNext();
    }

    private void playNext() {
        // If a banner is already playing or the queue is empty, there is nothing to start; the end
        // listener calls back here to carry on.
        if (playing || waiting.isEmpty()) {
            return;
        }
        playing = true;
        final TextView banner = waiting.poll();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Each banner is placed a quarter of root's height down from the top and centred across.
        params.topMargin = root.getHeight() / 4;
        root.addView(banner, params);
        // Before root is laid out its width is 0, so the screen width is used as the fly-in
        // distance instead.
        float width = root.getWidth() > 0 ? root.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator flyIn = ObjectAnimator.ofFloat(banner, "translationX", width, 0);
        flyIn.setDuration(600);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(banner, "alpha", 1, 0);
        fadeOut.setDuration(600);
        fadeOut.setStartDelay(2500);
        AnimatorSet set = new AnimatorSet();
        // The fly-in takes 600 ms; the banner then stays 2500 ms before a 600 ms fade, about 3.7 s
        // in all.
        set.playSequentially(flyIn, fadeOut);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The banner is removed and playing cleared before playNext, so the next queued
                // banner can start at once.
                root.removeView(banner);
                playing = false;
                playNext();
            }
        });
        set.start();
    }
}
