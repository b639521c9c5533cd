// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

import android.app.Activity;

// News reader with a reading timer: the stand-in reader is read to the end at once, then closed.
public class OSETNews {
    private static final OSETNews INSTANCE = new OSETNews();
    private boolean verify;
    private String insertId;
    private String bannerId;

    public static OSETNews getInstance() {
        return INSTANCE;
    }

    public void setVerfiy(boolean verify) {
        this.verify = verify;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void showNews(Activity activity, String posId, int time, int count, OSETNewsListener listener) {
        final String key = OSETAd.newKey();
        OSETAd.post(() -> {
            listener.onTimeOver(key);
            listener.onClose();
        });
    }
}
