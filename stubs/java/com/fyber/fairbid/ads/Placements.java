// Part of the FairBid stand-in: placements of one ad type. A requested placement becomes available;
// showing uses it up. Each listener call is posted to the main looper.
package com.fyber.fairbid.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

abstract class Placements {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> available = new HashSet<>();
    private final String placementType;
    private int impressionDepth;

    Placements(String placementType) {
        this.placementType = placementType;
    }

    /**
     * A request always succeeds here, so onUnavailable never follows; FairBid fetches an ad and
     * may report that none is available.
     */
    void request(String placementId) {
        handler.post(() -> requestStarted(placementId));
        available.add(placementId);
        handler.post(() -> becameAvailable(placementId));
    }

    boolean isAvailable(String placementId) {
        return available.contains(placementId);
    }

    void show(String placementId) {
        boolean shown = available.remove(placementId);
        ImpressionData data = new ImpressionData(placementId, placementType, shown ? ++impressionDepth : impressionDepth);
        if (!shown) {
            handler.post(() -> showFailed(placementId, data));
            return;
        }
        handler.post(() -> shown(placementId, data));
        handler.post(() -> finished(placementId));
    }

    abstract void requestStarted(String placementId);

    abstract void becameAvailable(String placementId);

    abstract void shown(String placementId, ImpressionData data);

    abstract void showFailed(String placementId, ImpressionData data);

    abstract void finished(String placementId);
}
