/*
 * Receives a user token as text, with no error path.
 */
package com.galtetec.loginsdk.callback;

public interface UserTokenInterface {
    void onfull(String token);
}
