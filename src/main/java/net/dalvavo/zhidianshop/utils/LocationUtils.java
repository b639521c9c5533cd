/*
 * Reads the last known fix of the GPS, network and passive providers and keeps the newest by
 * timestamp. It never requests fresh updates, so the result may be old, or null when no provider
 * has a fix.
 */
package net.dalvavo.zhidianshop.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 最近一次定位(GPS、网络、被动),没有定位或没有权限时返回null
 */
public class LocationUtils {
    private final LocationManager locationManager;

    private LocationUtils(Context context) {
        // The application context is used, so the manager holds no reference to the calling
        // activity.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationUtils getInstance(Context context) {
        // Each call builds a new instance; nothing is cached between calls.
        return new LocationUtils(context);
    }

    public Location showLocation() {
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                // A strictly newer fix wins, so on equal times the earlier provider in GPS,
                // network, passive order is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 没有定位权限或没有该定位方式
            }
        }
        return best;
    }
}
