/*
 * Posts a UTF-8 string on a background thread and reports through a ResponseHandler. It sends
 * message 1 before connecting, then either 2 with the body under "response" or 3 with errorCode 1
 * on any exception. The target is a base URL plus the given path, chosen by buildUrl from a system
 * property or the AppConfig test settings.
 */
package com.bravitor.account.net;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.util.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的发送http请求工具
 * 
 */
public class HttpPoster
{

	/**
	 * 发送http请求
	 * 
	 * @param notifyUrl
	 *            请求地址
	 * @param strData
	 *            要发送的请求数据
	 * @param handler
	 *            请求回调函数
	 */
	public static void post(final String notifyUrl, final String strData, final ResponseHandler handler)
	{

		// A new thread per call; the handler receives the messages on its own looper.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				if (handler != null)
				{
					Message msg = handler.obtainMessage();
					// Sent before connecting, so onStart always arrives before the success or
					// error message on the same queue.
					msg.what = 1;
					handler.sendMessage(msg);
				}

				HttpURLConnection httpconn = null;
				try
				{
					String urlStr = buildUrl(notifyUrl);
					URL url = new URL(urlStr);
					httpconn = (HttpURLConnection) url.openConnection();
					httpconn.setRequestMethod("POST");
					httpconn.setConnectTimeout(20 * 1000);
					httpconn.setReadTimeout(8 * 1000);
					httpconn.setDoOutput(true);
					httpconn.setDoInput(true);
					httpconn.setUseCaches(false);// cache不缓存
					httpconn.connect();
					DataOutputStream dop = new DataOutputStream(httpconn.getOutputStream());
					dop.write(strData.getBytes("UTF-8"));
					dop.flush();
					dop.close();

					// HttpURLConnection throws here for error statuses, so those are reported as
					// error 1 as well.
					InputStream inputStream = httpconn.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					String line = null;
					StringBuilder response = new StringBuilder();
					// Lines are joined without separators.
					while ((line = reader.readLine()) != null)
					{
						response.append(line);
					}
					if (handler != null)
					{
						Message msg = handler.obtainMessage();
						msg.what = 2;
						Bundle b = new Bundle();
						b.putString("response", response.toString());
						msg.setData(b);
						handler.sendMessage(msg);
						Log.e("hz", "response.toString()=" + response.toString());
					}
				}
				catch (Exception e)
				{
					if (handler != null)
					{
						Message msg = handler.obtainMessage();
						msg.what = 3;
						Bundle b = new Bundle();
						b.putInt("errorCode", 1);
						msg.setData(b);
						handler.sendMessage(msg);
						Log.e("hz", "e=3" + e.toString());
					}
				}
				finally
				{
					if (httpconn != null)
					{
						httpconn.disconnect();
					}
				}
			}
		}).start();
	}

	private static String buildUrl(String notifyUrl)
	{
		// the pay server is the system property bravitor.server (a base URL ending in "/") when set
		String baseUrl = System.getProperty("bravitor.server", "http://pay.paysdk.example/");
		// The test flag overrides even the system property.
		if (AppConfig.userTestServer)
		{
			baseUrl = AppConfig.baseUrl;
		}
		String urlStr = baseUrl + notifyUrl;
		LogUtils.debug("request url : " + urlStr);
		return urlStr;
	}
}
