/*
 * Keeps one Activity in a static field, set by setActivity and read by getActivity. getActivity
 * returns null until something sets it.
 */
package com.galtetec.interactivesdk.config;

import android.annotation.SuppressLint;
import android.app.Activity;

/**
 * The game's activity, shared by the SDK modules.
 */
public class GameConfig {
    /**
     * A static Activity stays reachable until it is replaced, and the lint warning about that is
     * suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;

    public static void setActivity(Activity activity) {
        GameConfig.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
