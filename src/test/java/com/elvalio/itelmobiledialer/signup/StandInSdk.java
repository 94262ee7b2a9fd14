package com.elvalio.itelmobiledialer.signup;

import android.content.Context;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseHook;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.stubs.servers.PacketServer;
import com.elvalio.stubs.servers.SignallingServers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** The SDK started with the stored credentials against the stand-in provisioning and packet servers. */
public final class StandInSdk implements AutoCloseable {
    public final SignallingServers servers;
    public final PacketServer packets;
    public final SIPProvider provider;

    public StandInSdk() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        UserDataManager.register(ctx);
        servers = new SignallingServers();
        packets = new PacketServer(servers);
        servers.setSignUpServer("127.0.0.1", packets.port());
        ArrayList<String> provisioning = new ArrayList<>(Collections.singletonList(servers.provisioningAddress()));
        DynamicDataHook hook = (DynamicDataHook) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DynamicDataHook.class},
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
                .withDynamicDataHook(hook).withDatabaseHook(new AppDatabaseHook()).withOperatorCode("op").build();
        provider = SIPProvider.getSipProvider(ctx, conf);
        provider.restart();
        assertTrue("sign-up address provisioned", waitFor(() -> provider.autoSignUpAddress != null));
    }

    static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        return c.getAsBoolean();
    }

    @Override
    public void close() {
        SIPProvider p = SIPProvider.getSipProvider();
        if (p != null) p.stop(true);
        packets.close();
        servers.close();
    }
}
