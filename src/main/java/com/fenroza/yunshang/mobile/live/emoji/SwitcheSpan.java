/*
 * Converts text between emoji chars and other forms, driven by the EmojiSpecies tables. The forms
 * are image spans for display, "/eNN" codes and back, "<img src='…'/>" tags and "[im=…]" markers.
 * Each method scans the text one char at a time and looks each char up as a one-char String key.
 */
package com.fenroza.yunshang.mobile.live.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.util.HashMap;

/**
 * emoji表情显示
 */
public class SwitcheSpan {

	/**
	 * 表情
	 */
	public static SpannableStringBuilder setChangeEmoji(Context mContext,
			CharSequence text,int size) {
		HashMap map = EmojiSpecies.getInstance().buildEmojiCodeResId();
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// The text itself is kept; each matched char gets its own Drawable of size by size pixels
		// and an ImageSpan over [i, i+1), exclusive at both ends so text typed beside it stays
		// outside the span.
		for (int i = 0; i < text.length(); i++) {
			if (map.containsKey(text.charAt(i) + "")) {
				int id = (Integer) map.get(text.charAt(i) + ""); // 上边的HashMap中取出来笑脸对应的id
				Drawable d = mContext.getApplicationContext().getResources()
						.getDrawable(id);
				d.setBounds(0, 0, size,size); // 设置表情图片的显示大小
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				ssb.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}

	/**
	 * 表情转换成码
	 */
	public static String getSmileStr(String text) {
		String str = "";
		HashMap map = EmojiSpecies.getInstance().buildEmojiCodemEmojiCodeStr();
		// Chars not in the map are copied as they are, so "a" followed by the first emoji char
		// gives "a/e01"; a null text throws NullPointerException.
		for (int i = 0; i < text.length(); i++) {
			if (map.containsKey(text.charAt(i) + "")) {
				str += map.get(text.charAt(i) + "");
			} else {
				str += text.charAt(i);
			}
		}
		return str;
	}

	/**
	 * 得到全部真正的表情
	 */
	public static String getSmileUniCode(String text) {
		if (!StringUtil.isBlank(text)) {
			// replaceAll reads each code as a regex, literal here since "/eNN" holds no
			// metacharacters. Because every code has two digits, an earlier entry never eats part
			// of "/e10". Any "/e01".."/e36" in the text becomes its emoji, even if typed by hand.
			for (int i = 0; i < EmojiSpecies.mEmojiCodeStr.length; i++) {
				text = text.replaceAll(EmojiSpecies.mEmojiCodeStr[i],
						EmojiSpecies.mEmojiCodePansi[i]);
			}
		}
		return text;
	}

	public static boolean isExternPic(String text) {
		boolean isExternPic = false;
		// Whole-string match against eight fixed tags, so a tag inside longer text returns false.
		if (text.equals("<img src='2130837765'/>")
				|| text.equals("<img src='2130837766'/>")
				|| text.equals("<img src='2130837767'/>")
				|| text.equals("<img src='2130837768'/>")
				|| text.equals("<img src='2130837769'/>")
				|| text.equals("<img src='2130837770'/>")
				|| text.equals("<img src='2130837771'/>")
				|| text.equals("<img src='2130837772'/>")) {
			isExternPic = true;
		}
		return isExternPic;
	}

	public static String getTextStr(Context mContext, CharSequence text) {
		String str = "";
		HashMap map = EmojiSpecies.getInstance().buildEmojiCodeResId();
		for (int i = 0; i < text.length(); i++) {
			if (map.containsKey(text.charAt(i) + "")) {
				int id = (Integer) map.get(text.charAt(i) + "");
				// Each emoji becomes a tag holding its drawable id; ChatCopyDialog and
				// ChatLongPressDialog offer no copy entry for text containing "img src=".
				str += "<img src='" + id + "'/>";
				continue;
			} else {
				str += text.charAt(i);
			}

		}
		return str;
	}

	public static String getChatTextStr(Context mContext, CharSequence text) {
		String str = "";
		HashMap map = EmojiSpecies.getInstance().buildEmojiCodeResId();
		for (int i = 0; i < text.length(); i++) {
			if (map.containsKey(text.charAt(i) + "")) {
				int id = (Integer) map.get(text.charAt(i) + "");
				// The id appears twice and is followed by the char index, so drawable id X at
				// index 3 gives "[im=X]X3[/im]".
				str += "[im=" + id + "]" + id + i + "[/im]";
				continue;
			} else {
				str += text.charAt(i);
			}

		}
		return str;
	}

}
