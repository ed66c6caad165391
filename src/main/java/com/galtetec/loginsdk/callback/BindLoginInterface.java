/*
 * Receives user info text after a bind or login, or an error code.
 */
package com.galtetec.loginsdk.callback;

public interface BindLoginInterface {
    void publicUserinfo(String userInfo);

    void onError(String code);
}
