// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

import android.app.Activity;

// Short-video feed with a countdown: the stand-in plays one video through the countdown, then closes.
public class OSETVideoContent {
    private static final OSETVideoContent INSTANCE = new OSETVideoContent();
    private boolean verify;
    private int rewardCount;
    private int downTime;
    private String desc;

    public static OSETVideoContent getInstance() {
        return INSTANCE;
    }

    public OSETVideoContent setVerify(boolean verify) {
        this.verify = verify;
        return this;
    }

    public OSETVideoContent setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
        return this;
    }

    public OSETVideoContent setDownTime(int downTime) {
        this.downTime = downTime;
        return this;
    }

    public OSETVideoContent setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public void showVideoContentForActivity(Activity activity, String posId, OSETVideoContentListener listener) {
        final String key = OSETAd.newKey();
        OSETAd.post(() -> {
            listener.startVideo(0, verify);
            listener.endVideo(0, verify);
            listener.onTimeOver(key);
            listener.onClose();
        });
    }
}
