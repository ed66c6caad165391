// Stand-in for FairBid interstitials.
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

public class Interstitial {
    private static InterstitialListener listener;
    private static final Placements placements = new Placements("interstitial") {
        void requestStarted(String placementId) {
            listener.onRequestStart(placementId);
        }

        void becameAvailable(String placementId) {
            listener.onAvailable(placementId);
        }

        void shown(String placementId, ImpressionData data) {
            listener.onShow(placementId, data);
        }

        void showFailed(String placementId, ImpressionData data) {
            listener.onShowFailure(placementId, data);
        }

        void finished(String placementId) {
            listener.onHide(placementId);
        }
    };

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void request(String placementId) {
        placements.request(placementId);
    }

    public static boolean isAvailable(String placementId) {
        return placements.isAvailable(placementId);
    }

    /**
     * The activity is ignored and no ad is drawn, and onClick and onUnavailable are never called;
     * FairBid shows the interstitial over the activity and reports clicks.
     */
    public static void show(String placementId, Activity activity) {
        placements.show(placementId);
    }
}
