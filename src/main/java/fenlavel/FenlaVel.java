/*
 * Static entry points that fan analytics calls out to the UMeng and AppsFlyer singletons.
 * enabledTrackingSDK enables one backend by name and reports 1 or 0; the other methods rely on
 * that, since both backends silently drop calls until enabled. OnCreate reaches both backends, as
 * do login and custom events. Resume, pause, destroy, page, level, player level and reward-ad
 * calls go only to UMeng. Registration, purchase and ad click/view go only to AppsFlyer.
 */
package fenlavel;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

public class FenlaVel {

    private static String TAG = "FenlaVel";

    /**
     * Returns an int rather than a boolean; an unrecognised name matches no case and returns 0.
     * The context comes from AppActivity, not from a parameter.
     */
    static public int enabledTrackingSDK(String sdkName) {
        Context context = AppActivity.getContext();
        int enable = 0;
        switch(sdkName){
            case "Longrui":
                enable = LongruiDTUtil.getInstance().tryEnabled(context)? 1: 0;
                Log.d(TAG, "enabledTrackingAppsFlyer " + sdkName + " " + enable);
                break;
            case "UMeng":
                enable = UMengUtil.getInstance().tryEnabled(context)? 1: 0;
                Log.d(TAG, "enabledTrackingUMENG " + sdkName + " " + enable);
                break;
            case "AppsFlyer":
                enable = AppsFlyerUtil.getInstance().tryEnabled(context)? 1: 0;
                Log.d(TAG, "enabledTrackingAppsFlyer " + sdkName + " " + enable);
                break;
        }

        Log.d("FenlaVel ", "enabledTrackingSDK " + sdkName + " " + enable);
        return enable;
    }

    static public void OnPageStart(String page) {
        UMengUtil.getInstance().onPageStart(page);
    }

    static public void OnPageEnd(String page) {
        UMengUtil.getInstance().onPageEnd(page);
    }

    /**
     * 统计游戏初始化入口
     */
    static public void OnCreate(Context context) {
        // UMeng only reads its metadata here and AppsFlyer initialises its SDK, but neither
        // reports events until enabledTrackingSDK has enabled it.
        UMengUtil.getInstance().onCreate(context);
        AppsFlyerUtil.getInstance().onCreate(context);
    }

    static public void OnResume(Context context) {
        UMengUtil.getInstance().onResume(context);
    }

    static public void OnPause(Context context) {
        UMengUtil.getInstance().onPause(context);
    }

    static public void OnDestroy() {
        UMengUtil.getInstance().onDestroy();
    }

    static public void OnLogin(String loginType) {
        Log.d("FenlaVel ", "trackingEvent login:" + loginType);
        // UMeng receives the fixed string OnLogin as the login side and loginType as the user id.
        UMengUtil.getInstance().tracingLoginIn("OnLogin",loginType);
        AppsFlyerUtil.getInstance().onLogin(loginType);
    }

    static public void OnRegister(String loginType) {
        Log.d("FenlaVel ", "trackingEvent Register:" + loginType);
        AppsFlyerUtil.getInstance().onRegistration(loginType);
    }

    static public void OnPurchase(String buyType, String id2, String revenueS, String productId, String currency,String params) {
        Log.d("FenlaVel ", "trackingEvent OnPurchase:" + currency);
        // A non-numeric revenue string throws NumberFormatException here, before AppsFlyer is
        // called; "1.99" becomes 1.99f.
        float revenue = Float.parseFloat(revenueS);
        AppsFlyerUtil.getInstance().onAppPurchase(buyType,id2,(float)revenue,productId,currency,params);
    }
    /**
     * 统计事件
     * @param eventType 事件类型：event(自定义事件)，level（关卡任务），playerLevel（玩家等级）
     * @param name 事件名称、关卡名称或玩家等级
     * @param paramMap 自定义参数，关卡任务时为 start finish fail
     */
    static public void trackingEvent(String eventType,String name,String paramMap) {
        Log.d("FenlaVel ", "trackingEvent， "+"eventType："+eventType+"， eventId" +name);
        switch(eventType) {
            case "level":
                // For levels, paramMap holds the status, which UMeng matches against start, fail
                // or finish.
                UMengUtil.getInstance().trackingLevel(name, paramMap);
                break;
            case "event":
                Log.d("FenlaVel ", "trackingEvent event："+name);
                UMengUtil.getInstance().trackingEvent(AppActivity.getContext(),name, paramMap);
                AppsFlyerUtil.getInstance().trackEvent(name, paramMap);
                break;
            case "playerLevel":
                // If name is not an integer, level stays -1, which trackingPlayerLevel rejects, so
                // "abc" reports nothing.
                int level = -1;
                try {
                    level = Integer.parseInt(name);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                UMengUtil.getInstance().trackingPlayerLevel(level);
                break;
            default:
                break;
        }

    }

    /**
     * adClick: 广告点击
     * adView:广告完成
     */
    static public void OnADClick() {
        Log.d("FenlaVel ", "onADClick");
        AppsFlyerUtil.getInstance().onADClick();
    }

    static public void OnADView() {
        Log.d("FenlaVel ", "onADView");
        AppsFlyerUtil.getInstance().onADView();
    }

    static public void OnLoadRewardAd(Context activity) {
        UMengUtil.getInstance().onLoadRewardAd(activity);
    }

    static public void OnCloseRewardAd(Context activity, boolean be_an_end, String type) {
        // type is not forwarded; only the completion flag reaches UMeng.
        UMengUtil.getInstance().onCloseRewardAd(activity, be_an_end);
    }
}
