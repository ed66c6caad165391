/*
 * Static entry points that the game's JavaScript calls into native code, plus the callbacks that
 * report results back to it. Calls go out to the ad and SDK singletons, SharedPreferences, storage
 * and the current activity. Results return as JSON strings through
 * EventDispatcher.EvalString_EmitJsEvent under fixed event names. Splash and view work is posted
 * to the main looper through m_Handler, while initEngine evaluates its script on the calling
 * thread. The identifier flow can pause on a permission request and resume through a dispatcher
 * listener, sharing needGetIDFA and isAllowStoragePermission between the two passes.
 */
package game;

import adUtil.ADUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

import eventdispatcher.EventDispatcher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import sdkutil.SDKUtil;

public class JSBridge {
    private final static String Tag = "JSBridge";

    /**
     * Handler bound to the main looper; UI work requested from JS is posted here.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public static void hideSplash() {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The splash is dismissed and the completion hook run only while a splash is
                // published; otherwise the posted task does nothing.
                SplashDialog splash = SplashDialog.currentSplash();
                if (splash != null) {
                    splash.dismissSplash();
                    JSBridge.OnInitEngineComplete();
                }
            }
        });

    }

    public static void initEngine() {

        // Filled by GetScreenSafeInset and read back in the order top, bottom, left, right when
        // the script is built.
        int[] safeInset = new int[4];
        DeviceUtils.GetScreenSafeInset(AppActivity.currentActivity(), safeInset);
        // Defines runtime globals on window in one script. The referrer goes through
        // jsStringLiteral because it is arbitrary text; the other values are fixed or numeric and
        // are placed in plain double quotes.
        String initEngineSc = "if (!!window) {"
                + String.format("window.GameRuntimeVersionName = \"%s\";", "0.4")
                + String.format("window.GameRuntimeVersionCode = \"%s\";", 255)
                + String.format("window.NativeProductFlavor = \"%s\";", "longrui".toUpperCase())
                + String.format("window.ApplinkReferrer = %s;", jsStringLiteral(applinkReferrer))
                + String.format("window.DeviceDisplayDensity = \"%s\";", AppActivity.currentActivity().getResources().getDisplayMetrics().density)
                + String.format("window.LanguageCode = \"%s\";", Locale.getDefault().getLanguage().toUpperCase())
                + String.format("window.DeviceSafeInset = {top: %s, bottom: %s, left: %s, right: %s};", safeInset[0], safeInset[1], safeInset[2], safeInset[3])
                + "}";

        // Evaluated directly here, not queued to the GL thread as EvalString_EmitJsEvent does.
        Cocos2dxJavascriptJavaBridge.evalString(initEngineSc);
    }


    private static void OnInitEngineComplete() {

    }

    /**
     * JSONObject.quote yields a double-quoted, escaped string. U+2028 and U+2029 are escaped too,
     * because older JS engines treat them as line terminators inside string literals. A null value
     * becomes the text null via String.valueOf.
     */
    private static String jsStringLiteral(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Key used both in SharedPreferences and as the external file name for the identifier.
     */
    private static final String accountPath = "JL_GAME.idfa";

    /**
     * Looks in local storage first, then in the external file when permission is allowed, and
     * otherwise creates an- followed by a random UUID. A new value goes to the external file if
     * allowed and always to local storage. A value found only externally is returned without
     * copying it locally.
     */
    private static String GenerateIDFA() {
        FileHelper fh = new FileHelper();
        String idfa = "";
        try {
            idfa = GetLocalStorage(accountPath);
            if (idfa.isEmpty()) {
                if (isAllowStoragePermission) {
                    idfa = fh.readExternal(accountPath);
                }
            }
            if (idfa.isEmpty()) {
                idfa = "an-" + UUID.randomUUID().toString();
                //save idfa to sd if allowed, and always to local storage
                if (isAllowStoragePermission) {
                    fh.writeExternal(accountPath, idfa);
                }
                SetLocalStorage(accountPath, idfa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback for when an exception cut the lookup short before any value was found, so the
        // caller never gets an empty identifier.
        if (idfa.isEmpty()) {
            idfa = "an-" + UUID.randomUUID().toString();
            SetLocalStorage(accountPath, idfa);
        }

        return idfa;
    }

    /**
     * True while a GetIDFA call waits on the permission answer; the listener retries only while it
     * is set.
     */
    private static boolean needGetIDFA = false;

    public static String GetIDFA() {
        Log.d(Tag, "GetIDFA begin");

        // check storage permission firstly
        if (isAllowStoragePermission && !FileHelper.verifyStoragePermissions(AppActivity.currentActivity())) {
            needGetIDFA = true;
            // Registered on every such call; once the first retry clears needGetIDFA, the others
            // return without acting.
            EventDispatcher.getInstance().addListener("android.permission.WRITE_EXTERNAL_STORAGE", new EventDispatcher.EventListener() {
                @Override
                public void handleEvent(String type, Object params) {
                    if (IsNeedRegainIDFA()) {
                        // 0 means granted
                        isAllowStoragePermission = params.equals(PackageManager.PERMISSION_GRANTED);
                        GetIDFA();
                    }
                }
            });

            return null;
        }

        needGetIDFA = false;

        // do it
        String idfa = GenerateIDFA();
        String infoJson = "{}";
        try {
            JSONObject jnobj = new JSONObject();
            jnobj.put("idfa", idfa);
            infoJson = jnobj.toString();
        } catch (JSONException e) {
            Log.d(Tag, "GetIDFA fail: " + idfa);
            e.printStackTrace();
        }
        Log.d(Tag, "GetIDFA 3: " + idfa);
        // JS receives {"idfa":"..."}, or {} if building the JSON failed; the value is also
        // returned to direct callers.
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_GET_IDFA", infoJson);

        return idfa;
    }

    public static boolean IsNeedRegainIDFA() {
        return needGetIDFA;
    }

    /**
     * Gates all external-storage use for the identifier; it starts false and changes only in the
     * permission listener.
     */
    private static boolean isAllowStoragePermission = false;

    public static void onPurchase(String callback, String eventName, Double amount, String currencyType, String eventId) {
    }

    public static String GetLocalStorage(String key) {
        // All four storage helpers use the same private preferences file; a missing key reads as
        // an empty string.
        SharedPreferences sprefs = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        String value = sprefs.getString(key, "");
        Log.d("GetLocalStorage", "key=" + key + " value=" + value);
        return value;
    }

    public static void SetLocalStorage(String key, String value) {
        SharedPreferences sprefs = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but GetLocalStorage sees the new value at once.
        sprefs.edit().putString(key, value).apply();
        Log.d("SetLocalStorage", "key=" + key + " value=" + value);
    }

    public static void RemoveLocalStorage(String key) {
        SharedPreferences sprefs = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        sprefs.edit().remove(key).apply();
    }

    public static void ClearLocalStorage() {
        SharedPreferences sprefs = AppActivity.currentActivity().getSharedPreferences("JLGameLocalStorage", Context.MODE_PRIVATE);
        sprefs.edit().clear().apply();
    }

    public static void Vibrate(String mode) {
        // Only short and long, in any letter case, vibrate; other modes do nothing and a null mode
        // throws.
        if (mode.toLowerCase().equals("short")) {
            AppActivity.currentActivity().vibrate(50L);
        } else if (mode.toLowerCase().equals("long")) {
            AppActivity.currentActivity().vibrate(400L);
        }
    }

    public static void SetRebootDuration(long durationTimeMillis) {
        // Durations below 1000 are ignored and the activity keeps its current value.
        if (durationTimeMillis < 1000) {
            return;
        }
        AppActivity.currentActivity().restartDurationTimeMillis = durationTimeMillis;
    }

    /**
     * Schedules a relaunch after the delay and kills this process at once; see Reboot.reboot.
     */
    public static void Reboot(long milliseconds) {
        Reboot.reboot(AppActivity.currentActivity(), milliseconds);
    }


    public static void PlayVedio(String url, int left, int top, int right, int bottom) {
        // Views must be built and attached on the main looper, whatever the calling thread.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                VideoView vv = new VideoView(AppActivity.currentActivity());
                vv.setPadding(left, top, right, bottom);
                AppActivity.currentActivity().addContentView(vv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                vv.setVideoPath(url);
                vv.start();
            }
        });
    }

    public static void PreloadRewardedVideo(String adKey) {
        Log.d(Tag + " ", "PreloadRewardedVideo: " + adKey);
        ADUtil.getInstance().PreloadRewardedVideo(adKey);
    }

    public static void ShowRewardedVideo(String adKey) {
        Log.d(Tag + " ", "ShowRewardedVideo: " + adKey);
        ADUtil.getInstance().ShowRewardedVideo(adKey);
    }

    /**
     * Emits the current availability as {"valiable": true or false} under the same event as
     * OnRewardedVideoAvailableChange, so JS handles a polled answer and a pushed change alike.
     */
    public static void GetRewardedVideoAvailable() {
        Log.d(Tag + " ", "GetRewardedVideoAvailable");
        Map<Object, Object> map = new HashMap<>();
        map.put("valiable", ADUtil.getInstance().GetRewardedVideoAvailable());
        JSONObject info = new JSONObject(map);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_AVAILABLE_CHANGE", info.toString());
    }

    public static void OnRewardedVideoAvailableChange(boolean valiable) {
        Map<Object, Object> map = new HashMap<>();
        map.put("valiable", valiable);
        JSONObject info = new JSONObject(map);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_AVAILABLE_CHANGE", info.toString());
    }

    /**
     * Code and message reach JS together as one JSON object.
     */
    public static void OnRewardedVideoResult(int code, String message) {
        Map<Object, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        JSONObject info = new JSONObject(map);
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_RESULT", info.toString());
    }

    /**
     * This and the lifecycle events below carry an empty argument, which JS receives as an empty
     * string.
     */
    public static void OnRewardedVideoAdOpened() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_OPENED", "");
    }

    public static void OnRewardedVideoAdClosed() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_CLOSED", "");
    }

