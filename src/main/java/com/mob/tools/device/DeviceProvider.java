/*
 * Lazily creates one process-wide instance bound to the application context and gives descriptive
 * names to inherited short-named methods, passing each its arguments unchanged. getApi returns
 * this same object.
 */
package com.mob.tools.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mob.tools.a.d;

import java.util.List;

/** 设备接口d（应用Context）的入口，DeviceInfo通过getApi()使用其方法 */
public class DeviceProvider extends d {
	private static DeviceProvider instance;

	DeviceProvider(Context app) {
		super(app);
	}

	/**
	 * synchronized stops two first calls from creating two instances; any context passed after the
	 * first is ignored.
	 */
	public static synchronized DeviceProvider getInstance(Context context) {
		if (instance == null) {
			// Keeping only the application context means the singleton does not hold an Activity
			// alive.
			instance = new DeviceProvider(context.getApplicationContext());
		}
		return instance;
	}

	public DeviceProvider getApi() {
		return this;
	}

	public String getValueByKey(String key) {
		return a(key);
	}

	public String getSystemPropertyWithDefault(String key, String defValue) {
		return a(key, defValue);
	}

	public List<ResolveInfo> queryActivities(Intent intent, int flags) {
		return a(intent, flags);
	}

	public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return a(packageName, flags);
	}

	public String getBaseId() {
		return a();
	}

	public String getSubscriberId() {
		return b();
	}

	public String getDeviceIdForSlot(int slotId) {
		return a(slotId);
	}
}
