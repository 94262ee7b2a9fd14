// Stand-in for firebase-common's FirebaseException (Google's Maven only): what the auth stand-in fails with.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
