/*
 * Forwards the host activity's lifecycle and results to the ADUtil, BrameTec and FenlaVel
 * wrappers, and relays BrameTec's login and account replies to JavaScript through JSBridge. One
 * lazily created instance serves all callers. Each lifecycle method calls the wrappers in a fixed
 * order; on create that order is ADUtil, then BrameTec, then FenlaVel. Calls from the game take
 * string varargs, and replies reach JavaScript through OnLoginResult and GetAccountInfoResult.
 */
package sdkutil;

import adUtil.ADUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;

import fenlavel.FenlaVel;

import game.JSBridge;

import java.util.Map;

import brameTec.BrameTec;

public class SDKUtil {

    private static SDKUtil instance = null;
    private static String TAG = "SDKUtil";

    //获取单例，请注意线程安全
    public static synchronized SDKUtil getInstance(){
        if (instance == null){
            instance = new SDKUtil();
        }
        return instance;
    }
    private SDKUtil(){
    }


    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * BrameTec.OnCreate casts the context to Activity, so this must be given the Activity.
     */
    public void onCreate(Context context) {
        ADUtil.getInstance().OnCreate(context);
        BrameTec.getInstance().OnCreate(context);
        FenlaVel.OnCreate(context);

    }

    public void onStart(Context context){}

    /**
     * FenlaVel is resumed before ADUtil, and onPause uses the same order.
     */
    public void onResume(Context context){
        FenlaVel.OnResume(context);
        ADUtil.getInstance().OnResume(context);
    }

    public void onPause(Context context){
        FenlaVel.OnPause(context);
        ADUtil.getInstance().OnPause(context);
    }

    /**
     * Only ADUtil is told about stop and restart; FenlaVel and BrameTec get no call.
     */
    public void onStop(Context context){
        ADUtil.getInstance().OnStop(context);
    }

    public void onRestart(Context context){
        ADUtil.getInstance().OnRestart(context);
    }

    /**
     * BrameTec's lifecycle hooks are not called here; sign-in state is only torn down through
     * its Logout.
     */
    public void onDestroy(Context context){
        ADUtil.getInstance().OnDestroy(context);
        FenlaVel.OnDestroy();
    }



    public void onActivityResult(int requestCode, int resultCode, Intent data){
        BrameTec.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public void onNewIntent(Intent intent) {}

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * 接口定义
     */

    public void Login(String... data) {
        // data[0] is the channel. A call with no arguments throws ArrayIndexOutOfBoundsException
        // here before BrameTec is reached, and any extra arguments are ignored.
        Log.d(TAG, "Login Channel:" + data[0]);
        BrameTec.getInstance().Login(new SDKResultListener() {
            // Inside this callback, data names the result map, which shadows the outer varargs.
            @Override
            public void OnResult(int code, Map<String, Object> data) {
                // Sent to JS only if BrameTec recognised the channel; otherwise no result
                // reaches JS at all.
                OnLoginResult(code, data);
            }
        }, data[0]);
    }

    public void OnLoginResult(int code, Map<String, Object> data){
        JSBridge.OnSDKLoginResult(code, data);
    }


    /**
     * The string arguments are ignored. The reply reaches JavaScript through GetAccountInfoResult
     * before this method returns.
     */
    public void GetAccountInfo(String... data) {

        Log.d(TAG, "GetAccountInfo");

        BrameTec.getInstance().GetAccountInfo(new SDKResultListener() {
            @Override
            public void OnResult(int code, Map<String, Object> data) {
                GetAccountInfoResult(code, data);
            }
        });
    }

    public void GetAccountInfoResult(int code, Map<String, Object> data){
        JSBridge.OnSDKAccountInfoResult(code, data);
    }

}
