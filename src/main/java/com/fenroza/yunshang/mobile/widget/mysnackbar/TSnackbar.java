/*
 * Builds the whole banner view tree when make() is called: an avatar, a nickname and message
 * column, and an action text. The setters only change that tree or the stored duration. show()
 * adds the view to the parent, slides it in once it is laid out, and posts one shared hide
 * runnable. Both the timer and an action tap use that runnable to slide the banner up and remove
 * it.
 */
package com.fenroza.yunshang.mobile.widget.mysnackbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Banner that slides down from the top of a screen (the decor view given to make) to show a horn
 * message: sender avatar and nickname, the text, and an optional action. It hides itself after
 * its duration: -1 short, 0 long, any larger number that many milliseconds.
 */
public class TSnackbar {

    /**
     * These are duration codes, turned into milliseconds in show().
     */
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final ImageView avatarView;
    private final TextView nicknameView;
    private final TextView actionView;
    /**
     * duration is only read in show(), so setDuration must come before it.
     */
    private int duration;

    /**
     * The banner slides up by its own height over 250 ms and is removed from the parent when the
     * animation ends.
     */
    private final Runnable hide = new Runnable() {
        public void run() {
            view.animate().translationY(-view.getHeight()).setDuration(250).withEndAction(new Runnable() {
                public void run() {
                    parent.removeView(view);
                }
            });
        }
    };

    private TSnackbar(ViewGroup parent, String text, int duration) {
        Context context = parent.getContext();
        this.parent = parent;
        this.duration = duration;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The extra top padding of the status bar height keeps the content below the status bar,
        // because the banner is drawn from the very top of the parent.
        view.setPadding(padding, padding + statusBarHeight(context), padding, padding);
        view.setBackgroundColor(Color.DKGRAY);
        avatarView = new ImageView(context);
        // The avatar stays hidden until setImageView is called.
        avatarView.setVisibility(View.GONE);
        int avatarSize = (int) (36 * density);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarParams.rightMargin = padding;
        view.addView(avatarView, avatarParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Made with null text, so the nickname starts hidden until setNickname is called.
        nicknameView = text(context, null, 13);
        texts.addView(nicknameView);
        TextView messageView = text(context, text, 15);
        messageView.setMaxLines(2);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(messageView);
        // A width of 0 with weight 1 gives the text column all the width left between the avatar
        // and the action.
        view.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The action stays hidden until setAction is called.
        actionView = text(context, null, 15);
        actionView.setPadding(padding, 0, 0, 0);
        view.addView(actionView);
    }

    private static TextView text(Context context, String text, int size) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(size);
        textView.setText(text);
        // A null text hides the view instead of showing it empty.
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return textView;
    }

    private static int statusBarHeight(Context context) {
        // Looks up the platform's status bar dimension; if it is not found, the result is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** direction: 0 slides down from the top, the only way the banner comes. */
    public static TSnackbar make(ViewGroup parent, String text, int duration, int direction) {
        return new TSnackbar(parent, text, duration);
    }

    public TSnackbar setAction(String text, final View.OnClickListener listener) {
        actionView.setText(text);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener must not be null. It runs first; then the pending timed hide is
                // cancelled and the banner hides at once, so hide does not run twice.
                listener.onClick(v);
                view.removeCallbacks(hide);
                hide.run();
            }
        });
        return this;
    }

    public TSnackbar setNickname(String nickname) {
        nicknameView.setText(nickname);
        nicknameView.setVisibility(nickname == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public TSnackbar setImageView(String avatarUrl) {
        avatarView.setVisibility(View.VISIBLE);
        // The avatar is cropped to a circle.
        Glide.with(avatarView.getContext()).load(avatarUrl).apply(RequestOptions.circleCropTransform()).into(avatarView);
        return this;
    }

    public TSnackbar setPromptThemBackground(Prompt prompt) {
        view.setBackgroundColor(prompt.backgroundColor);
        return this;
    }

    public TSnackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The height is not known before layout, so -1000 keeps the banner off screen until the
        // posted runnable can use the real height.
        view.setTranslationY(-1000);
        view.post(new Runnable() {
            public void run() {
                // This runs after layout, so it starts exactly one banner-height above the top and
                // slides to 0 in 250 ms.
                view.setTranslationY(-view.getHeight());
                view.animate().translationY(0).setDuration(250);
            }
        });
        // For example, -1 gives 1500 ms, 0 gives 2750 ms, and 4000 gives 4000 ms. The timer starts
        // before the slide-in, so those 250 ms count towards it.
        long shownFor = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
        view.postDelayed(hide, shownFor);
    }
}
