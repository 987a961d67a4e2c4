/*
 * Private chat message kept in private fields with getter and setter pairs. The twelve-argument
 * constructor fills every field. The no-argument constructor leaves strings null and ints 0 so
 * that setters can fill them one by one. Unlike MessageEntry, type is a String, and sender and
 * receiver nicknames are kept separately.
 */
package com.fenroza.yunshang.mobile.model;

public class PrivateChatMessageEntry {
	
	private String type;// 消息类型：标记Item

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The argument order differs from the field order: type comes after toNickName and before vip,
	 * so positional callers must follow this list.
	 */
	public PrivateChatMessageEntry(String mId, String conversation,
			String userId, String fromNickName, String toNickName,
			 String type, String vip, int userRichLevel,
			int userRichLevelAlias, String body, String room_id, int readState) {
		super();
		this.mId = mId;
		this.conversation = conversation;
		this.userId = userId;
		this.fromNickName = fromNickName;
		this.toNickName = toNickName;
		this.type = type;
		this.vip = vip;
		this.userRichLevel = userRichLevel;
		this.userRichLevelAlias = userRichLevelAlias;
		this.body = body;
		this.room_id = room_id;
		this.readState = readState;
	}

	public PrivateChatMessageEntry() {
		super();
	}

	private String mId;

	private String conversation; // 会话id unique

	private String userId;// 用户Id

	private String fromNickName;// 发送人信息

	private String toNickName;// 接收人信息
	
	private String  vip;
	
	private int userRichLevel;
	
	private int userRichLevelAlias;
	
	private String body;
	
	private String room_id;
	
	private int readState;//是否已读
	
	/**
	 * getmId and setmId keep the lowercase m of the field mId, just as getRoom_id and setRoom_id
	 * keep the underscore of room_id.
	 */
	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getConversation() {
		return conversation;
	}

	public void setConversation(String conversation) {
		this.conversation = conversation;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFromNickName() {
		return fromNickName;
	}

	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public int getUserRichLevel() {
		return userRichLevel;
	}

	public void setUserRichLevel(int userRichLevel) {
		this.userRichLevel = userRichLevel;
	}

	public int getUserRichLevelAlias() {
		return userRichLevelAlias;
	}

	public void setUserRichLevelAlias(int userRichLevelAlias) {
		this.userRichLevelAlias = userRichLevelAlias;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}
	
	
}
