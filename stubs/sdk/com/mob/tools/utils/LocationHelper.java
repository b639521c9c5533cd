package com.mob.tools.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the com.mob base SDK's LocationHelper: the newest last known location of the enabled providers,
 * or null. Its caller has checked the location permission.
 */
public class LocationHelper {
	private static final LocationHelper INSTANCE = new LocationHelper();

	public static LocationHelper getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("MissingPermission")
	public Location getLocation(Context context, int gpsTimeout, int duration, boolean isGoogle) throws Throwable {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}
}
