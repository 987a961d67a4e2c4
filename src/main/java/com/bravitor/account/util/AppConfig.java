package com.bravitor.account.util;

/**
 * The app id and secret the game gave to LoginSDKActivity.launch; every signed account request
 * and the user-center page read them here.
 */
public class AppConfig {
    private static String appId = "";
    private static String appSecret = "";

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
