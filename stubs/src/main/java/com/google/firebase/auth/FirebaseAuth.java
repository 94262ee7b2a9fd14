// Stand-in for firebase-auth's FirebaseAuth (Firebase's phone sign-in service; Google's Maven only, not served here).
// It plays the service in memory: PhoneAuthProvider.verifyPhoneNumber issues a 6-digit code under a verification
// id (read it with lastCode, as the SMS would give it); signing in with the right code makes that number's user
// (the same uid each time) the current one; a wrong code or an unknown id fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final SecureRandom random = new SecureRandom();
    /** verification id -> {phone number, code} */
    private final Map<String, String[]> pending = new ConcurrentHashMap<>();
    private final Map<String, FirebaseUser> users = new ConcurrentHashMap<>();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void useAppLanguage() {
    }

    /** A new code for the number under a new verification id, which it returns. */
    String sendCode(String phoneNumber) {
        String id = UUID.randomUUID().toString();
        pending.put(id, new String[]{phoneNumber, String.format("%06d", random.nextInt(1000000))});
        return id;
    }

    /** The last code sent to a number, as its SMS would carry it. */
    public String lastCode(String phoneNumber) {
        String code = null;
        for (String[] p : pending.values()) if (p[0].equals(phoneNumber)) code = p[1];
        return code;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] p = pending.get(credential.verificationId);
        if (p == null || !p[1].equals(credential.getSmsCode())) {
            return Task.forException(new FirebaseException("The verification code is invalid."));
        }
        pending.remove(credential.verificationId);
        FirebaseUser user = users.computeIfAbsent(p[0], n -> new FirebaseUser(UUID.randomUUID().toString(), n));
        currentUser = user;
        return Task.forResult(() -> user);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
