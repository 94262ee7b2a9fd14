package com.elvalio.itelmobiledialer.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.agconnect.auth.AGConnectAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Phone sign-up through the Huawei provider against the AGConnect auth stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignupProviderHuaweiAuthTest {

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
}
