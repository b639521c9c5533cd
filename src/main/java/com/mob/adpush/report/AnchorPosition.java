package com.mob.adpush.report;

/**
 * DEFAULT has no placement note; the other six pair a band with a side.
 */
public enum AnchorPosition {
    DEFAULT,
    TOP_LEFT,       // 置于应用最上部，靠左
    TOP_RIGHT,      // 置于应用最上部，靠右
    BOTTOM_LEFT,    // 置于应用最下部，靠左
    BOTTOM_RIGHT,   // 置于应用最下部，靠右
    CENTER_LEFT,    // 置于应用中间，靠左
    CENTER_RIGHT;   // 置于应用中间，靠右


}
