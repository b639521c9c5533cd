// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

public interface OSETVideoListener {
    void onLoad();

    void onShow();

    void onVideoStart();

    void onVideoEnd(String key);

    void onReward(String key);

    void onError(String code, String message);

    void onItemError(String code, String message);

    void onClose(String key);

    void onClick();
}
