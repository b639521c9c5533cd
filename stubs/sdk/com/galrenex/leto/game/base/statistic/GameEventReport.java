package com.galrenex.leto.game.base.statistic;

import android.content.Context;

import com.galrenex.leto.game.base.trace.LetoTrace;

/** Stand-in for the platform's statistics service for games: the report is logged, nothing is sent. */
public class GameEventReport {
    public static void reportStatisticLog(Context context, GameReportInfo info, Runnable callback) {
        LetoTrace.d("GameEventReport", String.valueOf(info));
    }
}
