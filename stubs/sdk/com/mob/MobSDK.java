package com.mob;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the com.mob base SDK's entry class: the privacy-policy grant (forbidden until granted), the
 * Application captured at start by MobProvider (else ActivityThread's current one), the app key from the manifest's "Mob-AppKey" meta-data, and
 * request URLs left as they are (the stand-in servers answer on the code's own host names).
 */
public class MobSDK {
	private static volatile Context context;
	private static volatile boolean granted;

	static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		Context c = context;
		if (c == null) { // MobProvider has not run (a host that starts no manifest providers): the current Application
			try {
				c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			} catch (Throwable t) {
			}
		}
		return c;
	}

	public static boolean isForb() {
		return !granted;
	}

	public static void submitPolicyGrantResult(boolean grant, MobCommunicator.Callback<Void> callback) {
		granted = grant;
		if (callback != null) {
			callback.onResultOk(null);
		}
	}

	public static String getAppkey() {
		try {
			Bundle meta = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return meta == null ? "" : meta.getString("Mob-AppKey", "");
		} catch (Throwable t) {
			return "";
		}
	}

	public static String checkRequestUrl(String url) {
		return url;
	}
}
