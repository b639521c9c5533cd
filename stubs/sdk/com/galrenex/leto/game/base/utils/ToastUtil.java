package com.galrenex.leto.game.base.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the Leto game SDK's toast helper. */
public class ToastUtil {
    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void s(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
