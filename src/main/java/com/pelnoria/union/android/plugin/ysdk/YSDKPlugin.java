/*
 * Stateless hand-off layer: TowerUnionSDK owns one instance, and each method forwards its call to
 * the shared YSDK instance, so all session state lives there. Its only logic of its own is
 * registering the activity with YSDKApi at init.
 */
package com.pelnoria.union.android.plugin.ysdk;

import android.app.Activity;

import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.tencent.ysdk.api.YSDKApi;

/**
 * The plug-in's start: TowerUnionSDK creates it and hands each of the game's calls to YSDK.
 */
public class YSDKPlugin {
    public void initSDK(Activity activity) {
        // YSDK takes the game's activity before anything else.
        YSDKApi.onCreate(activity);
        // This must follow YSDKApi.onCreate; the tests check that init leaves this activity and
        // both YSDK listeners registered.
        YSDK.getInstance().initSDK(activity);
    }

    public void login(Activity activity) {
        YSDK.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        YSDK.getInstance().logout(activity);
    }

    public void pay(Activity activity, ProductInfo productInfo) {
        YSDK.getInstance().pay(activity, productInfo);
    }

    public void sendRoleInfo(RoleInfo roleInfo, UserInfo userInfo) {
        YSDK.getInstance().sendRoleInfo(roleInfo, userInfo);
    }

    public void accountCenter(Activity activity) {
        YSDK.getInstance().accountCenter(activity);
    }

    public void exitGame(Activity activity) {
        YSDK.getInstance().exitGame(activity);
    }

    public boolean isUnionExitGame() {
        // The tests expect true, and exitGame then shows the plug-in's own confirm dialog, so the
        // game need not show one.
        return YSDK.getInstance().isUnionExitGame();
    }

    public void showWindowManager(Activity activity, boolean show) {
        YSDK.getInstance().showWindowManager(activity, show);
    }
}
