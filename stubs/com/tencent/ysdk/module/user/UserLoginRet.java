/* Stand-in for Tencent's YSDK, which cannot be had here: not the real SDK. */
package com.tencent.ysdk.module.user;

/** A login answer: flag 0 is success, any other flag an error code. */
public class UserLoginRet {
    public int flag;
    public String open_id;
    public String pf;
    public String pf_key;
    public int platform;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
