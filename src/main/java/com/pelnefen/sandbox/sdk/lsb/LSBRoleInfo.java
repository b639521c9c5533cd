/*
 * Holds one guest game role and carries it through a Parcel for Binder calls. The eleven fields
 * are written by writeToParcel and read by the Parcel constructor in one shared order: role type,
 * server id and name, role id and name, party name, level, VIP, balance and the two time strings.
 * Any field that is added, removed or moved must change in both methods, or every value after it
 * is read into the wrong field. A new object starts with role type 1, zero level, VIP and balance,
 * and null strings.
 */
package com.pelnefen.sandbox.sdk.lsb;

import android.os.Parcel;
import android.os.Parcelable;

/** A guest game role; same fields and defaults as HuoRoleInfo. */
public class LSBRoleInfo implements Parcelable {
    private int roleType = 1;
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

    public LSBRoleInfo() {
    }

    protected LSBRoleInfo(Parcel in) {
        // Order must mirror writeToParcel exactly, since Parcel reads are positional and carry no
        // field names.
        roleType = in.readInt();
        serverId = in.readString();
        serverName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        partyName = in.readString();
        roleLevel = in.readInt();
        roleVip = in.readInt();
        roleBalance = in.readFloat();
        // The time values are plain strings, so no format is checked when they are read or
        // written.
        roleLevelCreateTime = in.readString();
        roleLevelModifyTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    @Override
    public int describeContents() {
        // No file descriptors are included, so 0 is reported.
        return 0;
    }

    /**
     * Public static CREATOR is what the Parcelable convention requires for rebuilding a role from
     * a parcel.
     */
    public static final Creator<LSBRoleInfo> CREATOR = new Creator<LSBRoleInfo>() {
        @Override
        public LSBRoleInfo createFromParcel(Parcel in) {
            return new LSBRoleInfo(in);
        }

        @Override
        public LSBRoleInfo[] newArray(int size) {
            return new LSBRoleInfo[size];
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
