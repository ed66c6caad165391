/*
 * Logs a named Facebook app event with a Bundle of parameters, through a lazily created singleton.
 */
package com.galtetec.facebooksdk;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.galtetec.interactivesdk.config.GameConfig;

public class FacebookEventUtils {


    private static FacebookEventUtils facebookEventUtils;

    public static FacebookEventUtils getInstance() {
        if (facebookEventUtils == null) {
            facebookEventUtils = new FacebookEventUtils();
        }
        return facebookEventUtils;
    }


    /**
     * A new AppEventsLogger is built on each call from the activity GameConfig holds at that
     * moment, so no logger state is kept between events.
     */
    public void event(String eventName, Bundle bundle) {
        AppEventsLogger.newLogger(GameConfig.getActivity()).logEvent(eventName, bundle);
    }


}
