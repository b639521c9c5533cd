package com.galrenex.leto.game.base.utils;

import android.app.Activity;
import android.os.Build;

/** Stand-in for the Leto game SDK's status bar helper. */
public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) activity.getWindow().setStatusBarColor(color);
    }
}
