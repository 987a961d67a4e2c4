/*
 * Asks NetServer whether a newer version exists for ConfigManage.VERSION and flattens the reply
 * into a map. A reply carrying "error" returns at once with that message and errno -69. Otherwise
 * the server's errno is put in the map, and the version fields and the shared Sessions.commes list
 * are filled only when that errno is 0.
 */
package com.fenroza.yunshang.mobile.message.service;

import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.config.Sessions;
import com.fenroza.yunshang.mobile.interfaces.api.NetServer;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionService {
	/**
	 * 获取系统升级版本情况
	 */
	public static Map<String, Object> checkVersion(String uid, String token)
			throws Exception {
		Map<String, Object> returnValue = new HashMap<String, Object>();
		String data = (new NetServer()).checkVersion(ConfigManage.VERSION, uid, token);
		JSONObject jobj = new JSONObject(data);

		if (jobj.has("error")) {
			returnValue.put("error", jobj.getString("error"));
			returnValue.put("errno", -69);
			return returnValue;
		}

		int errno = jobj.getInt("errno");
		if (errno == 0) {
			// result arrives as a string that holds a JSON array, so it is parsed a second time
			// here.
			JSONArray result = new JSONArray(jobj.getString("result"));
			// Every element writes the same keys, so with several entries the last one's values
			// are returned, and an empty array returns no version fields at all.
			for (int i = 0; i < result.length(); i++) {
				JSONObject obj = result.getJSONObject(i);
				String versionNum = obj.getString("version_num");
				String versionReleaseTime = obj.getString("version_release_time");
				String versionDescription = obj.getString("version_description");
				String versionUrl = obj.getString("version_url");
				String tivc_urlparams = obj.getString("tivc_urlparams");
				int flag = obj.getInt("flag");
				int versionCode = obj.getInt("version_code");
				String new_version_msg = obj.getString("new_version_msg");

				returnValue.put("versionNum", versionNum);
				returnValue.put("versionReleaseTime", versionReleaseTime);
				returnValue.put("versionDescription", versionDescription);
				returnValue.put("versionUrl", versionUrl);
				returnValue.put("tivc_urlparams", tivc_urlparams);
				returnValue.put("versionCode", versionCode);
				returnValue.put("flag", flag);
				returnValue.put("version_msg", new_version_msg);
			}
			if (jobj.has("catNum")) {
				String catNum_temp = jobj.getString("catNum");
				StringUtil.isBlank(catNum_temp);
			}

			if (jobj.has("commes")) {
				// commes is replaced only when the reply carries it; clearing first keeps entries
				// from an earlier call from mixing with the new ones.
				Sessions.commes.clear();
				JSONArray commes = jobj.getJSONArray("commes");
				for (int i = 0; i < commes.length(); i++) {
					Sessions.commes.add(commes.getString(i));
				}
			}
		}
		returnValue.put("errno", errno);
		return returnValue;
	}
}
