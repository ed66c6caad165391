// Stand-in for a Firebase user, held in memory by the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    String email;
    String phoneNumber;
    String displayName;

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTenantId() {
        return null;
    }

    public String getProviderId() {
        return "firebase";
    }

    public boolean isAnonymous() {
        return !FirebaseAuth.getInstance().hasAccounts(this);
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    public Task<AuthResult> unlink(String provider) {
        return FirebaseAuth.getInstance().unlink(this, provider);
    }

    /**
     * A fresh token each time; forceRefresh changes nothing here.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // Not a JWT here, unlike Firebase's id tokens.
        return Tasks.forResult(new GetTokenResult(uid + "." + UUID.randomUUID()));
    }
}
