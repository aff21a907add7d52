package com.pt.selfdefine;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every screen that registers itself, so exit can finish them all.
 */
public class MyApplication {
	private static MyApplication instance = new MyApplication();
	private List<Activity> activityList = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
