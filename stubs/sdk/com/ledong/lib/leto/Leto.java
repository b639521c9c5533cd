package com.ledong.lib.leto;

import android.content.Context;

import com.galrenex.leto.game.base.trace.LetoTrace;

/** Stand-in for the Leto game SDK's entry point: init only (the mini-game runtime is not part of this app). */
public class Leto {
    public static void init(Context context) {
        LetoTrace.d("Leto", "init " + context.getPackageName());
    }
}
