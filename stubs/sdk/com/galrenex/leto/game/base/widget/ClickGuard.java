package com.galrenex.leto.game.base.widget;

import android.os.SystemClock;
import android.view.View;

/** Stand-in for the Leto game SDK's click guard: a second click within 500 ms is ignored. */
public class ClickGuard {
    public static abstract class GuardedOnClickListener implements View.OnClickListener {
        private long last = -1000;

        @Override
        public final void onClick(View v) {
            long now = SystemClock.uptimeMillis();
            if (now - last < 500) return;
            last = now;
            onClicked();
        }

        public abstract boolean onClicked();
    }
}
