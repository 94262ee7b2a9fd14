package com.elvalio.itelmobiledialer.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.permissions.ShowingPermissionDetailsActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.material.R;
import com.elvalio.stubs.servers.PacketServer;
import com.elvalio.stubs.servers.SignallingServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** A new user signs up by OTP on the sign-up screen against the stand-in provisioning and packet servers. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private static final String NUMBER = "8801710000001";
    private SignallingServers servers;
    private PacketServer packets;
    private ActivityController<SignUpActivity> controller;

    @Before
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        UserDataManager.register(ctx);
        servers = new SignallingServers();
        packets = new PacketServer(servers);
        packets.addNumber(NUMBER);
        servers.setSignUpServer("127.0.0.1", packets.port());
        startSdk(servers);
        controller = Robolectric.buildActivity(SignUpActivity.class).setup();
    }

    /** The SDK started on the stand-in provisioning server with the stored user, its sign-up address provisioned. */
    public static SIPProvider startSdk(SignallingServers servers) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<String> provisioning = new ArrayList<>(Collections.singletonList(servers.provisioningAddress()));
        DynamicDataHook hook = (DynamicDataHook) Proxy.newProxyInstance(SignUpActivityTest.class.getClassLoader(), new Class[]{DynamicDataHook.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getUserConfig": return new UserConfig(UserDataManager.getUserName(), UserDataManager.getUserPassword(), UserDataManager.getUserName());
                        case "getStunServers": return provisioning;
                        case "isRegistrationAllowed": return !UserDataManager.getUserPassword().isEmpty();
                        case "isDialerRunning": return true;
                        case "getPresenceStatus": return PresenceState.Online;
                        default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0
                                : m.getReturnType() == long.class ? 0L : m.getReturnType() == String.class ? "" : null;
                    }
                });
        DialerConfiguration conf = DialerConfiguration.newBuilder().withAppName("test").withAppVersion("1")
                .withDynamicDataHook(hook).withOperatorCode("op").build();
        SIPProvider provider = SIPProvider.getSipProvider(ctx, conf);
        provider.restart();
        assertTrue("sign-up address provisioned", waitFor(() -> provider.autoSignUpAddress != null));
        return provider;
    }

    @After
    public void stop() {
        SIPProvider p = SIPProvider.getSipProvider();
        if (p != null) p.stop(true);
        packets.close();
        servers.close();
    }

    private static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        return c.getAsBoolean();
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
