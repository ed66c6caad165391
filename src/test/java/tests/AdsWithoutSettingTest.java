/*
 * Launches with the fyber_rewardvideoid2 manifest setting removed. The first test checks that ad
 * start-up stops, so no video is ever available. The second checks that the test initialiser can
 * still register the listeners and run a rewarded ad.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import adUtil.ADUtil;

import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.fybersdk.init.FyberAdUtils;
import com.galtetec.fybersdk.init.FyberInit;

import device.Launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsWithoutSettingTest extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        // Runs before launch, so the app starts without the setting at all.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.remove("fyber_rewardvideoid2");
    }

    @Test
    public void initStopsAndNoVideoIsAvailable() {
        Launcher.idle();
        assertEquals(0, events("ON_REWARED_VIDEO_AVAILABLE_CHANGE").size());
        // No availability event is sent, and the ad helper reports no rewarded video.
        assertFalse(ADUtil.getInstance().GetRewardedVideoAvailable());
    }

    @Test
    public void testInitRegistersTheAdListeners() {
        List<String> calls = new ArrayList<>();
        // Initialises through the test path with its own app id and a rewarded id, without the
        // missing setting.
        FyberInit.getInstance().initTest("109613").interstitialId().rewardedId("rewarded_1").start();
        Launcher.idle();
        FyberAdUtils.getInstance().showRewarded(new AdRewardedCallBack() {
            public void onClose() {
                calls.add("close");
            }

            public void onShow() {
                calls.add("show");
            }

            public void onReward() {
                calls.add("reward");
            }

            public void onShowError(String msg) {
                calls.add("error " + msg);
            }
        });
        Launcher.idle();
        // The callbacks arrive in the order show, reward, close.
        assertEquals(Arrays.asList("show", "reward", "close"), calls);
    }
}
