/*
 * Calls the login singleton's sign-in, bind, token, unlink and sign-out methods directly and
 * checks what each delivers. A Recorder and two bind recorders all append to one results list, as
 * JSON or "error <message>". Each asynchronous step is followed by Launcher.idle or an answer
 * before its index is read. Several tests first sign in anonymously, so that guest takes index 0
 * and later calls count on from there.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.callback.BindLoginInterface;
import com.galtetec.loginsdk.callback.OnBindLoginInterface;
import com.galtetec.loginsdk.callback.PhoneInterface;
import com.galtetec.loginsdk.loginutils.LoginUtils;
import com.google.firebase.auth.FirebaseAuth;

import device.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoginUtilsTest extends AppTestBase {
    private final List<String> results = new ArrayList<>();
    /**
     * One shared instance from getInstance serves every test.
     */
    private final LoginUtils login = LoginUtils.getInstance();

    /**
     * Parses entry index as JSON and returns one field; used only on entries expected to be
     * successes.
     */
    private String field(int index, String name) {
        return JSON.parseObject(results.get(index)).getString(name);
    }

    private String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private void signInAnonymously() {
        login.signInAnonymously(new Recorder(results));
        Launcher.idle();
    }

    /**
     * Receives bindLogin(callback), the bind that goes through a screen.
     */
    private final BindLoginInterface bindRecorder = new BindLoginInterface() {
        public void publicUserinfo(String userInfo) {
            results.add(userInfo);
        }

        public void onError(String code) {
            results.add("error " + code);
        }
    };

    /**
     * Receives bindLogin(provider, token, callback), which links a token directly.
     */
    private final OnBindLoginInterface onBindRecorder = new OnBindLoginInterface() {
        public void onError(String code) {
            results.add("error " + code);
        }

        public void onfull(String json) {
            results.add(json);
        }
    };

    @Test
    public void phoneLoginChecksTheSentCode() {
        login.phoneLogin("+15551234567", new PhoneInterface() {
            public void onError(String msg) {
                results.add("error " + msg);
            }

            public void onfull() {
                results.add("sent");
            }
        });
        Launcher.idle();
        assertEquals("sent", results.get(0));
        // The sent code is read as the last six characters of the first "SMS" log line.
        String sms = log("SMS").get(0);
        String code = sms.substring(sms.length() - 6);
        // Changes only the first digit, between 1 and 2, so the code keeps its length but is
        // wrong: "123456" gives "223456", "654321" gives "154321".
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        login.phoneValidation(wrong, new Recorder(results));
        Launcher.idle();
        assertEquals("error 验证码错误", results.get(1));
        login.phoneValidation(code, new Recorder(results));
        Launcher.idle();
        assertEquals("+15551234567", field(2, "phoneNumber"));
        assertEquals("Phone", field(2, "type"));
    }

    @Test
    public void emailLoginCreatesSignsInAndRefusesAWrongPassword() {
        // The first call creates the account; a second call with the same password must return the
        // same uid, and a wrong password must return an error.
        login.emailLogin("kim@example.com", "secret1", new Recorder(results));
        Launcher.idle();
        String created = field(0, "uid");
        assertEquals("kim@example.com", field(0, "email"));
        login.emailLogin("kim@example.com", "secret1", new Recorder(results));
        Launcher.idle();
        assertEquals(created, field(1, "uid"));
        login.emailLogin("kim@example.com", "wrong-1", new Recorder(results));
        Launcher.idle();
        assertEquals("error 验证失败", results.get(2));
    }

    @Test
    public void emailRefusesABadlyFormedAddress() {
        // "ada@" has no domain, and both email and emailLogins must refuse it.
        login.email("ada@", "secret1", new Recorder(results));
        Launcher.idle();
        assertEquals("error 验证失败", results.get(0));
        login.emailLogins("ada@", "secret1", new Recorder(results));
        Launcher.idle();
        assertEquals("error 验证失败", results.get(1));
        assertTrue(logged("galtetec", "no user record"));
    }

    @Test
    public void anonymousSignIn() {
        signInAnonymously();
        assertEquals("InAnonymously", field(0, "type"));
        assertEquals(uid(), field(0, "uid"));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void firebaseUiLoginSignsInOrReportsTheCancel() {
        login.loginUi(new Recorder(results));
        // OK with a token signs in as type "FirebaseUi"; a cancelled screen with no extras gives
        // an error at index 1.
        answer(activity, Activity.RESULT_OK, "google_token=ui-google");
        assertEquals("FirebaseUi", field(0, "type"));
        assertEquals(uid(), field(0, "uid"));
        login.loginUi(new Recorder(results));
        answer(activity, Activity.RESULT_CANCELED);
        assertEquals("error 登录失败", results.get(1));
    }

    @Test
    public void firebaseUiBindUpgradesTheGuestOrReportsTheConflict() {
        // Signing in with token "taken" gives that credential an owner account whose uid is kept
        // for the conflict case.
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential("taken", null));
        String owner = uid();
        signInAnonymously();
        String guest = uid();
        login.bindLogin(bindRecorder);
        // The fresh token upgrades the guest in place: same uid at index 1 (index 0 is the guest),
        // and no longer anonymous.
        answer(activity, Activity.RESULT_OK, "google_token=fresh");
        assertEquals(guest, field(1, "uid"));
        assertTrue(!FirebaseAuth.getInstance().getCurrentUser().isAnonymous());

        signInAnonymously();
        login.bindLogin(bindRecorder);
        // A second guest is at index 2; a taken token comes back as "error 5" at 3, followed by
        // the owner's user at 4.
        answer(activity, Activity.RESULT_CANCELED, "google_token=taken");
        assertEquals("error 5", results.get(3));
        assertEquals(owner, field(4, "uid"));

        login.bindLogin(bindRecorder);
        answer(activity, Activity.RESULT_CANCELED);
        assertEquals("error 登录失败", results.get(5));
    }

    @Test
    public void bindLoginLinksAProviderTokenUnlessItIsTaken() {
        signInAnonymously();
        String guest = uid();
        login.bindLogin("Facebook", "fb-link", onBindRecorder);
        Launcher.idle();
        assertEquals(guest, field(1, "uid"));
        assertEquals("Facebook", field(1, "type"));
        signInAnonymously();
        // A new guest, index 2, links the token already linked above, so index 3 must be an error.
        login.bindLogin("Facebook", "fb-link", onBindRecorder);
        Launcher.idle();
        assertTrue(results.get(3).startsWith("error "));
    }

    @Test
    public void userTokenUnlinkAndSignOut() {
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential("unlink-me", null));
        login.getUserToken(token -> results.add(token));
        Launcher.idle();
        // The token is expected to begin with the current uid and a dot.
        assertTrue(results.get(0).startsWith(uid() + "."));

        // The first unlink removes google.com; the second finds it already gone, so one success
        // and one failure line are logged.
        login.unlink("google.com");
        Launcher.idle();
        login.unlink("google.com");
        Launcher.idle();
        assertEquals(2, log("galtetec").stream().filter(m -> m.startsWith("取消绑定")).count());
        assertTrue(logged("galtetec", "取消绑定成功"));
        assertTrue(logged("galtetec", "取消绑定失败"));

        // The sign is set to "google" so that firebaseSignOut can be seen resetting it to "nul".
        SharedPreferencesUtils.setParam(activity, "loginsign", "google");
        login.firebaseSignOut();
        Launcher.idle();
        assertNull(login.getFirebaseUser());
        assertEquals("nul", SharedPreferencesUtils.getParam(activity, "loginsign", ""));
    }
}
