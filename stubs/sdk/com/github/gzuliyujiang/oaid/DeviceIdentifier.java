// Stand-in for the OAID library (com.github.gzuliyujiang.oaid): identifiers come from the device's own Settings.Secure and Build values.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdentifier {
    private static Application application;

    public static void register(Application app) {
        application = app;
    }

    // No IMEI is readable on the stand-in device: the ANDROID_ID, else the pseudo id, stands for it.
    public static String getIMEI(Context context) {
        String id = getAndroidID(context);
        return TextUtils.isEmpty(id) ? getPseudoID() : id;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || "9774d56d682e549c".equals(id) ? "" : id;
    }

    // No DRM module on the stand-in device.
    public static String getWidevineID() {
        // Always empty in this stub, unlike the library, which reads the Widevine device id
        // through MediaDrm.
        return "";
    }

    public static String getPseudoID() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(build.getBytes()).toString().replace("-", "");
    }

    // A random id kept in the app's preferences, the same for every call.
    public static synchronized String getGUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("oaid_guid", Context.MODE_PRIVATE);
        String guid = sp.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public static String getOAID(Context context) {
        return DeviceID.oaid(context);
    }
}
