/*
 * Shared helpers and process-wide state: DES encryption of strings with hex output, conversion of
 * server JSON into User objects, a blinking alpha animation for views, and an input filter that
 * rejects emoji and symbol characters. The static lists and sets are single instances held by the
 * class, so every caller sees and changes the same contents. The parsers read required keys with
 * get calls, which throw JSONException when a key is absent. Optional keys are read through has()
 * checks with fallback values.
 */
package com.fenroza.yunshang.mobile.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.fenroza.sdk.utils.Constants;
import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.model.HornInfo;
import com.fenroza.yunshang.mobile.model.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class YunshangUtil {
	public final static String APPLICATION_ID = "com.fenroza.yunshang.alpha";
	
	public static final String EMAIL_CRYPT_KEY = "YOUR_EMAIL_CRYPT_KEY";
	public static final String UUID_CRYPT_KEY = "YOUR_UUID_CRYPT_KEY";
	/**
	 * Default key for the one-argument des. DESKeySpec uses only its first 8 bytes, and a key
	 * shorter than 8 bytes makes des return null.
	 */
	private static final String PASSWORD_CRYPT_KEY = "YOUR_PASSWORD_CRYPT_KEY";
	
	public static boolean first = false;
	
	public static String TOKEN = null;
	
	public static final int ME 		= 1;
	public static final int OTHER 	= 2;
	public static final int ALL		= 0;
	
	public static final int PRI_BLOCK 			= 1;
	public static final int PRI_KICK 			= 2;
	public static final int PRI_SPEAK 			= 3;
	public static final int PRI_POST 			= 4;
	public static final int PRI_KTV 			= 5;
	public static final int PRI_IMPRISONMENT	= 7;
	public static final int BAN_BLOCK 			= 8;
	public static final int BAN_KICK 			= 4;
	public static final int BAN_SPEAK 			= 2;
	public static final int BAN_IN 				= 4;
	public static final int BAN_IMPRISONMENT 	= 16; 
	public static final int ACTIVITY_PUBLISH 	= 10002; 
	
	public static Set taskSet = new HashSet<Integer>(){};
	
	
	public static List<String> mSystemMsgList = new ArrayList<String>();
	
	public static List<ChatMsgEntity> mLandDataArrays = new ArrayList<ChatMsgEntity>();

	public static List<HornInfo> hornList = new ArrayList<HornInfo>();
	
	public static Set<Integer> banSet = new HashSet<Integer>();
	
	public static String des(String message) {
		return des(message, PASSWORD_CRYPT_KEY);
	}
	
	/**
	 * Encrypts message with a DES key built from the key string's bytes in the platform default
	 * charset, and returns the ciphertext as lowercase hex, two characters per byte. Any failure,
	 * including a null message or a key under 8 bytes, is caught and becomes null, so callers must
	 * check the result.
	 */
	public static String des(String message, String key) {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			return new String(Hex.encodeHex(cipher.doFinal(message.getBytes())));
		} catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Builds the full User for the signed-in account. Only user_id and nickname are required;
	 * every other key falls back to an empty string or 0, except house_id, which falls back to
	 * "0", and voice_tip, which falls back to 1. A key that is present but cannot be converted
	 * still throws JSONException.
	 */
	public static User praseUserAll(JSONObject selfUser, int toLogin) throws JSONException {
		String user_id = selfUser.getString("user_id");
		String nickname = selfUser.getString("nickname");
		
		String authType = selfUser.has("authType") ? selfUser.getString("authType") : "";
		String sign = selfUser.has("sign") ? selfUser.getString("sign") : "";
		int sex = selfUser.has("sex") ? selfUser.getInt("sex") : 0;
		int level = selfUser.has("level") ? selfUser.getInt("level") : 0;
		int exp = selfUser.has("exp") ? selfUser.getInt("exp") : 0;
		int max_exp = selfUser.has("max_exp") ? selfUser.getInt("max_exp") : 0;
		int activity_value = selfUser.has("activity_value") ? selfUser.getInt("activity_value") : 0;
		// The server keys gold and money feed gold_num and magic_num, not keys with matching
		// names.
		int gold_num = selfUser.has("gold") ? selfUser.getInt("gold") : 0;
		int magic_num = selfUser.has("money") ? selfUser.getInt("money") : 0;
		String create_time = selfUser.has("create_time") ? selfUser.getString("create_time") : "";
		String home_id = selfUser.has("home_id") ? selfUser.getString("home_id") : "";
		String house_id = "0";
		if (selfUser.has("house_id"))
			house_id = selfUser.getString("house_id");
		int anti_indulge = selfUser.has("anti_indulge") ? selfUser.getInt("anti_indulge") : 0;
		
		String home_name = selfUser.has("home_name") ? selfUser.getString("home_name") : "";
		String birth = selfUser.has("birth") ? selfUser.getString("birth") : "";
		String constellation = selfUser.has("constellation") ? selfUser.getString("constellation") : "";
		String from_p = selfUser.has("from_p") ? selfUser.getString("from_p") : "";
		String from_c = selfUser.has("from_c") ? selfUser.getString("from_c") : "";
		String blood_type = selfUser.has("blood_type") ? selfUser.getString("blood_type") : "";
		String introduction = selfUser.has("introduction") ? selfUser.getString("introduction") : "";
		String remarks = selfUser.has("remarks") ? selfUser.getString("remarks") : "";

		int vip_type = selfUser.has("vip_type") ? selfUser.getInt("vip_type") : 0;
		
		int sourceType = 0;
		// Besides setting the user's source type, a present type key also overwrites the global
		// Constants.QD_TYPE. When the key is absent, QD_TYPE keeps its earlier value while the
		// user gets 0.
		if (selfUser.has("type")){
			sourceType = selfUser.getInt("type");
			Constants.QD_TYPE = sourceType;
		}
		
		String vip_expire = selfUser.has("vip_expire") ? selfUser.getString("vip_expire") : "";

		int talkBoxColor = selfUser.has("talk_box_color") ? selfUser.getInt("talk_box_color") : 0;
		int magicAmount = selfUser.has("magic_amount") ? selfUser.getInt("magic_amount") : 0;
		int landHornAmount = selfUser.has("land_horn_amount") ? selfUser.getInt("land_horn_amount") : 0;
		int voiceTip = selfUser.has("voice_tip") ? selfUser.getInt("voice_tip") : 1;
		User user = new User(user_id, authType, nickname, sign, sex, level, exp,
				max_exp, activity_value, gold_num, magic_num, create_time, home_id, anti_indulge,
				birth, constellation, from_p, from_c, blood_type, introduction, remarks, vip_type, vip_expire, toLogin, home_name, magicAmount, landHornAmount, talkBoxColor);
		user.setHouseId(house_id);
		user.setVoiceTip(voiceTip);
		user.setSourceType(sourceType);
		return user;
	}

	/**
	 * Parses a response whose user data sits under the nested user_self_info; isNewUser,
	 * defaulting to 1, is passed on as toLogin.
	 */
	public static User praseUser(JSONObject json) throws JSONException {
		JSONObject selfUser = json.getJSONObject("user_self_info");
		int toLogin = json.has("isNewUser") ? json.getInt("isNewUser") : 1;
		User user = praseUserAll(selfUser, toLogin);
		// These outer keys override the magic_amount and land_horn_amount already read from
		// user_self_info, and an absent outer key resets them to 0 instead of keeping the inner
		// value.
		user.setMagicAmount(json.has("magic_amount") ? json.getInt("magic_amount") : 0);
		user.setLandHornAmount(json.has("land_horn_amount") ? json.getInt("land_horn_amount") : 0);
		user.setFirstRecharge(json.has("first_recharge") ? json.getInt("first_recharge") : 0);
		if (json.has("super_privileges")) {
			String superPrivileges = json.getString("super_privileges");
			// The text is treated as a bracketed list: its first and last characters are dropped
			// and the rest is split on commas, so "[1,2,3]" gives {"1","2","3"}. Spaces are kept,
			// so "[1, 2]" gives "1" and " 2". "[]" gives a set holding one empty string, and a
			// value shorter than two characters throws StringIndexOutOfBoundsException.
			String[] split = superPrivileges.substring(1, superPrivileges.length() - 1).split(",");
			Set<String> superPrivilegeSet = new HashSet<String>();
			for (int i = 0; i < split.length; i++) {
				superPrivilegeSet.add(split[i]);
			}
			user.setSuperPrivileges(superPrivilegeSet);
		}
		return user;
	}

	/**
	 * Parses another user's profile. The keys id (not user_id), nickname, sign, sex, level,
	 * activity_value, create_time, home_id, house_id and is_friend are required and throw
	 * JSONException when missing. The descriptive fields, vip_type and intimacy_point fall back to
	 * empty or 0.
	 */
	public static User praseOtherUser(JSONObject selfUser) throws JSONException {
		String user_id = selfUser.getString("id");
		String nickname = selfUser.getString("nickname");
		String sign = selfUser.getString("sign");
		int sex = selfUser.getInt("sex");
		int level = selfUser.getInt("level");
		int activity_value = selfUser.getInt("activity_value");
		String create_time = selfUser.getString("create_time");
		String home_id = selfUser.getString("home_id");
		String house_id = selfUser.getString("house_id");
		
		String birth = selfUser.has("birth") ? selfUser.getString("birth") : "";
		String constellation = selfUser.has("constellation") ? selfUser.getString("constellation") : "";
		String from_p = selfUser.has("from_p") ? selfUser.getString("from_p") : "";
		String from_c = selfUser.has("from_c") ? selfUser.getString("from_c") : "";
		String blood_type = selfUser.has("blood_type") ? selfUser.getString("blood_type") : "";
		String introduction = selfUser.has("introduction") ? selfUser.getString("introduction") : "";
		String remarks = selfUser.has("remarks") ? selfUser.getString("remarks") : "";

		int vip_type = selfUser.has("vip_type") ? selfUser.getInt("vip_type") : 0;

		int intimacyPoint = selfUser.has("intimacy_point") ? selfUser.getInt("intimacy_point") : 0;

		User user = new User(user_id, nickname, sign, sex, level, activity_value, create_time, home_id, birth, constellation, from_p, from_c, blood_type, introduction);
		user.setRemarks(remarks);
		user.setHouseId(house_id);
		user.setFriend(selfUser.getBoolean("is_friend"));
		user.setVip_type(vip_type);
		user.setIntimacyPoint(intimacyPoint);
		return user;
	}
	
	/**
	 * Same shape as praseOtherUser, but keyed by user_id; it also requires exp and max_exp and
	 * fills vip_expire. It sets no friend flag or intimacy point.
	 */
	public static User praseSelfUser(JSONObject selfUser) throws JSONException {
		String user_id = selfUser.getString("user_id");
		String nickname = selfUser.getString("nickname");
		String sign = selfUser.getString("sign");
		int sex = selfUser.getInt("sex");
		int level = selfUser.getInt("level");
		int activity_value = selfUser.getInt("activity_value");
		String create_time = selfUser.getString("create_time");
		String home_id = selfUser.getString("home_id");
		String house_id = selfUser.getString("house_id");
		int exp = selfUser.getInt("exp");
		int max_exp = selfUser.getInt("max_exp");
		String birth = selfUser.has("birth") ? selfUser.getString("birth") : "";
		String constellation = selfUser.has("constellation") ? selfUser.getString("constellation") : "";
		String from_p = selfUser.has("from_p") ? selfUser.getString("from_p") : "";
		String from_c = selfUser.has("from_c") ? selfUser.getString("from_c") : "";
		String blood_type = selfUser.has("blood_type") ? selfUser.getString("blood_type") : "";
		String introduction = selfUser.has("introduction") ? selfUser.getString("introduction") : "";
		String remarks = selfUser.has("remarks") ? selfUser.getString("remarks") : "";

		int vip_type = selfUser.has("vip_type") ? selfUser.getInt("vip_type") : 0;
		String vip_expire = selfUser.has("vip_expire") ? selfUser.getString("vip_expire") : "";
		
		
		User user = new User(user_id, nickname, sign, sex, level, activity_value, create_time, home_id, birth, constellation, from_p, from_c, blood_type, introduction);
		user.setRemarks(remarks);
		user.setHouseId(house_id);
		user.setVip_type(vip_type);
		user.setExp(exp);
		user.setMax_exp(max_exp);
		user.setVip_expire(vip_expire);
		return user;
	}


	/**
	 * Fades the view from opaque to transparent in 300 ms and back, repeating without end, so one
	 * full blink takes 600 ms. It runs until stopFlick clears it, and a null view is ignored.
	 */
	public static void startFlick(View view) {  
	    if (null == view) {  
	        return;  
	    }  
	    Animation alphaAnimation = new AlphaAnimation(1, 0);  
	    alphaAnimation.setDuration(300);  
	    alphaAnimation.setInterpolator(new LinearInterpolator());  
	    alphaAnimation.setRepeatCount(Animation.INFINITE);  
	    alphaAnimation.setRepeatMode(Animation.REVERSE);  
	    view.startAnimation(alphaAnimation);  
	}  
	public static void stopFlick(View view) {  
	    if (null == view) {  
	        return;  
	    }  
	    view.clearAnimation();  
	}  
	
	// 拦截含有emoji等符号字符的输入
	public static InputFilter inputFilter = new InputFilter() {

	    // The first two ranges are surrogate pairs that, read as code points, cover U+1F000 to
	    // U+1F7FF, where many emoji lie. The third covers U+2600 to U+27FF, which holds symbols
	    // and dingbats such as ☀.
	    Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",Pattern.UNICODE_CASE |Pattern.CASE_INSENSITIVE);

	    // The pattern is searched across the whole inserted text, so one matching character
	    // rejects the entire insertion: typing or pasting "hi☀" inserts nothing. Returning null
	    // accepts the text unchanged.
	    @Override
	    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {

	        Matcher matcher = pattern.matcher(charSequence);

	        if(matcher.find()){
	            return "";
	        }

	        return null;
	    }
	};
}
