/*
 * Each static a call builds a new wrapper and the instance a() returns that same object, so
 * nothing is cached between calls; h throws whatever the underlying lookup throws.
 */
package com.mob.tools.a;

import android.content.Context;

import com.mob.tools.device.DeviceInfo;

/* d使用的权限检查入口：c.a(ctx).a().h(permission) */
public class c {
	private final Context context;

	private c(Context context) {
		this.context = context;
	}

	public static c a(Context context) {
		return new c(context);
	}

	public c a() {
		return this;
	}

	/** 是否已获得该权限，与DeviceInfo.hasPermission相同 */
	public boolean h(String permission) throws Throwable {
		return DeviceInfo.getInstance(context).hasPermission(permission);
	}
}
