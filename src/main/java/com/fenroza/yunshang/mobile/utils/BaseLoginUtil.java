/*
 * Saves and restores the signed-in user's profile, auth token, a task-finish flag, the last login
 * account and a city, each in its own private SharedPreferences file. Most of those file names
 * come from string resources, but the login account uses a fixed file name. saveUser writes each
 * User field under a string key, and readUser reads the same keys back with defaults. checkLogin
 * builds on readUser. Every write ends with commit(), so the caller waits until the data is on
 * disk. The clear methods wipe only their own file.
 */
package com.fenroza.yunshang.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.User;

import java.util.Set;

/**
 * 登陆工具类
 */
public class BaseLoginUtil {
	
	/**
	 * 同步保存用户账号
	 * 
	 * @param context
	 * @param user
	 */
	public static synchronized void saveUser(Context context,User user) {
		// Uses the same preferences file as readUser and clearUser, named by the user_info
		// resource, so changing that resource cuts this data off from the other two.
		Editor edit = context.getSharedPreferences(context.getString(R.string.user_info),
				Context.MODE_PRIVATE).edit();
		// These key strings must match the ones readUser reads; a renamed key reads back as its
		// default.
		edit.putString("userId", user.getUserId());
		edit.putString("authType", user.getAuthType());
		edit.putString("nickname", user.getNickname());
		edit.putString("sign", user.getSign());
		edit.putInt("sex", user.getSex());
		edit.putInt("level", user.getLevel());
		edit.putInt("exp", user.getExp());
		edit.putInt("max_exp", user.getMax_exp());
		edit.putInt("activity_value", user.getActivity_value());
		edit.putInt("gold", user.getGold());
		edit.putInt("money", user.getMoney());
		edit.putString("create_time", user.getCreate_time());
		edit.putString("home_id", user.getHomeId());
		edit.putString("house_id", user.getHouseId());
		edit.putInt("anti_indulge", user.getAnti_indulge());
		edit.putString("birth", user.getBirth());
		edit.putString("constellation", user.getConstellation());
		edit.putString("from_p", user.getFrom_p());
		edit.putString("from_c", user.getFrom_c());
		edit.putString("blood_type", user.getBlood_type());
		edit.putString("introduction", user.getIntroduction());
		edit.putString("remarks", user.getRemarks());
		edit.putInt("vip_type", user.getVip_type());
		edit.putString("vip_expire", user.getVip_expire());
		edit.putInt("has_room", user.getHasRoom());
		edit.putInt("voice_tip", user.getVoiceTip());
		edit.putString("home_name", user.getHomeName());
		edit.putInt("land_horn_amount", user.getLandHornAmount());
		edit.putInt("magic_amount", user.getMagicAmount());
		edit.putInt("talk_box_color", user.getTalkBoxColor());
		edit.putInt("current_task", user.getCurrentTask());
		edit.putInt("first_recharge", user.getFirstRecharge());
		edit.putInt("confirm", user.getConfirm());
		edit.putInt("source_type", user.getSourceType());
		// superPrivileges is stored as a string set, and readUser reads it back with getStringSet.
		edit.putStringSet("superPrivileges", user.getSuperPrivileges());
		// commit() writes synchronously and returns a success flag, which is ignored here.
		edit.commit();
	}

	/**
	 * 同步删除用户账号
	 *
	 * @param context
	 */
	public static void clearUser(Context context) {
		Editor edit = context.getSharedPreferences(context.getString(R.string.user_info),
				Context.MODE_PRIVATE).edit();
		// Removes every key in the user_info file, so a later checkLogin returns false and
		// readUser returns an empty User.
		edit.clear();
		edit.commit();
	}
	
