package com.fenroza.yunshang.mobile.conversation.utils.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.fenroza.yunshang.mobile.conversation.utils.SpanStringUtils;

/**
 * The chat input: pasted text shows its face codes as images, like faces chosen from the panel.
 */
public class CustomPasteEditText extends AppCompatEditText {

    public CustomPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste) {
            int selection = getSelectionStart();
            setText(SpanStringUtils.getEmotionContent(1, getContext(), (int) (getTextSize() * 1.5), getText()));
            setSelection(selection);
        }
        return consumed;
    }
}
