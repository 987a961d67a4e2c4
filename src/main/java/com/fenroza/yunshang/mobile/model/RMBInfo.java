/*
 * Holds balance and withdrawal fields, all as strings, without any logic.
 */
package com.fenroza.yunshang.mobile.model;

public class RMBInfo {
	public String total_rmb;
	public String remain_rmb;
	public String done_rmb;
	public String bank_code;
	public String has_bank_account;
	public String withdraw_limit;
}
