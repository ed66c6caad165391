/*
 * Drives the Fyber rewarded-video SDK for the game. Init reads the app ID and two rewarded ad IDs
 * from metadata, starts the SDK when all three are present, and marks the instance ready.
 * ShowRewardedVideo hands the SDK an anonymous callback whose events feed the On* methods, which
 * forward to ADUtil and from there to JSBridge. The rewarded flag ties a show to its close: it is
 * cleared before each show, set on reward, and read on close to decide whether a failure is
 * reported first.
 */
package adUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.fybersdk.init.FyberAdUtils;
import com.galtetec.fybersdk.init.FyberInit;
import com.galtetec.interactivesdk.config.GameConfig;

import metadata.MetadataUtil;

public class LongruiADUtil
{
    private static String TAG = "LongruiADUtil";
    private static LongruiADUtil instance = null;

    /**
     * Set only after the SDK has been started; gates GetRewardedVideoAvailable.
     */
    private boolean isInit = false;
    /**
     * Whether the current ad has granted its reward; meaningful only between ShowRewardedVideo and
     * the matching close.
     */
    private boolean rewarded = false;
    private String fyber_app_id = "";
    private String rewardVideoAdId1 = "";
    private String rewardVideoAdId2 = "";


    private LongruiADUtil()
    {

    }

    public static synchronized LongruiADUtil getInstance()
    {
        if (instance == null)
        {
            instance = new LongruiADUtil();
        }
        return instance;
    }
    
    /**
     * Loads the three IDs into fields and returns true only if none is null or empty; the fields
     * are overwritten even when the result is false.
     */
    private boolean readMetadata()
    {
        fyber_app_id = MetadataUtil.getString("fyper_appid");
        rewardVideoAdId1 = MetadataUtil.getString("fyber_rewardvideoid1");
        rewardVideoAdId2 = MetadataUtil.getString("fyber_rewardvideoid2");
        Log.d(TAG, "fyber_app_id:" + fyber_app_id);
        Log.d(TAG, "rewardVideoAdId1:" + rewardVideoAdId1);
        Log.d(TAG, "rewardVideoAdId2:" + rewardVideoAdId2);
        return !isEmpty(fyber_app_id) && !isEmpty(rewardVideoAdId1) && !isEmpty(rewardVideoAdId2);
    }

    public void Init(Activity context)
    {
        if (!readMetadata())
        {
            return ;
        }

        // An activity relaunched with FLAG_ACTIVITY_BROUGHT_TO_FRONT is finished instead of
        // initialized, so isInit stays false and availability queries keep returning false.
        if ((context.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            Log.d(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            context.finish();
            return;
        }
        
        GameConfig.setActivity(context);
        FyberInit.getInstance()
                .init(fyber_app_id)
                .rewardedId(rewardVideoAdId1, rewardVideoAdId2)
                .start();
        
        isInit = true;
        // Availability is announced as true right after start, without asking the SDK whether an
        // ad is loaded.
        OnRewardedVideoAvailableChange(true);
        Log.d(TAG, "Init");
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public void OnCreate(Context context)
    {
        Init((Activity) context);
    }

    public void OnStart(Context context)
    {
    }

    public void OnResume(Context context)
    {
    }

    public void OnRestart(Context context)
    {
    }

    public void OnPause(Context context)
    {
    }

    public void OnStop(Context context)
    {
    }

    public void OnDestroy(Context context)
    {
    }

    public void PreloadRewardedVideo(String sceneName)
    {
        Log.d(TAG, "PreloadRewardedVideo: " + sceneName);
    }

    public void ShowRewardedVideo(String sceneName)
    {
        Log.d(TAG, "ShowRewardedVideo");
        // Cleared before each show so a reward from an earlier ad cannot stop this ad's close from
        // reporting Not Reward.
        rewarded = false;
        FyberAdUtils.getInstance().showRewarded(new AdRewardedCallBack()
        {
            @Override
            public void onClose()
            {
                Log.e(TAG, "激励关闭");
                OnRewardedVideoAdClosed();
            }

            @Override
            public void onShow()
            {
                Log.e(TAG, "激励onShow");
                OnRewardedVideoAdOpened();
            }

            @Override
            public void onReward()
            {
                Log.e(TAG, "激励onReward");
                OnRewardedVideoAdRewarded();
            }

            // SDK show errors are reported with the fixed code 400 and the SDK's message.
            @Override
            public void onShowError(String msg)
            {
                OnRewardedVideoAdShowFailed(400, msg);
            }
        });
    }
    
    public boolean GetRewardedVideoCapped(String sceneName)
    {
        Log.d(TAG, "GetRewardedVideoCapped: " + sceneName);
        return false;
    }
    
    public void OnRewardedVideoAvailableChange(boolean isAvailable)
    {
        Log.d(TAG, "OnRewardedVideoAvailableChange: " + isAvailable);
        ADUtil.getInstance().OnRewardedVideoAvailableChange(isAvailable);
    }
    
    public boolean GetRewardedVideoAvailable()
    {
        Log.d(TAG, "GetRewardedVideoAvailable");
        if (!isInit)
        {
            return false;
        }
        // Example: before Init, or after Init returned early on missing metadata, this returns
        // false without calling FyberAdUtils.
        return FyberAdUtils.getInstance().queryRewarded();
    }

    public void OnRewardedVideoAdRewarded()
    {
        Log.d(TAG, "OnRewardedVideoAdRewarded");
        // Must be set before the close arrives, because OnRewardedVideoAdClosed reads it to choose
        // whether to report a failure.
        rewarded = true;
        ADUtil.getInstance().OnRewardedVideoAdRewarded();
    }

    public void OnRewardedVideoAdShowFailed(int errorCode,String msg)
    {
        Log.d(TAG, "OnRewardedVideoAdShowFailed:" + errorCode);
        Log.d(TAG, "OnRewardedVideoAdShowFailed:" + msg);
        ADUtil.getInstance().OnRewardedVideoAdShowFailed(errorCode, msg);
    }
    
    public void OnRewardedVideoAdOpened()
    {
        Log.d(TAG, "OnRewardedVideoAdOpened");
        ADUtil.getInstance().OnRewardedVideoAdOpened();
    }

    /**
     * A close without a reward first reports a 400 "Not Reward" failure; the close is then passed
     * on.
     */
    public void OnRewardedVideoAdClosed()
    {
        Log.d(TAG, "OnRewardedVideoAdClosed");
        // Example: the user closes after onReward, so rewarded is true and JSBridge sees result
        // 200 and then the close; the user closes early, so JSBridge sees
        // OnRewardedVideoResult(400, "Not Reward") and then the close.
        if (!rewarded)
        {
            ADUtil.getInstance().OnRewardedVideoAdShowFailed(400, "Not Reward");
        }
        ADUtil.getInstance().OnRewardedVideoAdClosed();
    }

    public void OnRewardedVideoAdStarted()
    {
        Log.d(TAG, "OnRewardedVideoAdStarted");
        ADUtil.getInstance().OnRewardedVideoAdStarted();
    }

    public void OnRewardedVideoAdEnded()
    {
        Log.d(TAG, "OnRewardedVideoAdEnded");
        ADUtil.getInstance().OnRewardedVideoAdEnded();
    }

    public void OnRewardedVideoAdClicked()
    {
        Log.d(TAG, "OnRewardedVideoAdClicked");
        ADUtil.getInstance().OnRewardedVideoAdClicked();
    }

    /**
     * Null and zero-length strings both count as empty, so either one makes readMetadata fail.
     */
    private boolean isEmpty(@Nullable String str)
    {
        return str == null || str.isEmpty();
    }
}
