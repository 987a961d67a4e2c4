package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

/**
 * Message dialog with an optional title and up to two buttons: the positive button on the left
 * (callers put cancel there), the negative button on the right (callers put the confirming action
 * there). A button whose text was not set is hidden. The buttons do not dismiss the dialog: their
 * listeners do.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        /** Set when the message carries clickable spans, which need LinkMovementMethod. */
        private boolean spanMessage;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTxtTip(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            this.spanMessage = false;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setSpanMessage(CharSequence message) {
            this.message = message;
            this.spanMessage = true;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(positiveButtonText), listener);
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(negativeButtonText), listener);
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
            LinearLayout layout = DialogViews.panel(context);
            layout.addView(DialogViews.title(context, title));
            TextView messageView = DialogViews.text(context, message);
            if (spanMessage) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            layout.addView(messageView);
            TextView left = DialogViews.button(dialog, positiveButtonText, false,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            TextView right = DialogViews.button(dialog, negativeButtonText, true,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            if (positiveButtonText != null || negativeButtonText != null) {
                layout.addView(DialogViews.buttonRow(context, left, right));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
