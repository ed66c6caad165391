/*
 * Exercises the native shell that the game script reaches through JSBridge and its helpers.
 * Results are checked through Robolectric's shadows of views, dialogs, alarms, intents and the
 * vibrator, and through the JS text logged under evalString. Timing tests move the main looper's
 * clock with Launcher.pass and ShadowLooper instead of waiting. Each test starts from a fresh
 * launch with the splash showing.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.joyluckgames.sketch.R;

import device.Launcher;

import game.FileHelper;
import game.JSBridge;
import game.MD5Utils;
import game.SplashDialog;

import eventdispatcher.EventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import loadingdialog.LoadingDialog;

import metadata.MetadataUtil;

import org.cocos2dx.javascript.AppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowVibrator;

public class GameShellTest extends AppTestBase {

    @Test
    public void launchShowsTheSplashLogoAndSendsTheStartupGlobals() {
        SplashDialog splash = SplashDialog.currentSplash();
        assertTrue(splash.isShowing());
        ImageView logo = splash.findViewById(R.id.logoView);
        // The splash logo is created from the joyluck drawable.
        assertEquals(R.drawable.joyluck, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue(logged("evalString", "window.GameRuntimeVersionName = \"0.4\";"));
        // The insets are all 0, which is what DeviceUtils reports when the window has no cutout.
        assertTrue(logged("evalString", "window.DeviceSafeInset = {top: 0, bottom: 0, left: 0, right: 0};"));
    }

    @Test
    public void hideSplashWaitsOutTheMinimumShowTime() throws Exception {
        SplashDialog splash = SplashDialog.currentSplash();
        Launcher.pass(1200);
        // Called 1.2 s in, hideSplash leaves the splash up because its minimum show time is not
        // over.
        JSBridge.hideSplash();
        Launcher.idle();
        assertTrue(splash.isShowing());
        // After another 2.3 s, 3.5 s in total, the splash is dismissed and currentSplash is
        // cleared.
        Launcher.pass(2300);
        assertFalse(splash.isShowing());
        assertNull(SplashDialog.currentSplash());
    }

    @Test
    public void hideSplashAfterTheMinimumShowTimeDismissesAtOnce() throws Exception {
        SplashDialog splash = SplashDialog.currentSplash();
        // At 3.6 s the minimum has passed, so hideSplash dismisses the splash during the next
        // idle.
        Launcher.pass(3600);
        JSBridge.hideSplash();
        Launcher.idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void splashTimeoutShowsTheErrorWhoseExitFinishes() {
        // Twenty seconds without hideSplash bring up the load-failure alert, and its positive
        // button finishes the activity.
        ShadowLooper.idleMainLooper(20000, TimeUnit.MILLISECONDS);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.load_res_fail), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getIdfaKeepsOneIdAndSendsIt() {
        String idfa = JSBridge.GetIDFA();
        // The id starts with "an-" and stays the same on later calls. It also reaches JS as
        // NATIVE_GET_IDFA once the looper runs.
        assertTrue(idfa.startsWith("an-"));
        assertEquals(idfa, JSBridge.GetIDFA());
        Launcher.idle();
        assertEquals("{\"idfa\":\"" + idfa + "\"}", events("NATIVE_GET_IDFA").get(0));
    }

    @Test
    public void localStorageSetsGetsRemovesAndClears() {
        JSBridge.SetLocalStorage("a", "1");
        JSBridge.SetLocalStorage("b", "2");
        assertEquals("1", JSBridge.GetLocalStorage("a"));
        JSBridge.RemoveLocalStorage("a");
        // A removed or cleared key reads back as an empty string, and removing one key leaves the
        // others intact.
        assertEquals("", JSBridge.GetLocalStorage("a"));
        assertEquals("2", JSBridge.GetLocalStorage("b"));
        JSBridge.ClearLocalStorage();
        assertEquals("", JSBridge.GetLocalStorage("b"));
    }

    @Test
    public void vibrateShortLongAndOther() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // A strength other than short or long does not vibrate. The names match regardless of
        // case: SHORT gives 50 ms and long gives 400 ms.
        JSBridge.Vibrate("other");
        assertFalse(vibrator.isVibrating());
        JSBridge.Vibrate("SHORT");
        assertEquals(50, vibrator.getMilliseconds());
        JSBridge.Vibrate("long");
        assertEquals(400, vibrator.getMilliseconds());
    }

    @Test
    public void rebootDurationUnderOneSecondIsIgnored() {
        JSBridge.SetRebootDuration(5000);
        // A value under 1000 ms leaves the previous duration in place.
        JSBridge.SetRebootDuration(999);
        assertEquals(5000, activity.restartDurationTimeMillis);
    }

    @Test
    public void rebootSetsAnAlarmThatRelaunches() {
        long before = System.currentTimeMillis();
        JSBridge.Reboot(3000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm fires 3000 ms after the call, bounded by the clock read before and after it.
        assertTrue(alarm.triggerAtTime >= before + 3000 && alarm.triggerAtTime <= System.currentTimeMillis() + 3000);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        // The alarm relaunches AppActivity with REBOOT set to "reboot", and the process is killed.
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void openBrowserAndMailShowAChooserOnlyWhenAnAppResolves() {
        JSBridge.OpenBrowser("https://example.com/");
        JSBridge.AppActivity("mailto:help@example.com");
        // While no app resolves either intent, neither call starts anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Once an app resolves the view intent, OpenBrowser starts a chooser that wraps it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")), browser);
        JSBridge.OpenBrowser("https://example.com/");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.com/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // With a handler for mailto, the address goes out as a SENDTO intent inside a chooser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@example.com")), browser);
        JSBridge.AppActivity("mailto:help@example.com");
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void playVedioPutsTheVideoOnScreen() throws Exception {
        // Called off the main thread, so the video view appears only after the main looper runs.
        Thread script = new Thread(() -> JSBridge.PlayVedio("/sdcard/intro.mp4", 1, 2, 3, 4));
        script.start();
        script.join();
        Launcher.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newest child of the content view is the video, and the second position argument, 2,
        // shows up as its top padding.
        VideoView video = (VideoView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, video.getPaddingTop());
        assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void loadingDialogShowsDismissesAndTells() {
        assertFalse(LoadingDialog.isShowingLoading());
        // The dialog is posted, so it counts as showing only after idle.
        LoadingDialog.showLoading(activity, "Loading");
        Launcher.idle();
        assertTrue(LoadingDialog.isShowingLoading());
        LoadingDialog.dismissLoading();
        assertFalse(LoadingDialog.isShowingLoading());
    }

    @Test
    public void loadingDialogOfAFinishedActivityIsNotReused() {
        // A dialog last used with an activity that has since finished and been destroyed must not
        // be reused. The next dialog is built on the game's activity.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        LoadingDialog.showLoading(first.get(), "Loading");
        LoadingDialog.dismissLoading();
        first.get().finish();
        first.pause().stop().destroy();
        LoadingDialog.showLoading(activity, "Saving");
        Launcher.idle();
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertTrue(LoadingDialog.isShowingLoading());
    }

    @Test
    public void eventListenerMayRemoveItselfWhileTheOthersAreNotified() {
        List<String> calls = new ArrayList<>();
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // This listener removes itself while notified. The other listener still gets that same
        // event, and the next event reaches only the other.
        dispatcher.addListener("granted", new EventDispatcher.EventListener() {
            public void handleEvent(String type, Object params) {
                calls.add("once " + params);
                dispatcher.removeListener(type, this);
            }
        });
        dispatcher.addListener("granted", (type, params) -> calls.add("always " + params));
        dispatcher.notifyListenerEvents("granted", 0);
        dispatcher.notifyListenerEvents("granted", 1);
        assertEquals(Arrays.asList("once 0", "always 0", "always 1"), calls);
    }

    @Test
    public void metadataReadsAManifestNumberAsLong() {
        // A numeric manifest value reads back as a long.
        assertEquals(109613L, MetadataUtil.getLong("fyper_appid"));
    }

    @Test
    public void md5SignsAndVerifiesIgnoringCase() throws Exception {
        // Sign gives lowercase hex MD5. verify accepts an uppercase signature but rejects one
        // checked against another key.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.Sign("abc"));
        String signature = MD5Utils.SignByKey("text", "key");
        assertTrue(MD5Utils.verify("text", "key", signature.toUpperCase()));
        assertFalse(MD5Utils.verify("text", "other", signature));
    }

    @Test
    public void filesWriteReadAndDelete() throws Exception {
        FileHelper files = new FileHelper();
        // A file that does not exist reads as an empty string, on both the plain and the internal
        // paths.
        assertEquals("", files.read(activity, "save.txt"));
        files.write(activity, "save.txt", "level 3");
        assertEquals("level 3", files.read(activity, "save.txt"));
        assertTrue(files.writeInternal(activity, "inner.txt", "score 9"));
        assertEquals("score 9", files.readInternal(activity, "inner.txt"));
        assertEquals("", files.readInternal(activity, "missing.txt"));
        // 1200 multi-byte characters check that long text survives both write paths intact.
        String text = "第三关".repeat(400);
        files.write(activity, "long.txt", text);
        assertEquals(text, files.read(activity, "long.txt"));
        files.writeInternal(activity, "long.txt", text);
        assertEquals(text, files.readInternal(activity, "long.txt"));

        File dir = new File(activity.getFilesDir(), "cache/deep");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "f.txt").createNewFile());
        // deleteDir removes a tree with nested files and returns true. On a directory that no
        // longer exists it returns false.
        assertTrue(FileHelper.deleteDir(new File(activity.getFilesDir(), "cache")));
        assertFalse(dir.getParentFile().exists());
        assertFalse(FileHelper.deleteDir(new File(activity.getFilesDir(), "cache")));
    }
}
