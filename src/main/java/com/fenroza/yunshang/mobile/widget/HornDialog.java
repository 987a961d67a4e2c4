/*
 * Builds a styled dialog with a text box, a scene label, a number field and up to two buttons. A
 * Builder's setters store texts and listeners, and create() reads them once to wire up the
 * inflated dialog_horn layout. While the user types, a TextWatcher copies the text into
 * publishString and refreshes a remaining-count label through isInputLengthOutOfRange and
 * setTextInputCount, which share the static limit of 36. On the right button, when a save listener
 * is set, blank text shows a toast and stops; otherwise the text, scene number and amount go to
 * OnSaveTextLister before the negative click listener runs.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.R;

/**
 * Adds nothing to Dialog itself; instances come from Builder.create() with the dialog style
 * applied.
 */
public class HornDialog extends Dialog {

    public HornDialog(Context context) {
        super(context);
    }

    public HornDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Message, button texts and listeners must be set before create(), because create() copies
     * them into the views only once.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;

        private EditText contentText;

        private TextView sceneText;
        private NumEditText numText;
        private TextView tvLimit;

        private OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;

        /**
         * Static, so the limit of 36 units is shared by every Builder; both the range check and
         * the remaining-count label halve the counted length, rounding up, before comparing with
         * it.
         */
        private static int inputLength=36;
        /**
         * Holds a copy of the latest text in the content box, cleared and refilled on each edit.
         */
        StringBuilder publishString ;
        private OnSaveTextLister saveTextLister;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource id through the context at the moment of the call.
         */
        public Builder setMessage(int message) {
            this.message = (String) context
                    .getText(message);
            return this;
        }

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

        public HornDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the dialog style from resources instead of the default dialog theme.
            final HornDialog dialog = new HornDialog(context,
                    R.style.dialog);
            View layout = inflater.inflate(R.layout.dialog_horn, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            numText = ((NumEditText) layout.findViewById(R.id.amount));
            contentText = (EditText) layout.findViewById(R.id.et_content);
            sceneText = (TextView) layout.findViewById(R.id.horn_scene);
            tvLimit = (TextView) layout.findViewById(R.id.et_limit);
            //监听发送的内容字数
            publishString = new StringBuilder();
            // Makes the content box focusable by touch and gives it focus, so typing can start as
            // soon as the dialog shows.
            contentText.setFocusable(true);
            contentText.setFocusableInTouchMode(true); //设置输入框可聚集
            contentText.requestFocus();//触发焦点
            contentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Clearing before appending keeps the copy equal to the whole current text
                    // rather than an accumulation of edits.
                    publishString.setLength(0);
                    publishString.append(editable);
                    if(editable==null) return;
                    String value = editable.toString().trim();
                    // Empty text also takes the first branch, but setTextInputCount colors it gray
                    // rather than red, so only real overflow shows in red.
                    if (isInputLengthOutOfRange(value) || value.equals("")) {
                        setTextInputCount(value, true);
                    }
                    else {
                        setTextInputCount(value, false);
                    }
                }

            });
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.btn_dialog_left))
                        .setText(positiveButtonText);
                // With button text but no listener, the left button shows its text and ignores
                // clicks.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.btn_dialog_left))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.btn_dialog_left).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.btn_dialog_right))
                        .setText(negativeButtonText);
                // The save check below lives inside this handler, so it only runs when a negative
                // listener was given.
                if (negativeButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.btn_dialog_right))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The text is checked only when a save listener is set;
                                    // without one the click goes straight to the negative
                                    // listener.
                                    if(saveTextLister != null){//保存件内容
                                        String textContent = contentText.getText().toString().trim();
                                        if (!StringUtil.isBlank(textContent)){
                                            String scene = sceneText.getText().toString().trim();//当前场景
                                            int publishSence = 0;
                                            // An empty scene label becomes scene 0; any other
                                            // label is parsed as an int.
                                            if(!"".equals(scene)){
                                                publishSence =Integer.parseInt(scene);
                                            }
                                            String number = numText.getNumString();
                                            saveTextLister.onSaveText(textContent,publishSence,number);
                                        }else{
                                            Toast.makeText(context, R.string.send_content_empty_err,Toast.LENGTH_SHORT).show();
                                            // Returning here skips the negative listener, so blank
                                            // text leaves the dialog's negative action unfired.
                                            return;
                                        }
                                    }
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.btn_dialog_right).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_msg))
                        .setText(message);
            }
            dialog.setContentView(layout);
            return dialog;
        }


        /**
         * 显示显示输入的字数
         * @param value
         * @param isOutRang 文字长度是否超出范围
         */
        private void setTextInputCount(String value, boolean isOutRang) {
            // Example: a count of 73 gives ceil(36.5) = 37 units, so the label shows 36 - 37 = -1
            // remaining; a count of 72 gives 36 units and shows 0.
            int len = com.fenroza.yunshang.mobile.utils.StringUtil.getChineseCount(value);
            int num = (int)Math.ceil(len/2.0);
            tvLimit.setText(" 还可以输入"+(inputLength-num)+"字");
            // Red marks non-empty text over the limit; empty text and text within range both stay
            // dark gray.
            if (isOutRang){ //如果超出范围
                if (value.equals("")){
                    tvLimit.setTextColor(context.getResources().getColor(R.color.dark_gray));
                }else{
                    tvLimit.setTextColor(context.getResources().getColor(R.color.red_2));
                }
            }else{
                tvLimit.setTextColor(context.getResources().getColor(R.color.dark_gray));
            }
        }

        /**
         * 输入的字符串长度是否超出范围
         * @param value 输入的字符串
         * @return 是否超出范围
         */
        private boolean isInputLengthOutOfRange(String value) {
            int len = com.fenroza.yunshang.mobile.utils.StringUtil.getChineseCount(value);
            int num = (int)Math.ceil(len/2.0);
            // Strictly greater, so exactly 36 units is still in range: counts 71 and 72 both round
            // up to 36 and pass, while 73 rounds to 37 and fails.
            return num>inputLength;
        }

        /**
         * The listener is read at click time, so it may be set before or after create().
         */
        public void setOnSaveTextLister(OnSaveTextLister lister){
            this.saveTextLister = lister;
        }

        public interface OnSaveTextLister{
            /**
             * scene is 0 when the scene label is empty; num is the value returned by the number
             * field's getNumString.
             */
            public void onSaveText(String content,int scene,String  num);
        }
    }
}
