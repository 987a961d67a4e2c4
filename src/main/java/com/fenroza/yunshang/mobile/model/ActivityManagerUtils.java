/*
 * Keeps process-wide static bookkeeping of open activities: a list of registered activities, the
 * most recently added one, and a MyStack of navigation entries. Activities register through add
 * and unregister through remove. removeAll finishes registered activities by way of remove, and
 * backActivity uses the stack to start the previous screen by class name.
 */
package com.fenroza.yunshang.mobile.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerUtils {
	private static List<Activity> activities = new ArrayList<Activity>();
	private static Activity current;
	public static MyStack activityStack = new MyStack();

	/**
	 * A duplicate is not added twice, but the activity becomes current either way.
	 */
	public static void add(Activity activity) {

		if (!activities.contains(activity)) {
			activities.add(activity);
		}
		current = activity;

	}

	public static Activity getCurrent() {
		return current;
	}

	/**
	 * Returns the live list itself, so changes the caller makes affect the registry.
	 */
	public static List<Activity> getAllActivity() {
		return activities;
	}

	/**
	 * Matches the exact runtime class with equals, so a subclass of cls is not found, and the
	 * first registered match wins.
	 */
	public static Activity getActivity(Class<?> cls) {
		for (Activity activity : activities) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * current is cleared on every call, even when the removed activity is not the current one or
	 * was never registered.
	 */
	public static void remove(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
		current = null;
	}

	public static void removeAll() {

		// The loop runs while more than one activity is registered and always takes index 0, so
		// the last-registered activity stays in the list and is not finished here.
		while (activities.size() - 1 > 0) {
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
	
	public static void backActivity(Context context) {
		// The first pop drops the entry for the screen being left; if anything remains, the
		// "activity" value of the new top is used as a class name for setClassName and started
		// from context.
		if (!activityStack.isEmpty()) {
			activityStack.pop();
		}
		if (!activityStack.isEmpty()) {
			String activity = (String) activityStack.getTop().get("activity");
			Intent intent = new Intent();
			intent.setClassName(context, activity);
			context.startActivity(intent);
		}
	}
}
