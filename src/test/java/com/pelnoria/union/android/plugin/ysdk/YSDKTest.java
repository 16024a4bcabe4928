/*
 * Robolectric tests that drive TowerUnionSDK and check what reaches the game's listener and the
 * YSDKApi class, whose static fields record the plug-in's calls and supply its next answers. The
 * SDK and YSDK are process-wide singletons, so setUp re-registers a listener, re-inits, logs out
 * and resets the recorded statics before each test. Tests that pay start a PayServer on the
 * configured URLs, and tearDown stops it. Login and anti-addiction answers are injected by calling
 * the listeners that init registered on YSDKApi. Pay answers come from background HTTP threads and
 * are pumped with runUntil.
 */
package com.pelnoria.union.android.plugin.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelnoria.union.android.TowerUnionConfig;
import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.callback.TowerUnionListener;
import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.tencent.connect.auth.AuthDialog;
import com.tencent.open.TDialog;
import com.tencent.open.web.security.JniInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class YSDKTest {
    /**
     * Shared across tests: the instance keeps its plug-in, role and last user from one test to the
     * next.
     */
    private final TowerUnionSDK sdk = TowerUnionSDK.getInstance();
    /** What the game's listener received, as "kind code msg". */
    private final List<String> events = new ArrayList<>();
    private UserInfo loginUser;
    private Activity activity;
    private PayServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setListener(new TowerUnionListener() {
            public void onInit(int code, String msg) { events.add("init " + code + " " + msg); }
            public void onLogin(int code, String msg, UserInfo userInfo) {
                events.add("login " + code + " " + msg);
                loginUser = userInfo;
            }
            public void onLogout(int code, String msg) { events.add("logout " + code + " " + msg); }
            public void onPay(int code, String msg) { events.add("pay " + code + " " + msg); }
        });
        sdk.init(activity);
        sdk.logout(activity); // statics outlive a test: start with no session
        // Clears the anti-addiction busy flag an earlier test may have left set; while it is set,
        // new instructions are dropped.
        YSDK.mAntiAddictExecuteState = false;
        YSDKApi.logoutCount = 0;
        YSDKApi.executeReports.clear();
        // With the JNI flag off, the QQ web login opens a TDialog. The AuthDialog test turns the
        // flag on.
        JniInterface.isJniOk = false;
        // Drops the init and logout codes that setUp itself caused, so each test counts only its
        // own events.
        events.clear();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** Runs the main looper's tasks one by one until done, for at most about five seconds. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each step runs one queued task, or sleeps 10 ms when the queue is empty so background
        // HTTP threads can post. Reaching the step bound returns silently, which leaves the
        // caller's assert to report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            if (looper.isIdle()) Thread.sleep(10); else looper.runOneTask();
        }
    }

    private void waitForEvents(int count) throws InterruptedException {
        runUntil(() -> events.size() >= count);
        // Asserts exactly count events, so an extra late event also fails. The message lists the
        // events seen.
        assertEquals(events.toString(), count, events.size());
    }

    private static String param(String name) {
        return TowerUnionConfig.getInstance().getSDKParamValue(name);
    }

    /**
     * Flag 0 is the success case used by signIn. The token is derived from the open id, so login 4
     * can be checked for token-open-1.
     */
    private static UserLoginRet loginRet(int flag, String openId) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.open_id = openId;
        ret.accessToken = "token-" + openId;
        ret.platform = ePlatform.QQ.val;
        return ret;
    }

    private void signIn(String openId) {
        sdk.login(activity);
        // Answers the login at once, then clears the resulting code 4 so the test counts from its
        // own calls.
        YSDKApi.userListener.OnLoginNotify(loginRet(0, openId));
        events.clear();
    }

    private void clickChooser(String id) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        // Picking a platform must close the chooser.
        assertFalse(chooser.isShowing());
    }

    private ProductInfo product(String price) {
        ProductInfo product = new ProductInfo();
        product.setPrice(price);
        product.setOrderId("order-1");
        return product;
    }

    private void startServer() throws Exception {
        // Reads the URLs from the loaded settings so that the server and the plug-in agree on
        // them.
        server = new PayServer(param("TowerUnionYSDKPayQueryUrl"), param("TowerUnionYSDKPayHandleUrl"));
    }

    /**
     * ruleFamily, title, content and url are fixed; type and modal choose the presentation. Type 1
     * with modal 0 gives an uncancelable AlertDialog, and type 3 with modal 1 gives a WebView
     * popup whose close button logs out.
     */
    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.ruleFamily = "xg_work_tip";
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏";
        ret.content = "今日游戏时间已用完";
        ret.url = "https://example.invalid/tip";
        return ret;
    }

    @Test
    public void initSetsListenersAndSendsCode1() {
        // A second init after setUp's still reports code 1 with an empty message and re-registers
        // both YSDK listeners against this activity. The log flag is on exactly when
        // AntiAddictLogEnable is "1".
        sdk.init(activity);
        assertEquals(List.of("init 1 "), events);
        assertSame(activity, YSDKApi.activity);
        assertNotNull(YSDKApi.userListener);
        assertNotNull(YSDKApi.antiAddictListener);
        assertEquals("1".equals(param("AntiAddictLogEnable")), YSDKApi.antiAddictLogEnable);
    }

    @Test
    public void activityResultsReachYSDK() {
        Intent data = new Intent();
        // The request code, the result code and the same Intent must arrive in YSDK unchanged.
        sdk.onActivityResult(11101, Activity.RESULT_OK, data);
        assertEquals(List.of(11101, Activity.RESULT_OK, data), List.of(YSDKApi.activityResult));
    }

    @Test
    public void loginChooserWeChatDismissesAndLogsIn() {
        sdk.login(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The wx row logs in with ePlatform.WX.
        clickChooser("ll_wx_login");
        assertEquals(ePlatform.WX, YSDKApi.loginPlatform);
    }

    @Test
    public void qqOpensTheWebLoginDialog() {
        sdk.login(activity);
        clickChooser("ll_qq_login");
        // The web dialog is posted to the looper, so the looper must run before the dialog can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(TDialog.class, dialog.getClass());
        assertTrue(dialog.isShowing());
        assertEquals("about:blank?", ((TDialog) dialog).url);
    }

    @Test
    public void qqWebLoginUsesAuthDialogWithJniAndNothingForAFinishingActivity() {
        JniInterface.isJniOk = true;
        // With the JNI flag on, the same login opens an AuthDialog on about:blank instead of a
        // TDialog.
        YSDKApi.login(ePlatform.QQ);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthDialog);
        assertEquals("about:blank", ((AuthDialog) dialog).url);

        activity.finish();
        // Once the activity is finishing, a login opens nothing new, so the latest dialog stays
        // the same.
        YSDKApi.login(ePlatform.QQ);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginSuccessSendsCode4WithUserInfo() {
        sdk.login(activity);
        // Flag 0 yields exactly one code 4 with an empty message. The UserInfo fields are then
        // checked against the config and the login answer.
        YSDKApi.userListener.OnLoginNotify(loginRet(0, "open-1"));
        assertEquals(List.of("login 4 "), events);
        assertEquals(TowerUnionConfig.getInstance().getChannelId(), loginUser.getChannelId());
        assertEquals(TowerUnionConfig.getInstance().getGameId(), loginUser.getGameId());
        assertEquals("token-open-1", loginUser.getToken());
        assertEquals("open-1", loginUser.getChannelUserId());
        assertEquals("open-1", loginUser.getChannelUsername());
        assertEquals("qq_" + param("YSDKTesting"), loginUser.getExtension());
    }

    @Test
    public void loginErrorFlags() {
        sdk.login(activity);
        // Flag 1001 shows a toast. Between this flag and 3103, the listener receives a single
        // event: login 5 with ret 1001.
        YSDKApi.userListener.OnLoginNotify(loginRet(1001, null));
        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        YSDKApi.userListener.OnLoginNotify(loginRet(3103, null));
        assertEquals(List.of("login 5 ret 1001"), events);

        signIn("open-1");
        // Flag 3105 on a live session logs out of YSDK once and sends logout 9 instead of a login
        // code.
        YSDKApi.userListener.OnLoginNotify(loginRet(3105, null));
        assertEquals(List.of("logout 9 "), events);
        assertEquals(1, YSDKApi.logoutCount);
        sdk.login(activity); // the session is gone: the chooser shows, nothing is sent
        assertEquals(1, events.size());
    }

    @Test
    public void cachedLoginSendsCode4AtOnce() {
        signIn("open-1");
        Dialog chooser = ShadowDialog.getLatestDialog();
        // With a session already held, login answers code 4 at once from the stored user and opens
        // no new chooser.
        sdk.login(activity);
        assertEquals(List.of("login 4 "), events);
        assertEquals("open-1", loginUser.getChannelUserId());
        assertSame(chooser, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutAlwaysSendsCode9() {
        signIn("open-1");
        sdk.logout(activity);
        // Logout sends 9 each time, but YSDK's logout runs only once because the second call finds
        // no session.
        sdk.logout(activity);
        assertEquals(List.of("logout 9 ", "logout 9 "), events);
        assertEquals(1, YSDKApi.logoutCount);
    }

    @Test
    public void roleReportStartsTimingOnlyForSendTypes1And2() {
        RoleInfo role = new RoleInfo();
        role.setSendtype("2");
        role.setClientId("s1");
        role.setRoleId("r1");
        role.setRoleLevel("12");
        int starts = YSDKApi.gameStartCount;
        // Send type 2 starts the count once and reports client id, role id, the level as the
        // number 12, and 0 in slot 6.
        sdk.sendRoleInfo(role);
        assertEquals(starts + 1, YSDKApi.gameStartCount);
        assertEquals(List.of("s1", "r1", 12L, 0L), List.of(YSDKApi.roleReport[0], YSDKApi.roleReport[2], YSDKApi.roleReport[5], YSDKApi.roleReport[6]));
        assertSame(role, sdk.getRoleInfo());

        role.setSendtype("3");
        // Send type 3 leaves the count alone, and slot 6 becomes positive.
        sdk.sendRoleInfo(role);
        assertEquals(starts + 1, YSDKApi.gameStartCount);
        assertTrue((Long) YSDKApi.roleReport[6] > 0);
    }

    @Test
    public void payWithEnoughBalanceWithholdsAndSendsCode11() throws Exception {
        startServer();
        signIn("open-1");
        server.setBalance("open-1", 100);
        // A balance of 100 with price 6 is withheld directly and the listener gets 11. With a rate
        // of 10, for example, the balance ends at 40.
        sdk.pay(activity, product("6"));
        waitForEvents(1);
        assertEquals("pay 11 ", events.get(0));
        assertEquals(100 - 6 * Integer.parseInt(param("Mds_Convert_Rate")), server.getBalance("open-1"));
    }

    @Test
    public void payWithShortBalanceRecharges() throws Exception {
        startServer();
        signIn("open-1");
        int price = 6 * Integer.parseInt(param("Mds_Convert_Rate"));
        // A balance of 20 makes the plug-in recharge the shortfall. With a rate of 10 the price is
        // 60 and the recharge value is 40.
        server.setBalance("open-1", 20);
        sdk.pay(activity, product("6")); // the billing stand-in answers unpaid
        waitForEvents(1);
        assertEquals("pay 12 充值失败，请重新尝试", events.get(0));
        assertEquals(String.valueOf(price - 20), YSDKApi.rechargeValue);

        // This recharge answer makes the plug-in send 13 instead of 12.
        YSDKApi.nextPayRet = new PayRet(0, -1, 0);
        sdk.pay(activity, product("6"));
        waitForEvents(2);
        assertEquals("pay 13 充值已取消", events.get(1));

        // A paid recharge makes the plug-in query the balance again. The test sets the full price
        // between the recharge and that query, so the withhold succeeds with 11 and leaves 0.
        YSDKApi.nextPayRet = new PayRet(0, 0, 0);
        YSDKApi.rechargeValue = null;
        sdk.pay(activity, product("6"));
        runUntil(() -> YSDKApi.rechargeValue != null);
        server.setBalance("open-1", price); // what the recharge paid in, seen by the new query
        waitForEvents(3);
        assertEquals("pay 11 ", events.get(2));
        assertEquals(0, server.getBalance("open-1"));

        YSDKApi.nextPayRet = new PayRet(0, 0, 0); // paid, but the balance is still short
        sdk.pay(activity, product("6"));
        waitForEvents(4);
        assertEquals("pay 12 余额不足，请重新尝试", events.get(3));

        // This answer makes the plug-in log out of YSDK and send 12. logoutCount counts only YSDK
        // logouts since setUp.
        YSDKApi.nextPayRet = new PayRet(1, 0, 3100);
        sdk.pay(activity, product("6"));
        waitForEvents(5);
        assertEquals("pay 12 请重新登陆", events.get(4));
        assertEquals(1, YSDKApi.logoutCount);
    }

    @Test
    public void payErrors() throws Exception {
        // With no session, pay fails synchronously: the code is already present without the looper
        // running.
        sdk.pay(activity, product("6"));
        assertEquals(List.of("pay 12 请重新登陆"), events);

        signIn("open-1");
        sdk.pay(activity, product("6")); // no server: transport failure
        waitForEvents(1);
        // A transport failure reaches the game as 12 with a message that starts with pay failed.
        assertTrue(events.get(0).startsWith("pay 12 pay failed"));

        startServer();
        signIn(null); // the server refuses a query naming no account
        sdk.pay(activity, product("6"));
        // The server's refusal shows a toast before the code arrives.
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        waitForEvents(1);
        assertEquals("pay 12 网络异常，请稍后再试", events.get(0));

        signIn("open-1"); // the withhold's transport fails
        server.setBalance("open-1", 100);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Idling first empties the queue, so the first task that appears is the query's answer.
        // Stopping the server after that makes the withhold fail.
        looper.idle();
        sdk.pay(activity, product("6"));
        runUntil(() -> !looper.isIdle()); // the query's answer is in
        server.stop();
        waitForEvents(1);
        assertTrue(events.get(0).startsWith("pay 12 pay failed"));

        startServer(); // the balance queries after a paid recharge all fail
        YSDKApi.nextPayRet = new PayRet(0, 0, 0);
        YSDKApi.rechargeValue = null;
        sdk.pay(activity, product("6"));
        runUntil(() -> YSDKApi.rechargeValue != null);
        // Stopping the server once the recharge has been requested makes the following balance
        // queries fail, which ends in a single 12.
        server.stop();
        waitForEvents(2);
        assertTrue(events.get(1).startsWith("pay 12 pay failed"));
    }

    @Test
    public void exitDialogCancels() {
        // The plug-in owns the exit prompt, and its negative button dismisses it.
        assertTrue(sdk.isUnionExitGame());
        sdk.exitGame(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void antiAddictDialogShowsAndDropsOthersMeanwhile() {
        AntiAddictRet first = instruction(1, 0);
        YSDKApi.antiAddictListener.onLoginLimitNotify(first);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("健康游戏", shadowOf(dialog).getTitle().toString());
        assertEquals("今日游戏时间已用完", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // While one instruction dialog is up, a second instruction is dropped and no new dialog
        // appears.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(2, 0));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button closes the dialog, the next instruction runs. The executed
        // list holds the first and this one, but not the dropped one.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(2, 0));
        assertEquals(2, YSDKApi.executeReports.size());
        assertSame(first, YSDKApi.executeReports.get(0));
    }

    @Test
    public void antiAddictWebPopupClosesAndForcedOneLogsOut() {
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(3, 1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup is 1000 wide and holds the WebView on the instruction's url plus a close
        // image.
        assertEquals(1000, popup.getWidth());
        ViewGroup root = (ViewGroup) popup.getContentView();
        assertEquals("https://example.invalid/tip", shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());
        ImageView close = (ImageView) root.getChildAt(1);
        assertNotNull(close.getDrawable());
        assertEquals(1, YSDKApi.executeReports.size());

        // Closing clears the busy flag, and because the popup is modal 1 it also logs out with
        // code 9.
        close.performClick();
        assertFalse(popup.isShowing());
        assertFalse(YSDK.mAntiAddictExecuteState);
        assertEquals(List.of("logout 9 "), events);
    }

    @Test
    public void accountCenterAndFloatWindowOnlyLog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Neither call notifies the listener or opens a dialog or popup.
        sdk.accountCenter(activity);
        sdk.showWindowManager(activity, true);
        assertEquals(List.of(), events);
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
