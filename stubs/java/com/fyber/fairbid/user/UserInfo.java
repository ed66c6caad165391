// Stand-in for FairBid's user info.
package com.fyber.fairbid.user;

import android.util.Log;

public class UserInfo {
    public static void setUserId(String userId) {
        Log.d("FairBid", "setUserId " + userId);
    }
}
