/*
 * Connects a host game SDK (TowerUnionSDK) to YSDKApi for login, role reporting, payment and
 * anti-addiction prompts, and reports each outcome to the host as a numeric code. initSDK must run
 * first: it registers the YSDK listeners, forwards activity results to YSDKApi and reports init
 * code 1. Login either reuses the cached session or opens a QQ/WX chooser, and the user listener
 * fills a static session that pay and every later HTTP request read. Payment posts a balance
 * query, recharges any shortfall through YSDKApi.recharge, queries again with up to two retries,
 * and then posts a deduction. Pay outcomes go to the host as 11 for success, 12 for failure and 13
 * for cancel. Anti-addiction instructions open a dialog or a web popup, and a static flag lets
 * only one show at a time.
 */
package com.pelnoria.union.android.plugin.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.pelnoria.union.android.TowerUnionConfig;
import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.callback.ActivityCallbackAdapter;
import com.pelnoria.union.android.entity.ProductInfo;
import com.pelnoria.union.android.entity.RoleInfo;
import com.pelnoria.union.android.entity.UserInfo;
import com.pelnoria.union.android.util.JJJson;
import com.pelnoria.union.android.util.SDKTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared instance, but the session, the login flag and the anti-addiction flag are
 * static, so every method and callback sees the same values whichever object runs them.
 */
public class YSDK {
    private static final String TAG = "MyYSDK";
    private static final String UI_ASSETS = "tower_images";

    /**
     * Product of the pay flow in progress; the balance re-check after a recharge reads it, so a
     * second pay call made before the first finishes replaces it.
     */
    private ProductInfo mProductInfo;
    /**
     * Latest activity passed in by initSDK, login or pay; toasts and dialogs raised from SDK
     * callbacks use it because those callbacks carry no activity of their own.
     */
    private Activity mActivity;

    private static YSDK instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    static YSDK getInstance(){
        if(instance == null){
            instance = new YSDK();
        }
        return instance;
    }
    
