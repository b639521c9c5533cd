// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

// Shared helpers: callbacks run on the main thread, as the SDK delivers them.
final class OSETAd {
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // A fresh reward key for each completed rewarded/timed ad; the app's server records it once.
    static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
