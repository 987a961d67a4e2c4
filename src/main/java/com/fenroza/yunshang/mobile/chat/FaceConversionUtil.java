package com.fenroza.yunshang.mobile.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换工具: loads the face table, the asset "emoji" with one face a line ("emoji_001,[微笑]": the
 * drawable's name, a comma, the face code), and turns the face codes in a text into image spans.
 */
public class FaceConversionUtil {

	private static final String TAG = "FaceConversionUtil";

	/** 表情表的文件名 (assets) */
	private static final String FACE_FILE = "emoji";

	/** 每页表情数: 3 rows of 7 */
	public static final int PAGE_SIZE = 21;

	/** A face code: text in square brackets, e.g. [微笑]. Only codes in the table are replaced. */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情代码对应的资源id. Replaced whole once the table is read, so readers on the UI thread see either nothing or all of it. */
	private volatile Map<String, Integer> emojiMap = Collections.emptyMap();

	/** 表情分页 */
	private volatile List<List<ChatEmoji>> emojiLists = Collections.emptyList();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Turns the known face codes of the text into images about 20dp high. The text comes back
	 * unchanged while the table is not loaded, or when it holds no known code.
	 */
	public SpannableString getExpressionString(Context context, SpannableString spannableString) {
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		addFaceSpans(context, spannableString, size);
		return spannableString;
	}

	/**
	 * Sets an image span of size x size pixels over each known face code of the text.
	 */
	public void addFaceSpans(Context context, Spannable spannable, int size) {
		Map<String, Integer> map = emojiMap;
		if (map.isEmpty()) {
			return;
		}
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			Integer resId = map.get(matcher.group());
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 表情分页, PAGE_SIZE faces a page, in the table's order.
	 */
	public List<List<ChatEmoji>> getEmojiLists() {
		return emojiLists;
	}

	/**
	 * 读取表情表 (called once at start, on a background thread). Blank lines and names with no
	 * drawable are skipped.
	 */
	public void getFileText(Context context) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FACE_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				if (comma <= 0) {
					continue;
				}
				String fileName = line.substring(0, comma).trim();
				String character = line.substring(comma + 1).trim();
				int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
				if (resId != 0 && character.length() > 0) {
					map.put(character, resId);
					emojis.add(new ChatEmoji(resId, character));
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "face table not read", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
		List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
		for (int i = 0; i < emojis.size(); i += PAGE_SIZE) {
			pages.add(emojis.subList(i, Math.min(i + PAGE_SIZE, emojis.size())));
		}
		emojiLists = pages;
		emojiMap = map;
	}
}
