/*
 * Builds a themed dialog for applying one of four actions to a given user, then submitting it in
 * the background. create() inflates the layout and reveals only the radio options whose codes
 * appear in the privilege set of the user read through BaseLoginUtil. It also swaps which input
 * fields show as the checked option changes. The send button maps the checked option to a numeric
 * type and its inputs, calls handle_user and closes the dialog. handle_user runs
 * AdminService.admin_deal_with_user on a background thread with the stored token and reports the
 * result with a toast.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.message.service.AdminService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.Map;
import java.util.Set;

public class UserHandleDialog extends Dialog {

    public UserHandleDialog(Context context) {
        super(context);
    }

    public UserHandleDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fields are filled with views found in create(), and the listeners read them when clicked, so
     * create() must run before any interaction.
     */
    public static class Builder {
        private MyRadioGroup rg;
        private RadioButton shutUp;
        private RadioButton shotOff;
        private RadioButton banOff;
        private RadioButton darkRoom;
        private EditText etContentInner;
        private EditText etContentUser;
        private User user;
        private Context context;
        private TextView name;
        private EditText timeLimitText;
        private LinearLayout timeLimitLayout;

        /**
         * user is the target of the action: its nickname is shown and its ID is sent with the
         * request, so it must not be null.
         */
        public Builder(Context context, User user) {
            this.context = context;
            this.user = user;
        }

        /**
         * Create the custom dialog
         */
        public UserHandleDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final UserHandleDialog dialog = new UserHandleDialog(context,
                    R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_user_handle, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            timeLimitText = (EditText) layout.findViewById(R.id.time_limit);
            etContentInner = (EditText) layout
                    .findViewById(R.id.et_content_inner);
            etContentUser = (EditText) layout
                    .findViewById(R.id.et_content_user);
            timeLimitLayout = (LinearLayout) layout.findViewById(R.id.time_limit_layout);

            // A null privilege set skips the block below, leaving every option with the visibility
            // the layout gives it.
            Set<String> privileges = BaseLoginUtil.readUser(context).getSuperPrivileges();
            rg = (MyRadioGroup) layout.findViewById(R.id.rg);
            shutUp = (RadioButton) layout.findViewById(R.id.shut_up);
            shotOff = (RadioButton) layout.findViewById(R.id.shot_off);
            banOff = (RadioButton) layout.findViewById(R.id.ban_off);
            darkRoom = (RadioButton) layout.findViewById(R.id.dark_room);
            // show only the actions the current user is privileged to perform
            if (privileges != null) {
                // Codes are compared as strings, so the set must contain "3" rather than a number;
                // each check is independent, so any combination of options can become visible.
                if (privileges.contains(String.valueOf(3))) {
                    shutUp.setVisibility(View.VISIBLE);
                }
                if (privileges.contains(String.valueOf(2))) {
                    shotOff.setVisibility(View.VISIBLE);
                }
                if (privileges.contains(String.valueOf(1))) {
                    banOff.setVisibility(View.VISIBLE);
                }
                if (privileges.contains(String.valueOf(7))) {
                    darkRoom.setVisibility(View.VISIBLE);
                }
            }
            // Every option shows etContentInner, only ban_off also shows etContentUser, and only
            // dark_room shows the time limit row. Any other id leaves visibility unchanged.
            rg.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MyRadioGroup group, int checkedId) {
					if (checkedId == R.id.shut_up) {
                        timeLimitLayout.setVisibility(View.GONE);
                        etContentInner.setVisibility(View.VISIBLE);
                        etContentUser.setVisibility(View.GONE);
                    } else if (checkedId == R.id.shot_off) {
                        timeLimitLayout.setVisibility(View.GONE);
                        etContentInner.setVisibility(View.VISIBLE);
                        etContentUser.setVisibility(View.GONE);
                    } else if (checkedId == R.id.ban_off) {
                        timeLimitLayout.setVisibility(View.GONE);
                        etContentInner.setVisibility(View.VISIBLE);
                        etContentUser.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.dark_room) {
                        timeLimitLayout.setVisibility(View.VISIBLE);
                        etContentInner.setVisibility(View.VISIBLE);
                        etContentUser.setVisibility(View.GONE);
                    }
                }
            });
            name = (TextView) layout.findViewById(R.id.txt_name);
            name.setText(user.getNickname());

            TextView cancelBtn = (TextView) layout.findViewById(R.id.btn_dialog_cancel);
            TextView sendBtn = (TextView) layout.findViewById(R.id.btn_dialog_send);

            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Buttons are tested in a fixed order and the first checked one wins. If none is
            // checked, no request is made but the dialog still closes.
            sendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // shut_up and shot_off send an empty message and time 0. ban_off sends both
                    // text fields with 60 * 24 * 365, which evaluates to 525600, as the time.
                    if (shutUp.isChecked()) {
                        handle_user(2,
                                etContentInner.getText().toString(), "", 0);
                        // 禁言
                    } else if (shotOff.isChecked()) {
                        handle_user(4,
                                etContentInner.getText().toString(), "", 0);
                        // 踢下线
                    } else if (banOff.isChecked()) {
                        // 封号用户
                        handle_user(8,
                                etContentInner.getText().toString(),
                                etContentUser.getText().toString(), 60 * 24 * 365);

                    } else if (darkRoom.isChecked()) {
                        // 关小黑屋
                        int timeLimit;
                        try {
                            // parseInt accepts a leading sign, so "-5" passes as -5. Empty text,
                            // non-numeric text or a value outside int range throws instead, and
                            // focus then moves to the field.
                            timeLimit = Integer.parseInt(timeLimitText.getText().toString());
                        } catch (NumberFormatException e) {
                            timeLimitText.requestFocus();
                            return;
                        }
                        handle_user(16,
                                etContentInner.getText().toString(), "",
                                timeLimit);
                    }
                    // Unless the time limit cannot be parsed, the dialog closes straight away
                    // without waiting for the request. The result arrives later as a toast.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Parameters are final so that the anonymous task can capture them. Each call starts a
         * separate task, and the builder's context and user are read from it.
         */
        private void handle_user(final int ban_type, final String remarks, final String msg, final int time) {
            new AsyncTask<Void, Void, Boolean>() {
                // Written in doInBackground and read in onPostExecute; AsyncTask runs the second
                // after the first completes, on the UI thread.
                private Map<String, Object> handleInfo;

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        // The token is read on the background thread along with the request, so a
                        // failure there also ends in the catch below.
                        String token = BaseLoginUtil.readToken(context);
                        handleInfo = AdminService.admin_deal_with_user(token, user.getUserId(), ban_type, remarks, msg, time);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning false means onPostExecute shows nothing, so the user gets no
                        // feedback for a thrown exception.
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    // A null map after a successful call is treated like a failure and likewise
                    // produces no toast.
                    if (success && handleInfo != null) {
                        // Only the presence of the "error" key matters here; its value is cast to
                        // String and shown as the message.
                        if (handleInfo.containsKey("error")) {
                            Toast.makeText(context, (String) handleInfo.get("error"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.horn_send_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }.execute();
        }
    }
}
