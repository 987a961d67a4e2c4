package com.fenroza.yunshang.mobile.chat;

/**
 * 表情对象: one row of the face table (assets/emoji).
 */
public class ChatEmoji {

	/** 表情图片的资源id */
	private int id;

	/** 表情的代码，如 [微笑]，发送和保存的都是它 */
	private String character;

	public ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
