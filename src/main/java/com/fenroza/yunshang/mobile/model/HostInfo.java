/*
 * Serializable holder for a room owner's profile, room settings and balances. Its camel-case and
 * snake-case accessors read and write the same public fields. Two helpers build image URLs by
 * bucketing a numeric ID into folders of 1000 before passing the path to
 * ConfigManage.getWebResURL().
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

import java.io.Serializable;

public class HostInfo implements Serializable {

    /**
     * Sets every field except curr_online, limit_online and max_online, which stay 0 until their
     * setters run.
     */
    public HostInfo(int owner_id, String nick_name, String room_id, String room_name, String room_status, String room_service, int scene_id, int default_templet, int house_spec, int on_sale, int is_diy, int money, int gold) {
        this.owner_id = owner_id;
        this.nick_name = nick_name;
        this.room_id = room_id;
        this.room_name = room_name;
        this.room_status = room_status;
        this.room_service = room_service;
        this.scene_id = scene_id;
        this.default_templet = default_templet;
        this.house_spec = house_spec;
        this.on_sale = on_sale;
        this.is_diy = is_diy;
        this.money = money;
        this.gold = gold;
    }

    /**
     * Leaves all fields at 0 or null.
     */
    public HostInfo() {
    }

	/**
	 * Fixed version ID; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public  int owner_id;
	public  String nick_name;//昵称
	public  String room_id;//房间id
	public  String room_name;//房间名称
	public  String room_status;//房间状态，0在线，1离线
	public String room_service;//开启服务
	public  int scene_id;//场景id
	public int default_templet;//默认模板
	public int house_spec;//房间规格
	public int on_sale;//0出租 1不出租
	public int is_diy;//是否禁止diy,0禁止1非禁止
	public int curr_online;//当前房间在线人数
	public int limit_online;//配置房间容量
	public int max_online;//最大房间在线
    public int money;//房币
    public int gold;//金币



    /**
     * The camel-case accessors read and write the same public snake-case fields as the others.
     */
    public int getOwnerId() {
        return owner_id;
    }

    public void setOwnerId(int ownerId) {
        this.owner_id = ownerId;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getRoomId() {
        return room_id;
    }

    public void setRoomId(String roomId) {
        this.room_id = roomId;
    }

    public String getRoomName() {
        return room_name;
    }

    public void setRoomName(String roomName) {
        this.room_name = roomName;
    }

    public String getRoom_status() {
        return room_status;
    }

    public void setRoom_status(String room_status) {
        this.room_status = room_status;
    }

    public String getRoom_service() {
        return room_service;
    }

    public void setRoom_service(String room_service) {
        this.room_service = room_service;
    }

    public int getScene_id() {
        return scene_id;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public int getDefault_templet() {
        return default_templet;
    }

    public void setDefault_templet(int default_templet) {
        this.default_templet = default_templet;
    }

    public int getHouse_spec() {
        return house_spec;
    }

    public void setHouse_spec(int house_spec) {
        this.house_spec = house_spec;
    }

    public int getOn_sale() {
        return on_sale;
    }

    public void setOn_sale(int on_sale) {
        this.on_sale = on_sale;
    }

    public int getIs_diy() {
        return is_diy;
    }

    public void setIs_diy(int is_diy) {
        this.is_diy = is_diy;
    }

    public int getCurr_online() {
        return curr_online;
    }

    public void setCurr_online(int curr_online) {
        this.curr_online = curr_online;
    }

    public int getLimit_online() {
        return limit_online;
    }

    public void setLimit_online(int limit_online) {
        this.limit_online = limit_online;
    }

    public int getMax_online() {
        return max_online;
    }

    public void setMax_online(int max_online) {
        this.max_online = max_online;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }


    /**
     * Builds the path "user/" + owner_id / 1000 + "/" + owner_id and appends FILE_ICON after the
     * URL. Owner_id 12345 gives getWebResURL("user/12/12345") + ".png", and integer division puts
     * IDs 0 to 999 under folder 0.
     */
    public String getAvatar(){
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("user/");
        localStringBuilder.append(owner_id / 1000);
        localStringBuilder.append("/");
        localStringBuilder.append(owner_id);
        return ConfigManage.getWebResURL(localStringBuilder.toString())+FILE_ICON;
    }


    /**
     * room_id must parse as an int, or Integer.parseInt throws NumberFormatException, including
     * for null. "2048" gives getWebResURL("house/2") + "/2048.png". Unlike getAvatar(), the file
     * name is appended outside the URL call.
     */
    public String getHostIcon(){

        return ConfigManage.getWebResURL("house/" + (Integer.parseInt(room_id) / 1000))+ "/"+room_id+".png";
    }



    /**
     * Includes its own leading dot and is static and not final, so changing it alters every avatar
     * URL. getHostIcon() hard-codes ".png" instead of using it.
     */
    public static String FILE_ICON = ".png";

}
