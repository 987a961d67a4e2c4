/*
 * Passes a gift spend to the Unity side. It builds a JSON object with player_id, scene_id, sp_id
 * and amount from four strings and sends it to the "BaseData" object's "sendGift" method through
 * UnityPlayer.UnitySendMessage. The callback gets onSuccess when nothing threw, and onFailed
 * otherwise.
 */
package com.fenroza.yunshang.mobile.interfaces.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.interfaces.callback.IUserSpendCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSpendTask extends AsyncTask<String, Void, Boolean> {
	
	private IUserSpendCallback mCallback;
	private String error;

	public UserSpendTask(IUserSpendCallback callback) {
		mCallback = callback;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		Thread.currentThread().setName("userspendtask");
		Log.i("task", "userspend task");
		boolean flag = true;
		try {
			JSONObject obj = new JSONObject();
			// A JSONException here only skips the remaining keys, and the object built so far is
			// still sent.
			try {
				obj.put("player_id", params[0]);
				obj.put("scene_id", params[1]);
				obj.put("sp_id", params[2]);
				obj.put("amount", params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Success only means the message was handed to Unity; no reply is awaited.
			UnityPlayer.UnitySendMessage("BaseData", "sendGift", obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			mCallback.onSuccess(error);
		} else {
			mCallback.onFailed();
		}
	}
}
