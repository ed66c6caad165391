// Stand-in for Google Sign-In (Play services are not served here): the sign-in screen answers with
// an "id_token" extra and the account's "name", an "error" extra, or a cancel.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra("error")) {
            return Tasks.forException(new ApiException(data.getStringExtra("error")));
        }
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (idToken == null) {
            return Tasks.forException(new ApiException("12501: sign-in cancelled"));
        }
        lastAccount = new GoogleSignInAccount(idToken, data.getStringExtra("name"));
        return Tasks.forResult(lastAccount);
    }

    /**
     * Kept in memory only, so null after a restart, unlike Play services.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }
}
