/*
 * Serializable record of one scene: its owner, online counts, lock and password state, and
 * optional position, with accessors. Resource paths come from spec, not from id or scene_id.
 * getResUserPath zero-pads spec to eight digits through getIDStringWithID, and getMiniaturePath
 * appends the png extension to that path. getRoomIcon instead reads scene_id and needs it to be a
 * decimal integer string.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

import java.io.Serializable;

public class InfoScene implements Serializable {
	private static final long serialVersionUID = 1L;
	private int prepaid;

	/**
	 * Sets everything except scene_id, the positions, prepaid and protect. Those keep their defaults
	 * until they are set.
	 */
	public InfoScene(int limit_online, String owner_id, String owner_name,
					 String id, int curr_online, Boolean lock, String name, int spec,
					 String password, int is_follow, int level, int vip_type) {
		super();
		this.limit_online = limit_online;
		this.owner_id = owner_id;
		this.owner_name = owner_name;
		this.id = id;
		this.curr_online = curr_online;
		this.lock = lock;
		this.name = name;
		this.spec = spec;
		this.password = password;
		this.is_follow = is_follow;
		this.level = level;
		this.vip_type = vip_type;
	}

	public InfoScene() {
		super();
	}

	public int limit_online;
	public String owner_id;
	public String id;
	public int curr_online;
	public Boolean lock;
	public String name;
	public String owner_name;

	public String getSceneId() {
		return scene_id;
	}

	public void setSceneId(String scene_id) {
		this.scene_id = scene_id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getIsFollow() {
		return is_follow;
	}

	public void setIsFollow(int is_follow) {
		this.is_follow = is_follow;
	}

	public String scene_id;
	public String password;
	public int is_follow;
	public int spec;

	/**
	 * These are boxed Floats, so each position stays null rather than 0 until it is set.
	 */
	public Float pos_x;
	public Float pos_y;
	public Float pos_z;
	
	public int level;
	public int vip_type;
	public int protect;

	/**
	 * Sets the width that getIDStringWithID pads to; it is static but not final.
	 */
	private static int ID_LENGTH = 8;

	public int getLimitOnline() {
		return limit_online;
	}

	public void setLimitOnline(int limit_online) {
		this.limit_online = limit_online;
	}

	public String getOwnerId() {
		return owner_id;
	}

	public void setOwnerId(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCurrOnline() {
		return curr_online;
	}

	public void setCurrOnline(int curr_online) {
		this.curr_online = curr_online;
	}

	public Boolean getLock() {
		return lock;
	}

	public void setLock(Boolean lock) {
		this.lock = lock;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public int getSpec() {
		return spec;
	}

	public void setSpec(int spec) {
		this.spec = spec;
	}

	public Float getPos_x() {
		return pos_x;
	}

	public void setPos_x(Float pos_x) {
		this.pos_x = pos_x;
	}

	public Float getPos_y() {
		return pos_y;
	}

	public void setPos_y(Float pos_y) {
		this.pos_y = pos_y;
	}

	public Float getPos_z() {
		return pos_z;
	}

	public void setPos_z(Float pos_z) {
		this.pos_z = pos_z;
	}

	public int getPrepaid() {
		return prepaid;
	}

	public void setPrepaid(int prepaid) {
		this.prepaid = prepaid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getVip_type() {
		return vip_type;
	}

	public void setVip_type(int vip_type) {
		this.vip_type = vip_type;
	}

	public static String FILE_MININATURE = "png";

	public String getMiniaturePath() {
		return getResUserPath() + "." + FILE_MININATURE;
	}

	/**
	 * spec is turned into a string and zero-padded, so a spec of 42 gives "scene/00000042".
	 */
	public String getResUserPath() {
		return ConfigManage.getResURL("scene/"
				+ getIDStringWithID(spec + ""));
	}

	/**
	 * Prepends zeros one at a time until the string reaches ID_LENGTH characters, so "123" becomes
	 * "00000123". Strings already that long or longer come back unchanged. Concatenating with ""
	 * turns a null argument into the text "null" before padding.
	 */
	public static String getIDStringWithID(String id) {
		id = id + "";
		while (true) {
			if (id.length() < ID_LENGTH)
			{
				id = "0" + id;
			}
			else
			{
				break;
			}
		}
		return id;
	}
	/**
	 * Only "house/" plus scene_id / 1000 goes through getWebResURL; "/", the full scene_id and
	 * ".png" are appended to the resolved result. For scene_id "123456", the resolved "house/123"
	 * is followed by "/123456.png". Integer.parseInt throws if scene_id is null or not numeric.
	 */
	public String getRoomIcon(){
		return ConfigManage.getWebResURL("house/"+Integer.parseInt(scene_id)/1000)+"/"+scene_id+".png";
	}
}
