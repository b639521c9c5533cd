package com.pelnefen.sandbox.download.events;

import com.galrenex.leto.game.base.bean.GameModel;

/** A game left the download list (deleted, or its download finished). */
public class RemoveGameEvent {
    /**
     * Final, so the event always carries the game it was built with.
     */
    public final GameModel game;

    public RemoveGameEvent(GameModel game) {
        this.game = game;
    }
}
