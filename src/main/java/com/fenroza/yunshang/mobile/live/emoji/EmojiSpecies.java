/*
 * Builds three parallel 36-entry tables once: each emoji char, its "/eNN" text code and its
 * drawable id, joined by index i. getInstance creates the singleton and builds the
 * char-to-drawable map at once. The other build methods derive char-to-code and code-to-char maps
 * from the same arrays. Each map is built once under a class lock and then shared by every caller.
 * SwitcheSpan reads these maps and arrays to turn emoji into codes, tags or image spans and back.
 */
package com.fenroza.yunshang.mobile.live.emoji;

import com.fenroza.yunshang.mobile.R;

import java.util.HashMap;

/**
 * emoji种类
 */
public class EmojiSpecies {
	private static EmojiSpecies sInstance; // 单件
	public static int[] mEmoticonArray = { 7, 10 }; // 开始和结束
	private static HashMap<String, String> mEmojiCodePansiStr;
	private static HashMap<String, String> mStrEmojiCodePansi;
	/**
	 * Sized 36 to match the chars in pansi and the drawables in resIds; getSmileUniCode walks it
	 * in index order.
	 */
	public static String[] mEmojiCodeStr = new String[36];
	public static String[] mEmojiCodePansi = new String[36];
	public static int[] mEmojiResId = new int[36];
	public static final int[] moreIconArr = {R.drawable.ic_more_01,R.drawable.x_gift};
	private static HashMap<String, Integer> mEmojiCodeResId;

	/**
	 * Fills the three tables, index i of each being one emoji: the char as typed, its code on the
	 * wire ("/e01".."/e36", plain text since getSmileUniCode uses it as a pattern) and its image.
	 */
	static {
		String pansi = "\u263A\u2639\u2764\u2600\u2601\u2602\u2603\u2605\u260E\u2615\u2668\u26A1\u26BD\u26C4\u2708\u2709\u270C\u270F\u2702\u2714\u2716\u2728\u2744\u2753\u2757\u2795\u2660\u2663\u2665\u2666\u231A\u231B\u23F0\u261D\u267B\u2693";
		for (int i = 0; i < mEmojiCodePansi.length; i++) {
			mEmojiCodePansi[i] = String.valueOf(pansi.charAt(i));
			// Pads to two digits so every code has four chars: i = 0 gives "/e01", i = 8 gives
			// "/e09", i = 9 gives "/e10", i = 35 gives "/e36"; no code is a prefix of another.
			mEmojiCodeStr[i] = (i < 9 ? "/e0" : "/e") + (i + 1);
		}
		int[] resIds = {R.drawable.emoji_001, R.drawable.emoji_002, R.drawable.emoji_003, R.drawable.emoji_004,
				R.drawable.emoji_005, R.drawable.emoji_006, R.drawable.emoji_007, R.drawable.emoji_008,
				R.drawable.emoji_009, R.drawable.emoji_010, R.drawable.emoji_011, R.drawable.emoji_012,
				R.drawable.emoji_013, R.drawable.emoji_014, R.drawable.emoji_015, R.drawable.emoji_016,
				R.drawable.emoji_017, R.drawable.emoji_018, R.drawable.emoji_019, R.drawable.emoji_020,
				R.drawable.emoji_021, R.drawable.emoji_022, R.drawable.emoji_023, R.drawable.emoji_024,
				R.drawable.emoji_025, R.drawable.emoji_026, R.drawable.emoji_027, R.drawable.emoji_028,
				R.drawable.emoji_029, R.drawable.emoji_030, R.drawable.emoji_031, R.drawable.emoji_032,
				R.drawable.emoji_033, R.drawable.emoji_034, R.drawable.emoji_035, R.drawable.emoji_036};
		// Copies into the preallocated array: a resIds longer than 36 would throw, and a shorter
		// one would leave the trailing entries at 0.
		System.arraycopy(resIds, 0, mEmojiResId, 0, resIds.length);
	}

	public static EmojiSpecies getInstance(){
		// On first call the char-to-drawable map is built right away, so SwitcheSpan finds it
		// ready.
		if (sInstance == null) {
			sInstance = new EmojiSpecies();
			sInstance.buildEmojiCodeResId();
		}
		return sInstance;
	}


	/**
	 * 表情转换成码
	 */
	public HashMap buildEmojiCodemEmojiCodeStr() {
		// The null check sits inside the lock so the map is filled once even if callers race;
		// later calls return the same static map.
		synchronized (EmojiSpecies.class) {
			int length = mEmojiCodePansi.length;
			if (mEmojiCodePansiStr == null) {
				mEmojiCodePansiStr = new HashMap<String, String>(
						38);
				for (int i = 0; i < length; i++) {
					mEmojiCodePansiStr.put((mEmojiCodePansi[i]),
							mEmojiCodeStr[i]);
				}
			}
		}
		return mEmojiCodePansiStr;
	}

	/**
	 * 把转换完成的码转换成 真正的表情
	 */
	public HashMap buildStrEmojiCodemEmojiCode() {
		synchronized (EmojiSpecies.class) {
			int length = mEmojiCodePansi.length;
			// Inverse of buildEmojiCodemEmojiCodeStr: keys are the "/eNN" codes, values the emoji
			// chars at the same index.
			if (mStrEmojiCodePansi == null) {
				mStrEmojiCodePansi = new HashMap<String, String>(
						38);
				for (int i = 0; i < length; i++) {
					mStrEmojiCodePansi.put((mEmojiCodeStr[i]),
							mEmojiCodePansi[i]);
				}
			}
		}
		return mStrEmojiCodePansi;
	}

	/**
	 * 表情对应的图片资源id
	 */
	public HashMap buildEmojiCodeResId() {
		synchronized (EmojiSpecies.class) {
			int length = mEmojiCodePansi.length;
			// Each int drawable id is boxed; SwitcheSpan casts the values back with (Integer).
			if (mEmojiCodeResId == null) {
				mEmojiCodeResId = new HashMap<String, Integer>(
						38);
				for (int i = 0; i < length; i++) {
					mEmojiCodeResId.put((mEmojiCodePansi[i]),
							mEmojiResId[i]);
				}
			}
		}
		return mEmojiCodeResId;
	}
}
