// Stand-in for UMeng's game analytics (UMeng is not served here): each call is written to the log
// with its values.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    private static void log(String call) {
        Log.d("UMGameAgent", call);
    }

    public static void init(Context context) {
        log("init");
    }

    public static void setPageCollectionMode(MobclickAgent.PageMode mode) {
        log("setPageCollectionMode " + mode);
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        log("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        log("onPageEnd " + page);
    }

    public static void onProfileSignIn(String id) {
        log("onProfileSignIn " + id);
    }

    public static void onProfileSignIn(String provider, String id) {
        log("onProfileSignIn " + provider + " " + id);
    }

    public static void onProfileSignOff() {
        log("onProfileSignOff");
    }

    public static void startLevel(String level) {
        log("startLevel " + level);
    }

    public static void failLevel(String level) {
        log("failLevel " + level);
    }

    public static void finishLevel(String level) {
        log("finishLevel " + level);
    }

    public static void setPlayerLevel(int level) {
        log("setPlayerLevel " + level);
    }

    /**
     * The context is ignored in this stub, unlike UMeng's agent, which uses it to record the event
     * for upload.
     */
    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }
}
