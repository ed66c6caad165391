package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import adUtil.ADUtil;

import device.Launcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsWithoutSettingTest extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.remove("fyber_rewardvideoid2");
    }

    @Test
    public void initStopsAndNoVideoIsAvailable() {
        Launcher.idle();
        assertEquals(0, events("ON_REWARED_VIDEO_AVAILABLE_CHANGE").size());
        assertFalse(ADUtil.getInstance().GetRewardedVideoAvailable());
    }
}
