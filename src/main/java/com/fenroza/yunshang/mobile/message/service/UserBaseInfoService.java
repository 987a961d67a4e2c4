/*
 * Wraps NetServer user-profile calls: each sends a request, parses the JSON reply and returns
 * fields or a parsed user object in a map. Profile parsing is handed to the YunshangUtil prase
 * methods, so these methods only decide between success and failure and copy counters.
 * getUserBaseInfo and get_self_info signal failure with an "error" key, while getUserOtherInfo and
 * updateUserInfo return "errno"; userSpendInfo and getNearByInfo return the raw reply string
 * without parsing it.
 */
package com.fenroza.yunshang.mobile.message.service;

import android.util.Log;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserBaseInfoService {

	/**
	 * Logs the raw reply. On success it stores the parsed user under "result", plus followCount,
	 * friendCount, fansCount and pay_status, all of which must be present or a JSONException is
	 * thrown. The users list holds exactly one element here, so "result" is that parsed user.
	 */
	public static Map<String, Object> getUserBaseInfo(String userId,
			String nickName, String key) throws Exception {
		Map<String, Object> returnValue = new HashMap<String, Object>();
		List<Object> users = new ArrayList<Object>();

		String data = (new NetServer()).getUserBaseInfo(ConfigManage.VERSION,
				userId, nickName, key);
		Log.i("getUserBaseInfo", data);
		JSONObject jobj = new JSONObject(data);
		if (!jobj.has("error")) {
			users.add(YunshangUtil.praseUser(jobj));
			returnValue
					.put("result", users.size() > 0 ? users.get(0) : null);
			int followCount = jobj.getInt("followCount");
			int friendCount = jobj.getInt("friendCount");
			int fansCount = jobj.getInt("fansCount");
			int payStatus = jobj.getInt("pay_status");
			returnValue.put("followCount", followCount);
			returnValue.put("friendCount", friendCount);
			returnValue.put("fansCount", fansCount);
			returnValue.put("pay_status", payStatus);
		} else {
			returnValue.put("error", jobj.getString("error"));
		}
		return returnValue;
	}

	/**
	 * Splits success and error the same way as getUserBaseInfo, but returns no counters, and the
	 * user comes from praseSelfUser.
	 */
	public static Map<String, Object> get_self_info(String key)
			throws Exception {
		Map<String, Object> returnValue = new HashMap<String, Object>();
		List<Object> users = new ArrayList<Object>();
		String data = (new NetServer()).get_self_info(key);
		JSONObject jobj = new JSONObject(data);
		if (!jobj.has("error")) {
			users.add(YunshangUtil.praseSelfUser(jobj));
			returnValue
					.put("result", users.size() > 0 ? users.get(0) : null);
		} else {
			returnValue.put("error", jobj.getString("error"));
		}
		return returnValue;
	}

	public static Map<String, Object> getUserOtherInfo(String userId,
			String getId) throws Exception {
		Map<String, Object> returnValue = new HashMap<String, Object>();
		List<Object> users = new ArrayList<Object>();
		String data = (new NetServer()).getUserOtherInfo(userId, getId);

		Log.i("getUserOtherInfo", data);
		JSONObject jobj = new JSONObject(data);
		Integer errno = 0;
		// errno may come back as a string or as a number
		Object errnoValue = jobj.get("errno");
		// A numeric string such as "3" becomes 3, a non-numeric string throws
		// NumberFormatException, and a reply without errno throws from jobj.get.
		if (errnoValue instanceof String) {
			errno = Integer.parseInt((String) errnoValue);
			returnValue.put("errno", errno);
		} else if (errnoValue instanceof Integer) {
			errno = (Integer) errnoValue;
			returnValue.put("errno", errnoValue);
		} else {
			// Any other type, such as a Double, ends the call with a bare Exception.
			throw new Exception();
		}

		// Only errno 0 adds "result"; otherwise the map holds just "errno" for the caller to
		// check.
		if (errno == 0) {
			users.add(YunshangUtil.praseOtherUser(jobj));
			returnValue.put("result",
					users.size() > 0 ? users.get(0) : null);
		}
		return returnValue;
	}

	public static String userSpendInfo(String userId, String sign,
			String userName,String cnt,String description)
			throws Exception {

		return (new NetServer()).userSpendInfo(userId, sign, userName, cnt, description);
	}

	public static String getNearByInfo(String userId, String lng, String lat,
			String key) throws Exception {

		return (new NetServer()).getNearByInfo(userId, lng, lat, key);

	}

	public static Map<String, Object> updateUserInfo(
			Map<String, String> params) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();

		String data = (new NetServer()).updateUserInfo(params);
		JSONObject jobj = new JSONObject(data);
		// Only errno is returned, under the key "errNo", and a reply without it throws.
		int errNo = jobj.getInt("errno");
		map.put("errNo", errNo);
		return map;
	}

}
