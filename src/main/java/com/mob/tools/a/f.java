/*
 * Declares fifteen methods, mostly overloads named a, whose parameter and return types span
 * package and intent lookups, location listeners, network interfaces and plain strings. Several
 * overloads differ only in argument types, such as a(String) against a(String, String) and
 * a(Intent, int) against a(String, int), so a caller selects one purely by signature.
 */
package com.mob.tools.a;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/* 设备信息接口，由d按Android版本实现 */
public interface f {
	String a();

	String a(int slotId);

	String b();

	String a(String key);

	String a(String key, String defValue);

	Enumeration<NetworkInterface> c();

	List<ResolveInfo> a(Intent intent, int flags);

	List<ResolveInfo> b(Intent intent, int flags);

	ResolveInfo c(Intent intent, int flags);

	PackageInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException;

	void a(String provider, long minTime, float minDistance, LocationListener listener);

	Location b(String provider);

	int d();

	int e();

	Enumeration<InetAddress> a(NetworkInterface ni);
}
