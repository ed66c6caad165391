package com.galtetec.interactivesdk.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Utils {
    private static final String TAG = "galtetec";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * The advertising id may not be read on the main thread, so it is read on a thread of its own
     * and stored as "gaid".
     */
    public static void getGaid(final Activity activity) {
        // Returns at once and gives the caller nothing. "gaid" stays unset until the thread
        // finishes, and also if reading fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String gaid = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
                    SharedPreferencesUtils.setParam(activity, "gaid", gaid);
                    log("gaid:" + gaid);
                } catch (Exception e) {
                    log("gaid error:" + e);
                }
            }
        }).start();
    }
}
