/*
 * Two-string Parcelable, a token and a member id, that carries a sign-in result. LSBSdkImpl
 * converts it to LSBUserInfo before relaying the result to LSB listeners. The constructor from
 * LSBUserInfo copies in the other direction. Parcel order is userToken then memId, in both the
 * reading constructor and writeToParcel.
 */
package com.pelnefen.sandbox.sdk.huo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnefen.sandbox.sdk.lsb.LSBUserInfo;

public class HuoUserInfo implements Parcelable {
    private String userToken;
    private String memId;

    public HuoUserInfo(LSBUserInfo userInfo) {
        this.userToken = userInfo.getUserToken();
        this.memId = userInfo.getMemId();
    }

    public HuoUserInfo(Parcel source) {
        this.userToken = source.readString();
        this.memId = source.readString();
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public HuoUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userToken);
        dest.writeString(this.memId);
    }

    public static final Parcelable.Creator<HuoUserInfo> CREATOR = new Parcelable.Creator<HuoUserInfo>() {
        @Override
        public HuoUserInfo createFromParcel(Parcel source) {
            return new HuoUserInfo(source);
        }

        @Override
        public HuoUserInfo[] newArray(int size) {
            return new HuoUserInfo[size];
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
