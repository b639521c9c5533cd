package com.mob.commons.authorize;

import android.content.SharedPreferences;

import com.mob.MobSDK;
import com.mob.commons.ADPUSH;

import java.util.UUID;

/** Stand-in for the com.mob base SDK's DeviceAuthorizer: the device id (duid), made once and kept in the app's prefs. */
public class DeviceAuthorizer {
	public static synchronized String authorize(ADPUSH product) {
		SharedPreferences prefs = MobSDK.getContext().getSharedPreferences("mob_commons", 0);
		String duid = prefs.getString("duid", null);
		if (duid == null) {
			duid = UUID.randomUUID().toString();
			prefs.edit().putString("duid", duid).apply();
		}
		return duid;
	}
}
