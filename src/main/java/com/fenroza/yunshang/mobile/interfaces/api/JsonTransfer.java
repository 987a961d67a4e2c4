/*
 * Turns a service response string into a map holding errno, result and token entries.
 * getTransferObject parses the text as a JSONObject and copies a numeric errno and a string token
 * when present. It converts result with JsonToObject, using the model package and the simple name
 * of the given class. A JSON array produces a list, and anything else produces a single object.
 * The single instance is created lazily by getInstance.
 */
package com.fenroza.yunshang.mobile.interfaces.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTransfer {

	/**
	 * Package prefix for result classes; a class passed to getTransferObject is found only if its
	 * simple name exists under this package.
	 */
	private final static String beanPath = "com.fenroza.yunshang.mobile.model";
	private static JsonTransfer mJsonTransfer = null;

	private JsonTransfer() {
	}

	public static JsonTransfer getInstance() {
		if (mJsonTransfer == null)
			mJsonTransfer = new JsonTransfer();

		return mJsonTransfer;
	}

	public String getTransferJson(String category, String serviceName,
			String parms, Class transfCls) {
		
		return null;
	}

	@SuppressWarnings("rawtypes")
	public Map<String, Object> getTransferObject(String transjsonString,
			Class transfCls) throws Exception {
		Map<String, Object> transferMap = new HashMap<String, Object>();
		JSONObject resultBlock = null;
		JSONObject jsonObject = null;
		int errno = 0;
		jsonObject = new JSONObject(transjsonString);
		if (jsonObject.has("errno")) {
			// The value is read as a string and parsed, so a non-numeric errno throws
			// NumberFormatException out of this method.
			errno = Integer.parseInt(jsonObject.getString("errno"));
			transferMap.put("errno", errno);
		}

		if (jsonObject.has("result") && transfCls != null) {
			transfCls.getFields();
			JSONArray resultArry = null;
			// getJSONArray throws when result is not an array, leaving resultArry null and
			// selecting the single-object branch.
			try {
				resultArry = jsonObject.getJSONArray("result");
			} catch (JSONException e) {
				// result不是数组时，下面按单个对象处理
			}
			if (resultArry != null) {
				List list = new ArrayList();
				for (int i = 0; i < resultArry.length(); i++) {
					Object obj = transfCls.newInstance();
					JSONObject jsonObject2 = resultArry.getJSONObject(i);
					// e.g. simple name "User" resolves to com.fenroza.yunshang.mobile.model.User.
					JsonToObject mAdaptor = new JsonToObject(jsonObject2,
							beanPath, transfCls.getSimpleName());
					mAdaptor.convert();
					obj = mAdaptor.getObject();
					obj.toString();
					list.add(obj);
				}

				transferMap.put("result", list);

			} else {
				Object obj = transfCls.newInstance();
				// Here result must be a JSON object, otherwise JSONException propagates to the
				// caller.
				resultBlock = jsonObject.getJSONObject("result");
				JsonToObject mAdaptor = new JsonToObject(resultBlock, beanPath,
						transfCls.getSimpleName());
				mAdaptor.convert();
				obj = mAdaptor.getObject();
				obj.toString();
				transferMap.put("result", obj);
			}
		}
		if(jsonObject.has("token"))
		{
			transferMap.put("token", jsonObject.getString("token"));
		}
		return transferMap;
	}

	@SuppressWarnings("rawtypes")
	private static boolean isBasicType(Class fieldType) {
		if (fieldType.equals(Integer.class) || fieldType.equals(Long.class)
				|| fieldType.equals(Float.class)
				|| fieldType.equals(Double.class)
				|| fieldType.equals(Boolean.class)
				|| fieldType.equals(Byte.class)
				|| fieldType.equals(Short.class)
				|| fieldType.equals(String.class) || fieldType.equals("int")) {
			return true;
		}
		return false;
	}
}
