// Stand-in for FairBid rewarded videos: a shown video is watched to the end.
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class Rewarded {
    private static RewardedListener listener;
    private static final Placements placements = new Placements("rewarded") {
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

        // Every shown video counts as watched, so userRewarded is always true; FairBid passes
        // false when the user does not finish it.
        void finished(String placementId) {
            listener.onCompletion(placementId, true);
            listener.onHide(placementId);
        }
    };

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
    }

    public static void request(String placementId) {
        placements.request(placementId);
    }

    public static boolean isAvailable(String placementId) {
        return placements.isAvailable(placementId);
    }

    public static void show(String placementId, Activity activity) {
        placements.show(placementId);
    }
}
