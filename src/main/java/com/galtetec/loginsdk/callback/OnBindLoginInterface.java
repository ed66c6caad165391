/*
 * Receives a bind-login result as JSON text, or an error code.
 */
package com.galtetec.loginsdk.callback;

public interface OnBindLoginInterface {
    void onError(String code);

    void onfull(String json);
}
