/*
 * Carries one cash record, made of a time string, an amount and a status code, each with a getter
 * and setter.
 */
package com.fenroza.yunshang.mobile.model;

public class CashRecord {
	public String atTime ;
	public int juMoney;
	/**
	 * status has package access rather than public, so code outside the package reaches it only
	 * through its accessors.
	 */
	int status;
	public String getAtTime() {
		return atTime;
	}
	public void setAtTime(String ad) {
		this.atTime = ad;
	}
	public int getJuMoney() {
		return juMoney;
	}
	public void setJuMoney(int juMoney) {
		this.juMoney = juMoney;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
