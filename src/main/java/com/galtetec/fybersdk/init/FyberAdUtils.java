/*
 * Shows Fyber FairBid interstitial and rewarded ads and reports impressions and missing ads as
 * AppsFlyer events. init installs one global listener per ad type. Those listeners forward show,
 * failure, reward and close to the callback stored by the most recent showInterstitial or
 * showRewarded call. So init must run before showing, and a show call must come before the events
 * it expects. The show methods walk the placement lists held by FyberInit and display the first
 * available placement, sending a show-error event when none is ready.
 */
package com.galtetec.fybersdk.init;

import android.util.Log;

import androidx.annotation.NonNull;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.fybersdk.callBack.AdInterstitialCallBack;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.interactivesdk.config.GameConfig;

import java.util.HashMap;
import java.util.Map;

public class FyberAdUtils {


    private static FyberAdUtils fyberAdUtils;

    public FyberAdUtils() {
    }

    public static FyberAdUtils getInstance() {
        if (fyberAdUtils == null) {
            fyberAdUtils = new FyberAdUtils();
        }
        return fyberAdUtils;
    }


    public void init() {

        // Registered on each init call and used for every interstitial; a later init replaces it.
        Interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                // Each shown impression is logged with the interstitial event name before the
                // game's callback is told.
                appsflyerAdValue(impressionData, interstitial_eventname);
                adInterstitialCallBack.onShow();
            }

            @Override
            public void onShowFailure(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                // The failing placement id is passed on, and no AppsFlyer event is sent here,
                // unlike the case where no placement was available at all.
                adInterstitialCallBack.onShowAdError(placementId);
            }

            @Override
            public void onAvailable(@NonNull String placementId) {

            }

            @Override
            public void onUnavailable(@NonNull String placementId) {

            }

            @Override
            public void onRequestStart(@NonNull String placementId) {

            }

            @Override
            public void onClick(@NonNull String placementId) {
                Log.e("fyber", "onClick");

            }


