/*
 * Holds a guest user's token and member id, copied from a HuoUserInfo or read from a parcel, so
 * one sign-in can reach LSB listeners.
 */
package com.pelnefen.sandbox.sdk.lsb;

import android.os.Parcel;
import android.os.Parcelable;
import com.pelnefen.sandbox.sdk.huo.HuoUserInfo;

/** A signed-in guest user, as the LSB listeners receive it. */
public class LSBUserInfo implements Parcelable {
    private String userToken;
    private String memId;

    public LSBUserInfo() {
    }

    /**
     * Copies both values through the HuoUserInfo getters; a null argument throws
     * NullPointerException.
     */
    public LSBUserInfo(HuoUserInfo userInfo) {
        this.userToken = userInfo.getUserToken();
        this.memId = userInfo.getMemId();
    }

    protected LSBUserInfo(Parcel in) {
        // Token first, then member id, matching writeToParcel's order.
        userToken = in.readString();
        memId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userToken);
        dest.writeString(memId);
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

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }
}
