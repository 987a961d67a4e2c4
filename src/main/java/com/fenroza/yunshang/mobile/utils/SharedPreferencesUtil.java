/*
 * Static helpers that save and read small values in Android SharedPreferences, one pair of methods
 * per setting. Most settings live in their own private preferences file, and the version code uses
 * the app's default preferences file. Readers return a fixed default, 0 or null, when nothing has
 * been written, and the clear methods empty the whole file. The guide methods store the version
 * code from AppUtil.getVersionCode under each activity's name, so a guide counts as shown only
 * until that version code rises. Every write uses commit, which writes synchronously before
 * returning.
 */
package com.fenroza.yunshang.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * <p>
 * SP存储
 * </p>
 */
public class SharedPreferencesUtil {
	// 安卓的SP中的key
	public static final String VERSION_KEY = "version_code";
	/**
	 * Used as the preferences file name for the recharge tab, while TAB_INDEX is the key inside
	 * that file.
	 */
	public static final String RECHARGE_TAB = "recharge_tab";
	public static final String TAB_INDEX = "tab_index";
	/**
	 * Not referenced here: readDevice and saveDeviceString take the file name from the caller's
	 * tag.
	 */
	public static final String SP_DEVICES_ID = "sp_device_id";

	/** 应用新版本第一次引导管理 **/
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	/**
	 * Name of the file where setIsGuided stores, under each activity name, the version code at
	 * which that guide was marked.
	 */
	public static final String WPK_GUIDE_NAME = "wpk_guide";

	/**
	 * Serves as both the file name and the key for the chat refresh flag.
	 */
	private static final String CHAT_REFRESH = "chat_refresh";

	/**
	 * 存储版本号
	 */
	public static void saveVersionCode(Context context, int versionCode) {
		// 使用getDefaultSharedPreferences获取单个配置文件的SP
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// 存储版本号
		sp.edit().putInt(VERSION_KEY, versionCode)
				.commit();
	}

	/**
	 * 读取版本号
	 */
	public static int readVersionCode(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 if no version code was ever saved.
		return sp.getInt(VERSION_KEY, 0);
	}

	/**
	 * 存储充值页面选中项
	 */
	public static void saveRechargeTab(Context context, int tab) {
		SharedPreferences sp = context.getSharedPreferences(RECHARGE_TAB,
				Context.MODE_PRIVATE);
		// 存储充值页面选中项
		sp.edit().putInt(TAB_INDEX, tab).commit();
	}

	/**
	 * 读取充值页面选中项
	 */
	public static int readRechargeTab(Context context) {
		SharedPreferences sp = context.getSharedPreferences(RECHARGE_TAB,
				Context.MODE_PRIVATE);
		// Defaults to tab index 0 when no tab has been saved.
		return sp.getInt(TAB_INDEX, 0);
	}

	/**
	 * 保存声音开关状态
	 */
	public static void saveSound(Context context, int i) {
		// Uses the same "shake_sound" file and "isON" key as readSound, which returns 0 when
		// unset.
		SharedPreferences sp = context.getSharedPreferences("shake_sound",
				Context.MODE_PRIVATE);
		// 保存声音开关状态
		sp.edit().putInt("isON", i).commit();
	}

