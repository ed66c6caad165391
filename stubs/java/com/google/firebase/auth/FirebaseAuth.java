// Stand-in for Firebase Auth (not served here): accounts live in memory, keyed "provider:identity"
// (password:<email>, google.com:<id token>, facebook.com:<access token>, phone:<number>); anonymous
// users have none. Replies are completed tasks whose listeners run on the main looper.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /**
     * Kept only in memory, so a restart signs the user out; Firebase restores the last signed-in
     * user.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private static Task<AuthResult> fail(String message) {
        return Tasks.forException(new FirebaseException(message));
    }

    /** As the service does, an empty or null address or password is refused at the call. */
    private static void checkGiven(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        checkGiven(email, password);
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            return fail("The email address is badly formatted.");
        }
        if (password.length() < 6) {
            return fail("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        // Addresses match exactly here; Firebase compares them without regard to case.
        if (accounts.containsKey("password:" + email)) {
            return fail("The email address is already in use by another account.");
        }
        FirebaseUser user = new FirebaseUser();
        user.email = email;
        accounts.put("password:" + email, user);
        passwords.put(email, password);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        checkGiven(email, password);
        FirebaseUser user = accounts.get("password:" + email);
        if (user == null) {
            return fail("There is no user record corresponding to this identifier.");
        }
        if (!passwords.get(email).equals(password)) {
            return fail("The password is invalid or the user does not have a password.");
        }
        return signIn(user);
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser());
    }

    /**
     * Signs in to the credential's account, made on first use.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            FirebaseUser user = accounts.get(credential.key());
            if (user == null) {
                user = new FirebaseUser();
                attach(user, credential);
            }
            return signIn(user);
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }

    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        try {
            FirebaseUser owner = accounts.get(credential.key());
            if (owner != null && owner != user) {
                return fail("This credential is already associated with a different user account.");
            }
            // A user can hold several credentials of one provider here; Firebase refuses to link a
            // provider the user already has.
            attach(user, credential);
            return Tasks.forResult(new AuthResult(user));
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }

    Task<AuthResult> unlink(FirebaseUser user, String provider) {
        if (!accounts.entrySet().removeIf(e -> e.getValue() == user && e.getKey().startsWith(provider + ":"))) {
            return fail("User was not linked to an account with the given provider.");
        }
        return Tasks.forResult(new AuthResult(user));
    }

    boolean hasAccounts(FirebaseUser user) {
        return accounts.containsValue(user);
    }

    /**
     * The account's profile comes from its provider: the phone number, or the Google account's
     * name.
     */
    private void attach(FirebaseUser user, AuthCredential credential) throws FirebaseException {
        String key = credential.key();
        accounts.put(key, user);
        if (credential instanceof PhoneAuthCredential) {
            user.phoneNumber = key.substring(key.indexOf(':') + 1);
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        // Only the name is copied here; Firebase also takes the Google account's email and photo.
        if (GoogleAuthProvider.PROVIDER_ID.equals(credential.provider) && account != null
                && credential.id.equals(account.getIdToken())) {
            user.displayName = account.getDisplayName();
        }
    }
}
