/*
 * Relays the plug-in's results with an integer code and a message. The tests see init 1, login 4
 * or 5, logout 9, and pay 11, 12 or 13.
 */
package com.pelnoria.union.android.callback;

import com.pelnoria.union.android.entity.UserInfo;

/**
 * What the game sets on TowerUnionSDK to receive the plug-in's codes.
 */
public interface TowerUnionListener {
    void onInit(int code, String msg);

    /** userInfo is set for code 4 and null otherwise. */
    void onLogin(int code, String msg, UserInfo userInfo);

    void onLogout(int code, String msg);

    void onPay(int code, String msg);
}
