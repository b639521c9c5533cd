/*
 * A Parcelable set of three identity strings written and read in the order deviceId, androidId,
 * serial; any of them may be null, since writeString and readString carry nulls.
 */
package com.pelnefen.sandbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Device identity shown to the guests of one virtual user. */
public class LSBDeviceInfo implements Parcelable {
    public String deviceId;
    public String androidId;
    public String serial;

    /**
     * Every field stays null until assigned, because this constructor fills in nothing.
     */
    public LSBDeviceInfo() {
    }

    protected LSBDeviceInfo(Parcel in) {
        deviceId = in.readString();
        androidId = in.readString();
        serial = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(androidId);
        dest.writeString(serial);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LSBDeviceInfo> CREATOR = new Creator<LSBDeviceInfo>() {
        @Override
        public LSBDeviceInfo createFromParcel(Parcel in) {
            return new LSBDeviceInfo(in);
        }

        @Override
        public LSBDeviceInfo[] newArray(int size) {
            return new LSBDeviceInfo[size];
        }
    };
}
