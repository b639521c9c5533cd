/*
 * Per-app settings made of an int floatMode and a boolean unityPatched, written to a Parcel as two
 * ints in that order. The reading constructor takes a layout version, so data saved before
 * unityPatched existed can still be read.
 */
package com.pelnefen.sandbox.engine.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class AppPrivateSettings implements Parcelable {
    private int floatMode = 0;
    private boolean unityPatched = false;

    public AppPrivateSettings() {
    }

    /**
     * Version 1 reads only floatMode. For example, a stored parcel holding just [2] gives
     * floatMode 2 and unityPatched false. Any version above 1 also reads the second int, where 1
     * means true.
     */
    public AppPrivateSettings(Parcel in, int version) {
        this.floatMode = in.readInt();
        if (version > 1) {
            this.unityPatched = in.readInt() == 1;
        }
    }

    public static final Creator<AppPrivateSettings> CREATOR = new Creator<AppPrivateSettings>() {
        @Override
        public AppPrivateSettings createFromParcel(Parcel in) {
            // Integer.MAX_VALUE selects the newest layout, which matches writeToParcel, since it
            // always writes both ints.
            return new AppPrivateSettings(in, Integer.MAX_VALUE);
        }

        @Override
        public AppPrivateSettings[] newArray(int size) {
            return new AppPrivateSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.floatMode);
        dest.writeInt(this.unityPatched ? 1 : 0);
    }

    public int getFloatMode() {
        return floatMode;
    }

    public void setFloatMode(int floatMode) {
        this.floatMode = floatMode;
    }

    public boolean isUnityPatched() {
        return unityPatched;
    }

    public void setUnityPatched(boolean unityPatched) {
        this.unityPatched = unityPatched;
    }
}
