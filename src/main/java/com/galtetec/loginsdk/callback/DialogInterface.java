/*
 * Receives a dialog's result as JSON text, or an error code.
 */
package com.galtetec.loginsdk.callback;

public interface DialogInterface {
    void onfull(String json);

    void onError(String code);
}
