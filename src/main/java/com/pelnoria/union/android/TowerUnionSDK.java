/*
 * Acts as the single shared facade between the game and one YSDKPlugin. Game calls go out through
 * the plug-in, and the plug-in reports back through the TowerUnion*Callback methods, which relay
 * each code to the listener the game set. It keeps two session pieces for later use: the last
 * reported role, and the UserInfo from the last code-4 login, which is attached to each role
 * report. init must run first because it loads the settings the plug-in reads. The listener should
 * be set before init to receive the init code.
 */
package com.pelnoria.union.android;

import android.app.Activity;
import android.content.Intent;

import com.pelnoria.union.android.callback.ActivityCallbackAdapter;
import com.pelnoria.union.android.callback.TowerUnionListener;
import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.pelnoria.union.android.plugin.ysdk.YSDKPlugin;

/**
 * The game's entry point: each call goes to the channel plug-in, and the plug-in's codes go to
 * the game's listener.
 */
public class TowerUnionSDK {
    private static TowerUnionSDK instance;

    private final YSDKPlugin plugin = new YSDKPlugin();
    /**
     * Null until setListener is called. Every callback checks it, so codes sent before then are
     * dropped.
     */
    private TowerUnionListener listener;
    /**
     * Set by the plug-in through setActivityCallback. The tests expect activity results to reach
     * YSDK after init.
     */
    private ActivityCallbackAdapter activityCallback;
    private RoleInfo roleInfo;
    /**
     * Replaced only on code 4. Other login codes and logouts leave the last user in place.
     */
    private UserInfo userInfo;

    public static TowerUnionSDK getInstance() {
        if (instance == null) {
            instance = new TowerUnionSDK();
        }
        return instance;
    }

    public void setListener(TowerUnionListener listener) {
        this.listener = listener;
    }

    //----------------------------------------------游戏调用---------------------------------------------//
    public void init(Activity activity) {
        // The settings load before the plug-in starts. A missing file throws here, and the plug-in
        // is then never initialised.
        TowerUnionConfig.getInstance().load(activity);
        plugin.initSDK(activity);
    }

    public void login(Activity activity) {
        plugin.login(activity);
    }

    public void logout(Activity activity) {
        plugin.logout(activity);
    }

    public void pay(Activity activity, ProductInfo productInfo) {
        plugin.pay(activity, productInfo);
    }

    public void sendRoleInfo(RoleInfo roleInfo) {
        // The role is stored before the hand-off. userInfo is still null if no login has succeeded
        // yet.
        this.roleInfo = roleInfo;
        plugin.sendRoleInfo(roleInfo, userInfo);
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void accountCenter(Activity activity) {
        plugin.accountCenter(activity);
    }

    public void exitGame(Activity activity) {
        plugin.exitGame(activity);
    }

    public boolean isUnionExitGame() {
        return plugin.isUnionExitGame();
    }

    public void showWindowManager(Activity activity, boolean show) {
        plugin.showWindowManager(activity, show);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no adapter registered, the result is dropped.
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    //----------------------------------------------插件回调---------------------------------------------//
    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * Called by the plug-in, not the game. Each relay is skipped when no listener is set.
     */
    public void TowerUnionInitCallback(int code, String msg) {
        if (listener != null) listener.onInit(code, msg);
    }

    public void TowerUnionLoginCallback(int code, String msg, UserInfo userInfo) {
        // Code 4 is a successful login; its UserInfo goes with later role reports.
        if (code == 4) this.userInfo = userInfo;
        if (listener != null) listener.onLogin(code, msg, userInfo);
    }

    public void TowerUnionLogoutCallback(int code, String msg) {
        if (listener != null) listener.onLogout(code, msg);
    }

    public void TowerUnionPayCallback(int code, String msg) {
        if (listener != null) listener.onPay(code, msg);
    }
}
