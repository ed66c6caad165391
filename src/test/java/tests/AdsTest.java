/*
 * Checks the Fyber ad flow as JS and AppsFlyer's log see it. The tests cover availability at
 * launch, a rewarded video that shows, rewards and closes, the error once ads run out, the banner
 * reply, and an interstitial that can show only after a delay.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtetec.fybersdk.callBack.AdInterstitialCallBack;
import com.galtetec.fybersdk.init.FyberAdUtils;
import com.galtetec.fybersdk.init.FyberInit;

import device.Launcher;

import game.JSBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class AdsTest extends AppTestBase {

    @Test
    public void launchReportsRewardedVideosAvailable() {
        // Launch already sent one availability event, and asking again sends a second, identical
        // one.
        assertEquals("{\"valiable\":true}", events("ON_REWARED_VIDEO_AVAILABLE_CHANGE").get(0));
        JSBridge.GetRewardedVideoAvailable();
        Launcher.idle();
        assertEquals("{\"valiable\":true}", events("ON_REWARED_VIDEO_AVAILABLE_CHANGE").get(1));
    }

    @Test
    public void rewardedVideoShowsRewardsAndCloses() {
        JSBridge.ShowRewardedVideo("shop");
        Launcher.idle();
        assertEquals(1, events("ON_REWARED_VIDEO_OPENED").size());
        // The reward reaches JS as code 200 with an empty message.
        assertEquals(Arrays.asList("{\"code\":200,\"message\":\"\"}"), events("ON_REWARED_VIDEO_RESULT"));
        assertEquals(1, events("ON_REWARED_VIDEO_CLOSED").size());
        // AppsFlyer also logs a pingback event for the rewarded view.
        assertTrue(logged("AppsFlyerLib", "fyber_rwd_pingback"));
    }

    @Test
    public void rewardedVideoWithNoAdLeftReportsTheShowError() {
        // Only two of the three attempts open. The third finds no ad and logs the show error to
        // AppsFlyer with empty parameters.
        for (int i = 0; i < 3; i++) {
            JSBridge.ShowRewardedVideo("shop");
            Launcher.idle();
        }
        assertEquals(2, events("ON_REWARED_VIDEO_OPENED").size());
        assertTrue(logged("AppsFlyerLib", "fyber_rwd_show_error {}"));
    }

    @Test
    public void bannerShowSendsTheKeyAsAJsonString() {
        JSBridge.onBannerAdShow("banner_1");
        Launcher.idle();
        // The key arrives wrapped in a JSON object, with the spacing exactly as shown.
        assertEquals("{ \"bannerKey\": \"banner_1\" }", events("NATIVE_BANNER_CB").get(0));
    }

    @Test
    public void interstitialShowsWhenAvailableAndReportsTheErrorWhenNot() {
        List<String> calls = new ArrayList<>();
        AdInterstitialCallBack callBack = new AdInterstitialCallBack() {
            public void onShow() {
                calls.add("show");
            }

            public void onShowAdError(String msg) {
                calls.add("error " + msg);
            }

            public void onClose() {
                calls.add("close");
            }
        };
        FyberInit.getInstance().interstitialId("interstitial_1");
        // Idles one millisecond short of 30 seconds after the id is set, so no interstitial is
        // ready yet and the show attempt logs its error.
        ShadowLooper.idleMainLooper(30000 - 1, TimeUnit.MILLISECONDS);
        FyberAdUtils.getInstance().showInterstitial(callBack);
        Launcher.idle();
        assertTrue(logged("AppsFlyerLib", "fyber_intl_show_error {}"));
        // The last millisecond reaches the 30-second mark, after which the next show goes through.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        FyberAdUtils.getInstance().showInterstitial(callBack);
        Launcher.idle();
        // The failed attempt left no error call on this callback; only show and then close were
        // recorded.
        assertEquals(Arrays.asList("show", "close"), calls);
        assertTrue(logged("AppsFlyerLib", "fyber_intl_pingback"));
    }
}
