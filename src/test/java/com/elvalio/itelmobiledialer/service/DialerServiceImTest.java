/*
 * Starts an in-process IM server with one account and points the shared provisioning info at it.
 * It stores that user's credentials and creates DialerService. Under one 20 s deadline it polls,
 * idling the main looper, until the server reports the user online. It then waits for the device's
 * own id to turn positive. Next it disconnects the web socket, truncates the IM database and
 * resets the last sign-in request, so the next test's user finds an empty backend. finally
 * restores the provisioned server info and stops the server, whether the test passes or fails.
 */
package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertTrue;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager;
import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.signalling.ProvisioningInfo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.im.ImServer;

/** DialerService hosts the IM backend when provisioning names an IM server: the user logs in there. */
@RunWith(RobolectricTestRunner.class)
public class DialerServiceImTest {

    @Test
    public void provisionedImServerGetsTheUsersLogin() throws Exception {
        ImServer server = new ImServer().startAndWait();
        server.addUser("3001", "erin-pw");
        ProvisioningInfo info = SIPProvider.getProvisioningInfo();
        // Saved so finally can put the shared provisioning info back.
        ByteArray provisioned = info.imServerInfo;
        try {
            UserDataManager.register(RuntimeEnvironment.getApplication());
            UserDataManager.setUserName("3001");
            UserDataManager.setUserPassword("erin-pw");
            info.imServerInfo = new ByteArray(server.address());
            Robolectric.buildService(DialerService.class).create();
            // One deadline covers both waits below.
            long end = System.currentTimeMillis() + 20_000;
            while (!server.isOnline("3001")) {
                assertTrue("no IM login", System.currentTimeMillis() < end);
                // Idling runs work the service posted to the main looper; the sleep gives
                // background threads time.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // One app user per process: let this user's E2E signup settle, then leave the IM backend as a new
            // process would find it for the next test's user.
            java.util.concurrent.ExecutorService db = java.util.concurrent.Executors.newSingleThreadExecutor();
            // An id of 0 or less means signup has not yet stored the device's id.
            while (db.submit(() -> UserDeviceRepo.get().getOwnDeviceId()).get() <= 0) {
                assertTrue("no E2E signup", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            WebSocketManager.Companion.getManager().disconnectWebSocket(false);
            db.submit(() -> WSSDatabase.get().truncateDatabase()).get();
            db.shutdown();
            WebSocketManager.Companion.setLast_sign_in_request(0);
        } finally {
            info.imServerInfo = provisioned;
            server.stop(1000);
        }
    }
}
