/*
 * Walks one full session through TowerUnionSDK under Robolectric and prints each result instead of
 * asserting it: init, the login chooser and the QQ web dialog, a login answer fed to the YSDK user
 * listener, a role report, a paid order against a local PayServer, then logout and the exit
 * dialog. The pay URLs come from the settings the SDK has just loaded, so the PayServer must be
 * created after init. Pay answers arrive on the main looper from background threads, so the
 * example pumps the looper with YSDKTest.runUntil until the listener has counted a pay callback.
 */
package com.pelnoria.union.android.plugin.ysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.pelnoria.union.android.TowerUnionConfig;
import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.callback.TowerUnionListener;
import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import payserver.PayServer;

/**
 * The start: a game's calls on TowerUnionSDK under Robolectric, printing what comes back.
 * Run with: mvn -q test -Dtest=YSDKExample
 */
@RunWith(RobolectricTestRunner.class)
public class YSDKExample {
    /**
     * Counted by onPay so that the wait after sdk.pay knows an answer has arrived.
     */
    private int payCallbacks;

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TowerUnionSDK sdk = TowerUnionSDK.getInstance();
        sdk.setListener(new TowerUnionListener() {
            public void onInit(int code, String msg) { System.out.println("init code " + code); }
            public void onLogin(int code, String msg, UserInfo user) {
                System.out.println("login code " + code + " " + msg + (user == null ? "" : " user " + user.getChannelUserId() + " " + user.getExtension()));
            }
            public void onLogout(int code, String msg) { System.out.println("logout code " + code); }
            public void onPay(int code, String msg) {
                payCallbacks++;
                System.out.println("pay code " + code + " " + msg);
            }
        });
        sdk.init(game);
        TowerUnionConfig config = TowerUnionConfig.getInstance();
        PayServer server = new PayServer(config.getSDKParamValue("TowerUnionYSDKPayQueryUrl"),
                config.getSDKParamValue("TowerUnionYSDKPayHandleUrl"));

        sdk.login(game);
        Dialog chooser = ShadowDialog.getLatestDialog();
        System.out.println("login chooser showing: " + chooser.isShowing());
        chooser.findViewById(game.getResources().getIdentifier("ll_qq_login", "id", game.getPackageName())).performClick();
        // The QQ click posts the web dialog to the main looper; idle runs that task so the next
        // lookup sees the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("QQ web login: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());

        // Tencent's side, played through the stand-in: QQ signs in open id "player-1".
        UserLoginRet answer = new UserLoginRet();
        answer.open_id = "player-1";
        answer.accessToken = "token-1";
        answer.platform = ePlatform.QQ.val;
        // Calls the listener that init registered. This is what sends login code 4 and stores the
        // user for the role report.
        YSDKApi.userListener.OnLoginNotify(answer);

        RoleInfo role = new RoleInfo();
        role.setSendtype("1");
        role.setRoleId("role-1");
        role.setRoleLevel("1");
        sdk.sendRoleInfo(role);
        // Send type "1" is one of the types that start the play-time count.
        System.out.println("role reported, anti-addiction timing started: " + YSDKApi.gameStartCount);

        // A balance of 100 covers a price of 6 times Mds_Convert_Rate as long as the rate is at
        // most 16 (6 × 16 = 96), so the order is withheld rather than recharged.
        server.setBalance("player-1", 100);
        ProductInfo product = new ProductInfo();
        product.setPrice("6");
        product.setOrderId("order-1");
        sdk.pay(game, product);
        // The wait gives up after 500 steps. A missing answer therefore prints the balance
        // unchanged instead of hanging.
        YSDKTest.runUntil(() -> payCallbacks > 0);
        System.out.println("balance left: " + server.getBalance("player-1"));
        server.stop();

        sdk.logout(game);
        // With isUnionExitGame true, the plug-in shows its own exit dialog.
        sdk.exitGame(game);
        System.out.println("exit dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
    }
}
