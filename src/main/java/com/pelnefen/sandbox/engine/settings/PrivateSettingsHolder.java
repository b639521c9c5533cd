/*
 * Keeps one AppPrivateSettings instance persisted through ParcelPersistence at layout version 2,
 * handing the stored version to its constructor so older files still load.
 */
package com.pelnefen.sandbox.engine.settings;

import android.os.Parcel;

import com.pelnefen.sandbox.tools.ParcelPersistence;

import java.io.File;

public class PrivateSettingsHolder extends ParcelPersistence {
    /**
     * Must match the newest layout AppPrivateSettings writes; version 2 is what makes its
     * constructor read unityPatched.
     */
    private static final int VERSION = 2;

    private AppPrivateSettings privateSettings = new AppPrivateSettings();

    public PrivateSettingsHolder(File file) {
        super(file);
    }

    @Override
    public void writePersistenceData(Parcel parcel) {
        if (privateSettings != null) {
            privateSettings.writeToParcel(parcel, 0);
        }
    }

    @Override
    public void readPersistenceData(Parcel parcel, int storedVersion) {
        // storedVersion picks the layout, so stored version 1 data leaves unityPatched false.
        privateSettings = new AppPrivateSettings(parcel, storedVersion);
    }

    public AppPrivateSettings getPrivateSettings() {
        return privateSettings;
    }

    @Override
    public int getCurrentVersion() {
        return VERSION;
    }

    @Override
    public boolean onVersionConflict(int currentVersion, int storedVersion) {
        return true;
    }
}
