package com.pelnefen.sandbox.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {
    /**
     * The application meta-data value as text; a numeric android:value is stored as a number, so
     * it is converted. Null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required; without it metaData stays null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
