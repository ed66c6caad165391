/*
 * Wraps the AppsFlyer library behind one lazily created instance. init configures and starts
 * tracking, then starts the install referrer report. event passes a named event with its parameter
 * map straight to AppsFlyer. playValidation registers a listener that relays AppsFlyer's answer to
 * the caller's PlayCallback, then sends the purchase for validation.
 */
package com.galtetec.appsflyersdk.init;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.referre.GoogleReferrerHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts AppsFlyer and the install referrer report, and sends events and purchase validations to
 * AppsFlyer.
 */
public class AppsflyerInit {
    private static AppsflyerInit appsflyerInit;

    /**
     * Builds the instance on the first call and returns the same one afterwards; the class keeps
     * no other state.
     */
    public static AppsflyerInit getInstance() {
        if (appsflyerInit == null) {
            appsflyerInit = new AppsflyerInit();
        }
        return appsflyerInit;
    }

    public void init(Application application, String appkey) {
        // AppsFlyer must be configured with the key before start. The null passes no conversion
        // listener.
        AppsFlyerLib.getInstance().init(appkey, null, application);
        AppsFlyerLib.getInstance().start(application);
        // The referrer report starts only after AppsFlyer is running.
        GoogleReferrerHelper.getInstance().start(application);
    }

    public void event(Context context, Map<String, Object> map, String eventName) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, map);
    }

    /**
     * The outcome of AppsFlyer's validation reaches playCallback.
     */
    public void playValidation(Context context, String publicKey, String signature, String signedData, String price,
                               String currency, HashMap<String, String> params, final PlayCallback playCallback) {
        // Registered before the request below is sent, so a listener is already waiting when the
        // answer arrives. The anonymous listener forwards both outcomes unchanged.
        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                playCallback.onValidateInApp();
            }

            @Override
            public void onValidateInAppFailure(String error) {
                playCallback.onValidateInAppFailure(error);
            }
        });
        // Price and currency are passed on as the caller's strings. params carries any extra
        // fields for the validation.
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, publicKey, signature, signedData, price, currency, params);
    }
}
