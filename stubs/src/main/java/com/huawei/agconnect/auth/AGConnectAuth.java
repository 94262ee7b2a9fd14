// Stand-in for AGConnect auth's AGConnectAuth (Huawei's phone sign-in service, not served on Maven
// Central). It plays the service in memory: requestVerifyCode issues a 6-digit code per number
// (read it with lastVerifyCode, as the SMS would give it), createUser registers a number with its
// code, signIn checks the code of a registered number; both make that user the current one.
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AGConnectAuth {
    private static final AGConnectAuth instance = new AGConnectAuth();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, AGConnectUser> users = new ConcurrentHashMap<>();
    private volatile AGConnectUser currentUser;

    public static AGConnectAuth getInstance() {
        return instance;
    }

    private static String key(String countryCode, String number) {
        return "+" + countryCode + "-" + number;
    }

    public Task<VerifyCodeResult> requestVerifyCode(String countryCode, String phoneNumber, VerifyCodeSettings settings) {
        if (phoneNumber == null || !phoneNumber.matches("\\d{4,15}")) {
            return Task.failed(new IllegalArgumentException("invalid phone number"));
        }
        codes.put(key(countryCode, phoneNumber), String.format("%06d", random.nextInt(1000000)));
        return Task.succeeded(new VerifyCodeResult(String.valueOf(settings.sendInterval), "300"));
    }

    /** The last code sent to a number, as its SMS would carry it. */
    public String lastVerifyCode(String countryCode, String phoneNumber) {
        return codes.get(key(countryCode, phoneNumber));
    }

    private boolean codeMatches(String k, String code) {
        return code != null && code.equals(codes.get(k));
    }

    public Task<SignInResult> createUser(PhoneUser user) {
        String k = key(user.countryCode, user.phoneNumber);
        if (users.containsKey(k)) return Task.failed(new IllegalStateException("The user has been registered."));
        if (!codeMatches(k, user.verifyCode)) return Task.failed(new IllegalArgumentException("verify code error"));
        AGConnectUser u = new AGConnectUser(UUID.randomUUID().toString(), k);
        users.put(k, u);
        currentUser = u;
        return Task.succeeded(new SignInResult(u));
    }

    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        String k = key(credential.countryCode, credential.phoneNumber);
        AGConnectUser u = users.get(k);
        if (u == null) return Task.failed(new IllegalStateException("user not found"));
        if (!codeMatches(k, credential.verifyCode)) return Task.failed(new IllegalArgumentException("verify code error"));
        currentUser = u;
        return Task.succeeded(new SignInResult(u));
    }

    public AGConnectUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
