package com.mob.tools.utils;

import android.content.Context;

import com.mob.tools.device.DeviceInfo;

/** Stand-in for the com.mob base SDK's DeviceHelper: hands each fact on to com.mob.tools.device.DeviceInfo. */
public class DeviceHelper {
	private final DeviceInfo info;

	private DeviceHelper(DeviceInfo info) {
		this.info = info;
	}

	public static DeviceHelper getInstance(Context context) {
		DeviceInfo info = DeviceInfo.getInstance(context);
		return info == null ? null : new DeviceHelper(info);
	}

	public String getBrand() {
		return info.getBrand();
	}

	public String getModel() {
		return info.getModel();
	}

	public String getOSVersionName() {
		return info.getOsRelease();
	}

	public int getOSVersionInt() {
		return info.getSdkVersion();
	}

	public String getCarrier() {
		return info.getNetworkOperator();
	}

	public String getPackageName() {
		return info.getPackageName();
	}

	public String getNetworkType() {
		return info.getNetworkTypeDetail();
	}

	public Object getSystemServiceSafe(String name) {
		return info.getSystemService(name);
	}
}
