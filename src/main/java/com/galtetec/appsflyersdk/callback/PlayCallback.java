/*
 * Receives the outcome of a purchase validation: success, or failure with a message.
 */
package com.galtetec.appsflyersdk.callback;

public interface PlayCallback {
    void onValidateInApp();

    void onValidateInAppFailure(String errorMessage);
}
