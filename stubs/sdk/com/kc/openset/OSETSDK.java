// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

import android.content.Context;

import com.kc.openset.listener.OSETInitListener;

public class OSETSDK {
    private static final OSETSDK INSTANCE = new OSETSDK();
    private String appKey;
    private String ymid;

    public static OSETSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, OSETInitListener listener) {
        this.appKey = appKey;
        OSETAd.post(listener::onSuccess);
    }

    public void setYMID(Context context, String ymid) {
        this.ymid = ymid;
    }
}
