package tests;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Launched on a device whose Play Store knows the install referrer. */
public class InstallReferrerTest extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        // Set before launch because Launcher.launch reads it only then, installing a Play Store
        // that answers with it.
        System.setProperty("install.referrer", "utm_source=mail");
    }

    @Test
    public void launchReportsTheInstallReferrer() {
        assertTrue(log("AppsFlyerLib").stream().anyMatch(
                m -> m.contains("install_referrer {") && m.contains("referrerUrl=utm_source=mail")));
    }
}
