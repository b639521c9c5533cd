package com.pelnefen.sandbox.tools;

import android.os.Parcel;

import java.io.File;
import java.io.IOException;

/**
 * Keeps a subclass's data in a file as a marshalled Parcel: the version, then the data. A missing
 * or unreadable file keeps the defaults; data stored under another version is read only when
 * onVersionConflict agrees.
 */
public abstract class ParcelPersistence {
    private final File file;

    public ParcelPersistence(File file) {
        this.file = file;
    }

    public abstract int getCurrentVersion();

    public abstract void writePersistenceData(Parcel parcel);

    public abstract void readPersistenceData(Parcel parcel, int storedVersion);

    public boolean onVersionConflict(int currentVersion, int storedVersion) {
        return false;
    }

    public void load() {
        if (!file.exists()) {
            return;
        }
        // The Parcel comes from a pool, and the finally block recycles it on every path.
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = FileTools.readBytes(file);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is rewound before the version is
            // read.
            parcel.setDataPosition(0);
            int version = parcel.readInt();
            // When the versions differ and onVersionConflict refuses, the stored data is skipped
            // and the defaults stay.
            if (version == getCurrentVersion() || onVersionConflict(getCurrentVersion(), version)) {
                readPersistenceData(parcel, version);
            }
        } catch (Exception e) {
            Logger.error("failed to load %s: %s", file, e);
        } finally {
            parcel.recycle();
        }
    }

    /** Written to a temporary file first, so a reader never sees half a file. */
    public void save() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(getCurrentVersion());
            writePersistenceData(parcel);
            // The temporary file sits next to the target so the rename stays on one filesystem.
            File tmp = new File(file.getPath() + ".tmp");
            FileTools.writeToFile(parcel.marshall(), tmp);
            // If the rename fails, the previous file is left unchanged.
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed");
            }
        } catch (Exception e) {
            Logger.error("failed to save %s: %s", file, e);
        } finally {
            parcel.recycle();
        }
    }
}
