package com.galrenex.leto.game.base;

/** Stand-in for the Leto game SDK's scene a game is opened from. */
public enum LetoScene {
    DEFAULT
}
