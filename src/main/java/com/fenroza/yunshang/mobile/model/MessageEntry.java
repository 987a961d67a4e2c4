/*
 * Holds a chat message or a contact entry in public fields. The long constructor fills a message.
 * The four-argument constructor fills only userId, nickName, headerUrl and userAccount, leaving
 * the other fields null or 0, except isComMeg, which starts at 1.
 */
package com.fenroza.yunshang.mobile.model;

public class MessageEntry{
	public String  userId;
	public String mId;
	public int isComMeg = 1;// 是否为收到的消息

	
	public String conversation; // 会话id  unique
	public String nickName;//用户名称
	public String headerUrl;//头像
	public String userAccount;//用户账号
	
	public int type;// 消息类型：标记Item
	public String content;// 消息内容
	public String time;// 消息时间
	public String address;// 直播间地址ID
	public String videoId;  //视频Id
	public int readState;//是否已读
	public int sex;//用户性别
	
	public MessageEntry(String mId, int isComMeg, String conversation,
			String userId, String nickName, String headerUrl, int type,
			String content, String time, String address, String videoId,
			int readState,int sex) {
		super();
		this.mId = mId;
		this.isComMeg = isComMeg;
		this.conversation = conversation;
		this.userId = userId;
		this.nickName = nickName;
		this.headerUrl = headerUrl;
		this.type = type;
		this.content = content;
		this.time = time;
		this.address = address;
		this.videoId = videoId;
		this.readState = readState;
		this.sex = sex;
	}
	
	public MessageEntry(String userId, String nickName,
			String headerUrl,String userAccount) {
		super();
		this.userId = userId;
		this.nickName = nickName;
		this.headerUrl = headerUrl;
		this.userAccount = userAccount;
	}

	/**
	 * The text lists the message fields but leaves out sex and userAccount.
	 */
	@Override
	public String toString() {
		return "MessageEntry [mId=" + mId + ", isComMeg=" + isComMeg
				+ ", conversation=" + conversation + ", userId=" + userId
				+ ", nickName=" + nickName + ", headerUrl=" + headerUrl
				+ ", type=" + type + ", content=" + content + ", time=" + time
				+ ", address=" + address + ", videoId=" + videoId
				+ ", readState=" + readState + "]";
	}
	
	
	
}
