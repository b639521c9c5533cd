package com.galrenex.leto.game.base.utils;

import android.content.Context;

/** Stand-in for the Leto game SDK's density helper. */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
