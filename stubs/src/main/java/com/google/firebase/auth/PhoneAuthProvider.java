// Stand-in for firebase-auth's PhoneAuthProvider (see FirebaseAuth): sends a code to a number in E.164 form
// (else the request fails) and builds the credential from a verification id and a typed code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        if (options.phoneNumber == null || !options.phoneNumber.matches("\\+\\d{6,15}")) {
            options.callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect."));
            return;
        }
        options.callbacks.onCodeSent(options.auth.sendCode(options.phoneNumber), new ForceResendingToken());
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
