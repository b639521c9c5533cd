package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Stand-in for the Leto game SDK's app utilities: reads the application meta-data. */
public class BaseAppUtil {

    /** The value as text (a numeric android:value is stored as a number); "" when absent. */
    public static String getMetaStringValue(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel is the MGC_APPID the sandbox engine reads too. */
    public static String getChannelID(Context context) {
        return getMetaStringValue(context, "MGC_APPID");
    }
}
