package com.galrenex.leto.game.base.bean;

/** Stand-in for the Leto game SDK's list-position info of a game (for its reports). */
public class GameExtendInfo {
    public final int compactPosition, compactId, position, style;

    public GameExtendInfo(int compactPosition, int compactId, int position, int style) {
        this.compactPosition = compactPosition;
        this.compactId = compactId;
        this.position = position;
        this.style = style;
    }
}
