/*
 * Keeps one AppGlobalSettings instance persisted through ParcelPersistence at layout version 1,
 * writing it as its own parcel fields and rebuilding it from them on read.
 */
package com.pelnefen.sandbox.engine.settings;

import android.os.Parcel;

import com.pelnefen.sandbox.tools.ParcelPersistence;

import java.io.File;

public class GlobalSettingsHolder extends ParcelPersistence {
    private static final int VERSION = 1;

    private AppGlobalSettings globalSettings = new AppGlobalSettings();

    public GlobalSettingsHolder(File file) {
        super(file);
    }

    @Override
    public void writePersistenceData(Parcel parcel) {
        if (globalSettings != null) {
            globalSettings.writeToParcel(parcel, 0);
        }
    }

    @Override
    public void readPersistenceData(Parcel parcel, int storedVersion) {
        // storedVersion is ignored because AppGlobalSettings has a single layout. Reading replaces
        // the instance, so any object obtained earlier from getGlobalSettings no longer reflects
        // later loads.
        globalSettings = new AppGlobalSettings(parcel);
    }

    public AppGlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    @Override
    public int getCurrentVersion() {
        return VERSION;
    }

}
