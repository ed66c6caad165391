// Stand-in for the Facebook SDK's entry point: the real SDK initialises itself as the app starts,
// so this answers the running application's context.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
