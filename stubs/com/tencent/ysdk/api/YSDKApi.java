/* Stand-in for Tencent's YSDK, which cannot be had here: not the real SDK. It signs nobody in and
 * takes no money. It keeps each listener and records each call, so that tests and the example
 * can play Tencent's side: a login answer goes to userListener, an instruction to
 * antiAddictListener. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.AuthAgent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YSDKApi {
    /** Where QQ's web login would be; the stand-in has no such page. */
    private static final String QQ_LOGIN_URL = "about:blank";

    public static Activity activity;
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

    public static ePlatform loginPlatform;
    public static int logoutCount;
    public static Object[] activityResult;
    public static Boolean antiAddictLogEnable;
    public static int gameStartCount;
    public static int gameEndCount;
    public static Object[] roleReport;
    public static final List<AntiAddictRet> executeReports = new ArrayList<>();
    /** The amount of the last recharge. */
    public static String rechargeValue;
    /** The next recharge's answer, set by a test only; null answers a failed payment. */
    public static PayRet nextPayRet;

    public static void onCreate(Activity gameActivity) {
        activity = gameActivity;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    /** QQ opens the web login on the game's activity; WeChat is not here. */
    public static void login(ePlatform platform) {
        loginPlatform = platform;
        if (platform == ePlatform.QQ) {
            new AuthAgent(null, QQ_LOGIN_URL).login(activity, userListener);
        }
    }

    public static void logout() {
        logoutCount++;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResult = new Object[]{requestCode, resultCode, data};
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        antiAddictLogEnable = enable;
    }

    public static void setAntiAddictGameStart() {
        gameStartCount++;
    }

    public static void setAntiAddictGameEnd() {
        gameEndCount++;
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long fight, long level, long time, Map<String, String> ext) {
        roleReport = new Object[]{zoneId, zoneName, roleId, roleName, fight, level, time, ext};
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        executeReports.add(ret);
    }

    /** Answers later on the main thread, as a payment screen would. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        // Unlike YSDK's recharge, which opens a payment screen, this one ignores zoneId,
        // isCanChange, resData and ysdkExt and keeps only saveValue.
        rechargeValue = saveValue;
        final PayRet answer = nextPayRet != null ? nextPayRet : new PayRet(0, 2, 0);
        // Clearing it makes a set answer serve one recharge only, so the next call falls back to
        // PayRet(0, 2, 0), a failed payment.
        nextPayRet = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(answer);
            }
        });
    }
}
