package com.bravitor.account.activity;

/**
 * Identity a host may give the pay SDK in place of its own package name and signature.
 */
public class ExternalConfig {
    public static boolean enabled;
    public static String apkSign = "";
    public static String packageName = "";
}
