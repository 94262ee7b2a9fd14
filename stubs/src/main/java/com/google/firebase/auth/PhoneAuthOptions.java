// Stand-in for firebase-auth's PhoneAuthOptions (see FirebaseAuth): what verifyPhoneNumber is asked to do.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {
    final FirebaseAuth auth;
    String phoneNumber;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(new PhoneAuthOptions(auth));
    }

    public static class Builder {
        private final PhoneAuthOptions options;

        Builder(PhoneAuthOptions options) {
            this.options = options;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            options.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            options.callbacks = callbacks;
            return this;
        }

        public Builder setForceResendingToken(PhoneAuthProvider.ForceResendingToken token) {
            return this;
        }

        public PhoneAuthOptions build() {
            return options;
        }
    }
}
