package com.elvalio.itelmobiledialer.signalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.LoginStateListener;
import com.elvalio.stubs.servers.SignallingServers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;
import timber.log.Timber;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The SDK against the stand-in provisioning server and switch on loopback, found through the hook's server list. */
@RunWith(RobolectricTestRunner.class)
public class SIPProviderTest {

    private static volatile String user = "alice", password = "secret";
    private static volatile ArrayList<String> provisioningServers;
    private static volatile boolean loginFailed;
    private SignallingServers servers;

    private SIPProvider start() throws Exception {
        servers = new SignallingServers();
        servers.addUser("alice", "secret");
        servers.setPresence("bob", "busy", "in a meeting");
        provisioningServers = new ArrayList<>(Collections.singletonList(servers.provisioningAddress()));
        DynamicDataHook hook = (DynamicDataHook) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DynamicDataHook.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getUserConfig": return new UserConfig(user, password, user);
                        case "getStunServers": return provisioningServers;
                        case "isRegistrationAllowed": case "isDialerRunning": return true;
                        case "getPresenceStatus": return PresenceState.Online;
                        default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0
                                : m.getReturnType() == long.class ? 0L : m.getReturnType() == String.class ? "" : null;
                    }
                });
        Context ctx = RuntimeEnvironment.getApplication();
        DialerConfiguration conf = DialerConfiguration.newBuilder().withAppName("test").withAppVersion("1")
                .withDynamicDataHook(hook).withOperatorCode("op").build();
        SIPProvider provider = SIPProvider.getSipProvider(ctx, conf);
        provider.attachSIPInterface(new LoginStateListener() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed() {
                loginFailed = true;
            }
        });
        provider.restart();
        return provider;
    }

    @Before
    public void logs() {
        ShadowLog.stream = System.out;
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
    }

    @After
    public void tearDown() {
        SIPProvider p = SIPProvider.getSipProvider();
        if (p != null) p.stop(true);
        if (servers != null) servers.close();
    }

    private static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 150 && !c.getAsBoolean(); i++) Thread.sleep(100);
        return c.getAsBoolean();
    }

    @Test
    public void provisionsRegistersAfterChallengeKeepsAlivePublishesAndGetsPresence() throws Exception {
        user = "alice";
        password = "secret";
        SIPProvider provider = start();
        assertTrue("registered", waitFor(() -> SIPProvider.registrationFlag));

        assertTrue("digest challenge answered", servers.challenges.get() >= 1 && Boolean.TRUE.equals(servers.registered.get("alice")));
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue("provisioning cached", new File(ctx.getFilesDir(), SipToolbox.getProvisioningFileName("op", 0)).length() > 0);
        assertTrue("keep-alive", waitFor(() -> servers.pings.get() > 0));
        assertTrue("published", waitFor(() -> SIPProvider.publishFlag));
        provider.subscription("\"Bob\"<bob>;", 0, 1, "sub-1");
        assertTrue("presence", waitFor(() -> SIPProvider.statusMap.get("bob") == PresenceState.Busy));
        assertTrue("subscription answered", provider.subscriberQueue.isEmpty());
    }

    @Test
    public void wrongPasswordGetsInvalidLogin() throws Exception {
        user = "alice";
        password = "wrong";
        loginFailed = false;
        start();
        assertTrue("invalid login", waitFor(() -> loginFailed));
        assertTrue(!SIPProvider.registrationFlag);
    }
}
