/*
 * Role details the game reports to the adapter. The constructor fixes the nine descriptive fields,
 * and only dataType, dataTypeStr and cardType have setters. One instance can therefore be reused
 * for several reports by changing just its kind, as the demo activity does with its single role.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The game's role report. dataType 2 is a created role, 3 a role login, 4 an update; other reports
 * are named by dataTypeStr (and cardType for "getCard").
 */
public class GameRoleInfo {
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * vipLevel is an int while roleLevel and coinNum are strings; all are stored as the caller
     * gave them, with no parsing.
     */
    private int vipLevel;
    private String serverID;
    private String serverName;
    private String coinNum;
    private String familyName;
    private String createRoleTime;
    /**
     * Stays 0 until setDataType is called, and 0 is none of the kinds listed above.
     */
    private int dataType;
    /**
     * dataTypeStr and cardType start as empty strings rather than null, so a reader that skips the
     * setters still gets a non-null value.
     */
    private String dataTypeStr = "";
    private String cardType = "";

    public GameRoleInfo(String roleID, String roleName, String roleLevel, int vipLevel, String serverID,
                        String serverName, String coinNum, String familyName, String createRoleTime) {
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.serverID = serverID;
        this.serverName = serverName;
        this.coinNum = coinNum;
        this.familyName = familyName;
        this.createRoleTime = createRoleTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataTypeStr() {
        return dataTypeStr;
    }

    public void setDataTypeStr(String dataTypeStr) {
        this.dataTypeStr = dataTypeStr;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
