/*
 * A mutable holder that TowerUnionSDK.sendRoleInfo stores and passes to the plug-in together with
 * the current UserInfo. Every field is text with no checks; the plug-in converts some fields on
 * the way out. In the tests, send types "1" and "2" start the play-time count and "3" does not.
 */
package com.pelnoria.union.android.entity;

/**
 * The game's role report. The send type says when it is sent, for example "1" on entering the
 * game.
 */
public class RoleInfo {
    /**
     * Compared as text, so "1" and " 1" are different send types.
     */
    private String sendtype;
    private String clientId;
    private String clientName;
    private String roleId;
    private String roleName;
    /**
     * Reported to YSDK as a number: the tests expect "12" to arrive as 12.
     */
    private String roleLevel;

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
