/*
 * Builds a themed dialog that asks for a user ID and hands it to a caller-supplied listener. A
 * caller creates a Builder with a Context, registers an OnTransferListener, then calls create(),
 * which inflates the layout, wires the transfer button and returns the dialog without showing it.
 * On a press, input that StringUtil.isBlank rejects only shows a toast and keeps the dialog open.
 * Any other text goes to the listener, and then the dialog is dismissed.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.utils.StringUtil;

public class TransferRoomDialog extends Dialog {

    public TransferRoomDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor with R.style.dialog so that the custom theme applies to the
     * window.
     */
    public TransferRoomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Assigned in create() and read by the click handler at press time, so it refers to the
         * field of the most recently created dialog.
         */
        private EditText userIdText;
        /**
         * Needs to be set before the user submits non-blank input, since the click handler calls
         * it directly.
         */
        private OnTransferListener onTransferListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // The CharSequence from getText is cast to String, so the resource has to resolve to a
            // String instance.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Unlike the other setters this returns void and cannot be chained, so call it as its own
         * statement on the builder.
         */
        public void setOnTransferListener(OnTransferListener onTransferListener) {
            this.onTransferListener = onTransferListener;
        }

        /**
         * Create the custom dialog
         */
        public TransferRoomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TransferRoomDialog dialog = new TransferRoomDialog(context,
                    R.style.dialog);
            // Inflating with a null parent ignores the root's own layout params, which is why
            // explicit params are supplied on the next line.
            View layout = inflater.inflate(R.layout.dialog_transfer_room, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            userIdText = (EditText) layout.findViewById(R.id.user_id_editor);
            TextView transferBtn = (TextView) layout.findViewById(R.id.btn_transfer);
            transferBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = userIdText.getText().toString();
                    // The raw text, untrimmed, is what reaches the listener when this check
                    // passes.
                    if (StringUtil.isBlank(uid)) {
                        Toast.makeText(context, R.string.roomname_empty_err, Toast.LENGTH_SHORT).show();
                    } else {
                        onTransferListener.onTransfer(uid);
                        // Dismissal comes after the callback, so the listener runs while the
                        // dialog is still showing.
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        public interface OnTransferListener {
            public void onTransfer(String uid);
        }

    }
}
