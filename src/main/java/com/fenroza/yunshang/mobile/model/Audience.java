/*
 * Holds one audience member's profile as public mutable fields and builds that user's avatar
 * address from user_id.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

public class Audience {
	public String user_account;
	public String user_id;
	public String account_id;
	public String nick_name;
	public String portrait_url;
	public String sex;
	public String props_type;
	public String auth_type;
	public String login_time;
	public int userExpLevel;// 经验等级
	public int userRichLevelAlias;

	public int userRichLevel;// 贵族等级
	public int user_gold;
	public String ox_agent;
	public String status_id;
	public Integer noticeSum;

	public Integer getNoticeSum() {
		return noticeSum;
	}

	public void setNoticeSum(Integer noticeSum) {
		this.noticeSum = noticeSum;
	}

	@Override
	public String toString() {
		// noticeSum is not included in this text.
		return "Audience [user_account=" + user_account + ", user_id="
				+ user_id + ", account_id=" + account_id + ", nick_name="
				+ nick_name + ", portrait_url=" + portrait_url + ", sex="
				+ sex + ", props_type=" + props_type + ", auth_type="
				+ auth_type + ", login_time=" + login_time + ", userExpLevel="
				+ userExpLevel + ", userRichLevelAlias=" + userRichLevelAlias
				+ ", userRichLevel=" + userRichLevel + ", user_gold="
				+ user_gold + ", ox_agent=" + ox_agent + ", status_id="
				+ status_id + "]";
	}

	public String getAvatar() {
		// user_id must be a decimal integer string, and null or non-numeric text throws
		// NumberFormatException. The path groups users by id divided by 1000: user_id "12345"
		// gives "user/12/12345", which is passed to ConfigManage.getWebResURL before
		// User.FILE_ICON is appended.
		return ConfigManage.getWebResURL(("user/" + (Integer.parseInt(user_id) / 1000 + "/" + Integer.parseInt(user_id)))) + User.FILE_ICON;
	}

}
