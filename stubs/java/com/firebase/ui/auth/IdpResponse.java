// Stand-in for FirebaseUI's answer. The FirebaseUI screen signs in with what the user chose there,
// given as a "google_token" or "facebook_token" extra: reading its answer does that sign-in, or,
// when the screen upgrades an anonymous user, links the credential to that user. No such extra: the
// user backed out, and there is no response.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

public class IdpResponse {
    private static final int UNKNOWN_ERROR = 0;
    private static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;
    private final FirebaseUiException error;
    private final AuthCredential credentialForLinking;

    private IdpResponse(FirebaseUiException error, AuthCredential credentialForLinking) {
        this.error = error;
        this.credentialForLinking = credentialForLinking;
    }

    /**
     * Signs in or links here, while reading the answer; in FirebaseUI the sign-in screen has
     * already done that.
     */
    public static IdpResponse fromResultIntent(Intent data) {
        AuthCredential credential = null;
        if (data != null && data.hasExtra("google_token")) {
            credential = GoogleAuthProvider.getCredential(data.getStringExtra("google_token"), null);
        } else if (data != null && data.hasExtra("facebook_token")) {
            credential = FacebookAuthProvider.getCredential(data.getStringExtra("facebook_token"));
        }
        if (credential == null) {
            return null;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean upgrade = AuthUI.anonymousUpgrade && user != null && user.isAnonymous();
        Task<AuthResult> task = upgrade ? user.linkWithCredential(credential)
                : FirebaseAuth.getInstance().signInWithCredential(credential);
        if (task.isSuccessful()) {
            return new IdpResponse(null, null);
        }
        int code = upgrade ? ANONYMOUS_UPGRADE_MERGE_CONFLICT : UNKNOWN_ERROR;
        return new IdpResponse(new FirebaseUiException(code, task.getException().getMessage()), credential);
    }

    public FirebaseUiException getError() {
        return error;
    }

    public AuthCredential getCredentialForLinking() {
        return credentialForLinking;
    }
}
