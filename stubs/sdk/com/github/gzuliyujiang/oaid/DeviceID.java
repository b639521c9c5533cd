// Stand-in for the OAID library (com.github.gzuliyujiang.oaid): identifiers come from the device's own Settings.Secure and Build values.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceID {

    // The stand-in device's advertising id is derived from its ANDROID_ID; without one there is none.
    public static boolean supportedOAID(Context context) {
        return !TextUtils.isEmpty(DeviceIdentifier.getAndroidID(context));
    }

    static String oaid(Context context) {
        String androidId = DeviceIdentifier.getAndroidID(context);
        return TextUtils.isEmpty(androidId) ? "" : UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
    }

    // Delivers the result on the main thread.
    public static void getOAID(Context context, IGetter getter) {
        final String oaid = oaid(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (oaid.isEmpty()) {
                getter.onOAIDGetError(new RuntimeException("OAID not supported on this device"));
            } else {
                getter.onOAIDGetComplete(oaid);
            }
        });
    }
}
