/*
 * Static settings shared app-wide; when userTestServer is true, HttpPoster posts to baseUrl
 * instead.
 */
package com.bravitor.account.activity;

public class AppConfig {
	// 是否使用测试服务器
	public static boolean userTestServer;
	public static String baseUrl = "";
	public static String sessionToken = "";
	public static String userAgent = "";
}
