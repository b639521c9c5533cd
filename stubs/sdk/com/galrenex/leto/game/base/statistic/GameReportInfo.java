package com.galrenex.leto.game.base.statistic;

import android.content.Context;

/** Stand-in for the Leto game SDK's statistics record. */
public class GameReportInfo {
    private String game_id;
    private int classify;
    private long time_sec;
    private int action;

    public GameReportInfo(Context context) {
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setTime_sec(long time_sec) {
        this.time_sec = time_sec;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "action=" + action + " game_id=" + game_id + " classify=" + classify + " time_sec=" + time_sec;
    }
}
