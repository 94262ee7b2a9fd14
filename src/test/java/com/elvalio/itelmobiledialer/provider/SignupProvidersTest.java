package com.elvalio.itelmobiledialer.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;
import com.huawei.agconnect.auth.AGConnectAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Phone sign-up through the Huawei and Firebase providers against the AGConnect and Firebase auth stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SignupProvidersTest {

    private final List<Object> events = new ArrayList<>();

    private final OnVerificationStateChanged<Object> codeListener = new OnVerificationStateChanged<Object>() {
        public void onCodeSent() { events.add("sent"); }
        public void onVerificationFailed(Result.Error result) { events.add(result); }
        public void onVerificationCompleted(Result.Success<?> result) { events.add(result); }
    };

    private final OnOTPVerificationStatus otpListener = new OnOTPVerificationStatus() {
        public void onVerificationCompleted(Result.Success<UserIDToken> result) { events.add(result.getData()); }
        public void onVerificationFailed(Result.Error result) { events.add(result); }
    };

    @Test
    public void signsUpThenSignsInAgainWithANewCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignupProvider provider = new SignupProviderHuaweiAuth(activity);
        provider.requestForOtp("880", "1711000001", 60, codeListener);
        assertEquals("sent", events.get(0));
        provider.verifyOtp("880", "1711000001", AGConnectAuth.getInstance().lastVerifyCode("880", "1711000001"), otpListener);
        UserIDToken first = (UserIDToken) events.get(1);
        assertEquals("+880-1711000001", first.getNumber());

        // the number is registered now: createUser fails with the service's text and the provider signs in
        provider.requestForOtp("880", "1711000001", 60, codeListener);
        provider.verifyOtp("880", "1711000001", AGConnectAuth.getInstance().lastVerifyCode("880", "1711000001"), otpListener);
        UserIDToken again = (UserIDToken) events.get(3);
        assertEquals(first.getUid(), again.getUid());
        assertNotNull(again.getAuthToken());
    }

    @Test
    public void wrongCodeFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignupProvider provider = new SignupProviderHuaweiAuth(activity);
        provider.requestForOtp("880", "1711000002", 60, codeListener);
        String code = AGConnectAuth.getInstance().lastVerifyCode("880", "1711000002");
        provider.verifyOtp("880", "1711000002", code.equals("000000") ? "111111" : "000000", otpListener);
        assertTrue(events.get(1) instanceof Result.Error);
    }

    @Test
    public void firebaseProviderFromTheFactorySignsInWithTheTextedCodeAndRefusesABadNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignupProvider provider = SignupProviderFactory.INSTANCE.getProvider(SignupProviderFactory.ProviderTypes.FIREBASE_AUTH, activity);
        provider.requestForOtp("880", "1711000003", 60, codeListener);
        assertEquals("sent", events.get(0));
        provider.verifyOtp("880", "1711000003", FirebaseAuth.getInstance().lastCode("+8801711000003"), otpListener);
        UserIDToken user = (UserIDToken) events.get(1);
        assertEquals("+8801711000003", user.getNumber());
        assertNotNull(user.getAuthToken());

        provider.requestForOtp("880", "17-11", 60, codeListener);
        assertTrue(events.get(2) instanceof Result.Error);
    }
}
