// Stand-in for Firebase's phone credential: valid when its code is the one sent for its
// verification id.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String verificationId, String code) {
        super(PhoneAuthProvider.PROVIDER_ID, verificationId + " " + code);
    }

    @Override
    String key() throws FirebaseException {
        String phoneNumber = PhoneAuthProvider.sentCodes.get(id);
        if (phoneNumber == null) {
            throw new FirebaseException("The sms verification code used to create the phone auth credential is invalid.");
        }
        return provider + ":" + phoneNumber;
    }
}
