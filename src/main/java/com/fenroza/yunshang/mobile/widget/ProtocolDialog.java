package com.fenroza.yunshang.mobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;

/**
 * Consent to the user agreement and the privacy policy on the first start. Agree closes the
 * dialog and calls the listener's onDismiss (the caller then starts the SDKs); disagree closes it
 * and the screen behind it, so nothing starts without consent. The listener may be set after
 * create(): it is read at click time.
 */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
        }

        public ProtocolDialog create() {
            final ProtocolDialog dialog = new ProtocolDialog(context, R.style.dialog);
            dialog.setCancelable(false);
            LinearLayout layout = DialogViews.panel(context);
            layout.addView(DialogViews.title(context, "用户协议与隐私政策"));
            layout.addView(DialogViews.text(context, "欢迎使用！在使用前，请您仔细阅读《用户协议》和《隐私政策》。"
                    + "我们会按照其中的约定收集、使用您的信息，用于账号登录、聊天互动等功能。点击“同意”即表示您已阅读并同意上述内容。"));
            TextView disagree = DialogViews.button(context, "不同意", false);
            disagree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            TextView agree = DialogViews.button(context, "同意", true);
            agree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
            layout.addView(DialogViews.buttonRow(context, disagree, agree));
            dialog.setContentView(layout);
            return dialog;
        }

        public interface OnDismissListener {
            void onDismiss();
        }
    }
}
