/*
 * create() builds a numeric id field and two buttons. Both clicks read the listener when pressed,
 * so it may be set after create(). The search click trims the id before handing it on, and whether
 * the dialog closes depends on that trimmed value, not on what the listener does.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

/**
 * Find a user by id, or invite friends to the app. Search hands the typed id to the listener (which
 * rejects a blank one) and closes the dialog unless the id is blank; invite closes it and calls
 * the listener.
 */
public class SearchUserDialog extends Dialog {

    public SearchUserDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnSaveTextLister saveTextLister;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnSaveTextLister(OnSaveTextLister lister) {
            this.saveTextLister = lister;
        }

        public SearchUserDialog create() {
            final SearchUserDialog dialog = new SearchUserDialog(context, R.style.dialog);
            LinearLayout layout = DialogViews.panel(context);
            layout.addView(DialogViews.title(context, "添加好友"));
            // Number input type, so only digits can be typed.
            final EditText userIdText = DialogViews.input(context, "输入用户ID", InputType.TYPE_CLASS_NUMBER);
            layout.addView(userIdText);
            TextView invite = DialogViews.button(context, "邀请好友", false);
            invite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closes even when no listener is set.
                    dialog.dismiss();
                    if (saveTextLister != null) {
                        saveTextLister.onInviteText();
                    }
                }
            });
            TextView search = DialogViews.button(context, "搜索", true);
            search.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String userId = userIdText.getText().toString().trim();
                    // An id of only spaces reaches the listener as an empty string.
                    if (saveTextLister != null) {
                        saveTextLister.onSearchText(userId);
                    }
                    // A blank id keeps the dialog open so the user can type again; any other id
                    // closes it, whatever the listener did with it.
                    if (userId.length() > 0) {
                        dialog.dismiss();
                    }
                }
            });
            layout.addView(DialogViews.buttonRow(context, invite, search));
            dialog.setContentView(layout);
            return dialog;
        }

        public interface OnSaveTextLister {
            void onSearchText(String userId);

            void onInviteText();
        }
    }
}
