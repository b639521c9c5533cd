package com.galrenex.leto.game.base.utils;

import android.graphics.Color;

/** Stand-in for the Leto game SDK's colour helper. */
public class ColorUtil {
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
