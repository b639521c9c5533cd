package com.galrenex.leto.game.base.statistic;

import android.content.Context;

import com.galrenex.leto.game.base.trace.LetoTrace;

/** Stand-in for the platform's statistics service for APK games: the report is logged, nothing is sent. */
public class ApkGameEventReport {
    public static void reportStatisticLog(Context context, GameReportInfo info, Runnable callback) {
        LetoTrace.d("ApkGameEventReport", String.valueOf(info));
    }
}
