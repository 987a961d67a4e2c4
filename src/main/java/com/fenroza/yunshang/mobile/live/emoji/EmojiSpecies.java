package com.fenroza.yunshang.mobile.live.emoji;

import com.fenroza.yunshang.mobile.R;

import java.util.HashMap;

/**
 * emoji种类
 */
public class EmojiSpecies {
	/**
	 * Holds the single instance created by getInstance().
	 */
	private static EmojiSpecies sInstance; // 单件
	public static int[] mEmoticonArray = { 7, 10 }; // 开始和结束
	private static HashMap<String, String> mEmojiCodePansiStr;
	private static HashMap<String, String> mStrEmojiCodePansi;
	public static String[] mEmojiCodeStr = new String[36];
	public static String[] mEmojiCodePansi = new String[36];
	public static int[] mEmojiResId = new int[36];
	public static final int[] moreIconArr = {R.drawable.ic_more_01,R.drawable.x_gift};
	private static HashMap<String, Integer> mEmojiCodeResId;

	/**
	 * The instance is created on the first call, and the code-to-resource map is filled before it
	 * is returned.
	 */
	public static EmojiSpecies getInstance(){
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
		// Each map is built once under the class lock. Later calls return the cached map even if
		// the arrays change afterwards.
		synchronized (EmojiSpecies.class) {
			int length = mEmojiCodePansi.length;
			if (mEmojiCodePansiStr == null) {
				mEmojiCodePansiStr = new HashMap<String, String>(
						38);
				// Index i pairs mEmojiCodePansi[i] with mEmojiCodeStr[i], so both arrays must stay
				// aligned. A duplicate key keeps the later value.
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
			if (mStrEmojiCodePansi == null) {
				mStrEmojiCodePansi = new HashMap<String, String>(
						38);
				// This is the reverse of the map above. A duplicate in mEmojiCodeStr keeps the
				// later entry.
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
			if (mEmojiCodeResId == null) {
				mEmojiCodeResId = new HashMap<String, Integer>(
						38);
				// This relies on mEmojiResId being aligned by index with mEmojiCodePansi.
				for (int i = 0; i < length; i++) {
					mEmojiCodeResId.put((mEmojiCodePansi[i]),
							mEmojiResId[i]);
				}
			}
		}
		return mEmojiCodeResId;
	}
}
