// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

import android.app.Activity;

public class OSETRewardVideo {
    private boolean verify;
    private boolean serviceReward;
    private String userId;
    private OSETVideoListener listener;
    private boolean loaded;

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public OSETRewardVideo setServiceReward(boolean serviceReward) {
        this.serviceReward = serviceReward;
        return this;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void load(Activity activity, String posId, OSETVideoListener listener) {
        this.listener = listener;
        OSETAd.post(() -> {
            if (this.listener == listener) {
                loaded = true;
                listener.onLoad();
            }
        });
    }

    // Plays the loaded video to its end: show, start, end, reward, close (one key for all).
    public void showRewardAd(Activity activity) {
        final OSETVideoListener l = listener;
        if (l == null) {
            return;
        }
        if (!loaded) {
            OSETAd.post(() -> l.onError("-1", "广告未加载或已销毁"));
            return;
        }
        loaded = false;
        final String key = OSETAd.newKey();
        OSETAd.post(() -> {
            l.onShow();
            l.onVideoStart();
            l.onVideoEnd(key);
            l.onReward(key);
            l.onClose(key);
        });
    }

    public void destory() {
        loaded = false;
        listener = null;
    }
}
