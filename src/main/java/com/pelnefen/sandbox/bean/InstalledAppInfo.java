/*
 * Records an installed guest package and carries it across processes in a Parcel, with the Parcel
 * constructor and writeToParcel walking the fields in the same sequence, so a new field must be
 * added to both at the same position. getApplicationInfo rebuilds an ApplicationInfo on demand by
 * parsing the APK at apkPath with the host package manager, then moves its uid into the requested
 * virtual user's range.
 */
package com.pelnefen.sandbox.bean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnefen.sandbox.engine.LSBEngine;

/**
 * What the engine records for an installed guest package. Parcelled in field order.
 */
public class InstalledAppInfo implements Parcelable {
    public String packageName;
    public String apkPath;
    public String[] splitCodePaths;
    public String versionName;
    public int versionCode;
    public long firstInstallTime;
    public long lastUpdateTime;
    public int[] users;

    public InstalledAppInfo() {
    }

    protected InstalledAppInfo(Parcel in) {
        packageName = in.readString();
        apkPath = in.readString();
        // createStringArray and createIntArray pair with writeStringArray and writeIntArray, and a
        // null array round-trips as null.
        splitCodePaths = in.createStringArray();
        versionName = in.readString();
        versionCode = in.readInt();
        firstInstallTime = in.readLong();
        lastUpdateTime = in.readLong();
        users = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(apkPath);
        dest.writeStringArray(splitCodePaths);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(firstInstallTime);
        dest.writeLong(lastUpdateTime);
        dest.writeIntArray(users);
    }

    /**
     * Read from the installed APK; the source dirs point at it so that loadLabel and loadIcon work
     * with the host package manager. Null when the APK cannot be parsed.
     */
    public ApplicationInfo getApplicationInfo(int userId) {
        // The archive is parsed on every call, so each call reads the APK again and returns a new
        // object.
        PackageInfo pi = LSBEngine.get().getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (pi == null || pi.applicationInfo == null) {
            return null;
        }
        ApplicationInfo ai = pi.applicationInfo;
        ai.sourceDir = ai.publicSourceDir = apkPath;
        ai.splitSourceDirs = ai.splitPublicSourceDirs = splitCodePaths;
        // Keeps the per-app remainder of the uid and places it in userId's block, giving userId *
        // R + uid % R; with R = 100000, user 2 and a parsed uid of 10057, that is 210057.
        ai.uid = userId * LSBUserHandle.PER_USER_RANGE + ai.uid % LSBUserHandle.PER_USER_RANGE;
        return ai;
    }

    public int[] getInstalledUsers() {
        // Returns the stored array itself, so changes made by the caller alter this record.
        return users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InstalledAppInfo> CREATOR = new Creator<InstalledAppInfo>() {
        @Override
        public InstalledAppInfo createFromParcel(Parcel in) {
            return new InstalledAppInfo(in);
        }

        @Override
        public InstalledAppInfo[] newArray(int size) {
            return new InstalledAppInfo[size];
        }
    };
}
