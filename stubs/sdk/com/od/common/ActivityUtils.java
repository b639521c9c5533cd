package com.od.common;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the od ad SDK's ActivityUtils: the per-impression event records and an activity liveness check. */
public class ActivityUtils {
	public static final Map<String, Object> eventRecords = new ConcurrentHashMap<>();

	public static boolean isActivityAlive(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
