/*
 * Reports an interstitial ad shown, closed, or failing to show with a message.
 */
package com.galtetec.fybersdk.callBack;

public interface AdInterstitialCallBack {
    void onShow();

    void onShowAdError(String msg);

    void onClose();
}
