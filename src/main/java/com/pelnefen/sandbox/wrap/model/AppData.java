/*
 * A plain holder of one guest app's display and version details, filled through setters and read
 * through getters. No value is checked or defaulted, so unset strings and the icon stay null and
 * unset numbers stay 0.
 */
package com.pelnefen.sandbox.wrap.model;

import android.graphics.drawable.Drawable;

/** One installed guest app as the host lists it. */
public class AppData {
    private String name;
    /**
     * Only the reference is kept, so the same Drawable object is shared with whoever set it.
     */
    private Drawable icon;
    private String pkgName;
    /**
     * Both install times are stored exactly as given; nothing here converts or compares them.
     */
    private long firstInstallTime;
    private long lastUpdateTime;
    /**
     * The numeric version code is kept apart from the free-text versionName, and the two are set
     * independently.
     */
    private int versionCode;
    private String versionName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