	/**
	 * 读取用户账号
	 * 
	 * @param context
	 * @return
	 */
	public static User readUser(Context context) {
		// Stays null only if the User constructor below throws; callers must handle a null result,
		// as checkLogin does.
		User user = null;
		SharedPreferences info = null;
		try {
			info = context.getSharedPreferences(context.getString(R.string.user_info), Context.MODE_PRIVATE);
		
			String userId = info.getString("userId", null);
			String authType = info.getString("authType", null);
			String nickname = info.getString("nickname", null);
			String sign = info.getString("sign", null);
			int sex = info.getInt("sex", 0);
			int level = info.getInt("level", 0);
			int exp = info.getInt("exp", 0);
			int max_exp = info.getInt("max_exp", 0);
			int activity_value = info.getInt("activity_value", 0);
			int gold = info.getInt("gold", 0);
			int money = info.getInt("money", 0);
			String create_time = info.getString("create_time", null);
			String homeId = info.getString("home_id", null);
			int anti_indulge = info.getInt("anti_indulge", 0);
			String birth = info.getString("birth", null);
			String constellation = info.getString("constellation",null);
			String from_p = info.getString("from_p", null);
			String from_c = info.getString("from_c", null);
			String blood_type = info.getString("blood_type", null);
			String introduction = info.getString("introduction", null);
			String remarks = info.getString("remarks", null);
			int vip_type = info.getInt("vip_type", 0);
			String vip_expire = info.getString("vip_expire", null);
			int hasRoom = info.getInt("has_room", 0);
			String homeName = info.getString("home_name", null);
			int landHornAmount = info.getInt("land_horn_amount", 0);
			int magicAmount = info.getInt("magic_amount", 0);
			int talkBoxColor = info.getInt("talk_box_color", 0);
			Set<String> superPrivileges = info.getStringSet("superPrivileges",null);
			// Unlike the other fields, these fall back to non-zero defaults when absent: house_id
			// to "0", and voice_tip, current_task and first_recharge to 1.
			String houseId = info.getString("house_id","0");
			int voiceTip = info.getInt("voice_tip",1);
			int currentTask = info.getInt("current_task",1);
			int firstRecharge = info.getInt("first_recharge",1);
			int sourceType = info.getInt("source_type",0);
			int confirm = info.getInt("confirm",0);

			// The stored userId alone decides between a filled User and an empty one; it is
			// missing after clearUser or before the first saveUser.
			if (userId != null) {
				try {
					user = new User(userId, authType, nickname, sign, sex, level, exp, max_exp, activity_value,
							gold, money, create_time, homeId, anti_indulge,birth,constellation,from_p,from_c,blood_type,introduction,remarks,
							vip_type,vip_expire,hasRoom,homeName,magicAmount,landHornAmount,talkBoxColor);
					// Fields the constructor does not take are set afterwards from the values read
					// above.
					user.setSuperPrivileges(superPrivileges);
					user.setHouseId(houseId);
					user.setVoiceTip(voiceTip);
					user.setCurrentTask(currentTask);
					user.setFirstRecharge(firstRecharge);
					user.setSourceType(sourceType);
					user.setConfirm(confirm);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// With no saved userId, an empty User comes back, whose getUserId() checkLogin
				// treats as not logged in.
				user = new User();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while reading preferences also yields an empty User rather than an
			// exception.
			user = new User();
		}
		return user;
	}

	/**
	 * 保存token
	 * 
	 * @param context
	 * @param token
	 */
	public static void saveToken(Context context,String token) {
		Editor edit = context.getSharedPreferences(context.getString(R.string.user_token),
				Context.MODE_PRIVATE).edit();
		// Overwrites any earlier token; clearToken removes it, after which readToken returns null.
		edit.putString("token", token);
		edit.commit();
	}
	
	/**
	 * 读取token
	 * 
	 * @param context
	 * @return
	 */
	public static String readToken(Context context){
		// Returns null when no token has been saved or it was cleared.
		return context.getSharedPreferences(context.getString(R.string.user_token),
				Context.MODE_PRIVATE).getString("token", null);
	}

	/**
	 * 清除token
	 *
	 * @param context
	 */
	public static void clearToken(Context context) {
		Editor edit = context.getSharedPreferences(context.getString(R.string.user_token),
				Context.MODE_PRIVATE).edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * 任务完成标志
	 * @param context
	 */
	public static void saveTaskFinishFlag(Context context){
		Editor edit = context.getSharedPreferences(context.getString(R.string.task_finish),
				Context.MODE_PRIVATE).edit();
		// The flag is the string "true", not a boolean, so readTaskFinishFlag returns either
		// "true" or null.
		edit.putString("task_finish","true");
		edit.commit();
	}

	public static String readTaskFinishFlag(Context context){
		return context.getSharedPreferences(context.getString(R.string.task_finish),
				Context.MODE_PRIVATE).getString("task_finish",null);
	}

	public static void clearTaskFinishFlag(Context context) {
		Editor edit = context.getSharedPreferences(context.getString(R.string.task_finish),
				Context.MODE_PRIVATE).edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * 本地保存登陆信息
	 * 
	 * @param context
	 * @param account
	 */
	public static void saveLoginConfig(Context context, String account) {
		// Uses a fixed file name rather than a string resource, and only the account name is
		// stored.
		Editor edit = context.getSharedPreferences("eim_login_set",
				Context.MODE_PRIVATE).edit();
		edit.putString("username", account);
		edit.commit();
	}

	/**
	 * 判断是否已经存在用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkLogin(Context context) {
		if (null == context) {
			return false;
		}
		try {
			User user = readUser(context);

			// Example: a stored userId of "" still gives a User from readUser, but this check
			// returns false.
			if (user != null && user.getUserId() != null
					&& !"".equals(user.getUserId())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 同步保存用户地址
	 * 
	 * @param context
	 */
	public static void saveAddressCity(Context context, String city) {
		Editor edit = context.getSharedPreferences(context.getString(R.string.address),
				Context.MODE_PRIVATE).edit();
		edit.putString("address_city", city);
		edit.commit();
	}

	/**
	 * 读取用户地址
	 * 
	 * @param context
	 * @return
	 */
	public static String readAddressCity(Context context) {
		SharedPreferences info = context.getSharedPreferences(context.getString(R.string.address), Context.MODE_PRIVATE);
		return info.getString("address_city", null);
	}

	public static void setResults(Activity p_activity) {
		Intent intent = new Intent();
		intent.putExtra("result", 0);
		// Sets result code 22 with extra "result" = 0 before finishing, so the calling activity
		// receives both values in its result callback.
		p_activity.setResult(22, intent);
		p_activity.finish();
	}

}
