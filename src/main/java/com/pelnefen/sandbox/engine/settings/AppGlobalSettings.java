/*
 * Holds two app-wide boolean flags, forceMute (default false) and showFloatHint (default true),
 * and flattens them into an Android Parcel so GlobalSettingsHolder can store and restore them.
 */
package com.pelnefen.sandbox.engine.settings;

import android.os.Parcel;
import android.os.Parcelable;

public class AppGlobalSettings implements Parcelable {
    private boolean forceMute = false;
    private boolean showFloatHint = true;

    public AppGlobalSettings() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, each stored as an int where 1
     * means true and any other value means false. A new field must be appended at the same
     * position in both methods, or every later value is read from the wrong slot.
     */
    public AppGlobalSettings(Parcel in) {
        this.forceMute = in.readInt() == 1;
        this.showFloatHint = in.readInt() == 1;
    }

    public static final Creator<AppGlobalSettings> CREATOR = new Creator<AppGlobalSettings>() {
        @Override
        public AppGlobalSettings createFromParcel(Parcel in) {
            return new AppGlobalSettings(in);
        }

        @Override
        public AppGlobalSettings[] newArray(int size) {
            return new AppGlobalSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.forceMute ? 1 : 0);
        dest.writeInt(this.showFloatHint ? 1 : 0);

    }

    public boolean isForceMute() {
        return forceMute;
    }

    public void setForceMute(boolean forceMute) {
        this.forceMute = forceMute;
    }

    public boolean isShowFloatHint() {
        return showFloatHint;
    }

    public void setShowFloatHint(boolean showFloatHint) {
        this.showFloatHint = showFloatHint;
    }
}
