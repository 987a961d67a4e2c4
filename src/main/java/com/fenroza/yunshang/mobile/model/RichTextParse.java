/*
 * Turns a list of RichMessage segments into one coloured SpannableStringBuilder, optionally
 * prefixed with a yellow broadcast label.
 */
package com.fenroza.yunshang.mobile.model;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.fenroza.yunshang.mobile.R;

import java.util.ArrayList;

public class RichTextParse {
	public static SpannableStringBuilder parse(Context context, ArrayList<RichMessage> richList, int richLevel, boolean isBroadcaste){
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (isBroadcaste) {
			builder.append("直播消息：");
			int color = ContextCompat.getColor(context, R.color.not_surance_yellow);
			builder.setSpan(new ForegroundColorSpan(color), 0, "直播消息：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		for (RichMessage message:richList) {
			// Taken before appending, so each span covers exactly the segment just added.
			int startLength = builder.length();
			if ("text".equals(message.getType())) {
				String text = message.getContent();
				builder = builder.append(text);
				String textColor = message.getColor();
				if (TextUtils.isEmpty(textColor)) {
					// Colours arrive as hex without a '#'. An empty or null colour falls back to
					// white, and Color.parseColor throws IllegalArgumentException on malformed
					// text.
					textColor = "FFFFFF";
				}
				builder.setSpan(new ForegroundColorSpan(Color.parseColor("#"+textColor)), startLength, startLength + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if ("icon_gift".equals(message.getType())) {
				// 礼物图标不显示
			} else {
				// Any type other than text or icon_gift is drawn in the green1 colour, whatever
				// its own colour field holds.
				String text = message.getContent();
				builder = builder.append(text);
				int theBlue_1 = ContextCompat.getColor(context, R.color.green1);
				builder.setSpan(new ForegroundColorSpan(theBlue_1), startLength, startLength + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
}
