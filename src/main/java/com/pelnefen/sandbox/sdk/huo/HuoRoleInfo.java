/*
 * Parcelable role record that LSBSdkImpl forwards to the request handler for setHuoRoleInfo, and
 * also builds from an LSBRoleInfo for setLSBRoleInfo. The Parcel constructor and writeToParcel
 * mirror each other across eleven fields of mixed int, String and float types, so a Parcel written
 * by one is read back by the other. The create and modify times are kept as plain strings, and
 * nothing here parses or checks them.
 */
package com.pelnefen.sandbox.sdk.huo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnefen.sandbox.sdk.lsb.LSBRoleInfo;

public class HuoRoleInfo implements Parcelable {
    private int roleType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String partyName;
    private int roleLevel;
    private int roleVip;
    private float roleBalance;
    private String roleLevelCreateTime;
    private String roleLevelModifyTime;

    /**
     * Defaults roleType to 1. Every string field stays null and the level and VIP values are 0, so
     * a caller must fill the rest with setters before sending.
     */
    public HuoRoleInfo() {
        this.roleType = 1;
        this.roleBalance = 0;
    }

    /**
     * The order is int, five strings, two ints, float, two strings, matching writeToParcel
     * exactly. Any change must be made in both places.
     */
    public HuoRoleInfo(Parcel source) {
        this.roleType = source.readInt();
        this.serverId = source.readString();
        this.serverName = source.readString();
        this.roleId = source.readString();
        this.roleName = source.readString();
        this.partyName = source.readString();
        this.roleLevel = source.readInt();
        this.roleVip = source.readInt();
        this.roleBalance = source.readFloat();
        this.roleLevelCreateTime = source.readString();
        this.roleLevelModifyTime = source.readString();
    }

    /**
     * Copies all eleven fields as they are, with no range or null checks, so null strings in the
     * LSB record stay null here.
     */
    public HuoRoleInfo(LSBRoleInfo roleInfo) {
        this.roleType = roleInfo.getRoleType();
        this.serverId = roleInfo.getServerId();
        this.serverName = roleInfo.getServerName();
        this.roleId = roleInfo.getRoleId();
        this.roleName = roleInfo.getRoleName();
        this.partyName = roleInfo.getPartyName();
        this.roleLevel = roleInfo.getRoleLevel();
        this.roleVip = roleInfo.getRoleVip();
        this.roleBalance = roleInfo.getRoleBalance();
        this.roleLevelCreateTime = roleInfo.getRoleLevelCreateTime();
        this.roleLevelModifyTime = roleInfo.getRoleLevelModifyTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it as null, so unset string
        // fields survive the round trip.
        dest.writeInt(roleType);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(partyName);
        dest.writeInt(roleLevel);
        dest.writeInt(roleVip);
        dest.writeFloat(roleBalance);
        dest.writeString(roleLevelCreateTime);
        dest.writeString(roleLevelModifyTime);
    }

    /**
     * Android uses CREATOR to rebuild a role record on the receiving side of the binder.
     */
    public static final Creator<HuoRoleInfo> CREATOR = new Creator<HuoRoleInfo>() {
        @Override
        public HuoRoleInfo createFromParcel(Parcel source) {
            return new HuoRoleInfo(source);
        }

        @Override
        public HuoRoleInfo[] newArray(int size) {
            return new HuoRoleInfo[size];
        }
    };

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(int roleVip) {
        this.roleVip = roleVip;
    }

    public float getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    /**
     * Stored and returned as a string with no format enforced.
     */
    public String getRoleLevelCreateTime() {
        return roleLevelCreateTime;
    }

    public void setRoleLevelCreateTime(String roleLevelCreateTime) {
        this.roleLevelCreateTime = roleLevelCreateTime;
    }

    public String getRoleLevelModifyTime() {
        return roleLevelModifyTime;
    }

    public void setRoleLevelModifyTime(String roleLevelModifyTime) {
        this.roleLevelModifyTime = roleLevelModifyTime;
    }
}
