// Stand-in for the AppsFlyer SDK (not served in a form that runs here): init, start and events are
// written to the log with the dev key; a purchase is validated locally, checking the purchase data's
// SHA1withRSA signature against the given base64 public key, as Google Play signs purchases.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionDataListener, Context context) {
        this.devKey = devKey;
        Log.d(TAG, "init devKey=" + devKey);
        return this;
    }

    public void start(Context context) {
        Log.d(TAG, "start devKey=" + devKey);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent devKey=" + devKey + " " + eventName + " " + eventValues);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                            String price, String currency, Map<String, String> additionalParameters) {
        String error = null;
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes("UTF-8"));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                error = "signature does not match the purchase data";
            }
        } catch (Exception e) {
            error = "purchase can't be verified: " + e;
        }
        Log.d(TAG, "validateAndLogInAppPurchase devKey=" + devKey + " price=" + price + " " + currency + " "
                + additionalParameters + (error == null ? " valid" : " invalid: " + error));
        final String failure = error;
        final AppsFlyerInAppPurchaseValidatorListener listener = validatorListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onValidateInApp();
                } else {
                    listener.onValidateInAppFailure(failure);
                }
            }
        });
    }
}