	/**
	 * 读取声音开关状态
	 */
	public static int readSound(Context context) {
		// 通过context得到SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("shake_sound",
				Context.MODE_PRIVATE);
		// 读取声音的开关状态(flag)
		return sp.getInt("isON", 0);
	}

	/**
	 * 保存电话号码+验证码
	 */
	public static void savePhone(Context context, String phone, String code) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("phoneCode",
				Context.MODE_PRIVATE);
		// 保存电话号码数据+验证码数据
		sp.edit().putString("phone", phone).putString("code", code).commit();
	}

	/**
	 * 保存设备ID数据
	 */
	public static void saveDeviceString(Context context, String tag,
			String data) {
		// 以tag为名获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		// 存储
		sp.edit().putString("readDeviceID", data).commit();
	}

	/**
	 * 读取设备ID数据
	 */
	public static String readDevice(Context context, String tag) {
		// 以tag为名获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		// Returns null when the tag's file has no device ID yet. Saving and reading must use the
		// same tag, because each tag names a different file.
		return sp.getString("readDeviceID", null);
	}

	/**
	 * 读取电话号码+验证码
	 */
	public static HashMap<String, String> readPhone(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("phoneCode",
				Context.MODE_PRIVATE);
		// 读取电话号码数据
		String name = sp.getString("phone", null);
		// 读取验证码数据
		String code = sp.getString("code", null);

		// Both keys are put even when their values are null, so callers always get "phone" and
		// "code" entries that may hold null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", name);
		map.put("code", code);
		return map;
	}

	/**
	 * 清除电话号码+验证码
	 */
	public static void clearPhone(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("phoneCode",
				Context.MODE_PRIVATE);
		// 清除电话号码数据
		sp.edit().clear().commit();
	}

	/**
	 * 保存账号信息
	 */
	public static void saveAccountNum(Context context, String num) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("content",
				Context.MODE_PRIVATE);
		// 保存账号数据
		sp.edit().putString("contentNum", num).commit();
	}

	/**
	 * 读取所保存的账号信息
	 */
	public static String readAccountNum(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("content",
				Context.MODE_PRIVATE);
		// Returns null until saveAccountNum has run.
		return sp.getString("contentNum", null);
	}

	/**
	 * 存储麦克风引导标志
	 */
	public static void saveMicGuide(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("micInfo",
				Context.MODE_PRIVATE);
		// 保存引导标志
		sp.edit().putString("mic", "mic").commit();
	}

	/**
	 * 清除麦克风引导标志
	 */
	public static void clearMicGuide(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("micInfo",
				Context.MODE_PRIVATE);
		// 清除引导标志
		sp.edit().clear().commit();
	}

	/**
	 * 读取麦克风引导标志
	 */
	public static String readMicGuide(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("micInfo",
				Context.MODE_PRIVATE);
		// Returns "mic" once saveMicGuide has run, and null before that or after clearMicGuide.
		return sp.getString("mic", null);
	}

	/**
	 * 存储消息的数量
	 */
	public static void saveMessageCount(Context context, int num) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("messageCount",
				Context.MODE_PRIVATE);
		// 保存消息数量
		sp.edit().putInt("count", num).commit();
	}

	/**
	 * 读取消息的数量
	 */
	public static int readMessageCount(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("messageCount",
				Context.MODE_PRIVATE);
		// Returns 0 after clearMessageCount, since clearing removes the key and the default
		// applies.
		return sp.getInt("count", 0);
	}

	/**
	 * 清除消息的数量
	 */
	public static void clearMessageCount(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("messageCount",
				Context.MODE_PRIVATE);
		// clear() empties the whole "messageCount" file; in this class only "count" is written
		// there.
		sp.edit().clear().commit();
	}

	/**
	 * 存储选择了取消后的提示
	 */
	public static void toCancelGuide(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("guide",
				Context.MODE_PRIVATE);
		// 保存取消标志
		sp.edit().putString("guide", "cancel").commit();
	}

	/**
	 * 读取是否提示
	 */
	public static String readIsCancelGuide(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("guide",
				Context.MODE_PRIVATE);
		// Returns "cancel" after toCancelGuide, and null before it or after clearCancelGuide.
		return sp.getString("guide", null);
	}

	/**
	 * 清除选择了取消后提示的标志
	 */
	public static void clearCancelGuide(Context context) {
		// 通过getSharedPreferences获得配置文件对象
		SharedPreferences sp = context.getSharedPreferences("guide",
				Context.MODE_PRIVATE);
		// 清除取消标志
		sp.edit().clear().commit();
	}

	/**
	 * 判断指定activity的引导页面是否已经针对当前版本进行了引导提示
	 *
	 * @return true:已经引导
	 */
	public static boolean activityIsGuided(Context context, String activityName) {
		// A null context, a null name or an empty name skips the lookup and yields false, so the
		// guide is treated as not shown.
		if (context != null && activityName != null
				&& !"".equalsIgnoreCase(activityName)) {
			int guided = -1;
			int versionCode = AppUtil.getVersionCode(context);
			SharedPreferences sp = context.getSharedPreferences(
					WPK_GUIDE_NAME, Context.MODE_PRIVATE);

			// Holds the version code stored when this activity was marked, or -1 if it was never
			// marked.
			guided = sp.getInt(activityName, -1);
			// Example: marked at version 5 with the app now at 5 gives 5 < 5 false, so this
			// returns true. After an upgrade to 6, 5 < 6 makes it false and the guide is due
			// again. Never marked gives -1, which is below any non-negative version code.
			boolean isGuide = guided < versionCode ? false : true;
			return isGuide;
		}

		return false;
	}

	/**
	 * 将指定activity针对当前版本的引导页面设置为已引导
	 */
	public static void setIsGuided(Context context, String activityName) {
		// Uses the same guards as activityIsGuided, so invalid input writes nothing.
		if (context != null && activityName != null
				&& !"".equalsIgnoreCase(activityName)) {
			// Storing the current version keeps activityIsGuided true until the app's version code
			// grows.
			int versionCode = AppUtil.getVersionCode(context);
			SharedPreferences sp = context.getSharedPreferences(
					WPK_GUIDE_NAME, Context.MODE_PRIVATE);
			// The key is the activity name itself, so each activity has its own entry in the
			// WPK_GUIDE_NAME file.
			sp.edit().putInt(activityName, versionCode).commit();
		}
	}

	/**
	 * 聊天列表是否需要刷新（1 = 需要）
	 */
	public static int readChatRefresh(Context context) {
		// Returns 0 when no value was ever saved.
		return context.getSharedPreferences(CHAT_REFRESH, Context.MODE_PRIVATE).getInt(CHAT_REFRESH, 0);
	}

	public static void saveChatRefresh(Context context, int refresh) {
		// Uses the same file and key as readChatRefresh, so a value written here is what the next
		// read returns.
		context.getSharedPreferences(CHAT_REFRESH, Context.MODE_PRIVATE).edit().putInt(CHAT_REFRESH, refresh).commit();
	}
}
