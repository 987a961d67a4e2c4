/*
 * Serializable holder for a house's rent prices, spec and payment settings behind private getters
 * and setters, plus a helper that builds its icon URL.
 */
package com.fenroza.yunshang.mobile.model;

import com.fenroza.yunshang.mobile.config.ConfigManage;

import java.io.Serializable;

public class HouseInfo implements Serializable {

	/**
	 * Fixed serialization version ID; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Serves both as the identifier and as the icon file name in getRoomIcon().
	 */
	private int id;
	private int sceneId;
	private String name;
	private int spec;
	private int rentMoney;
	private int rentGold;

	private int autoPaid;
	private String payUntil;
	private int reletWeek;
	private int prepaid;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRentGold() {
		return rentGold;
	}

	public void setRentGold(int rentGold) {
		this.rentGold = rentGold;
	}

	public int getRentMoney() {
		return rentMoney;
	}

	public void setRentMoney(int rentMoney) {
		this.rentMoney = rentMoney;
	}

	public int getSpec() {
		return spec;
	}

	public void setSpec(int spec) {
		this.spec = spec;
	}

	public int getAutoPaid() {
		return autoPaid;
	}

	public void setAutoPaid(int autoPaid) {
		this.autoPaid = autoPaid;
	}

	public String getPayUntil() {
		return payUntil;
	}

	public void setPayUntil(String payUntil) {
		this.payUntil = payUntil;
	}

	public int getReletWeek() {
		return reletWeek;
	}

	public void setReletWeek(int reletWeek) {
		this.reletWeek = reletWeek;
	}

	public int getPrepaid() {
		return prepaid;
	}

	public void setPrepaid(int prepaid) {
		this.prepaid = prepaid;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * Buckets the house ID into folders of 1000: id 1500 gives getWebResURL("house/1") +
	 * "/1500.png", and IDs below 1000 land in folder 0. The ".png" suffix is hard-coded here.
	 */
	public String getRoomIcon(){

		return ConfigManage.getWebResURL("house/" + (id / 1000))+ "/"+id+".png";
	}
}
