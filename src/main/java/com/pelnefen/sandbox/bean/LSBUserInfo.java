/*
 * Holds one virtual user's id, display name and flag bits, and carries them between processes as a
 * Parcel by writing and reading the three fields in one fixed order.
 */
package com.pelnefen.sandbox.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A virtual user of the sandbox. */
public class LSBUserInfo implements Parcelable {
    public int id;
    public String name;
    public int flags;

    public LSBUserInfo(int id, String name, int flags) {
        this.id = id;
        this.name = name;
        this.flags = flags;
    }

    protected LSBUserInfo(Parcel in) {
        // Reads the fields in the order writeToParcel wrote them: int id, then string name, then
        // int flags.
        this(in.readInt(), in.readString(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // Uses this.flags because the parameter named flags shadows the field and only holds the
        // parcel-write flags.
        dest.writeInt(this.flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LSBUserInfo> CREATOR = new Creator<LSBUserInfo>() {
        @Override
        public LSBUserInfo createFromParcel(Parcel in) {
            return new LSBUserInfo(in);
        }

        @Override
        public LSBUserInfo[] newArray(int size) {
            return new LSBUserInfo[size];
        }
    };
}
