/*
 * Forwards analytics events to the AppsFlyer wrapper SDK through a lazily created singleton.
 * onCreate initialises that SDK when the appsflyer_appkey metadata entry is non-empty. tryEnabled
 * separately rereads the key and sets the flag that every tracking method checks first, so events
 * are dropped until tryEnabled has returned true. Event maps are built from optional JSON
 * parameter strings and sent with the application context held by FacebookSdk, not a stored one.
 * Purchases merge fixed revenue fields into the map and go to Play purchase validation instead.
 */
package fenlavel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.FacebookSdk;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;

import java.util.HashMap;
import java.util.Map;

import metadata.MetadataUtil;

public class AppsFlyerUtil {
    private static AppsFlyerUtil instance;
    private static String TAG = "AppsFlyer";

    private AppsFlyerUtil() {

    }

    /**
     * Synchronised so that concurrent first calls cannot create two instances; later calls return
     * the same object.
     */
    public static synchronized AppsFlyerUtil getInstance() {
        if (instance == null) {
            instance = new AppsFlyerUtil();
        }
        return instance;
    }

    /**
     * Set only by tryEnabled; onCreate never touches it, so initialising the SDK does not by
     * itself turn tracking on.
     */
    private boolean isEnabled = false;
    private String appkey = "";

    /**
     * Stores the key in appkey as a side effect, so onCreate can pass it to init straight after; a
     * null or empty key counts as absent.
     */
    private boolean readMetadata() {
        appkey = MetadataUtil.getString("appsflyer_appkey");
        return !isEmpty(appkey);
    }

    public void onCreate(Context context) {
        if (!readMetadata()) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        AppsflyerInit.getInstance().init(application,appkey);
    }

    /**
     * The flag is set before the check so the result follows the latest metadata read; a missing
     * key turns an enabled instance back off.
     */
    public boolean tryEnabled(Context context) {
        isEnabled = true;

        if (!readMetadata()) {
            isEnabled = false;
        }

        return isEnabled;
    }

    public void trackEvent(String eventName,String params) {
        if(!isEnabled) {
            return;
        }
        Log.d(TAG, "trackEvent: " + eventName);
        Map<String, Object> paramMap;
        // An empty string yields an empty map; text that fastjson cannot parse as a JSON object is
        // swallowed and also yields an empty map, so the event is still sent, just without
        // parameters.
        if(!"".equals(params)) {
            try {
                paramMap = JSON.parseObject(params, new TypeReference<Map<String, Object>>(){});
            } catch (Exception exception) {
                paramMap = new HashMap<String, Object>();
            }
        }
        else {
            paramMap = new HashMap<String, Object>();
        }
        AppsflyerInit.getInstance().event(com.facebook.FacebookSdk.getApplicationContext(),paramMap,eventName);
    }

    //登入事件跟踪
    public void onLogin(String loginType) {
        if(!isEnabled) {
            return;
        }
        Log.d(TAG, "onLogin: " + loginType);
        // loginType only reaches the log; the login event always carries an empty parameter map.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        AppsflyerInit.getInstance().event(com.facebook.FacebookSdk.getApplicationContext(),paramMap, "af_login");
    }

    //注册事件跟踪
    public void onRegistration(String registrationMethod) {
        if(!isEnabled) {
            return;
        }
        Log.d(TAG, "onRegistration: " + registrationMethod);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The registration method is the only value sent, under af_param_1.
        paramMap.put("af_param_1", registrationMethod);
        AppsflyerInit.getInstance().event(com.facebook.FacebookSdk.getApplicationContext(),paramMap,"af_complete_registration");
    }

    //购买事件跟踪
    public void onAppPurchase(String buyType, String id2, float revenue, String productId, String currency,String params) {
        if(!isEnabled) {
            return;
        }

        Log.d(TAG, "onAppPurchase: id:" + buyType + " payID:" + id2 + " revenue:" + revenue +
                " contentID:" + productId + " currency:" + currency);
        Map<String, String> values;
        if(!"".equals(params)) {
            try {
                values = JSON.parseObject(params, new TypeReference<Map<String, String>>(){});
            } catch (Exception exception) {
                values = new HashMap<String, String>();
            }
        }
        else {
            values = new HashMap<String, String>();
        }
        // These four entries overwrite any same-named keys from params; a revenue of 0.99f becomes
        // the string "0.99".
        values.put("af_revenue", "" + revenue);
        values.put("af_content_id", productId);
        values.put("af_currency", currency);
        values.put("gamePayID", id2);
        // 参数 play support的数据验证需要
        String signature = values.get("signature");
        String originalJson = values.get("originalJson");

        // signature and originalJson are taken out before serialising, so they reach
        // playValidation as separate arguments rather than inside the extra parameters; absent
        // keys give null.
        values.remove("signature");
        values.remove("originalJson");
        // This JSON string is used only by the log call below.
        String paramMap = JSON.toJSONString(values);

        String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwI26uGtMRhUA5IO3gebYky8hDcMm9+q/m8+wp7Rl61LiqQVTBF3i15tqUBxLTYgWgwyEmLLszJMX/H/KbwUsi4ez/OV832cvVz2KfN68AY4f2hdk+QgQsIyNO2Q9bnY5pTSKLt0/L/F5zMz0BlAPoiDoo34ZulAJWklSdEE2HmkZgyFWRXZmyyM+p24K01Hr11PY+gscJWr3e2Z/Pu+Ds5Doiy0gwOHATzDOtAodadDY0oWStAHzTdXp4BqdptMZR+m5xcWanebFYX3quomwsaN7RmSQo7Oa7VOuJdV9xDEpyuKxmsYMaVoSjXC9ULe8WNBShV2dGhgo3IvV9TmTbQIDAQAB";
        playValidation(publicKey, signature, originalJson, "" + revenue, currency, (HashMap<String, String>) values);

        Log.d(TAG, paramMap);

    }

    public void onADClick() {
        if(!isEnabled) {
            return;
        }

        Log.d(TAG, "onADClick");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        AppsflyerInit.getInstance().event(com.facebook.FacebookSdk.getApplicationContext(),paramMap,"af_ad_click");
    }

    public void onADView() {
        if(!isEnabled) {
            return;
        }

        Log.d(TAG, "onADView");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        AppsflyerInit.getInstance().event(com.facebook.FacebookSdk.getApplicationContext(),paramMap,"af_ad_view");
    }



    //Google play 服务验证
    public void playValidation(String publicKey,String signature,String signatureSignedData,String price,String currency,HashMap<String, String> extraParameters) {
        // The callback does nothing on either outcome, so no validation result flows back to the
        // caller.
        AppsflyerInit.getInstance().playValidation(com.facebook.FacebookSdk.getApplicationContext(),publicKey,signature,signatureSignedData,price,currency,extraParameters,new PlayCallback() {
            @Override
            public void onValidateInApp() {
            }

            @Override
            public void onValidateInAppFailure(String errorMessage) {
            }
        });
    }

    private boolean isEmpty(@Nullable String str) {
        return str == null || str.isEmpty();
    }
}