    //----------------------------------------------TowerUnionSDK接口---------------------------------------------//
    void initSDK(Activity context){
        // Registers the listeners before anything else so that a login notification arriving early
        // still reaches handleLoginResult.
        mActivity = context;
        Log.d(TAG, "initSDK");
        ysdkSetListener();
        // Log output is enabled only when the parameter is exactly "1"; a missing (null) value or
        // any other string turns it off, because "1".equals(null) is false.
        YSDKApi.setAntiAddictLogEnable("1".equals(
                TowerUnionConfig.getInstance().getSDKParamValue("AntiAddictLogEnable")));

        // Without this adapter, results of activities started during login would never reach
        // YSDKApi.
        TowerUnionSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(TAG, "onActivityResult");
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }
        });

        //执行code为int型常量，必填
        TowerUnionSDK.getInstance().TowerUnionInitCallback(1, "");
    }

    /**
     * Current session; null means not logged in. handleLoginResult sets it on flag 0; logout and
     * flags 3100 and 3105 (in login or recharge) clear it. pay, checkBalanceAndHandle and
     * handlePayResult read its tokens.
     */
    private static UserData userData = null;
    /**
     * Becomes true when the host calls login; handleLoginResult reports to the host only while it
     * is true. The success path clears it, but the failure paths leave it set.
     */
    private static boolean isCalllogin = false;
    /**
     * With a cached session this answers at once with code 4; otherwise it only opens the chooser,
     * and the host hears the result later through OnLoginNotify and handleLoginResult.
     */
    void login(Activity context) {
        Log.d(TAG, "login");
        this.mActivity = context;
        isCalllogin=true;
        if (userData != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setChannelId(TowerUnionConfig.getInstance().getChannelId());
            userInfo.setToken(userData.getAccessToken());
            userInfo.setGameId(TowerUnionConfig.getInstance().getGameId());
            userInfo.setChannelUserId(userData.getOpenId());
            userInfo.setChannelUsername(userData.getOpenId());
            // Extension is loginType, "_" and the YSDKTesting parameter, e.g. "wx_1" when that
            // parameter is "1"; a null login type or parameter appears as the text "null".
            userInfo.setExtension(userData.getLoginType() + "_" + TowerUnionConfig.getInstance().getSDKParamValue("YSDKTesting"));
            //执行code为int型常量，必填
            TowerUnionSDK.getInstance().TowerUnionLoginCallback(4, "", userInfo);
        }
        else {
            Log.d(TAG,"login is show");
            showLoginView(context);
        }
    }

    /**
     * YSDKApi.logout runs only when a session exists, but the session is always cleared and code 9
     * is always sent, even when nobody was logged in.
     */
    void logout(Activity context) {
        Log.d(TAG, "logout");
        if (userData != null) {
            YSDKApi.logout();
        }
        userData = null;
        //执行code为int型常量，必填
        TowerUnionSDK.getInstance().TowerUnionLogoutCallback(9, "");
    }

    public void sendRoleInfo(final RoleInfo roleInfo, UserInfo userInfo) {
        Log.d(TAG, "sendRoleInfo");
        // Sendtype "1" or "2" also starts anti-addiction game time and reports the role with 0 in
        // the time slot. Every other sendtype reports the current time in millis. A null roleInfo
        // sends nothing.
        if((roleInfo != null && "1".equals(roleInfo.getSendtype())) || (roleInfo != null && "2".equals(roleInfo.getSendtype()))){
            YSDKApi.setAntiAddictGameStart();
            // Long.parseLong throws NumberFormatException if the role level is not a plain integer
            // string, and then no report is made.
            YSDKApi.reportGameRoleInfo(
                    roleInfo.getClientId(),
                    roleInfo.getClientName(),
                    roleInfo.getRoleId(),
                    roleInfo.getRoleName(),
                    0,
                    Long.parseLong(roleInfo.getRoleLevel()),
                    0,
                    null);
        }else if(roleInfo != null){
            // Same report as above except for the System.currentTimeMillis() argument, and game
            // time is not started.
            YSDKApi.reportGameRoleInfo(
                    roleInfo.getClientId(),
                    roleInfo.getClientName(),
                    roleInfo.getRoleId(),
                    roleInfo.getRoleName(),
                    0,
                    Long.parseLong(roleInfo.getRoleLevel()),
                    System.currentTimeMillis(),
                    null);
        }
    }

    //支付
    void pay(final Activity context, final ProductInfo productInfo) {
        Log.d(TAG, "pay");
        // Without a session the host gets code 12 and nothing is queried.
        if(userData == null) {
            TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "请重新登陆");
            return;
        }
        // Stores the product before the async request, because both the query callback and the
        // later re-check read mProductInfo rather than the parameter.
        mActivity = context;
        this.mProductInfo = productInfo;
        // 1.先查询余额
        Map<String, String> params = new HashMap<>();//平台要的参数
        // These nine parameters match the ones checkBalanceAndHandle sends, so both queries ask
        // for the same account balance.
        params.put("gameid",TowerUnionConfig.getInstance().getGameId());
        params.put("channelid", TowerUnionConfig.getInstance().getChannelId());
        params.put("openid",  userData.getOpenId());
        params.put("access_token",userData.getAccessToken());
        params.put("pay_token",userData.getPayToken());
        params.put("pf",userData.getPf());
        params.put("pfkey",userData.getPfKey());
        params.put("type",userData.getLoginType());
        params.put("test",TowerUnionConfig.getInstance().getSDKParamValue("YSDKTesting"));
        // Only the key names are logged, so token values stay out of the log.
        Log.d(TAG, "params "+params.keySet());
        HttpUtil.doPost(TowerUnionConfig.getInstance().getSDKParamValue("TowerUnionYSDKPayQueryUrl"), params, new HttpUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                SDKTools.loge(TAG, "YSDK Query Result = " + result);
                // The price is scaled by Mds_Convert_Rate before any comparison, e.g. price "6"
                // and rate "10" give 60. Either value being non-numeric throws inside the
                // callback.
                int realPrice = Integer.parseInt(mProductInfo.getPrice()) *
                        Integer.parseInt(TowerUnionConfig.getInstance().getSDKParamValue("Mds_Convert_Rate"));
                JJJson jsonobj = new JJJson(result);
                int ret = jsonobj.JsonInt("ret");
                // A non-zero ret shows a toast and sends code 12.
                if(ret != 0){
                    // The toast uses the activity passed to pay, not mActivity.
                    Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "网络异常，请稍后再试");
                    return;
                }
                // Example: a balance of 25 against 60 recharges 35 and then re-checks; a balance
                // of 60 or more skips the recharge and goes straight to the deduction.
                int balance = jsonobj.JsonInt("balance");
                if (balance < realPrice) {
                    // 余额不足，充值并支付
                    midasPay(context, productInfo, realPrice - balance);
                } else {
                    // 余额足，直接支付
                    handlePayResult(productInfo);
                }
            }

            // A transport failure on this first query is not retried and ends the flow with code
            // 12.
            @Override
            public void onFail(Exception e) {
                //执行code为int型常量，必填
                TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "pay failed " +e.getMessage());
            }
        });
    }

    /**
     * Only logs; no account screen is opened.
     */
    void accountCenter(Activity context){
        Log.d(TAG, "accountCenter");
    }
    
    void exitGame(final Activity context) {
        Log.d(TAG, "exitGame");
        // The dialog is built on the UI thread because exitGame may be called from another thread;
        // it is attached to mActivity rather than the context argument.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                dialog.setTitle("退出提示");
                dialog.setMessage("是否退出游戏");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Game time is ended only when the host holds role info, which pairs with
                        // the start call in sendRoleInfo.
                        if(TowerUnionSDK.getInstance().getRoleInfo() != null)
                            YSDKApi.setAntiAddictGameEnd();
                        // System.exit ends the whole process at once, so no host exit callback is
                        // sent.
                        System.exit(0);
                    }
                });
                // A null listener lets "取消" just close the dialog and keep the game running.
                dialog.setNegativeButton("取消", null);
                dialog.show();
            }
        });
    }

    /**
     * Always returns true after logging.
     */
    boolean isUnionExitGame() {
        Log.d(TAG, "isUnionExitGame");
        return true;
    }

    /**
     * Only logs; the show flag is ignored.
     */
    void showWindowManager(Activity context, boolean show){
        Log.d(TAG, "showWindowManager");
    }

    //----------------------------------------------TowerUnionSDK接口---------------------------------------------//
    //---------------------------------------------YSDK接口相关--------------------------------------------------//

    /**
     * 登录UI
     */
    private void showLoginView(Activity activity){
        Log.d(TAG, "showLoginView");
        // The layout, style and view ids are looked up by name in the host app's package, so the
        // host must ship dialog_tower_union_ysdk_login, Union_YSDK_CustomDialog, ll_wx_login and
        // ll_qq_login.
        View view = View.inflate(activity, activity.getResources().getIdentifier("dialog_tower_union_ysdk_login",
                "layout", activity.getPackageName()), null);
        // The dialog cannot be cancelled, so it closes only when one of the two login options is
        // tapped.
        final AlertDialog loginDialog = new AlertDialog.Builder(activity,
                activity.getResources().getIdentifier("Union_YSDK_CustomDialog", "style", activity.getPackageName()))
                .setView(view)
                .setCancelable(false)
                .create();
        view.findViewById(activity.getResources().getIdentifier("ll_wx_login", "id", activity.getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the login starts; the outcome arrives later
                        // through OnLoginNotify, not here.
                        loginDialog.dismiss();
                        YSDKApi.login(ePlatform.WX);
                    }
                });
        view.findViewById(activity.getResources().getIdentifier("ll_qq_login", "id", activity.getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginDialog.dismiss();
                        YSDKApi.login(ePlatform.QQ);
                    }
                });
        loginDialog.show();
    }

    /**
     * 余额不足，充值并支付
     * @param productInfo 产品信息
     * @param saveValue 充值金额
     */
    private void midasPay(Activity activity, final ProductInfo productInfo, int saveValue){
        // Recharges only the shortfall, sent as a decimal string, e.g. "35"; the result comes back
        // through OnPayNotify.
        YSDKApi.recharge("1",
                saveValue+"", false,
                null,"ysdkExt",new PayListener() {
                    @Override
                    public void OnPayNotify(PayRet ret) {
                        // When ret.ret is 0 the outcome is read from payState; any other ret is
                        // sorted by flag.
                        if(ret.ret == 0 ){
                            switch(ret.payState){
                                case 0: //支付成功
                                    SDKTools.logd(TAG, "=====1");
                                    // A successful recharge does not deduct directly;
                                    // checkBalanceAndHandle first confirms that the new balance
                                    // covers the full price.
                                    checkBalanceAndHandle();
                                    break;
                                case -1: //取消支付
                                    //执行code为int型常量，必填
                                    TowerUnionSDK.getInstance().TowerUnionPayCallback(13, "充值已取消");
                                    break;
                                case 2: //支付失败
                                    //执行code为int型常量，必填
                                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "充值失败，请重新尝试");
                                    break;
                            }

                        }else{

                            // Flag 4001 maps to cancel code 13; 4002 and every unlisted flag map
                            // to code 12.
                            switch(ret.flag){
                                case 4001:
                                    //执行code为int型常量，必填
                                    TowerUnionSDK.getInstance().TowerUnionPayCallback(13, "充值已取消");
                                    break;
                                case 4002:
                                    //执行code为int型常量，必填
                                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "充值失败，请重新尝试");
                                    break;
                                // The session is dropped here. Other payStates send nothing.
                                case 3100:
                                    // After this, pay answers code 12 at once until a new login
                                    // fills userData.
                                    YSDKApi.logout();
                                    userData=null;
                                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "请重新登陆");
                                    break;
                                default:
                                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "充值失败，请重新尝试");
                                    break;
                            }
                        }
                    }

                });
    }

    private void checkBalanceAndHandle(){
        // Starts the retry counter at 0 for the first query after a recharge.
        checkBalanceAndHandle(0);
    }

    // 查询余额，失败时最多重试两次
    private void checkBalanceAndHandle(final int errorCount){
        // Retries only on transport failure. Attempts use errorCount 0, 1 and 2, so at most three
        // requests go out. A non-zero ret, a short balance or a third failure sends code 12.
        Map<String, String> params = new HashMap<>();//平台要的参数
        // Rebuilt on each attempt from the current userData, so a retry uses the tokens held at
        // that moment.
        params.put("gameid", TowerUnionConfig.getInstance().getGameId());
        params.put("channelid", TowerUnionConfig.getInstance().getChannelId());
        params.put("openid", userData.getOpenId());
        params.put("access_token",userData.getAccessToken());
        params.put("pay_token",userData.getPayToken());
        params.put("pf",userData.getPf());
        params.put("pfkey",userData.getPfKey());
        params.put("type",userData.getLoginType());
        params.put("test",TowerUnionConfig.getInstance().getSDKParamValue("YSDKTesting"));
        Log.d(TAG, "params "+params.keySet());
        HttpUtil.doPost(TowerUnionConfig.getInstance().getSDKParamValue("TowerUnionYSDKPayQueryUrl"), params, new HttpUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "YSDK Pay Result, Check "+result);
                JJJson jsonobj = new JJJson(result);
                int ret = jsonobj.JsonInt("ret");
                if(ret == 0){
                    int balance = jsonobj.JsonInt("balance");
                    int rate = Integer.parseInt(TowerUnionConfig.getInstance().getSDKParamValue("Mds_Convert_Rate"));
                    // Example: after 35 is recharged onto a balance of 25, a balance of 60 against
                    // price 6 at rate 10 (60) proceeds to the deduction.
                    if (balance >= Integer.parseInt(mProductInfo.getPrice()) * rate) {
                        handlePayResult(mProductInfo);
                    } else {
                        TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "余额不足，请重新尝试");
                    }
                } else {
                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFail(Exception e) {
                if (errorCount < 2) {
                    // Each retry is issued from inside the failure callback, so attempts run one
                    // after another, never in parallel.
                    checkBalanceAndHandle(errorCount + 1);
                } else {
                    TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "pay failed " + e.getMessage());
                }
            }
        });
    }
    /**
     * 处理支付结果
     * @param productInfo 产品信息
     */
    private static void handlePayResult(ProductInfo productInfo){
        // Static so that it can be reached from the callbacks; it reads the static session and
        // posts the deduction for the order.
        SDKTools.logd(TAG, "handlePayResult");
        Map<String, String> params = new HashMap<>();//平台要的参数
        // The host's order id goes out as billno for the deduction.
        params.put("billno", productInfo.getOrderId());
        params.put("openid", userData.getOpenId());
        params.put("access_token",userData.getAccessToken());
        params.put("pay_token",userData.getPayToken());
        params.put("pf",userData.getPf());
        params.put("pfkey",userData.getPfKey());
        params.put("type",userData.getLoginType());
        // amt is the scaled price as a decimal string, e.g. price "6" at rate "10" gives "60", the
        // same amount the balance checks compare against.
        params.put("amt", Integer.parseInt(productInfo.getPrice()) *
                        Integer.parseInt(TowerUnionConfig.getInstance().getSDKParamValue("Mds_Convert_Rate")) +"");
        params.put("test",TowerUnionConfig.getInstance().getSDKParamValue("YSDKTesting"));
        Log.d(TAG, "params "+params.keySet());
        // Logs the deduction URL and the key names only.
        SDKTools.loge(TAG, "WithholdUrl=" +
                TowerUnionConfig.getInstance().getSDKParamValue("TowerUnionYSDKPayHandleUrl"));
        SDKTools.loge(TAG, "Withholdparam=" + params.keySet());
        HttpUtil.doPost(TowerUnionConfig.getInstance().getSDKParamValue("TowerUnionYSDKPayHandleUrl"),
                params,
                new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        SDKTools.loge(TAG, "WithholdResult="+result);
                        JJJson jsonobj = new JJJson(result);

                        int ret = jsonobj.JsonInt("ret");
                        // Only ret 0 is success (code 11); any other ret, including a missing one
                        // if JsonInt returns 0 for absent keys, decides the outcome here.
                        if (ret == 0) {
                            //执行code为int型常量，必填
                            TowerUnionSDK.getInstance().TowerUnionPayCallback(11, "");
                        }
                        else {
                            //执行code为int型常量，必填
                            TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "扣款失败，请重新尝试");
                        }
                    }

                    // The host gets code 12 when the deduction request itself fails.
                    @Override
                    public void onFail(Exception e) {
                        SDKTools.loge(TAG, "账户扣款结果无返回:" + e.toString());
                        TowerUnionSDK.getInstance().TowerUnionPayCallback(12, "pay failed " + e.getMessage());
                    }
                });
    }

    /**
     * YSDK监听
     */
    private void ysdkSetListener() {
        Log.d(TAG, "ysdkSetListener");
        // 请确保在离登录回调足够早的地方开启监听，以免漏掉第一次回调
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                Log.i(TAG, "OnLoginNotify userLoginRet = "+userLoginRet.toString());
                // Every login notification, success or failure, goes through handleLoginResult.
                handleLoginResult(userLoginRet);
            }

            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                // Wakeup notifications are only logged; the session is not refreshed here.
                Log.d(TAG, "OnWakeupNotify "+wakeupRet.toString());
                // 游戏从后台恢复到前台时，免登回调
            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
                Log.d(TAG, "OnRelationNotify "+ userRelationRet.toString());
            }
        });

        // Any exception from registering the crash listener is swallowed so that init still goes
        // on to register anti-addiction.
        try{
            YSDKApi.setBuglyListener(new BuglyListener() {
                @Override
                public String OnCrashExtMessageNotify() {
                    Log.d(TAG, "OnCrashExtMessageNotify ");
                    // Both crash hooks return null, so no extra message or data is attached.
                    return null;
                }

                @Override
                public byte[] OnCrashExtDataNotify() {
                    Log.d(TAG, "OnCrashExtDataNotify ");
                    return null;
                }
            });
        }
        catch (Exception e){
            // 忽略
        }

        // 添加AntiAddict监听
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            // Login-limit instructions are acted on only when ret is 0.
            @Override
            public void onLoginLimitNotify(AntiAddictRet antiAddictRet) { //登录限制回调
                Log.d(TAG, "onLoginLimitNotify " + antiAddictRet.ret);
                // Every ruleFamily case is empty, so each family, known or not, reaches
                // executeInstruction the same way.
                if(antiAddictRet.ret == 0) {/* 0:成功 1:失败; */
                    switch(antiAddictRet.ruleFamily) {
                        case "xg_holiday_tip":
                            break;
                        case "xg_work_noplay":
                            break;
                        case "xg_alltime_noplaytime":
                            break;
                        case "xg_work_tip":
                            break;
                        case "xg_holiday_noplay":
                            break;
                        default:
                            break;
                    }
                    executeInstruction(antiAddictRet);
                }
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet antiAddictRet) { //游戏在线累计时长回调
                Log.d(TAG, "onTimeLimitNotify " + antiAddictRet.ret);
                // Handled the same way as the login limit: only ret 0, with every ruleFamily
                // passed through unchanged.
                if(antiAddictRet.ret == 0) {
                    switch(antiAddictRet.ruleFamily) {
                        case "xg_holiday_tip":
                            break;
                        case "xg_work_noplay":
                            break;
                        case "xg_alltime_noplaytime":
                            break;
                        case "xg_work_tip":
                            break;
                        case "xg_holiday_noplay":
                            break;
                        default:
                            break;
                    }
                    executeInstruction(antiAddictRet);
                }
            }
        });

        // 游戏悬浮实名界面关闭时回调
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
                // Closing the real-name window is only logged.
                Log.d(TAG, "setAntiRegisterWindowCloseListener ");
            }
        });
    }

    /**
     * True while an anti-addiction dialog or popup is on screen; any instruction arriving
     * meanwhile is dropped, not queued, and it is reset only from the dismiss handlers.
     */
    public static boolean mAntiAddictExecuteState = false;

    private void executeInstruction(AntiAddictRet ret) {
        // modal is captured as a final local so the click handlers can read it after this method
        // returns.
        final int modal = ret.modal;	//0:提示  1:强制
        // Type 1 has no break and falls into case 2, so message-box instructions also show the
        // dialog; type 3 shows the web popup and any other type does nothing.
        switch (ret.type) {
            case 1: { //消息盒子
            }
            case 2: {//对话框;
                if (mAntiAddictExecuteState == false) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Forced instructions log the user out and end the process, so the
                            // flag reset below is never reached in that case.
                            if(modal == 1){ //强制型的需游戏处理逻辑，如登出
                                YSDK.getInstance().logout(mActivity);
                                System.exit(0);  //直接退出游戏
                            }
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    //上报
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            }
            case 3:{ //嵌入网页
                if (mAntiAddictExecuteState == false) {
                    mAntiAddictExecuteState = true;
                    // A full-size RelativeLayout holds the WebView with the close image laid over
                    // its top-right corner.
                    RelativeLayout rootView = new RelativeLayout(mActivity);
                    rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    WebView webView = new WebView(mActivity);
                    RelativeLayout.LayoutParams webviewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    webView.setLayoutParams(webviewLayoutParams);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // A plain WebViewClient makes links open inside this WebView instead of
                    // handing them to another app.
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(ret.url);

                    ImageView imgBtn = new ImageView(mActivity);
                    RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    imgBtn.setLayoutParams(btnLayoutParams);
                    // Loads tower_images/btn_close_nor.png from the host's assets; if that asset
                    // is missing the image is null and the close control has no picture.
                    imgBtn.setImageBitmap(getImageFromAssetsFile(mActivity, UI_ASSETS + "/btn_close_nor.png"));

                    rootView.addView(webView);
                    rootView.addView(imgBtn);

                    // The popup has a fixed size of 1000 by 1000 pixels, whatever the screen size.
                    final PopupWindow popupWindow = new PopupWindow(rootView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    imgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the dialog, a forced web instruction logs out but does not
                            // exit the process.
                            if(modal == 1){ //强制类，游戏自己处理
                                YSDK.getInstance().logout(mActivity);
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    //上报
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * Called from the dismiss handlers to let the next anti-addiction instruction show.
     */
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    //登录结果处理
    private void handleLoginResult(UserLoginRet userLoginRet){
        // Flag 0 fills the session, reusing the existing object, so a later login overwrites the
        // tokens in place.
        if (userLoginRet.flag == 0) //flag==0 登录成功
        {
            if(userData==null)
                userData = new UserData();
            userData.setAccessToken( userLoginRet.getAccessToken());
            userData.setOpenId(userLoginRet.open_id);
            userData.setPayToken(userLoginRet.getPayToken());
            userData.setPf(userLoginRet.pf);
            userData.setPfKey(userLoginRet.pf_key);
            // Only QQ and WX set the login type; any other platform keeps the previous value on a
            // reused session, or null on a new one.
            if (ePlatform.getEnum(userLoginRet.platform)==ePlatform.QQ)
                userData.setLoginType("qq");
            else if(ePlatform.getEnum(userLoginRet.platform)==ePlatform.WX)
                userData.setLoginType("wx");

            // The host hears about the session only if it asked through login; a login not started
            // by the host just updates the session quietly.
            if (isCalllogin==true){
                isCalllogin = false;
                UserInfo userInfo = new UserInfo();
                userInfo.setChannelId(TowerUnionConfig.getInstance().getChannelId());
                userInfo.setToken(userData.getAccessToken());
                userInfo.setGameId(TowerUnionConfig.getInstance().getGameId());
                userInfo.setChannelUserId(userData.getOpenId());
                userInfo.setChannelUsername(userData.getOpenId());
                userInfo.setExtension(userData.getLoginType() + "_" + TowerUnionConfig.getInstance().getSDKParamValue("YSDKTesting"));
                //执行code为int型常量，必填
                TowerUnionSDK.getInstance().TowerUnionLoginCallback(4, "", userInfo);
            }
        } else { //有登录错误
            // Flags 1001 to 1005, 3101, 3103, 3105 and unlisted flags show a toast; 2000 to 2004
            // and 3100 only log, and 3100 also drops the session.
            switch (userLoginRet.flag){
                case 1001 :	//"用户取消授权，请重试！"
                    Toast.makeText(mActivity,"用户取消授权，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1002 : //"QQ登录失败，请重试！"
                    Toast.makeText(mActivity,"QQ登录失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1003 :	//"QQ登录异常，请重试！"
                    Toast.makeText(mActivity,"QQ登录异常，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1004	: //"手机未安装手Q，请安装后重试"
                    Toast.makeText(mActivity,"手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1005	://"手机手Q版本太低，请升级后重试"
                    Toast.makeText(mActivity,"手机手Q版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 2000	:
                    break;
                case 2001	: //"手机微信版本太低，请升级后重试"
                    Log.d(TAG,"手机微信版本太低，请升级后重试");
                    break;
                case 2002 :	//"用户取消授权，请重试！"
                    Log.d(TAG,"用户取消授权，请重试");
                    break;
                case 2003	:	//"用户拒绝了授权，请重试！"
                    Log.d(TAG,"用户拒绝了授权，请重试");
                    break;
                case 2004	:	//"微信登录失败，请重试！"
                    Log.d(TAG,"微信登录失败，请重试！");
                    break;

                case 3100	:	//"本地票据不可用！"
                    Log.d(TAG,"本地票据不可用！");
                    // Clears both the SDK session and the cached tokens, so the next host login
                    // opens the chooser again.
                    YSDKApi.logout();
                    if(userData!=null)
                        userData=null;
                    break;

                case 3105   :	//"请重新登陆"
                    Toast.makeText(mActivity,"请重新登陆", Toast.LENGTH_SHORT).show();
                    YSDKApi.logout();
                    userData = null;
                    break;

                case 3103   :	//"您的账号需要实名认证"
                    Toast.makeText(mActivity,"您的账号需要实名认证", Toast.LENGTH_SHORT).show();
                    break;

                case 3101	:	//"您的账号没有进行实名认证，请实名认证后重试"
                    Toast.makeText(mActivity,"您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                    break;
                default:	//"操作失败"
                    Toast.makeText(mActivity,"操作失败", Toast.LENGTH_SHORT).show();
                    break;
            }
           // 3103 sends no callback, 3105 sends logout code 9, and every other failure sends login
           // code 5 with "ret " and the flag, e.g. "ret 2002", but only while isCalllogin is true.
           if(3103==userLoginRet.flag) //需要实名认证
               return;
            if(3105 == userLoginRet.flag) //需重新登陆时通知登出
            {
                TowerUnionSDK.getInstance().TowerUnionLogoutCallback(9, "");
                return;
            }
            if(isCalllogin==true) {//执行code为int型常量，必填
                TowerUnionSDK.getInstance().TowerUnionLoginCallback(5, "ret " + userLoginRet.flag, null);
            }
        }

    }

    /**
     * Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode the
     * stream; callers get a null bitmap rather than an exception.
     */
    private static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

}
