// Stand-in for the AppsFlyer SDK's conversion data listener type (AppsFlyer is not served in a form
// that runs here). The project passes none, so the stand-in calls none of its methods.
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
