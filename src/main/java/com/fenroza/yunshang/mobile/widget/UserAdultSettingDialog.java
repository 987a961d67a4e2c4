/*
 * Builds the settings version of the real-name form from a Builder holding button text, a click
 * listener and an input listener. create() lays out the same title, notice and two inputs as the
 * blocking form. Its button row pairs a left slot that has null text and no action with the submit
 * button. The submit handler reads the listener fields at click time, but the button text is read
 * in create(), so setNegativeButton must come first.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;

/**
 * The real-name form as the settings screen opens it: name and ID card number go to the listener,
 * which sends them for checking; the dialog stays until the caller dismisses it. It has no exit
 * button and can be cancelled.
 */
public class UserAdultSettingDialog extends Dialog {

    public UserAdultSettingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private OnUserAdultInputLister userAdultInputLister;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public void setOnUserAdultInputLister(OnUserAdultInputLister lister) {
            this.userAdultInputLister = lister;
        }

        public UserAdultSettingDialog create() {
            // dialog is final so the submit handler can hand it to the click listener.
            final UserAdultSettingDialog dialog = new UserAdultSettingDialog(context, R.style.dialog);
            LinearLayout layout = DialogViews.panel(context);
            layout.addView(DialogViews.title(context, "实名认证"));
            layout.addView(DialogViews.text(context, "根据国家防沉迷规定，请填写真实姓名与身份证号完成实名认证后再进入游戏。"));
            final EditText nameText = DialogViews.input(context, "真实姓名", InputType.TYPE_CLASS_TEXT);
            final EditText idCardText = DialogViews.input(context, "身份证号", InputType.TYPE_CLASS_TEXT);
            layout.addView(nameText);
            layout.addView(idCardText);
            // The submit button is labelled with the text given to setNegativeButton.
            TextView submit = DialogViews.button(context, negativeButtonText, true);
            submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The values are trimmed before the check, so whitespace-only entries count as
                    // empty.
                    String name = nameText.getText().toString().trim();
                    String idCard = idCardText.getText().toString().trim();
                    // Empty input shows a toast and stops, so neither listener is called.
                    if (name.length() == 0 || idCard.length() == 0) {
                        Toast.makeText(context, "请填写姓名和身份证号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The order is the input listener first, then the click listener with
                    // BUTTON_NEGATIVE. Neither step dismisses the dialog.
                    if (userAdultInputLister != null) {
                        userAdultInputLister.onUserAdultInput(name, idCard);
                    }
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            // The left slot has null text and no listener, so submit is the only button that acts.
            layout.addView(DialogViews.buttonRow(context, DialogViews.button(context, null, false), submit));
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * This interface only receives the trimmed name and ID card number; there is no exit
         * callback.
         */
        public interface OnUserAdultInputLister {
            void onUserAdultInput(String name, String idCard);
        }
    }
}
