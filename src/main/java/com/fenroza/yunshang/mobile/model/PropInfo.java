/*
 * Serializable gift or prop record with public fields, plus a constructor that takes all thirteen
 * of them in declaration order.
 */
package com.fenroza.yunshang.mobile.model;

import java.io.Serializable;

public class PropInfo implements Serializable {
public PropInfo() {}
public PropInfo(String gift_id, String gift_name, int gift_gold,
		int gift_type, String gift_message, String gift_case,
		String gift_case_name, int gift_menu_type, String time,
		String time_end, int props_status, String validate_days, String count) {
	super();
	this.gift_id = gift_id;
	this.gift_name = gift_name;
	this.gift_gold = gift_gold;
	this.gift_type = gift_type;
	this.gift_message = gift_message;
	this.gift_case = gift_case;
	this.gift_case_name = gift_case_name;
	this.gift_menu_type = gift_menu_type;
	this.time = time;
	this.time_end = time_end;
	this.props_status = props_status;
	this.validate_days = validate_days;
	this.count = count;
}

	public String gift_id;
	public String gift_name;
	public int gift_gold;
	public int gift_type;
	public String gift_message;
	public String gift_case;
	public String gift_case_name;
	public int gift_menu_type;
	public String time;
	public String time_end;
	public int props_status;
	public String validate_days;
	public String count;
	/**
	 * Returns the decimal text of gift_type, so 3 gives "3"; validate_days and count are already
	 * strings.
	 */
	public String getGift_typeStr(){
		return String.valueOf(gift_type);
	}
}
