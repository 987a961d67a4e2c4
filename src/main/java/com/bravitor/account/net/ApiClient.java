/*
 * Sends account-server requests such as login, registration and verification codes on background
 * threads. Each result goes to a Handler as an ApiResponse in a message with what 6, with the
 * current fragment in its Bundle. Most calls go through sendRequest, which posts a form body
 * signed by buildSignedBody from the app ID, the JSON, a device-info JSON and an HMAC-SHA1
 * signature. verifyRealnameCode and registerPhone use sendRawRequest, which posts the JSON
 * unsigned. One shared instance is kept, and each getInstance call replaces its context and
 * handler, so later requests use the latest caller's values.
 */
package com.bravitor.account.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravitor.account.ui.BaseFragment2;
import com.bravitor.account.util.AppConfig;
import com.bravitor.account.util.AppInfo;
import com.bravitor.account.util.ChannelUtil;
import com.bravitor.account.util.DeviceInfo;
import com.bravitor.account.util.NetworkUtil;
import com.bravitor.account.util.SimInfo;
import com.bravitor.account.security.HmacSha1Signer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	private Handler handler = null;
	private Context context = null;
	private BaseFragment2 fragment = null;
	private static ApiClient INSTANCE;
	/**
	 * 获取实例
	 * 
	 * @param context
	 * @param handler
	 * @return
	 */
	public static synchronized ApiClient getInstance(Context context, Handler handler) {
		// The first call creates the instance; later calls only swap in the new context and
		// handler, which also changes the handler used by wrappers for requests started afterward.
		if (INSTANCE == null) {
			INSTANCE = new ApiClient(context, handler);
		} else {
			INSTANCE.handler = handler;
			INSTANCE.context = context;
		}
		return INSTANCE;
	}

	private ApiClient(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	/** The account server is the system property bravitor.server (a base URL ending in "/") when set, read on each request. */
	private static String serverUrl(String url) {
		// Only the default host prefix is swapped, so a URL without that prefix passes through
		// unchanged; the property is read again on every request.
		return url.replace("http://user.paysdk.example/", System.getProperty("bravitor.server", "http://user.paysdk.example/"));
	}

	public void setFragment(BaseFragment2 fragment) {
		this.fragment = fragment;
	}
	/**
	 * Each wrapper fixes a request type and name that come back in the ApiResponse so the handler
	 * can tell replies apart; quickRegister uses type 4.
	 */
	public void quickRegister(final String json) {
		sendRequest(json, "http://user.paysdk.example/usr/registOne.do",
				4, "quickRegister", handler);
	}
	/**
	 * A JSONException is only printed, and the partly filled object is still returned.
	 */
	public static String buildDeviceInfo(Context context) {
		JSONObject j = new JSONObject();
		try {
			j.put("sdkVersion", "PAY100215");
			j.put("osVersion", DeviceInfo.getOsVersion());
			j.put("manufacturer", DeviceInfo.getManufacturer());
			j.put("brand",
					DeviceInfo.getBrand() + "|" + DeviceInfo.getModel());
			j.put("androidId", DeviceInfo.getAndroidId(context));
			List<String> imeiList = SimInfo.getImeis(context);
			if (imeiList != null && !imeiList.isEmpty()) {
				// Exactly two IMEIs send both; one, or three or more, send only the first. The
				// IMSI block below follows the same rule.
				if (imeiList.size() == 2) {
					j.put("imei1", imeiList.get(0));
					j.put("imei2", imeiList.get(1));
				} else {
					j.put("imei1", imeiList.get(0));
				}
			}
			List<String> imsiList = SimInfo.getImsis(context);
			if (imsiList != null && !imsiList.isEmpty()) {
				if (imsiList.size() == 2) {
					j.put("imsi1", imsiList.get(0));
					j.put("imsi2", imsiList.get(1));
				} else {
					j.put("imsi1", imsiList.get(0));
				}
			}
			j.put("mac", DeviceInfo.getMacAddress(context));
			j.put("platform", 2);
			j.put("network", NetworkUtil.getNetworkStatus(context));
			j.put("apkSign", AppInfo.getApkSign(context));
			j.put("packageName", AppInfo.getPackageName(context));
			j.put("appVersion", AppInfo.getVersionName(context));
			j.put("appVersionCode", AppInfo.getVersionCode(context));
			j.put("channelId", ChannelUtil.getChannelId(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return j.toString();
	}

	/**
	 * Joins entries as key=value pairs separated by "&" in HashMap order, which is unspecified;
	 * values are not encoded here. For example, {appID=5, sign=x} gives "appID=5&sign=x" or
	 * "sign=x&appID=5". An empty map makes substring(0, -1) throw.
	 */
	public static String buildQueryString(HashMap params) {

		StringBuffer buffer = new StringBuffer();
		final Set<String> keys = params.keySet();
		for (String key : keys) {
			buffer.append(key + "=" + params.get(key));
			buffer.append("&");
		}
		String result = buffer
				.substring(0, (buffer.length() - "&".length()));
		return result;
	}

	/**
	 * 用户登录
	 * 
	 * @param json
	 * @param requestName
	 */
	public void login(final String json, final String

	requestName) {
		// Login is type 0, but the request name comes from the caller.
		sendRequest(json, "http://user.paysdk.example/usr/login.do",
				0, requestName, handler);
	}

	/**
	 * [发送验证码]
	 * 
	 * @param json
	 * @param handler
	 */
	public void sendVerifyCode(final String json, Handler handler) {
		// Uses the handler passed in rather than the stored one.
		sendRequest(json, "http://user.paysdk.example/common/sendVerifyCode.do",
				5, "getCode", handler);
	}

	/**
	 * http请求
	 * 
	 * @param json
	 * @param requstUrl
	 *            http请求地址
	 * @param requestType
	 *            http请求类型
	 * @param requestName
	 *            http请求名
	 * @param handler
	 */
	public void sendRequest(final String json, final String requstUrl,
			final int requestType, final String requestName,
			final Handler handler) {
		// Every call starts its own thread; the finally block always posts the response when a
		// handler is given, on success and on failure alike.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// Every outcome uses what 6; callers distinguish replies by the request type and
				// name.
				msg.what = 6;

				ApiResponse<String> response = new ApiResponse<String>();
				response.setRequestType(requestType);
				response.setRequestName(requestName);
				HttpURLConnection conn = null;
				BufferedReader reader = null;
				try {
					conn = (HttpURLConnection) new URL(serverUrl(requstUrl))
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(20 * 1000);
					// Connect timeout 20 s, read timeout 8 s.
					conn.setReadTimeout(8 * 1000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);// cache不缓存
					conn.connect();
					// The request JSON is parsed before anything is sent; malformed JSON throws
					// here and is reported like a network error.
					response.setResponseJson(new JSONObject(json));
					DataOutputStream dop = new DataOutputStream(
							conn.getOutputStream());

					// writeBytes keeps only the low byte of each char, which works for the
					// URL-encoded values.
					dop.writeBytes(buildSignedBody(json));

					dop.flush();
					dop.close();

					InputStream inputStream = conn.getInputStream();
					reader = new BufferedReader(
							new InputStreamReader(inputStream));
					String line = null;
					StringBuilder responseBody = new StringBuilder();
					while ((line = reader.readLine()) != null) {
						responseBody.append(line);
					}
					String body = responseBody.toString();
					Log.e("hz","httpRequst ResponseBody :" + body);
					JSONObject jsonObject = new JSONObject(body);
					// Without statusCode the code stays 0, so isSuccess is false and content
					// becomes the error message.
					if (jsonObject.has("statusCode")) {
						response.setStatusCode(jsonObject
								.getInt("statusCode"));
					}
					if (jsonObject.has("content")) {
						// statusCode must be set first, because it decides whether content becomes
						// the payload (200) or the error message.
						if (response.isSuccess()) {
							response.setPayload(jsonObject
									.getString("content"));
						} else {
							response.setErrorMessage(jsonObject
									.getString("content"));
						}

					}

				} catch (Exception e) {
					Log.e("hz","httpRequst exception : " + e.getMessage());
					// Any exception, including an HTTP error status or an unparsable body, is
					// mapped to 700 when a network is connected and to 1401 otherwise.
					int errorCode = NetworkErrors.getErrorCode(context);
					response.setStatusCode(errorCode);
					response.setErrorMessage(NetworkErrors.errorMessages
							.get(errorCode));
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (Exception e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
					if (handler != null) {
						msg.obj = response;
						Bundle b = new Bundle();
						// The fragment is read when the reply is sent, so a setFragment call made
						// in between changes which fragment is attached.
						b.putSerializable("activity", fragment);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * 
	 * [设备激活]
	 * 
	 * @param json
	 */
	public void deviceActive(final String json) {
		sendRequest(json, "http://user.paysdk.example/usr/deviceActive.do",
				7, "deviceActive", handler);
	}

	/**
	 * Unlike sendRequest, this posts the JSON as raw UTF-8 with no signature and stores no
	 * responseJson. A non-200 HTTP status is only logged, leaving status 0 and no error message.
	 */
	public void sendRawRequest(final String json, final String requstUrl,
			final int requestType, final String requestName,
			final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 6;

				ApiResponse<String> response = new ApiResponse<String>();
				response.setRequestType(requestType);
				response.setRequestName(requestName);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(serverUrl(requstUrl))
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(20 * 1000);
					conn.setReadTimeout(8 * 1000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);// cache不缓存
					conn.connect();
					DataOutputStream dop = new DataOutputStream(
							conn.getOutputStream());
					dop.write(json.getBytes("UTF-8"));
					Log.e("hz","httpRequst requstUrl :" + requstUrl);
					Log.e("hz","httpRequst json :" + json);
					dop.flush();
					dop.close();
					Log.e("hz","connection.getResponseCode(): " + conn.getResponseCode());
					if (conn.getResponseCode() == 200) {
						InputStream inputStream = conn.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inputStream));
						String line = null;
						StringBuilder responseBody = new StringBuilder();
						while ((line = reader.readLine()) != null) {
							responseBody.append(line);
						}
						String body = responseBody.toString();
						JSONObject jsonObject = new JSONObject(body);
						Log.e("hz","jsonObject :" + jsonObject);
						if (jsonObject.has("statusCode")) {
							response.setStatusCode(jsonObject
									.getInt("statusCode"));
							// The payload is the whole response body, set only when the body
							// contains statusCode.
							response.setPayload(body);
						}
					}
					else
					{
						Log.e("hz","connection.getErrorStream(): " + conn.getErrorStream());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("hz","httpRequst exception : " + e.getMessage());
					int errorCode = NetworkErrors.getErrorCode(context);
					response.setStatusCode(errorCode);
					response.setErrorMessage(NetworkErrors.errorMessages
							.get(errorCode));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (handler != null) {
						msg.obj = response;
						Bundle b = new Bundle();
						b.putSerializable("activity", fragment);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	public void bindGame(final String json) {
		sendRequest(json, "http://user.paysdk.example/usr/bindGame.do",
				6, "bindGameUserId", handler);
	}

	/**
	 * The string signed is appId, json and ext joined by "&". For example, appId "A", json "{}"
	 * and ext "{...}" give "A&{}&{...}", signed with the app secret. Signing happens before
	 * URL-encoding, so the server must decode the fields before checking sign.
	 */
	public String buildSignedBody(final String json) {
		String ext = buildDeviceInfo(context);
		String signStr = AppConfig.getAppId() + "&" + json + "&" + ext;
		String sign = HmacSha1Signer.hmacSha1Base64(signStr,
				AppConfig.getAppSecret());
		HashMap params = new HashMap();
		// 请求参数处理
		try {
			params.put("appID", AppConfig.getAppId());

			params.put("json", URLEncoder.encode(json, "UTF-8"));
			params.put("ext", URLEncoder.encode(ext, "UTF-8"));
			params.put("sign", URLEncoder.encode(sign, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buildQueryString(params);
	}

	public void regist(final String json) {
		sendRequest(json, "http://user.paysdk.example/usr/regist.do",
				1, "regist", handler);

	}

	public void resetPassword(final String json) {
		sendRequest(json, "http://user.paysdk.example/usr/resetPasswd.do",
				2, "retrieve", handler);
	}
	public void submitRealname(final String json) {
		sendRequest(json, "http://user.paysdk.example/user/identity/submit.do",
				9, "realname", handler);
		
	}
	public void verifyRealnameCode(final String json) {
		// Shares the name "realname" with submitRealname; only the types 9, 10 and 11 tell these
		// calls apart.
		sendRawRequest(json, "http://user.paysdk.example/api/v3/user/verify/code",
				10, "realname", handler);
	}
	public void registerPhone(final String json) {
		sendRawRequest(json, "http://user.paysdk.example/api/v3/user/register/phone",
				11, "realname", handler);
	}

}
