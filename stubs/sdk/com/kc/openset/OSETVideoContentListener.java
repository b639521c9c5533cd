// Stand-in for the OSET ad SDK (com.kc.openset): no ads are fetched; listeners are called as for an ad that was shown and closed.
package com.kc.openset;

public abstract class OSETVideoContentListener {
    public void startVideo(int position, boolean showVerify) {
    }

    public void pauseVideo(int position, boolean showVerify) {
    }

    public void resumeVideo(int position, boolean showVerify) {
    }

    public void endVideo(int position, boolean showVerify) {
    }

    public void onTimeOver(String key) {
    }

    public void onClose() {
    }

    public abstract void onError(String code, String message);
}
