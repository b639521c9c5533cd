package com.galrenex.leto.game.base.statistic;

/** Stand-in for the Leto game SDK's APK-game statistics actions. */
public enum ApkGameEvent {
    LETO_GAME_DOWNLOAD_START(1), LETO_GAME_DOWNLOAD_END(2), LETO_GAME_INSTALL_START(3), LETO_GAME_INSTALL_END(4),
    LETO_GAME_INSTALL_FAIL(5), LETO_GAME_LAUNCH_START(6), LETO_GAME_LAUNCH_END(7), LETO_GAME_LAUNCH_FAIL(8);

    private final int value;

    ApkGameEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
