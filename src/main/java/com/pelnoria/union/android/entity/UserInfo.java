/*
 * A plain holder filled by the plug-in on a successful login. The tests expect channelId and
 * gameId copied from TowerUnionConfig, the token taken from the YSDK access token, and both
 * channelUserId and channelUsername set to the open id.
 */
package com.pelnoria.union.android.entity;

/**
 * The signed-in user that a successful login hands to the game.
 */
public class UserInfo {
    private String channelId;
    /**
     * The YSDK access token of the login, which the game may pass on to its own server.
     */
    private String token;
    private String gameId;
    private String channelUserId;
    private String channelUsername;
    /**
     * In the tests this is the login type, then an underscore, then the YSDKTesting setting, for
     * example qq_ followed by that value.
     */
    private String extension;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUsername() {
        return channelUsername;
    }

    public void setChannelUsername(String channelUsername) {
        this.channelUsername = channelUsername;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
