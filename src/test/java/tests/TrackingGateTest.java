/*
 * Checks that tracking calls are dropped until enabledTrackingSDK turns on each SDK, and then
 * reach the UMGameAgent and AppsFlyerLib logs. trackAll fires one of each tracking call and idles
 * so that posted work runs. It is called once before and once after enabling, and both runs are
 * compared through the logs.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Launcher;

import fenlavel.FenlaVel;

import org.junit.Test;

public class TrackingGateTest extends AppTestBase {

    private static void trackAll() {
        FenlaVel.OnLogin("player1");
        FenlaVel.OnRegister("google");
        FenlaVel.OnPurchase("gold", "order9", "0.99", "gold_100", "USD", "{\"signature\":\"c2ln\",\"originalJson\":\"{}\"}");
        FenlaVel.OnADClick();
        FenlaVel.OnADView();
        FenlaVel.trackingEvent("event", "open_shop", "");
        Launcher.idle();
    }

    @Test
    public void trackingReachesTheStandInsOnlyOnceEnabled() {
        // Lines already logged are counted so that only what trackAll adds is measured.
        int appsFlyerLines = log("AppsFlyerLib").size();
        trackAll();
        assertEquals(appsFlyerLines, log("AppsFlyerLib").size());
        assertTrue(log("UMGameAgent").isEmpty());

        // Each call returns 1 for a recognised SDK name.
        assertEquals(1, FenlaVel.enabledTrackingSDK("UMeng"));
        assertEquals(1, FenlaVel.enabledTrackingSDK("AppsFlyer"));
        trackAll();
        assertTrue(logged("UMGameAgent", "onProfileSignIn player1 OnLogin"));
        assertTrue(logged("UMGameAgent", "onEvent open_shop"));
        assertTrue(logged("AppsFlyerLib", "af_login {}"));
        assertTrue(logged("AppsFlyerLib", "af_complete_registration {af_param_1=google}"));
        assertTrue(logged("AppsFlyerLib", "af_ad_click"));
        assertTrue(logged("AppsFlyerLib", "af_ad_view"));
        assertTrue(logged("AppsFlyerLib", "open_shop {}"));
        assertTrue(logged("AppsFlyerLib", "validateAndLogInAppPurchase devKey=sample_appsflyer_key price=0.99 USD"));
        // The purchase's validation also logs this line.
        assertTrue(logged("AppsFlyerLib", "invalid: "));
    }
}
