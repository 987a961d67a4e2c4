/*
 * The builder gathers the room, the button texts, the click listeners and an input listener, and
 * create() wires them into a fresh dialog. The password field reports through the input listener,
 * while the two buttons carry the click listeners that were set before create(). Each create()
 * call makes a new dialog with its own empty field.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.InfoScene;

/**
 * Asks for the password of a locked room. Every change of the typed text goes to the listener
 * with the room, so the caller holds the latest password when OK (the negative button) is
 * pressed. Neither button dismisses the dialog: the caller does, after a successful check.
 */
public class RoomPasswordDialog extends Dialog {

    public RoomPasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private InfoScene scene;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Read when the text changes, not in create(), so it may be set after create() as long as
         * that happens before typing starts.
         */
        private OnPasswordInputLister passwordInputLister;

        public Builder(Context context, InfoScene scene) {
            this.context = context;
            this.scene = scene;
        }

        /**
         * Returns nothing, unlike the button setters, so it cannot sit in a chain of builder
         * calls.
         */
        public void setOnPasswordInputLister(OnPasswordInputLister lister) {
            this.passwordInputLister = lister;
        }

        /**
         * The texts and listeners are read once, in create(), so both button setters must be
         * called before it.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public RoomPasswordDialog create() {
            RoomPasswordDialog dialog = new RoomPasswordDialog(context, R.style.dialog);
            LinearLayout layout = DialogViews.panel(context);
            // The room's name is the title, so the scene must be non-null here or this line
            // throws.
            layout.addView(DialogViews.title(context, scene.getName()));
            layout.addView(DialogViews.text(context, "该房间已加锁，请输入房间密码"));
            // The password variation masks the typed characters.
            EditText passwordText = DialogViews.input(context, "房间密码",
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // The raw text goes out untrimmed, including an empty string once the field is
                // cleared, so the caller holds the result of every keystroke.
                public void afterTextChanged(Editable editable) {
                    if (passwordInputLister != null) {
                        passwordInputLister.onPasswordInput(scene, editable.toString());
                    }
                }
            });
            layout.addView(passwordText);
            // The positive button is passed first and unemphasized, the negative one second and
            // emphasized; each is built with the dialog and its DialogInterface constant.
            layout.addView(DialogViews.buttonRow(context,
                    DialogViews.button(dialog, positiveButtonText, false, positiveButtonClickListener,
                            DialogInterface.BUTTON_POSITIVE),
                    DialogViews.button(dialog, negativeButtonText, true, negativeButtonClickListener,
                            DialogInterface.BUTTON_NEGATIVE)));
            dialog.setContentView(layout);
            return dialog;
        }

        public interface OnPasswordInputLister {
            void onPasswordInput(InfoScene scene, String password);
        }
    }
}
