/*
 * Checks how FenlaVel routes tracking calls to UMeng and AppsFlyer by reading what each library
 * logs. It also checks UMeng's page pause and resume, and the install referrer report made at
 * launch.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Launcher;

import fenlavel.FenlaVel;

import game.JSBridge;

import org.junit.Test;

public class AnalyticsTest extends AppTestBase {

    @Test
    public void enabledTrackingSdkAnswersPerName() {
        // Returns 1 for each of the three supported names and 0 for any other, such as Adjust.
        assertEquals(1, FenlaVel.enabledTrackingSDK("UMeng"));
        assertEquals(1, FenlaVel.enabledTrackingSDK("AppsFlyer"));
        assertEquals(1, FenlaVel.enabledTrackingSDK("Longrui"));
        assertEquals(0, FenlaVel.enabledTrackingSDK("Adjust"));
    }

    @Test
    public void trackingEventsLevelsAndPlayerLevels() {
        FenlaVel.enabledTrackingSDK("UMeng");
        FenlaVel.enabledTrackingSDK("AppsFlyer");
        // Event parameters arrive as a JSON string. UMeng logs the event name, and AppsFlyer logs
        // the parameters as a map, {step=3}.
        FenlaVel.trackingEvent("event", "tutorial_done", "{\"step\":\"3\"}");
        FenlaVel.trackingEvent("level", "level_1", "start");
        FenlaVel.trackingEvent("level", "level_1", "fail");
        FenlaVel.trackingEvent("level", "level_2", "finish");
        // Only start, fail and finish reach UMeng, so the paused level leaves no log at all.
        FenlaVel.trackingEvent("level", "level_3", "pause");
        // A non-numeric player level is dropped. Only 7 is sent, so exactly one setPlayerLevel is
        // logged.
        FenlaVel.trackingEvent("playerLevel", "seven", "");
        FenlaVel.trackingEvent("playerLevel", "7", "");
        assertTrue(logged("UMGameAgent", "onEvent tutorial_done"));
        assertTrue(logged("AppsFlyerLib", "tutorial_done {step=3}"));
        assertTrue(logged("UMGameAgent", "startLevel level_1"));
        assertTrue(logged("UMGameAgent", "failLevel level_1"));
        assertTrue(logged("UMGameAgent", "finishLevel level_2"));
        assertFalse(logged("UMGameAgent", "level_3"));
        assertEquals(1, log("UMGameAgent").stream().filter(m -> m.startsWith("setPlayerLevel")).count());
        assertTrue(logged("UMGameAgent", "setPlayerLevel 7"));
    }

    @Test
    public void pagesPauseAndResumeReachUmengOnceEnabled() throws Exception {
        FenlaVel.enabledTrackingSDK("UMeng");
        // Once UMeng is enabled, pause and resume reach it with the activity's name.
        Launcher.controller.pause().resume();
        assertTrue(logged("UMGameAgent", "onPause AppActivity"));
        assertTrue(logged("UMGameAgent", "onResume AppActivity"));
        // At 3.6 seconds hideSplash dismisses at once, and UMeng logs the end of the Splash page.
        Launcher.pass(3600);
        JSBridge.hideSplash();
        Launcher.idle();
        assertTrue(logged("UMGameAgent", "onPageEnd Splash"));
    }

    @Test
    public void launchReportsTheInstallReferrerError() {
        // At launch the referrer report ends in its error, which AppsFlyer logs as
        // install_referrer with the error text as the value.
        assertTrue(logged("AppsFlyerLib", "install_referrer {error= API not available on the current Play Store app.}"));
    }
}
