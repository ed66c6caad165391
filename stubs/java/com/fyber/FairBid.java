// Stand-in for the Fyber FairBid ads SDK (not served here; ads are not rebuilt): starting it writes
// the app id to the log.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class FairBid {
    private final String appId;
    private boolean logs;

    private FairBid(String appId) {
        this.appId = appId;
    }

    public static void start(String appId, Activity activity) {
        new FairBid(appId).start(activity);
    }

    public static FairBid configureForAppId(String appId) {
        return new FairBid(appId);
    }

    public FairBid enableLogs() {
        logs = true;
        return this;
    }

    /**
     * Only logs; the real SDK initialises here.
     */
    public void start(Activity activity) {
        Log.d("FairBid", "start appId=" + appId + " logs=" + logs);
    }
}
