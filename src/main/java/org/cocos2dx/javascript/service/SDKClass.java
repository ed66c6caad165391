package org.cocos2dx.javascript.service;

import android.content.Context;

/**
 * Base of the services that the game's activity hands its context to.
 */
public class SDKClass {
    /**
     * init replaces any context passed to it earlier.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
