/*
 * Keeps a static, app-wide list of live activities and a separate navigation stack. Activities
 * register through add and leave through remove, which keeps current pointing at the newest entry.
 * removeAll and gotoMainActivity finish older screens and reset state before the main screen is
 * launched, while backActivity pops the stack and relaunches the class named by its new top entry.
 */
package com.fenroza.yunshang.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenroza.yunshang.mobile.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerUtils {

	private static List<Activity> activities = new ArrayList<Activity>();
	private static List<Class> all = new ArrayList<Class>();
	private static Activity current;

	public static MyStack activityStack=new MyStack();

	/**
	 * A duplicate is not added twice, but it still becomes current.
	 */
	public static void add(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
		ActivityManagerUtils.current = activity;
	}

	public static Activity getCurrent() {
		return current;
	}

	public static List<Activity> getAllActivity() {
		return activities;
	}

	/**
	 * Matches the exact runtime class, so subclasses don't match; returns the first hit or null.
	 */
	public static Activity getActivity(Class<?> cls) {
		for (Activity activiti : activities) {
			if (activiti.getClass().equals(cls)) {
				return activiti;
			}
		}
		return null;
	}

	public static void remove(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);

		}
		// If the list is now empty, current keeps the removed activity until clearAll runs.
		if (activities.size() > 0) {
			ActivityManagerUtils.current = activities.get(activities.size() - 1);
		}
	}

	public static void removeAll() {
		// finishes every activity except the most recently added one
		while (activities.size()-1 > 0) {
			// Always takes index 0, so with [A, B, C] it finishes A, then B, and leaves C.
			Activity activity = activities.get(0);
			try {
				Log.d(" exit APK ", " removeActivity is >>> " + activity.getClass().getSimpleName());
				remove(activity);
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(" exit APK ", " exception this Activity is >>> " + activity);
			}
		}

		// remove left current pointing at the surviving activity; this sets it to null.
		clearAll();

	}




	public static void clearAll() {
		current = null;
	}

	public static void removeUserInfoActivity() {
		for (int i = 0; i < activities.size() - 1; i++) {
			Activity activity = activities.get(i);
		}
	}





	public static void gotoMainActivity(Context context) {

		removeAll();
		activityStack.clear();
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	public static void backActivity(Context context) {
		if (!activityStack.isEmpty()) {
			activityStack.pop();
		}
		if (!activityStack.isEmpty()) {
			String activityName = (String) activityStack.getTop().get("activity");
			Intent intent = new Intent();
			intent.setClassName(context, activityName);
			context.startActivity(intent);
		}
	}

}
