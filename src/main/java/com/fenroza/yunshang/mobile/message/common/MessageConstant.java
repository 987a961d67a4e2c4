/*
 * Integer and short string codes for messages: box direction, send failure, content type and
 * message category.
 */
package com.fenroza.yunshang.mobile.message.common;

public class MessageConstant {
	/**
	 * 信息框：1收件箱 0发件箱 
	 */
	public static final int INBOX = 1;
	public static final int OUTBOX = 0;
	//消息发送失败
	public static final int SENDFAIL = 2;
	/**
	 * 消息类型：0文本 1照片 2礼物 3语音
	 */
	public static final int TEXT = 0;
	public static final int PHOTO = 1;
	public static final int GIFT = 2;
	public static final int AUDIO = 3;
	/**
	 * VIDEO and GIF extend the type list beyond the 0 to 3 named in the comment above; UNKNOWN is
	 * 9, so 6 to 8 are unused.
	 */
	public static final int VIDEO = 4;
	public static final int GIF = 5;
	public static final int UNKNOWN = 9;
	public static final String MSG_DA = "da";
	public static final String MSG_DI = "di";
	public static final String MSG_DG = "dg";
	public static final String MSG_DR = "dr";
	public static final String MSG_DV = "dv";
	
	/**
	 * Category codes 11 to 13 lie outside the 0 to 9 content-type range.
	 */
	public static final int SYS_MSG = 11;
	public static final int PRIVATE_MSG = 12;
	public static final int GANG_MSG = 13;
}