    public static void OnRewardedVideoAdStarted() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_START", "");
    }

    public static void OnRewardedVideoAdEnded() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_ENDED", "");
    }

    public static void OnRewardedVideoAdClicked() {
        EventDispatcher.EvalString_EmitJsEvent("ON_REWARED_VIDEO_CLICKED", "");
    }


    public static void ShowBannerAdWith(String bannerKey, int width, int height, int position) {
        ADUtil.getInstance().ShowBanner(bannerKey, width, height, position);
    }

    public static void HideBannerAd() {
        ADUtil.getInstance().HideBanner();
    }

    public static void onBannerAdShow(String bannerKey) {
        // JSONObject.quote escapes the key so it forms a valid JSON string value.
        String msg = String.format("{ \"bannerKey\": %s }", JSONObject.quote(bannerKey));
        Log.d("JSBridge", "onBannerAdShow: " + msg);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_BANNER_CB", msg);
    }

    public static void ShowInterstitial(String adKey) {
        ADUtil.getInstance().ShowInterstitial(adKey);
    }

    public static void onInterstitialAdShow() {
        String jsonMsg = "{}";
        Log.d("JSBridge", "onInterstitialAdShow: " + jsonMsg);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_INTERSTITIAL_CB", jsonMsg);
    }

    public static void HideInterstitial() {
        ADUtil.getInstance().HideInterstitial();
    }

    public static void LoadFullScreenVideoAd(String adKey) {
        AppActivity.currentActivity();
    }

    public static void onFullScreenVideoAdShow() {
        String jsonModel = "{}";
        Log.d("JSBridge", "onFullScreenVideoAdShow: " + jsonModel);
        EventDispatcher.EvalString_EmitJsEvent("NATIVE_FULL_SCREEN_VIDEO_CB", jsonModel);
    }

    //  fenlavel begin
    public static void OnPlayerEnterWorld() {
    }

    public static void TestInterface1() {
    }

    public static void TestInterface2() {
    }

    public static void TestInterface3() {
    }

    public static void TestInterface4() {
    }

    public static void TestInterface5() {
    }
    // fenlavel end

    //  ------------  adtunelogic begin ------------
    public static void OnPreLoadRes(String bytesLen) {
    }
    //  ------------  adtunelogic end ------------

    //  ------------  SDK begin ------------
    public static void SDKLogin() {
        Log.d(Tag, "SDKLogin");
        SDKUtil.getInstance().Login();
    }

    public static void SDKLogin(String channel) {
        Log.d(Tag, "SDKLogin args");
        SDKUtil.getInstance().Login(channel);
    }

    /**
     * The map becomes a JSON object; channelId is only logged, not sent to JS.
     */
    public static void OnSDKLoginResult(int channelId, Map<String, Object> loginInfo) {
        JSONObject info = new JSONObject(loginInfo);
        String jsonInfo = info.toString();
        Log.d(Tag, "OnSDKLoginResult :" + channelId);
        Log.d(Tag, jsonInfo);
        EventDispatcher.EvalString_EmitJsEvent("ON_TPPSDK_LOGIN", jsonInfo);
    }

    public static void GetSDKAccountInfo() {
        Log.d(Tag, "GetSDKAccountInfo");
        SDKUtil.getInstance().GetAccountInfo();
    }

    public static void GetSDKAccountInfo(String channel) {
        Log.d(Tag, "GetSDKAccountInfo args");
        SDKUtil.getInstance().GetAccountInfo(channel);
    }

    public static void OnSDKAccountInfoResult(int channelId, Map<String, Object> userInfo) {
        JSONObject info = new JSONObject(userInfo);
        String jsonInfo = info.toString();
        Log.d(Tag, "OnSDKAccountInfoResult :" + channelId);
        Log.d(Tag, jsonInfo);
        EventDispatcher.EvalString_EmitJsEvent("ON_GET_TPPSDK_USERINFO", jsonInfo);
    }
    //  ------------  SDK end ------------

    public static void OpenBrowser(String url) {
        // Opens the URL only when some activity resolves the VIEW intent, always through a
        // chooser. Failures to parse or launch are printed and swallowed.
        try {
            Context mContext = AppActivity.currentActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ComponentName cn = intent.resolveActivity(mContext.getPackageManager());
            if (cn != null) {// an app can handle the intent
                Log.d("OpenBrowser", cn.getClassName() + " url=" + url);
                mContext.startActivity(Intent.createChooser(intent, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern with ACTION_SENDTO. The string is parsed unchanged, so it must already carry
     * its scheme, such as mailto:.
     */
    public static void AppActivity(String mail) {
        try {
            Context mContext = AppActivity.currentActivity();
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mail));
            ComponentName cn = intent.resolveActivity(mContext.getPackageManager());
            if (cn != null) {// an app can handle the intent
                Log.d("OpenEmail", cn.getClassName() + " mail=" + mail);
                mContext.startActivity(Intent.createChooser(intent, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by initEngine when it builds the window globals, so it must be set before that call for
     * JS to see it.
     */
    public static String applinkReferrer = "";
}
