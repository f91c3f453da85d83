/*
 * A mutable holder of the role data a game reports: the report type, the role's identity and
 * level, its server, power, money and times. Identity, level, server and power can be read back
 * through getters. Money, times, extension, vip and gender have setters only.
 */
package com.selvovia.sdk.entity;

/**
 * The role data that the game submits to the channel.
 */
public class UserExtraData {

    /**
     * The channel test sends dataType 2 from the page and expects submitExtraData to log
     * dataType=1, so the value stored here is one less than the page's.
     */
    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    /**
     * Level is a string here, unlike the int roleLevel of PayParams. The test's "12" is logged
     * back unchanged.
     */
    private String roleLevel;
    private long roleLevelUpTime;
    private String serverID;
    private String serverName;
    /**
     * A string as well. The channel test expects power=0 to be logged when the page sends no
     * power.
     */
    private String power;
    private String extension;
    private String vip;
    private int roleGender;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }
}
