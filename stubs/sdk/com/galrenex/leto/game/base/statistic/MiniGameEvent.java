package com.galrenex.leto.game.base.statistic;

/** Stand-in for the Leto game SDK's mini-game statistics actions. */
public enum MiniGameEvent {
    LETO_GAME_DOWNLOAD_END(2);

    private final int value;

    MiniGameEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
