// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

public interface OSETNewsListener {
    void onClose();

    void onTimeOver(String key);
}
