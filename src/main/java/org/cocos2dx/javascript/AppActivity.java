/*
 * Cocos2d-x activity that hosts the game. Each lifecycle override runs the framework's handling
 * first and then passes the same event to SDKUtil. Activity results go to SDKUtil and then to the
 * Facebook share handler. A static field exposes the live instance to code that holds no reference
 * to it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.galtetec.facebooksdk.ShareUtils;

import game.JSBridge;
import game.SplashDialog;

import metadata.MetadataUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdkutil.SDKUtil;

/**
 * The game's activity: loads the settings, starts the SDKs through SDKUtil, shows the splash and
 * hands the lifecycle on.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Null until the first onCreate, and not cleared when the activity is destroyed.
     */
    private static AppActivity currentActivity;

    /**
     * Set by JSBridge.SetRebootDuration.
     */
    public long restartDurationTimeMillis;

    public static AppActivity currentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first, so each step below, and anything it calls, can already reach this
        // instance through currentActivity().
        currentActivity = this;
        super.onCreate(savedInstanceState);
        // Settings are loaded before the SDKs start, since code such as NetworkInit reads values
        // like cloudarchive_url from MetadataUtil.
        MetadataUtil.onCreate(this);
        SDKUtil.getInstance().onCreate(this);
        SplashDialog.ShowSplash(this);
        JSBridge.initEngine();
    }

    /**
     * Vibrates for ms milliseconds. GameShellTest sees 50 ms for SHORT and 400 ms for long.
     */
    public void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(ms);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtil.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtil.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtil.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtil.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SDKUtil hears of the destroy after the framework has handled it.
        SDKUtil.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        // Both handlers see every request code, SDKUtil first and then the Facebook share handler.
        ShareUtils.getInstance().onActivityResultFacebook(requestCode, resultCode, data);
    }
}
