/*
 * Wraps a login library behind one singleton so the game can start Google or Facebook sign-in,
 * read the signed-in account and forward activity results. Init must run first, with an Activity:
 * it gives the activity to the game config, sets up the login library and tracks an activation
 * event. Sign-in replies arrive as JSON strings. They are parsed into LongruiUserInfo and reshaped
 * into a map keyed code, id, token, channel or msg, and the same code is also passed as the
 * listener's first argument. All state lives in the one shared instance.
 */
package brameTec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.loginutils.LoginUtils;

import fenlavel.FenlaVel;

import java.util.HashMap;
import java.util.Map;

import sdkutil.SDKCode;
import sdkutil.SDKResultListener;

public class BrameTec {

    /**
     * Created lazily by getInstance, and every caller shares this object, so isInit reflects the
     * first Init that completed.
     */
    private static BrameTec instance = null;
    private Context context;

    private String merchantID = "";
    private String appID = "";
    private String serverID = "";
    private String appKey = "";
    private String secretKey = "";
    /**
     * Set only at the end of Init, so it stays false if any of the three setup calls throws;
     * nothing in this class resets it.
     */
    public boolean isInit = false;

    //获取单例，请注意线程安全
    public static synchronized BrameTec getInstance() {
        // Because getInstance is synchronized, the null check and creation happen together, so
        // concurrent first calls still get a single instance.
        if (instance == null) {
            instance = new BrameTec();
        }
        return instance;
    }


    private BrameTec() {

    }

    public void OnCreate(Context context) {
        Init(context);
    }

    /**
     * The cast requires an Activity; any other Context throws ClassCastException before the login
     * library is set up. The activity is handed to GameConfig before loginInit runs.
     */
    public void Init(Context context) {
        GameConfig.setActivity((Activity) context);

        LoginUtils.getInstance().loginInit();

        // Each Init call sends this event again; nothing here guards against a repeat call.
        FenlaVel.trackingEvent("event", "af_activate", "");
        this.isInit = true;
    }

    /**
     * The channel is matched exactly and case-sensitively. Only "google" and "facebook" start a
     * sign-in; any other value, such as "Google", falls to default and the listener is never
     * called. A null channel throws NullPointerException in the switch.
     */
    public void Login(SDKResultListener listener, String channel) {
        switch (channel) {
            case "google":
                this.googleLogin(listener, channel);

                break;
            case "facebook":
                this.facebooklogin(listener, channel);

                break;
            default:
                break;
        }
    }

    public void Logout() {
        LoginUtils.getInstance().firebaseSignOut();

    }

    /**
     * The channel argument does not choose the flow; it is only echoed into the success map, and
     * Login passes "google" here.
     */
    public void googleLogin(SDKResultListener listener, String channel) {
        LoginUtils.getInstance().googleLogin(new LoginInterfaceJson() {
            @Override
            public void onError(String value) {
                onLoginError(listener, value);
            }

            @Override
            public void onfull(String value) {

                // fastjson maps the reply's JSON fields onto LongruiUserInfo by name, and fields
                // absent from the reply stay null.
                LongruiUserInfo info = JSON.parseObject(value, LongruiUserInfo.class);

                onLoginSuccess(listener, info, channel);

            }
        });

    }

    /**
     * Same shape as googleLogin but through the Facebook flow. Both outcomes go to the shared
     * onLoginError and onLoginSuccess, so both channels give the listener identically keyed maps.
     */
    public void facebooklogin(SDKResultListener listener, String channel) {
        LoginUtils.getInstance().facebookBt(new LoginInterfaceJson() {
            @Override
            public void onError(String value) {
                onLoginError(listener, value);

            }

            @Override
            public void onfull(String value) {
                LongruiUserInfo info = JSON.parseObject(value, LongruiUserInfo.class);
                onLoginSuccess(listener, info, channel);


            }
        });
    }

    /**
     * Builds the success map from uid and token only; displayName, email and the other parsed
     * fields are dropped. Example: the reply {"uid":"u1","token":"t9"} on the google channel gives
     * {code=200, id=u1, token=t9, channel=google}. A null info throws NullPointerException before
     * the listener runs.
     */
    public void onLoginSuccess(SDKResultListener listener, LongruiUserInfo info, String channel) {
        String uid = info.uid;
        String token = info.token;
        Map<String, Object> res = new HashMap<>();

        res.put("code", SDKCode.OK);
        res.put("id", uid);
        res.put("token", token);
        res.put("channel", channel);

        listener.OnResult(SDKCode.OK, res);

    }

