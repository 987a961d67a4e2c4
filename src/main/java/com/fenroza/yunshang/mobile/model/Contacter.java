/*
 * Describes one chat contact together with the latest message's content, time and type, plus a
 * count of new messages.
 */
package com.fenroza.yunshang.mobile.model;

public class Contacter {

	public String userId;
	public String nickName;// nickName
	public String headerUrl;
	public String meId;
	public int type;
	public String content;
	public String time;
	/**
	 * The seven-argument constructor leaves newMsgCount at 0, so callers must set it separately.
	 */
	public int newMsgCount = 0;
	public Contacter() {

	}

	public Contacter(String userId, String nickName, String headerUrl,
			String meId, int type, String content, String time) {

		this.userId = userId;
		this.nickName = nickName;
		this.headerUrl = headerUrl;
		this.meId = meId;
		this.type = type;
		this.content = content;
		this.time = time;
	}

}
