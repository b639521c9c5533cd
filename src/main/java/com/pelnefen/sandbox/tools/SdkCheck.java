package com.pelnefen.sandbox.tools;

import android.os.Build;

/**
 * Compares against the API level of the running device, not the build target.
 */
public class SdkCheck {
    /**
     * N_MR1 is API 25, O is 26 and P is 28.
     */
    public static boolean isAtLeastNMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Dex output under the app's own "oat/<isa>" directory. */
    public static boolean isNewOatLayout() {
        // M is API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** JobWorkItem, which the job parcels carry, exists from O on. */
    public static boolean isSupported() {
        return isAtLeastO();
    }
}
