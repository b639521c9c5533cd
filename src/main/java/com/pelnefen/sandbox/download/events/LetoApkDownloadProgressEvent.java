package com.pelnefen.sandbox.download.events;

/** Download progress (0-100) of an APK game's package. */
public class LetoApkDownloadProgressEvent {
    public String pkgName;
    /**
     * A percentage from 0 to 100, not a byte count.
     */
    public int progress;
}
