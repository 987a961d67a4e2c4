/*
 * Stores a couple's two user ids, nicknames, VIP and level values, a sweet point score and a date
 * string, and derives each partner's avatar address from their id.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

public class Couple {
	/**
	 * bride and groom hold numeric user ids, and the avatar getters build paths from them.
	 */
	private int bride;
	private int groom;

	/**
	 * The VIP and level fields are stored and returned unchanged; nothing here interprets their
	 * values.
	 */
	private int groom_vip;
	private int bride_vip;

	private int bride_level;
	private int groom_level;

	private String brideNickname;
	private String groomNickname;
	private int sweetPoint;
	private String atDate;

	public int getBride() {
		return bride;
	}

	public void setBride(int bride) {
		this.bride = bride;
	}

	public int getGroom() {
		return groom;
	}

	public void setGroom(int groom) {
		this.groom = groom;
	}

	public String getBrideNickname() {
		return brideNickname;
	}

	public void setBrideNickname(String brideNickname) {
		this.brideNickname = brideNickname;
	}

	public String getGroomNickname() {
		return groomNickname;
	}

	public void setGroomNickname(String groomNickname) {
		this.groomNickname = groomNickname;
	}

	public int getSweetPoint() {
		return sweetPoint;
	}

	public void setSweetPoint(int sweetPoint) {
		this.sweetPoint = sweetPoint;
	}

	public String getAtDate() {
		return atDate;
	}

	public void setAtDate(String atDate) {
		this.atDate = atDate;
	}

	public String getBrideAvatar() {
		// Uses the same grouping as Audience.getAvatar, but starts from an int, so no parsing can
		// fail. bride 12345 gives "user/12/12345", which is passed to ConfigManage.getWebResURL
		// before ".png" is appended, and an unset id of 0 gives "user/0/0".
		return ConfigManage.getWebResURL("user/" + String.valueOf(bride / 1000) + "/" + bride) + FILE_ICON;
	}

	public String getGroomAvatar() {
		return ConfigManage.getWebResURL("user/" + String.valueOf(groom / 1000) + "/" + groom) + FILE_ICON;
	}

	/**
	 * FILE_ICON is public, static and not final, so changing it anywhere alters the avatar address
	 * of every Couple. It is a separate field from the User.FILE_ICON that Audience uses.
	 */
	public static String FILE_ICON = ".png";

	public int getGroom_vip() {
		return groom_vip;
	}

	public void setGroom_vip(int groom_vip) {
		this.groom_vip = groom_vip;
	}

	public int getBride_vip() {
		return bride_vip;
	}

	public void setBride_vip(int bride_vip) {
		this.bride_vip = bride_vip;
	}

	public int getGroom_level() {
		return groom_level;
	}

	public void setGroom_level(int groom_level) {
		this.groom_level = groom_level;
	}

	public int getBride_level() {
		return bride_level;
	}

	public void setBride_level(int bride_level) {
		this.bride_level = bride_level;
	}

}
