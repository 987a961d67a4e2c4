/*
 * Handler base that, after normal dispatch, turns HttpPoster's message codes into callbacks: 1
 * calls onStart, 2 onSuccess with the "response" string, 3 onError with "errorCode"; other codes
 * are ignored.
 */
package com.bravitor.account.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 请求回调处理
 * 
 */
public abstract class ResponseHandler extends Handler
{
	@Override
	public void dispatchMessage(Message msg)
	{
		// super runs first, so an overridden handleMessage still sees every message before the
		// callbacks.
		super.dispatchMessage(msg);
		Bundle b = msg.getData();
		switch (msg.what)
		{
		case 1:
			onStart();
			break;
		case 2:
			onSuccess(b.getString("response"));
			break;
		case 3:
			onError(b.getInt("errorCode"));
			break;
		}
	}

	/**
	 * 请求开始
	 */
	public abstract void onStart();

	/**
	 * 请求成功
	 * 
	 * @param response
	 *            http请求返回
	 */
	public abstract void onSuccess(String response);

	/**
	 * 请求出错
	 * 
	 * @param errorCode
	 *            错误码
	 */
	public abstract void onError(int errorCode);
}
