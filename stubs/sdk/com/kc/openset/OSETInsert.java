// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

import android.app.Activity;

// Interstitial: shown, then closed by the user.
public class OSETInsert {
    private static final OSETInsert INSTANCE = new OSETInsert();

    public static OSETInsert getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, String posId, OSETListener listener) {
        OSETAd.post(() -> {
            listener.onShow();
            listener.onClose();
        });
    }

    public void destory() {
    }
}
