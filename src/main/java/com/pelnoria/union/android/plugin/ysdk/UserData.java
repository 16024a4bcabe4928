/*
 * Package-private, so only classes in this plug-in package can build or read it. It is a plain
 * holder with no checks, and every field stays null until it is set.
 */
package com.pelnoria.union.android.plugin.ysdk;

/**
 * The YSDK session: what a successful login gives, and the platform it came from ("qq" or "wx").
 */
class UserData {
    private String accessToken;
    private String openId;
    private String payToken;
    private String pf;
    private String pfKey;
    /**
     * The existing comment names "qq" and "wx"; the tests expect the qq form to prefix UserInfo's
     * extension.
     */
    private String loginType;

    String getAccessToken() {
        return accessToken;
    }

    void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    String getOpenId() {
        return openId;
    }

    void setOpenId(String openId) {
        this.openId = openId;
    }

    String getPayToken() {
        return payToken;
    }

    void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    String getPf() {
        return pf;
    }

    void setPf(String pf) {
        this.pf = pf;
    }

    String getPfKey() {
        return pfKey;
    }

    void setPfKey(String pfKey) {
        this.pfKey = pfKey;
    }

    String getLoginType() {
        return loginType;
    }

    void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
