package com.fenroza.yunshang.mobile.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo-choosing screens that are open, so they can be closed together.
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
