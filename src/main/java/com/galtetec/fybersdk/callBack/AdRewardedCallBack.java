/*
 * Reports a rewarded ad shown, rewarded, closed, or failing to show with a message.
 */
package com.galtetec.fybersdk.callBack;

public interface AdRewardedCallBack {
    void onClose();

    void onShow();

    void onReward();

    void onShowError(String msg);
}
