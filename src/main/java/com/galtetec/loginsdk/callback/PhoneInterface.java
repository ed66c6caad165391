/*
 * Signals that a phone step succeeded with no data, or failed with a message.
 */
package com.galtetec.loginsdk.callback;

public interface PhoneInterface {
    void onError(String msg);

    void onfull();
}
