/*
 * create() fills the fields from the scene and the stored user, and the OK button reads them back
 * at click time, so the listener gets whatever was edited while the dialog was open. The save
 * listener runs before the OK click listener, so the caller holds the values by the time its OK
 * handling runs. The positive button is built apart and gets its listener as is.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

/**
 * Settings of one's own room: name, password (blank = no password), whether it is the home room
 * and whether it is protected. OK (the negative button) hands the values to the listener with the
 * room's scene id and house id, then calls the OK listener and closes the dialog; a blank name only
 * shows a toast.
 */
public class RoomSettingDialog extends Dialog {

    public RoomSettingDialog(Context context, int theme) {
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
         * Read at click time, so it may be set after create().
         */
        private OnSaveTextLister saveTextLister;

        public Builder(Context context, InfoScene scene) {
            this.context = context;
            this.scene = scene;
        }

        public void setOnSaveTextLister(OnSaveTextLister lister) {
            this.saveTextLister = lister;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Its text labels the OK button, and its listener runs after the save listener; both are
         * read in create(), so set them first.
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public RoomSettingDialog create() {
            final RoomSettingDialog dialog = new RoomSettingDialog(context, R.style.dialog);
            LinearLayout layout = DialogViews.panel(context);
            layout.addView(DialogViews.title(context, "房间设置"));
            final EditText nameText = DialogViews.input(context, "房间名称", InputType.TYPE_CLASS_TEXT);
            // Prefilled with the current values, so saving without edits keeps them, apart from
            // trimming.
            nameText.setText(scene.getName());
            // Plain text type, so the current password shows as typed.
            final EditText passwordText = DialogViews.input(context, "房间密码（不填则不加锁）", InputType.TYPE_CLASS_TEXT);
            passwordText.setText(scene.getPassword());
            final CheckBox homeBox = new CheckBox(context);
            homeBox.setText("设为家园");
            User user = BaseLoginUtil.readUser(context);
            // Checked only when a user is stored and the scene id equals that user's home id; a
            // null scene id or no stored user leaves it unchecked.
            homeBox.setChecked(user != null && scene.getSceneId() != null && scene.getSceneId().equals(user.getHomeId()));
            final CheckBox protectBox = new CheckBox(context);
            protectBox.setText("房间保护");
            // Any protect value other than 1 shows as unchecked.
            protectBox.setChecked(scene.protect == 1);
            layout.addView(nameText);
            layout.addView(passwordText);
            layout.addView(homeBox);
            layout.addView(protectBox);
            TextView ok = DialogViews.button(context, negativeButtonText, true);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String roomName = nameText.getText().toString().trim();
                    // A name of only spaces trims to empty and is refused too; the dialog stays
                    // open and neither listener runs.
                    if (roomName.length() == 0) {
                        Toast.makeText(context, "请输入房间名称", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (saveTextLister != null) {
                        // The scene id goes first and scene.getId() second. The password is
                        // trimmed, so spaces alone become an empty password, and each box becomes
                        // 1 when ticked and 0 otherwise.
                        saveTextLister.onSaveText(scene.getSceneId(), scene.getId(), roomName,
                                passwordText.getText().toString().trim(),
                                homeBox.isChecked() ? 1 : 0, protectBox.isChecked() ? 1 : 0);
                    }
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // Closed last, after both listeners have returned.
                    dialog.dismiss();
                }
            });
            // Cancel is built with the dialog, its text, its listener and BUTTON_POSITIVE; the OK
            // view from above is used as it is.
            layout.addView(DialogViews.buttonRow(context, DialogViews.button(dialog, positiveButtonText, false,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE), ok));
            dialog.setContentView(layout);
            return dialog;
        }

        public interface OnSaveTextLister {
            void onSaveText(String id, String roomId, String roomName, String password, int isHome, int protect);
        }
    }
}
