/*
 * Mutable holder for a game role's details: id, name, level, the server it is on, and two time
 * values kept as strings. Each field has a plain getter and setter with no checks, so any value,
 * null included, is stored as given.
 */
package com.pritedor.xzc.bean;

public class MJRoleParam {

    private String mRoleCreateTime;
    private String mRoleId;
    /**
     * Only the level is numeric. It stays 0 until setRoleLevel is called, while the string fields
     * stay null until set.
     */
    private int mRoleLevel;
    private String mRoleLevelTime;
    private String mRoleName;
    private String mServerId;
    private String mServerName;

    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public int getRoleLevel() {
        return mRoleLevel;
    }

    public String getRoleLevelTime() {
        return mRoleLevelTime;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setRoleCreateTime(String mRoleCreateTime) {
        this.mRoleCreateTime = mRoleCreateTime;
    }

    public void setRoleId(String mRoleId) {
        this.mRoleId = mRoleId;
    }

    public void setRoleLevel(int mRoleLevel) {
        this.mRoleLevel = mRoleLevel;
    }

    public void setRoleLevelTime(String mRoleLevelTime) {
        this.mRoleLevelTime = mRoleLevelTime;
    }

    public void setRoleName(String mRoleName) {
        this.mRoleName = mRoleName;
    }

    public void setServerId(String mServerId) {
        this.mServerId = mServerId;
    }

    public void setServerName(String mServerName) {
        this.mServerName = mServerName;
    }
}
