/*
 * Wraps the UMeng game analytics SDK in a lazily created singleton that starts in two steps.
 * onCreate reads umeng_appkey, umeng_channel and umeng_pushsecret from metadata and marks the
 * instance initialised when key and channel are non-empty. tryEnabled then configures UMConfigure
 * and UMGameAgent with those values and sets isEnabled. Every tracking and lifecycle method checks
 * isEnabled and does nothing until tryEnabled has succeeded, so onCreate must run before
 * tryEnabled.
 */
package fenlavel;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import metadata.MetadataUtil;

public class UMengUtil {
    private static UMengUtil instance;

    private UMengUtil() {

    }

    public static synchronized UMengUtil getInstance() {
        if (instance == null) {
            instance = new UMengUtil();
        }
        return instance;
    }

    private String appkey = "";
    private String channel = "";
    private String pushsecret = "";
    private boolean isDebug = false;
    /**
     * isInited means valid configuration was read; isEnabled means the SDK was configured, and it
     * is never set back to false.
     */
    private boolean isInited = false;
    private boolean isEnabled = false;

    private boolean readMetadata() {
        // isDebug is always true after this, so tryEnabled turns UMeng encryption off and its
        // logging on.
        isDebug = true;
        appkey = MetadataUtil.getString("umeng_appkey");
        channel = MetadataUtil.getString("umeng_channel");
        pushsecret = MetadataUtil.getString("umeng_pushsecret");
        Log.d("UMengUtil ","appkey: " + appkey);
        Log.d("UMengUtil ","channel: " + channel);
        // pushsecret may be empty; only appkey and channel decide the result.
        return isEmpty(appkey) == false && isEmpty(channel) == false;
    }

    public void onCreate(Context context) {
        Log.d("UMengUtil", "onCreate is Inited = " + isInited);
        // Only a successful read is remembered, so a failed read is retried on the next call.
        if (isInited)
            return;

        isInited = readMetadata();

        Log.d("UMengUtil", "is Inited = " + isInited);
    }

    public boolean tryEnabled(Context context) {
        Log.d("UmengUtil", "tryEnabled: " + isInited);

        // Each call made while isInited is true repeats the SDK setup; without an earlier
        // successful onCreate this returns false.
        if (isInited)
        {
            UMConfigure.init(context,
                appkey,
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
            pushsecret);
            UMConfigure.setEncryptEnabled(isDebug == false);
            UMConfigure.setLogEnabled(isDebug);
            UMGameAgent.init(context);
            UMGameAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            isEnabled = true;
        }

        return isEnabled;
    }

    public void onDestroy() {
        if(getIsEnabled() == true) {
            UMGameAgent.onProfileSignOff();
        }
    }

    public void onPause(Context context) {
        if(getIsEnabled() == true) {
            UMGameAgent.onPause(context);
        }
    }

    public void onResume(Context context) {
        if(getIsEnabled() == true) {
            UMGameAgent.onResume(context);
        }
    }

    public void onPageStart(String pageName) {
        if(getIsEnabled() == true) {
            UMGameAgent.onPageStart(pageName);
        }
    }

    public void onPageEnd(String pageName) {
        if(getIsEnabled() == true) {
            UMGameAgent.onPageEnd(pageName);
        }
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void tracingLoginIn(String loginSide) {
        tracingLoginIn(loginSide, "");
    }

    public void tracingLoginIn(String loginSide, String userId) {
        // A null or empty loginSide drops the sign-in; an empty userId signs in with the side
        // alone.
        if(getIsEnabled() == false || loginSide == null || loginSide.equals(""))
            return;
        if (userId == null || userId.equals(""))
            UMGameAgent.onProfileSignIn(loginSide);
        else
            UMGameAgent.onProfileSignIn(userId, loginSide);
    }

    private boolean isEmpty(@Nullable String str) {
        return str == null || str.isEmpty();
    }

    public void trackingLevel(String level, String status) {
        if(getIsEnabled() == false || isEmpty(level) || isEmpty(status))
            return;
        // Any status other than start, fail or finish is ignored.
        switch (status) {
            case "start":
                UMGameAgent.startLevel(level);
                break;
            case "fail":
                UMGameAgent.failLevel(level);
                break;
            case "finish":
                UMGameAgent.finishLevel(level);
                break;
            default:
                break;
        }
    }

    public void trackingPlayerLevel(int level) {
        // Negative levels are dropped, which covers the -1 that FenlaVel uses for a level it
        // cannot parse.
        if(getIsEnabled() == false || level < 0)
            return;
        UMGameAgent.setPlayerLevel(level);
    }

    public void trackingEvent(Context context, String eventId, String data) {
        if(getIsEnabled() == false || isEmpty(eventId))
            return;
        Log.d("umeng", "trackingEvent is " + eventId);
        // data is not sent; only the event id reaches UMeng.
        UMGameAgent.onEvent(context, eventId);
    }

    public void onLoadRewardAd(Context context) {
        if(getIsEnabled() == false || context == null)
            return;
        trackingEvent(context, "video_trigger_count", "");
    }

    public void onCloseRewardAd(Context context, boolean be_an_end) {
        if(getIsEnabled() == false || context == null)
            return;
        // Only a completed ad counts as video_complete_count; an ad closed before the end reports
        // nothing.
        if (be_an_end) {
            trackingEvent(context, "video_complete_count", "");
        }
    }
}
