package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

/**
 * Asks a user who has not ticked the agreement box to accept the user agreement and the privacy
 * policy before logging in. Agree closes the dialog and calls the listener; disagree only closes
 * it. The listener may be set after create(): it is read at click time.
 */
public class PrivateTipDialog extends Dialog {

    public PrivateTipDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnAgreeHandleLister agreeHandleLister;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnAgreeHandleLister(OnAgreeHandleLister lister) {
            this.agreeHandleLister = lister;
        }

        public PrivateTipDialog create() {
            final PrivateTipDialog dialog = new PrivateTipDialog(context, R.style.dialog);
            LinearLayout layout = DialogViews.panel(context);
            layout.addView(DialogViews.title(context, "温馨提示"));
            layout.addView(DialogViews.text(context, "登录前请阅读并同意《用户协议》和《隐私政策》。"));
            TextView disagree = DialogViews.button(context, "不同意", false);
            disagree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView agree = DialogViews.button(context, "同意", true);
            agree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (agreeHandleLister != null) {
                        agreeHandleLister.onAgreeHandle();
                    }
                }
            });
            layout.addView(DialogViews.buttonRow(context, disagree, agree));
            dialog.setContentView(layout);
            return dialog;
        }

        public interface OnAgreeHandleLister {
            void onAgreeHandle();
        }
    }
}
