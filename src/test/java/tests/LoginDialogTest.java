/*
 * Drives the login dialog from different stored sign states and checks two things: what its
 * callback receives, and what sign is written back under the "loginsign" preference. Each test
 * calls open, which stores a sign, requests the dialog with a callback that appends the JSON or
 * "error <code>" to results, and runs the main looper. Clicks then go by view id name to the
 * topmost window. Screens the dialog starts for a result are answered with a provider token.
 * Because results is shared within a test, each index counts one callback, in order, including one
 * from a preliminary anonymous sign-in.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.callback.DialogInterface;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginUtils;
import com.google.firebase.auth.FirebaseAuth;

import device.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoginDialogTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so every test's indexes start at 0.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * The sign is stored before the dialog is requested, and the final idle runs the posted work
     * so the dialog, or a direct delivery, is in place before the test clicks or asserts.
     */
    private void open(String storedSign) {
        SharedPreferencesUtils.setParam(activity, "loginsign", storedSign);
        LoginDialogInit.getInstance().onLoginDialog(new DialogInterface() {
            public void onfull(String json) {
                results.add(json);
            }

            public void onError(String code) {
                results.add("error " + code);
            }
        }, activity.getFragmentManager());
        Launcher.idle();
    }

    /**
     * "nul" is the default here and is also the value a sign-out is expected to leave.
     */
    private String storedSign() {
        return (String) SharedPreferencesUtils.getParam(activity, "loginsign", "nul");
    }

    /**
     * Resolves the id name in the app's own package only, unlike Launcher.click, which also tries
     * the android package.
     */
    private boolean showing(String idName) {
        return Launcher.topWindow().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName())) != null;
    }

    @Test
    public void eachLoginButtonDeliversTheUserAndStoresItsSign() {
        // Signed out with sign "nul", so each open shows the dialog instead of delivering a user.
        FirebaseAuth.getInstance().signOut();
        open("nul");
        Launcher.click("google_bt");
        // The Google button starts a screen for a result; answering OK with a token yields result
        // 0 of type "Google" and sign "google".
        answer(activity, Activity.RESULT_OK, "id_token=dialog-google");
        assertEquals("Google", JSON.parseObject(results.get(0)).getString("type"));
        assertEquals("google", storedSign());

        open("nul");
        Launcher.click("fb_bt");
        answer(activity, Activity.RESULT_OK, "access_token=dialog-facebook");
        assertEquals("Facebook", JSON.parseObject(results.get(1)).getString("type"));
        assertEquals("facebook", storedSign());

        open("nul");
        Launcher.click("ay_bt");
        // The anonymous button starts no screen, so only an idle is needed for its sign-in to
        // finish.
        Launcher.idle();
        assertEquals("InAnonymously", JSON.parseObject(results.get(2)).getString("type"));
        assertEquals("guest", storedSign());
        assertNull(activity.getFragmentManager().findFragmentByTag("loginDialog"));
    }

    @Test
    public void storedProviderSignWithAUserSkipsTheDialog() {
        // The guest sign-in takes results index 0, so whatever the dialog delivers lands at index
        // 1.
        LoginUtils.getInstance().signInAnonymously(new Recorder(results));
        Launcher.idle();
        // A provider sign plus a current user: two results and no "loginDialog" fragment show the
        // user was delivered without the dialog.
        open("facebook");
        assertEquals(2, results.size());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), JSON.parseObject(results.get(1)).getString("uid"));
        assertNull(activity.getFragmentManager().findFragmentByTag("loginDialog"));
    }

    @Test
    public void guestSignOpensTheGuestDialogWhoseBindLinksGoogle() {
        LoginUtils.getInstance().signInAnonymously(new Recorder(results));
        Launcher.idle();
        // The guest uid is kept to show that binding Google keeps the same account rather than
        // making a new one.
        String guestUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        open("guest");
        assertTrue(showing("account_right_tx"));
        Launcher.click("account_right_tx");
        assertTrue(showing("acc_google_bt"));
        Launcher.click("acc_google_bt");
        answer(activity, Activity.RESULT_OK, "id_token=bind-google");
        assertEquals(guestUid, JSON.parseObject(results.get(1)).getString("uid"));
        assertEquals("google", storedSign());
    }

    @Test
    public void failedBindFallsBackToAGuestAndDeliversIt() {
        LoginUtils.getInstance().signInAnonymously(new Recorder(results));
        Launcher.idle();
        open("guest");
        Launcher.click("account_right_tx");
        Launcher.click("acc_google_bt");
        // A cancelled Google screen makes the bind fail; the expected outcome is a guest delivery,
        // sign "guest", and no fragment tagged "bing".
        answer(activity, Activity.RESULT_CANCELED);
        assertEquals("InAnonymously", JSON.parseObject(results.get(1)).getString("type"));
        assertEquals("guest", storedSign());
        assertNull(activity.getFragmentManager().findFragmentByTag("bing"));
    }

    @Test
    public void bindDialogSkipKeepsTheGuest() {
        LoginUtils.getInstance().signInAnonymously(new Recorder(results));
        Launcher.idle();
        open("guest");
        Launcher.click("account_right_tx");
        Launcher.click("acc_skip");
        // Skip delivers the same uid as the earlier guest sign-in, and the user stays anonymous.
        assertEquals(JSON.parseObject(results.get(0)).getString("uid"), JSON.parseObject(results.get(1)).getString("uid"));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void backDismissesAndCancels() {
        List<String> cancels = new ArrayList<>();
        // The cancel listener is set before opening; back is sent straight to the dialog's window,
        // and nothing may reach results.
        LoginDialogInit.getInstance().setDialogCancelInterface(() -> cancels.add("cancel"));
        FirebaseAuth.getInstance().signOut();
        open("nul");
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("loginDialog");
        assertNotNull(dialog);
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launcher.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("loginDialog"));
        assertEquals(1, cancels.size());
        assertTrue(results.isEmpty());
    }
}
