package com.pelnefen.sandbox.tools;

import android.os.Build;

public class SdkCheck {
    public static boolean isAtLeastNMr1() {
        return Build.VERSION.SDK_INT >= 25;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /** Dex output under the app's own "oat/<isa>" directory. */
    public static boolean isNewOatLayout() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /** JobWorkItem, which the job parcels carry, exists from O on. */
    public static boolean isSupported() {
        return isAtLeastO();
    }
}
