/*
 * Builds a dialog from the dialog_base layout in the dialog style, through a Builder. The
 * Builder's constructor takes a user, a scene and a three-axis position, and its setters store
 * button texts with their listeners. create() inflates the layout, sets it as the dialog's
 * content, looks up the message view and installs a key listener that consumes the back key.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

/**
 * 邀请用户的对话框
 */
public class InviteUserDialog extends Dialog {

    public InviteUserDialog(Context context) {
        super(context);
    }

    public InviteUserDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        private int userId,sceneId,sex;
        private String nickname,sceneName;
        private float pos_x,pos_y,pos_z;
        private String positiveButtonText;
        private String negativeButtonText;

        private TextView nicknameText;
        private OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;

        /**
         * Stores each value as given with no checks, so a null nickname or scene name is kept as
         * it is.
         */
        public Builder(Context context,int userId,String nickname,int sex,int sceneId,String sceneName,float pos_x,float pos_y,float pos_z) {
            this.context = context;
            this.sex = sex;
            this.userId = userId;
            this.nickname = nickname;
            this.sceneId = sceneId;
            this.sceneName = sceneName;
            this.pos_x = pos_x;
            this.pos_y = pos_y;
            this.pos_z = pos_z;
        }

        /**
         * Resolves the string resource id through the context at the moment of the call.
         */
        public Builder setPositiveButton(int positiveButtonText,
                OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog and a new layout, so one Builder can produce several
         * independent dialogs.
         */
        public InviteUserDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final InviteUserDialog dialog = new InviteUserDialog(context,
                    R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_base, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView nicknameText = ((TextView) layout
                        .findViewById(R.id.tv_dialog_msg));

            // 拦截返回键
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Both the press and the release of a first back event have repeat count 0, so
                    // both are consumed; auto-repeated presses return false and go on to the
                    // dialog's own key handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        return true;
                    } else
                        return false;
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

    }
}
