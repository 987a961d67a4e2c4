package com.fenroza.yunshang.mobile.conversation.utils;

import android.content.Context;
import android.text.SpannableString;

import com.fenroza.yunshang.mobile.chat.FaceConversionUtil;

public class SpanStringUtils {

    /**
     * 表情文字转换为图片: the face codes of source become images of size x size pixels; the spans
     * already on source (links) stay, unknown codes stay text. emotion_map_type 1 is the face
     * table, the only kind there is.
     */
    public static SpannableString getEmotionContent(int emotion_map_type, Context context, int size, CharSequence source) {
        SpannableString spannableString = new SpannableString(source);
        FaceConversionUtil.getInstace().addFaceSpans(context, spannableString, size);
        return spannableString;
    }
}
