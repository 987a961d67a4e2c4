/*
 * Builds the under-age notice dialog from a Builder that holds one button text and listener.
 * create() stacks a title and a fixed notice through DialogViews, then adds a two-slot button row.
 * setNegativeButton must be called before create(), because its values are passed on there.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.fenroza.yunshang.mobile.R;

/**
 * Notice to a user checked as under age that the app cannot be used at this time; its one button
 * (the caller's listener) leaves the app.
 */
public class UserAdultOutDialog extends Dialog {

    public UserAdultOutDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public UserAdultOutDialog create() {
            UserAdultOutDialog dialog = new UserAdultOutDialog(context, R.style.dialog);
            LinearLayout layout = DialogViews.panel(context);
            layout.addView(DialogViews.title(context, "防沉迷提示"));
            layout.addView(DialogViews.text(context, "您已认证为未成年人，根据国家防沉迷规定，当前不在可以游戏的时段，请退出游戏。"));
            // The left slot is built with null text and no listener. The right button is given the
            // dialog, the caller's text and listener, and BUTTON_NEGATIVE.
            layout.addView(DialogViews.buttonRow(context, DialogViews.button(context, null, false),
                    DialogViews.button(dialog, negativeButtonText, true, negativeButtonClickListener,
                            DialogInterface.BUTTON_NEGATIVE)));
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
