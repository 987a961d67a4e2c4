package com.fenroza.yunshang.mobile.conversation.utils;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.fenroza.yunshang.mobile.chat.ChatEmoji;

/**
 * 表情点击的全局监听: the emotion grids hand their taps here; a face's code goes into the attached
 * EditText.
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;
    private Context mContext;
    private EditText mEditText;
    private OnGifClickItemListener mOnGifClickItemListener;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        instance.mContext = context;
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public void setOnGifClickItemListener(OnGifClickItemListener listener) {
        mOnGifClickItemListener = listener;
    }

    /**
     * The listener for a grid of ChatEmoji: the code is inserted at the cursor and the text shown
     * again with its faces as images.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                ChatEmoji emoji = (ChatEmoji) parent.getAdapter().getItem(position);
                Editable editable = mEditText.getText();
                // at the cursor, or at the end when the input has none
                int curPosition = mEditText.getSelectionStart() < 0 ? editable.length() : mEditText.getSelectionStart();
                editable.insert(curPosition, emoji.getCharacter());
                mEditText.setText(SpanStringUtils.getEmotionContent(1, mContext,
                        (int) (mEditText.getTextSize() * 1.5), editable));
                mEditText.setSelection(curPosition + emoji.getCharacter().length());
            }
        };
    }

    /**
     * Lets go of the screen's EditText and listener when the screen closes.
     */
    public void onDestrouGlobalOnItemClickManager() {
        mEditText = null;
        mOnGifClickItemListener = null;
        mContext = null;
    }

    public interface OnGifClickItemListener {
        void onGifClick(String gif);
    }
}
