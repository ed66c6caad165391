/*
 * Receives a login result value, or an error value, both as text.
 */
package com.galtetec.loginsdk.callback;

public interface LoginInterfaceJson {
    void onError(String value);

    void onfull(String value);
}
