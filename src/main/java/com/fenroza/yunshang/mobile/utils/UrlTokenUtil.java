/*
 * Produces a token: an MD5 of a caller string, today's date, a salt and the millisecond time,
 * joined in one of six orders picked at random, followed by that time and the order index.
 */
package com.fenroza.yunshang.mobile.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UrlTokenUtil {

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy&MM&dd");

	/**
	 * 按随机选出的顺序拼接参数、日期、盐和时间戳后取MD5，末尾附上时间戳和顺序编号
	 *
	 * @return token字符串
	 */
	public static String createToken(String str, String cc) {
		Random rand = new Random();
		String addStr = mDateFormat.format(new Date());
		String token = "";
		String token2 = System.currentTimeMillis()+"";
		int i = rand.nextInt(6);
		if(i==0) {
			token = str+addStr+"YOUR_TOKEN_SALT"+token2;
		}else if(i==1) {
			token = str+"YOUR_TOKEN_SALT"+token2+addStr;
		}else if(i==2) {
			token = token2+addStr+str+"YOUR_TOKEN_SALT";
		}else if(i==3) {
			token = addStr+"YOUR_TOKEN_SALT"+token2+str;
		}else if(i==4) {
			token = "YOUR_TOKEN_SALT"+addStr+str+token2;
		}else if(i==5) {
			token = "YOUR_TOKEN_SALT"+str+token2+addStr;
		}
		if (cc != null && "".equals(cc)) {
			token += cc;
		}
		// i is a single digit from 0 to 5, so the token's last character is always the order index
		// and the timestamp sits just before it.
		token = MD5.getInstance().createMD5(token)+token2+i;
		return token;
	}

}