    /**
     * Passes the library's error string through unchanged under msg, with ERROR (400) both in the
     * map and as the first argument.
     */
    public void onLoginError(SDKResultListener listener, String value) {
        Map<String, Object> info = new HashMap<>();
        info.put("code", SDKCode.ERROR);
        info.put("msg", value);

        listener.OnResult(SDKCode.ERROR, info);
    }

    // return nickname and uid when logged in.
    public void GetAccountInfo(SDKResultListener listener) {
        // The listener is called before this method returns, unlike Login, whose results come
        // later through the login library's callbacks.
        String jsoninfo = LoginUtils.getInstance().getUser();

        // A null or empty string means no signed-in user. The map then holds only code, set to
        // IS_LOGOUT (1001), and the method returns before any parsing.
        if (jsoninfo == null || jsoninfo.isEmpty()) {
            Map<String, Object> res = new HashMap<>();
            res.put("code", SDKCode.IS_LOGOUT);
            listener.OnResult(SDKCode.IS_LOGOUT, res);
            return;
        }
        LongruiUserInfo info = JSON.parseObject(jsoninfo, LongruiUserInfo.class);

        // Unlike the login success map, this one carries id and name but no token or channel; name
        // is null if the stored JSON has no displayName.
        Map<String, Object> res = new HashMap<>();
        res.put("code", SDKCode.OK);
        res.put("id", info.uid);
        res.put("name", info.displayName);

        listener.OnResult(SDKCode.OK, res);

    }

    public void GetAccountLogin(SDKResultListener listener) {

    }

    /**
     * Every result is passed on without filtering by requestCode. SDKUtil.onActivityResult calls
     * this, so the login library sees the results of all the host activity's requests.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginUtils.getInstance().fireBaseonActivityResult(requestCode, resultCode, data);
    }

    public void exit(View view) {
    }

    public void CreateRole(String roleId, String roleName) {

    }

    public void NotifyZone(String roleId, String roleName, String serverId) {

    }

    public void Pay(String productId, String orderId, String productName, int productPrice, String roleId, String roleName, String callbackInfo) throws Exception {


    }

    public void IsRealNameAuth() {

    }

    public void StartHeartBeat() {

    }

    public void StopHeartBeat() {
    }

    // Known SDK error codes are recognised here but not acted upon.
    public void GetErrorCode(int code) {

        switch (code) {
            case 60005:
                break;
            case 60006:
                break;
            case 6001:
                break;
            case 6002:
                break;
            case 7004:
                break;
            case 7005:
                break;
            case 2001:
                break;
            case 2002:
                break;
            case -105:
                break;
            case 3001:
                break;
            case 3002:
                break;
            case 3003:
                break;
            case -1:
                break;
            case -2:
                break;
            case -3:
                break;
            case -14:
                break;
            case -15:
                break;
            case -101:
                break;
            case -102:
                break;
            case -103:
                break;
            case -104:
                break;
            case -201:
                break;
            case -202:
                break;
            case -203:
                break;
            case -403:
                break;
            case -404:
                break;
            case -500:
                break;
            case -501:
                break;
            case -502:
                break;
            case -503:
                break;
            case 500001:
                break;
            case 500002:
                break;
            case 500003:
                break;
            case 500004:
                break;
            case 500005:
                break;
            case 500006:
                break;
            case 500007:
                break;
            case 500008:
                break;
            case 500009:
                break;
            case 500010:
                break;
            case 500011:
                break;
            case 500012:
                break;
            case 500013:
                break;
            case 500014:
                break;
            case 500015:
                break;
            case 500016:
                break;
            case 500017:
                break;
            case 500018:
                break;
            case 500019:
                break;
            case 500020:
                break;
            case 500021:
                break;
            case 500022:
                break;
            case 500023:
                break;
            case 500024:
                break;
            case 500025:
                break;
            default:
                break;
        }
    }

    private boolean readMetadata() {
        return false;
    }

    /**
     * Null and "" count as empty; a whitespace-only string does not.
     */
    private boolean isEmpty(@Nullable String str) {
        return null == str || str.isEmpty();
    }


    public void OnStart(Context context) {

    }

    public void OnStop(Context context) {

    }

    public void OnRestart(Context context) {

    }

    public void OnResume(Context context) {


    }

    public void OnPause(Context context) {

    }

    public void OnDestroy(Context context) {


    }


    private void SetAccountInvalidListener() {
    }
}
