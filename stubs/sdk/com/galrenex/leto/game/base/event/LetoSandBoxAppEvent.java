package com.galrenex.leto.game.base.event;

import com.galrenex.leto.game.base.bean.GameModel;

/**
 * Stand-in for the Leto game SDK's sandbox-game event. Types: 0 download start, 2 download end,
 * 4/5/6 install start/done/failed, 7/8/9 launch start/done/failed.
 */
public class LetoSandBoxAppEvent {
    public final int type, code;
    public final String msg;
    public final GameModel game;

    public LetoSandBoxAppEvent(int type, int code, String msg, GameModel game) {
        this.type = type;
        this.code = code;
        this.msg = msg;
        this.game = game;
    }
}
