// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

public interface OSETListener {
    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);

    void onItemError(String code, String message);
}
