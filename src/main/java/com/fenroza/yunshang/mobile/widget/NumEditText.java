package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity field: a minus button, the number and a plus button. The number stays within the
 * minimum (default 1) and the maximum (default none): the buttons stop at the bounds, a typed
 * number above the maximum is cut back to it at once, and getNumString() reads a blank or too
 * small number as the minimum, so it always gives a number. The listener hears each change made
 * by the buttons or by typing, not those made with setNum.
 */
public class NumEditText extends LinearLayout {

    private int minNum = 1;
    private int maxNum = Integer.MAX_VALUE;
    private final EditText numText;
    /** Set while the number is written from code, so the watcher does not report it. */
    private boolean settingText;
    private OnNumChangedListener onNumChangedListener;

    public NumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView minus = DialogViews.button(context, "-", false);
        TextView plus = DialogViews.button(context, "+", false);
        numText = new EditText(context);
        numText.setInputType(InputType.TYPE_CLASS_NUMBER);
        numText.setGravity(Gravity.CENTER);
        numText.setMinEms(3);
        numText.setSingleLine(true);
        addView(minus);
        addView(numText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus);
        write(minNum);
        minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int num = getNum();
                if (num > minNum) {
                    write(num - 1);
                    if (onNumChangedListener != null) {
                        onNumChangedListener.onMinusClick();
                    }
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int num = getNum();
                if (num < maxNum) {
                    write(num + 1);
                    if (onNumChangedListener != null) {
                        onNumChangedListener.onAddClick();
                    }
                }
            }
        });
        numText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                if (settingText) {
                    return;
                }
                if (parse(editable.toString()) > maxNum) {
                    write(maxNum);
                }
                if (onNumChangedListener != null) {
                    onNumChangedListener.onEditChange();
                }
            }
        });
    }

    /** The typed number, or -1 when blank; a number too long for an int counts as too large. */
    private static long parse(String text) {
        text = text.trim();
        if (text.length() == 0) {
            return -1;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    private int getNum() {
        long num = parse(numText.getText().toString());
        return (int) Math.max(minNum, Math.min(maxNum, num));
    }

    private void write(int num) {
        settingText = true;
        numText.setText(String.valueOf(num));
        numText.setSelection(numText.getText().length());
        settingText = false;
    }

    public String getNumString() {
        return String.valueOf(getNum());
    }

    public void setNum(String num) {
        settingText = true;
        numText.setText(num);
        settingText = false;
    }

    public void setMinNum(String minNum) {
        this.minNum = Integer.parseInt(minNum.trim());
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = Integer.parseInt(maxNum.trim());
    }

    /** Shows the minimum as the number. */
    public void setMinNumEditText() {
        write(minNum);
    }

    public void setOnNumChangedListener(OnNumChangedListener listener) {
        this.onNumChangedListener = listener;
    }

    public interface OnNumChangedListener {
        void onMinusClick();

        void onEditChange();

        void onAddClick();
    }
}
