/*
 * Stand-in for Google Analytics' EasyTracker: one shared tracker that sends nothing and records
 * what it is asked: fields (set), sent (each hit, with the fields set at that time added) and
 * startedActivities (activityStart minus activityStop).
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	public final Map<String, String> fields = new HashMap<String, String>();
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	public int startedActivities;

	private EasyTracker() {
	}

	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(fields);
		all.putAll(hit);
		sent.add(all);
	}

	public void activityStart(Activity activity) {
		startedActivities++;
	}

	public void activityStop(Activity activity) {
		startedActivities--;
	}
}
