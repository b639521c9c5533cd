package com.pelnefen.sandbox.download.events;

/** A download record changed: id is the task id, gameId the game's. */
public class DownStatusChangeEvent {
    /**
     * Immutable: every field is final and set only in the constructor.
     */
    public final int id;
    public final String gameId;
    public final String msg;

    public DownStatusChangeEvent(int id, String gameId, String msg) {
        this.id = id;
        this.gameId = gameId;
        this.msg = msg;
    }
}
