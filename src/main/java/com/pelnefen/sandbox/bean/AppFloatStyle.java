/*
 * A plain mutable holder for optional floating-panel appearance settings, each with a getter and
 * setter. Every int field starts at 0 and the boolean at false, which under the rule in the class
 * comment reads as not set, so a host assigns only what it overrides.
 */
package com.pelnefen.sandbox.bean;

/** Host overrides for the floating panel; resource ids > 0 and colours != 0 count as set. */
public class AppFloatStyle {
    private int floatIconResId;
    /**
     * A colour int, so under the "!= 0 counts as set" rule, fully transparent black (0) cannot be
     * chosen as an override.
     */
    private int playButtonBgColor;
    private boolean hideFloatArrowIcon;
    /**
     * The left and right arrows are separate fields, so a host may set one while the other stays 0
     * and counts as unset.
     */
    private int floatLeftArrowResId;
    private int floatRightArrowResId;
    /**
     * The on and off mute icons are independent; setting only one leaves the other at 0, which
     * counts as unset.
     */
    private int muteOnResId;
    private int muteOffResId;

    public int getFloatIconResId() {
        return floatIconResId;
    }

    public void setFloatIconResId(int floatIconResId) {
        this.floatIconResId = floatIconResId;
    }

    public int getPlayButtonBgColor() {
        return playButtonBgColor;
    }

    public void setPlayButtonBgColor(int playButtonBgColor) {
        this.playButtonBgColor = playButtonBgColor;
    }

    public boolean isHideFloatArrowIcon() {
        return hideFloatArrowIcon;
    }

    public void setHideFloatArrowIcon(boolean hideFloatArrowIcon) {
        this.hideFloatArrowIcon = hideFloatArrowIcon;
    }

    public int getFloatLeftArrowResId() {
        return floatLeftArrowResId;
    }

    public void setFloatLeftArrowResId(int floatLeftArrowResId) {
        this.floatLeftArrowResId = floatLeftArrowResId;
    }

    public int getFloatRightArrowResId() {
        return floatRightArrowResId;
    }

    public void setFloatRightArrowResId(int floatRightArrowResId) {
        this.floatRightArrowResId = floatRightArrowResId;
    }

    public int getMuteOnResId() {
        return muteOnResId;
    }

    public void setMuteOnResId(int muteOnResId) {
        this.muteOnResId = muteOnResId;
    }

    public int getMuteOffResId() {
        return muteOffResId;
    }

    public void setMuteOffResId(int muteOffResId) {
        this.muteOffResId = muteOffResId;
    }
}