            @Override
            public void onHide(@NonNull String placementId) {
                // Hiding the ad is the interstitial's close signal.
                adInterstitialCallBack.onClose();
            }
        });


        Rewarded.setRewardedListener(new RewardedListener() {
            @Override
            public void onAvailable(@NonNull String placementId) {

            }

            @Override
            public void onUnavailable(@NonNull String placementId) {

            }

            @Override
            public void onRequestStart(@NonNull String placementId) {

            }

            @Override
            public void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                appsflyerAdValue(impressionData, rewarded_eventname);
                adRewardedCallBack.onShow();

            }

            @Override
            public void onShowFailure(@NonNull String placementId, @NonNull ImpressionData impressionData) {
                adRewardedCallBack.onShowError(placementId);
            }

            @Override
            public void onClick(@NonNull String placementId) {

            }

            // The reward is granted only when completed is true, while onClose fires either way.
            // onHide below does nothing, so this is the rewarded close signal.
            @Override
            public void onCompletion(@NonNull String placementId, boolean completed) {
                if (completed) adRewardedCallBack.onReward();
                adRewardedCallBack.onClose();

            }

            @Override
            public void onHide(@NonNull String placementId) {

            }
        });
    }


    private AdInterstitialCallBack adInterstitialCallBack;

    private final String TAG = "fyber";

    /**
     * Only asks FairBid to fetch the placement; whether it is ready is checked later through
     * queryInterstitial.
     */
    public void loadInterstitial(String adId) {
        Log.e(TAG, "缓存插页:" + adId);

        Interstitial.request(adId);
    }


    private static final String interstitial_show_error = "fyber_intl_show_error";
    private static final String interstitial_eventname = "fyber_intl_pingback";


    /**
     * Placements are tried in the order they were added to FyberInit: the first available one is
     * shown and the rest are skipped. If none is available, isAdAvailable stays false and adError
     * sends the show-error event.
     */
    public void showInterstitial(AdInterstitialCallBack adInterstitialCallBack) {
        this.adInterstitialCallBack = adInterstitialCallBack;
        boolean isAdAvailable = false;
        for (String adId : FyberInit.getInstance().getInterstitialAdList()) {
            if (queryInterstitial(adId)) {
                isAdAvailable = true;
                Interstitial.show(adId, GameConfig.getActivity());
                break;
            }
        }
        adError(isAdAvailable, interstitial_show_error);
    }

    public boolean queryInterstitial(String adId) {
        return Interstitial.isAvailable(adId);
    }

    private AdRewardedCallBack adRewardedCallBack;

    /**
     * Only requests the placement; readiness is checked later through queryRewarded.
     */
    public void loadRewarded(String adId) {
        Log.e(TAG, "缓存激励:" + adId);
        Rewarded.request(adId);
    }


    private static final String rewarded_show_error = "fyber_rwd_show_error";
    private static final String rewarded_eventname = "fyber_rwd_pingback";

    /**
     * Same first-available walk as showInterstitial, over the rewarded list and with the rewarded
     * error event.
     */
    public void showRewarded(AdRewardedCallBack adRewardedCallBack) {
        this.adRewardedCallBack = adRewardedCallBack;
        boolean isAdAvailable = false;
        for (String adId : FyberInit.getInstance().getRewardedAdList()) {
            if (queryRewarded(adId)) {
                isAdAvailable = true;
                Rewarded.show(adId, GameConfig.getActivity());
                break;
            }
        }
        adError(isAdAvailable, rewarded_show_error);
    }


    public boolean queryRewarded(String adId) {
        return Rewarded.isAvailable(adId);
    }

    /**
     * True when one of FyberInit's rewarded placements is available.
     */
    public boolean queryRewarded() {
        // Stops at the first available placement; an empty list gives false.
        for (String adId : FyberInit.getInstance().getRewardedAdList()) {
            if (queryRewarded(adId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Maps impression fields onto AppsFlyer parameter names and sends them under the given event
     * name. valueMicros scales the net payout by one million, e.g. 0.0025 becomes 2500.0.
     */
    private static void appsflyerAdValue(ImpressionData impressionData, String eventname) {
        Map<String, Object> args = new HashMap<>();
        args.put("advertiserDomain", impressionData.getAdvertiserDomain());
        args.put("campaignId", impressionData.getCampaignId());
        args.put("currencyCode", impressionData.getCountryCode());
        args.put("creativeId", impressionData.getCreativeId());
        args.put("currency", impressionData.getCurrency());
        args.put("demandSource", impressionData.getDemandSource());
        args.put("impressionDepth", impressionData.getImpressionDepth());
        args.put("impressionId", impressionData.getImpressionId());
        args.put("valueMicros", impressionData.getNetPayout() * 1000000);
        args.put("networkInstanceId", impressionData.getNetworkInstanceId());
        args.put("placementType", impressionData.getPlacementType());
        args.put("precisionType", impressionData.getPriceAccuracy());
        args.put("Network", networkAdapterName(impressionData.getRenderingSdk()));
        args.put("renderingSDKVersion", impressionData.getRenderingSdkVersion());
        args.put("variantId", impressionData.getVariantId());
        args.put("ad_type", "Fyber");
        AppsflyerInit.getInstance().event(GameConfig.getActivity(), args, eventname);
    }

    /**
     * Lowercases the rendering SDK name and returns the fixed label of the first substring that
     * matches, checked in the order written. For example, "UnityAds" becomes "unityads", matches
     * "unity" and returns "Unity". A name with no match, such as "Chartboost", comes back
     * lowercased as "chartboost".
     */
    private static String networkAdapterName(String networkName) {
        networkName = networkName.toLowerCase();
        if (networkName.contains("unity")) {
            return "Unity";
        } else if (networkName.contains("facebook")) {
            return "Facebook";
        } else if (networkName.contains("applovin")) {
            return "Applovin";
        } else if (networkName.contains("ironsource")) {
            return "IronSource";
        } else if (networkName.contains("pangle")) {
            return "Pangle";
        } else if (networkName.contains("vungle")) {
            return "Vungle";
        } else if (networkName.contains("admob")) {
            return "Admob";
        } else if (networkName.contains("tapjoy")) {
            return "Tapjoy";
        } else if (networkName.contains("adcolony")) {
            return "AdColony";
        } else if (networkName.contains("mintegral")) {
            return "Mintegral";
        } else if (networkName.contains("inmobi")) {
            return "Inmobi";
        }
        return networkName;
    }


    /**
     * Sends the given event with an empty parameter map only when no ad was shown; otherwise it
     * does nothing.
     */
    public void adError(boolean isAdAvailable, String eventname) {
        if (!isAdAvailable) {
            Map<String, Object> args = new HashMap<>();
            AppsflyerInit.getInstance().event(GameConfig.getActivity(), args, eventname);
        }
    }


}
