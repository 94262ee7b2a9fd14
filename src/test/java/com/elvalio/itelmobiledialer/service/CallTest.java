package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;
import com.elvalio.itelmobiledialer.callwrapper.ReveSdkCallHandler;
import com.elvalio.itelmobiledialer.config.ProvisioningConfig;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.listeners.ListenersProvider;
import com.elvalio.itelmobiledialer.listeners.SDKSIPListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.stubs.servers.PeerPhone;
import com.elvalio.stubs.servers.SignallingServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Calls between the app (started as a signed-up user, its DialerService running the SDK) and a second phone, through
 * the stand-in switch. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final String ME = "5001", PEER = "5002";
    private final List<Integer> disconnectCodes = new CopyOnWriteArrayList<>();
    private SignallingServers servers;
    private PeerPhone peer;
    private DialerService service;

    @Before
    public void start() throws Exception {
        servers = new SignallingServers();
        servers.addUser(ME, "me-pw");
        servers.addUser(PEER, "peer-pw");
        ProvisioningConfig.newBuilder().withProvisioningServers(new ArrayList<>(Collections.singletonList(servers.provisioningAddress()))).build();
        PreferenceDataManager.quickPut("taken_termcondition_permission", true);
        UserDataManager.setUserName(ME);
        UserDataManager.setUserPassword("me-pw");
        UserDataManager.quickPut("GIVEN_ALL_PERMISSIONS", true);
        ListenersProvider.sdksipListener = (SDKSIPListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SDKSIPListener.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("disconnectedErrorCode")) disconnectCodes.add((Integer) args[0]);
                    return null;
                });
        AppLauncher.launch(null); // the dashboard: the app database is open from here on
        service = Robolectric.buildService(DialerService.class).create().get();
        assertTrue("registered", waitFor(() -> SIPProvider.registrationFlag));
        peer = new PeerPhone(PEER, "peer-pw", servers.switchAddress());
        assertTrue("peer registered", waitFor(() -> Boolean.TRUE.equals(servers.registered.get(PEER))));
    }

    @After
    public void stop() {
        ListenersProvider.sdksipListener = null;
        SIPProvider.getSipProvider().bye();
        SIPProvider.getSipProvider().stop(true);
        SIPProvider.sendHoldFlag = false;
        peer.close();
        servers.close();
    }

    private static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 150 && !c.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return c.getAsBoolean();
    }

    /** The screens' call request, as DialerService gets it. */
    private void dial(String number) {
        Application app = RuntimeEnvironment.getApplication();
        IntentUtil.sendStartCallIntent(app, number);
        Intent request;
        do request = shadowOf(app).getNextStartedService(); while (request != null && request.getAction() == null);
        assertEquals(DialerService.ACTION_START_CALL, request.getAction());
        service.onStartCommand(request, 0, 1);
    }

    private static boolean loggedAs(short type) {
        for (CallHistory c : AppDatabase.get().callLogDao().getAll()) if (c.number.equals(PEER) && c.type == type) return true;
        return false;
    }

    @Test
    public void outgoingCallRingsIsAnsweredCarriesAudioHoldsAndIsHungUpByThePeer() throws Exception {
        dial(PEER);
        assertTrue("peer rings", waitFor(() -> peer.last("INVITE") != null && SIPProvider.callState == CallState._180_RING));
        assertTrue("challenged INVITE answered", peer.last("INVITE").contains("Proxy-Authorization: Digest"));
        peer.answer();
        assertTrue("connected", waitFor(() -> SIPProvider.callState == CallState._200_OK && peer.last("ACK") != null));
        String callId = CallManager.getCallManager().getCallIDs().iterator().next();
        assertTrue("audio echoed back", waitFor(() -> CallManager.getCallManager().getCall(callId).mediaInfo.receivedDataCount.get() > 10));

        ReveSdkCallHandler.Companion.holdCall(true);
        assertTrue("hold re-INVITE", waitFor(() -> peer.last("INVITE").contains("c=IN IP4 0.0.0.0")));

        peer.hangUp();
        assertTrue("ended", waitFor(() -> SIPProvider.callState == CallState.READY && CallManager.getCallCount() == 0));
        assertTrue("call log", waitFor(() -> loggedAs(CallLog.CallLogType.OUTGOING)));
    }

    @Test
    public void incomingCallShowsItsNotificationIsAcceptedThereAndEndedFromTheApp() throws Exception {
        peer.call(ME);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("notification", waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        assertTrue("peer hears the app trying", peer.last("SIP/2.0 100") != null);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent answer = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        AppLauncher.start(answer); // the dashboard, opened by the notification's Answer
        assertTrue("accepted", waitFor(() -> peer.last("SIP/2.0 200") != null && SIPProvider.callState == CallState._200_OK));
        assertTrue(peer.last("SIP/2.0 200").contains("m=audio "));

        ReveSdkCallHandler.Companion.endCall();
        assertTrue("BYE to the peer", waitFor(() -> peer.last("BYE") != null && CallManager.getCallCount() == 0));
        assertTrue("call log", waitFor(() -> loggedAs(CallLog.CallLogType.INCOMING)));
    }

    @Test
    public void callToAnUnknownNumberFailsWithTheSwitchsCodeAndAnUnansweredOneIsCancelled() throws Exception {
        dial("5999");
        assertTrue("404 to the app", waitFor(() -> disconnectCodes.contains(404)));
        assertEquals(CallState.READY, SIPProvider.callState);

        dial(PEER);
        assertTrue("ringing", waitFor(() -> SIPProvider.callState == CallState._180_RING));
        ReveSdkCallHandler.Companion.endCall();
        assertTrue("CANCEL", waitFor(() -> peer.last("CANCEL") != null));
        assertNotNull(peer.last("CANCEL"));
    }
}
