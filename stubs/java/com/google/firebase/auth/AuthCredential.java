// Stand-in for a Firebase sign-in credential: a provider and the identity it vouches for.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class AuthCredential {
    final String provider;
    final String id;

    AuthCredential(String provider, String id) {
        this.provider = provider;
        this.id = id;
    }

    /**
     * The account key, "provider:identity", that this credential signs in to.
     */
    String key() throws FirebaseException {
        return provider + ":" + id;
    }
}
