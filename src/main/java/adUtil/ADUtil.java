/*
 * Singleton facade between the game's JavaScript side and the ad layer. Requests from the game
 * (init, show, availability) go down to LongruiADUtil, and ad events coming back from
 * LongruiADUtil are relayed up to JSBridge. Lifecycle hooks other than OnCreate, and the banner
 * and interstitial calls, do nothing. The capped query always answers false.
 */
package adUtil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import game.JSBridge;

public class ADUtil
{
    private static String TAG = "ADUtil";
    private static ADUtil instance = null;

    private ADUtil()
    {

    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * create their own instance.
     */
    public static synchronized ADUtil getInstance()
    {
        if (instance == null)
        {
            instance = new ADUtil();
        }
        return instance;
    }

    /**
     * Starts LongruiADUtil; the other lifecycle hooks are empty.
     */
    public void OnCreate(Context context)
    {
        LongruiADUtil.getInstance().OnCreate(context);
    }

    /**
     * Starts LongruiADUtil, as OnCreate does. Its availability query returns false until this
     * call succeeds.
     */
    public void Init(Activity context)
    {
        Log.d(TAG, "Init");
        LongruiADUtil.getInstance().Init(context);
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

    /**
     * Only logs the scene name; nothing is loaded here.
     */
    public void PreloadRewardedVideo(String sceneName)
    {
        Log.d(TAG, "PreloadRewardedVideo: " + sceneName);
    }

    /**
     * LongruiADUtil shows the ad, and its callbacks come back through this class to JSBridge.
     */
    public void ShowRewardedVideo(String sceneName)
    {
        LongruiADUtil.getInstance().ShowRewardedVideo(sceneName);
    }
    
    /**
     * Always false, so the game never sees any scene as capped.
     */
    public boolean GetRewardedVideoCapped(String sceneName)
    {
        Log.d(TAG, "GetRewardedVideoCapped: " + sceneName);
        return false;
    }
    
    public void OnRewardedVideoAvailableChange(boolean isAvailable)
    {
        Log.d(TAG, "OnRewardedVideoAvailableChange: " + isAvailable);
        JSBridge.OnRewardedVideoAvailableChange(isAvailable);
    }
    
    /**
     * Logged on each call; the answer comes straight from LongruiADUtil with nothing cached here.
     */
    public boolean GetRewardedVideoAvailable()
    {
        Log.d(TAG, "GetRewardedVideoAvailable");
        return LongruiADUtil.getInstance().GetRewardedVideoAvailable();
    }

    /**
     * Reports success to the game as result code 200 with an empty message; failures reuse the
     * same JSBridge result call with their own code and message.
     */
    public void OnRewardedVideoAdRewarded()
    {
        Log.d(TAG, "OnRewardedVideoAdRewarded");
        JSBridge.OnRewardedVideoResult(200, "");
    }

    /**
     * errorCode and msg pass to JSBridge unchanged; LongruiADUtil sends 400 both for SDK show
     * errors, carrying the SDK's message, and for a close with no reward, carrying the text Not
     * Reward.
     */
    public void OnRewardedVideoAdShowFailed(int errorCode,String msg)
    {
        Log.d(TAG, "OnRewardedVideoAdShowFailed:" + errorCode);
        Log.d(TAG, "OnRewardedVideoAdShowFailed:" + msg);
        JSBridge.OnRewardedVideoResult(errorCode, msg);
    }
    
    public void OnRewardedVideoAdOpened()
    {
        Log.d(TAG, "OnRewardedVideoAdOpened");
        JSBridge.OnRewardedVideoAdOpened();
    }

    public void OnRewardedVideoAdClosed()
    {
        Log.d(TAG, "OnRewardedVideoAdClosed");
        JSBridge.OnRewardedVideoAdClosed();
    }

    public void OnRewardedVideoAdStarted()
    {
        Log.d(TAG, "OnRewardedVideoAdStarted");
        JSBridge.OnRewardedVideoAdStarted();
    }

    public void OnRewardedVideoAdEnded()
    {
        Log.d(TAG, "OnRewardedVideoAdEnded");
        JSBridge.OnRewardedVideoAdEnded();
    }

    public void OnRewardedVideoAdClicked()
    {
        Log.d(TAG, "OnRewardedVideoAdClicked");
        JSBridge.OnRewardedVideoAdClicked();
    }
    
    /**
     * Accepts placement arguments but draws nothing; ShowBanner, HideBanner, ShowInterstitial and
     * HideInterstitial are all no-ops.
     */
    public void ShowBanner(String sceneName, int bannerSize, int xPercent, int yPercent)
    {
        
    }
    
    public void HideBanner()
    {
        
    }

    public void ShowInterstitial(String sceneName)
    {
        
    }
    
    public void HideInterstitial()
    {
        
    }    
}
