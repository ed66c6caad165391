/*
 * Notified when a dialog is cancelled; the call carries no data.
 */
package com.galtetec.loginsdk.callback;

public interface DialogCancelInterface {
    void cancel();
}
