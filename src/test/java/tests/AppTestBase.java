package tests;

import android.app.Activity;

import device.Launcher;

import game.SplashDialog;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the app as the device does. Each test class runs in a JVM of its own, as the app runs in
 * a process of its own; the tests of a class share its singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppActivity activity;

    @Before
    public void launchApp() throws Exception {
        // Runs first, so changed settings are in place when onCreate reads them.
        beforeLaunch();
        activity = Launcher.launch();
    }

    /** Settings to change before the app starts. */
    protected void beforeLaunch() throws Exception {
    }

    @After
    public void closeSplash() {
        // currentSplash is static and shared by the tests of a class. Dismissing the splash clears
        // it.
        if (SplashDialog.currentSplash() != null) {
            SplashDialog.currentSplash().dismiss();
        }
        Launcher.idle();
    }

    /** The arguments of the JS events of that name that reached evalString, in order. */
    protected static List<String> events(String name) {
        // Matches calls of the form window["EventDispatcherEmit"]( "NAME", '...' ); and keeps only
        // the quoted payload.
        String head = "window[\"EventDispatcherEmit\"]( \"" + name + "\", '";
        List<String> found = new ArrayList<>();
        for (String msg : log("evalString")) {
            int at = msg.indexOf(head);
            if (at >= 0) {
                // lastIndexOf is used so that quotes inside the payload do not cut it short.
                found.add(msg.substring(at + head.length(), msg.lastIndexOf("' );")));
            }
        }
        return found;
    }

    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static boolean logged(String tag, String part) {
        for (String msg : log(tag)) {
            // A substring match, not an equality check.
            if (msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    protected static void answer(Activity activity, int resultCode, String... extras) {
        Launcher.answer(activity, resultCode, extras);
    }
}
