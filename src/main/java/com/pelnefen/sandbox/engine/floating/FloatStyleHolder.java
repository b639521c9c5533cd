/*
 * Static style values shared by every floating view, filled in when AppFloatLifecycleListener
 * first builds a panel.
 */
package com.pelnefen.sandbox.engine.floating;

import android.graphics.drawable.Drawable;

class FloatStyleHolder {
    public static Drawable floatIcon;
    public static int playButtonBgColor;
    public static boolean hideFloatArrowIcon;
    public static Drawable leftArrowIcon;
    public static Drawable rightArrowIcon;
    public static Drawable muteOnIcon;
    public static Drawable muteOffIcon;
}
