/*
 * A Parcelable install outcome carrying a success flag, the package name and an error text. The
 * flag crosses the parcel as the int 1 or 0 and is read back as true only for 1. The two strings
 * then follow in the same order on write and on read, and those two sides must stay in step.
 */
package com.pelnefen.sandbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallResult implements Parcelable {
    public boolean isSuccess;
    public String packageName;
    public String error;

    /**
     * Leaves isSuccess false and both strings null.
     */
    public InstallResult() {
    }

    public InstallResult(boolean isSuccess, String packageName, String error) {
        this.isSuccess = isSuccess;
        this.packageName = packageName;
        this.error = error;
    }

    protected InstallResult(Parcel in) {
        this(in.readInt() == 1, in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isSuccess ? 1 : 0);
        dest.writeString(packageName);
        dest.writeString(error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InstallResult> CREATOR = new Creator<InstallResult>() {
        @Override
        public InstallResult createFromParcel(Parcel in) {
            return new InstallResult(in);
        }

        @Override
        public InstallResult[] newArray(int size) {
            return new InstallResult[size];
        }
    };
}
