package com.elvalio.itelmobiledialer.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.permissions.ShowingPermissionDetailsActivity;
import com.elvalio.material.R;
import com.elvalio.stubs.servers.PacketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** A new user signs up by OTP on the sign-up screen against the stand-in provisioning and packet servers. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private static final String NUMBER = "8801710000001";
    private StandInSdk sdk;
    private PacketServer packets;
    private ActivityController<SignUpActivity> controller;

    @Before
    public void start() throws Exception {
        sdk = new StandInSdk();
        packets = sdk.packets;
        packets.addNumber(NUMBER);
        controller = Robolectric.buildActivity(SignUpActivity.class).setup();
    }

    @After
    public void stop() {
        sdk.close();
    }

    private static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        return StandInSdk.waitFor(c);
    }

    private String requestCode() throws InterruptedException {
        SignUpActivity a = controller.get();
        ((EditText) a.findViewById(R.id.etPhoneNumber)).setText(NUMBER);
        a.findViewById(R.id.btnRequestOtp).performClick();
        assertTrue("OTP issued", waitFor(() -> packets.lastOtp(NUMBER) != null));
        return packets.lastOtp(NUMBER);
    }

    private void enterCode(String code) {
        SignUpActivity a = controller.get();
        ((EditText) a.findViewById(R.id.etOtp)).setText(code);
        a.findViewById(R.id.btnVerifyOtp).performClick();
    }

    @Test
    public void newUserGetsCodeVerifiesAndMovesToPermissions() throws Exception {
        enterCode(requestCode());
        assertTrue("password stored", waitFor(() -> !UserDataManager.getUserPassword().isEmpty()));
        assertEquals(packets.accounts.get(NUMBER).sipPassword, UserDataManager.getUserPassword());
        assertTrue("screen left", waitFor(() -> controller.get().isFinishing()));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ShowingPermissionDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsFailureAndStoresNothing() throws Exception {
        String code = requestCode();
        enterCode(code.equals("0000") ? "1111" : "0000");
        TextView status = controller.get().findViewById(R.id.tvSignUpStatus);
        String failed = controller.get().getString(R.string.sign_up_failed);
        assertTrue("failure shown", waitFor(() -> failed.equals(status.getText().toString())));
        assertEquals("", UserDataManager.getUserPassword());
    }
}
