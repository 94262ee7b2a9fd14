package com.elvalio.itelmobiledialer.service;

import static com.elvalio.itelmobiledialer.imbackend.WebSocketManagerTest.await;
import static com.elvalio.itelmobiledialer.imbackend.WebSocketManagerTest.db;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import androidx.room.MultiInstanceInvalidationService;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseHook;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManagerTest;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManagerTest.Peer;
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores.E2ESenderKeyStore;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSingleSendMessage;
import com.elvalio.itelmobiledialer.signalling.ProvisioningInfo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;

import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.signal.libsignal.protocol.SessionCipher;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.groups.GroupCipher;
import org.signal.libsignal.protocol.groups.GroupSessionBuilder;
import org.signal.libsignal.protocol.message.PreKeySignalMessage;

import stubs.im.ImServer;

/**
 * DialerService hosts the IM backend when provisioning names an IM server: the user (3001) logs in there, and what a
 * peer (3002, a client of the test) sends reaches the app's chats. Hosted once for the class.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerServiceImTest {
    private static final String ERIN = "3001";
    private static final String PEER = "3002";
    private static ImServer server;
    private static ByteArray provisioned;
    private static Peer peer;

    @Before
    public void hostTheImBackend() throws Exception {
        PreferenceDataManager.setIsReadyToCreateDB();
        if (server != null) return;
        server = new ImServer().startAndWait();
        server.addUser(ERIN, "erin-pw");
        server.addUser(PEER, "peer-pw");
        ProvisioningInfo info = SIPProvider.getProvisioningInfo();
        provisioned = info.imServerInfo;
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric runs no services: the IM database's multi-instance invalidation binds Room's own service.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, MultiInstanceInvalidationService.class),
                Robolectric.setupService(MultiInstanceInvalidationService.class).onBind(new Intent()));
        UserDataManager.register(application);
        UserDataManager.setUserName(ERIN);
        UserDataManager.setUserPassword("erin-pw");
        info.imServerInfo = new ByteArray(server.address());
        Robolectric.buildService(DialerService.class).create();
        peer = new Peer(server.address(), PEER, "peer-pw");
        // the app signs its device up for E2E after login; replies the main looper holds do not outlive a test
        await(() -> db(() -> UserDeviceRepo.get().getOwnDeviceId()) > 0);
    }

    @AfterClass
    public static void leave() throws Exception {
        peer.socket.close(1000, null);
        WebSocketManagerTest.leaveTheImBackend();
        SIPProvider.getProvisioningInfo().imServerInfo = provisioned;
        server.stop(1000);
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true); // the SDK the service started
    }

    @Test
    public void provisionedImServerGetsTheUsersLogin() throws Exception {
        await(() -> server.isOnline(ERIN));
    }

    @Test
    public void plainMessageFromAPeerLandsInTheChatsAndIsAcknowledged() throws Exception {
        String id = UUID.randomUUID().toString();
        peer.send(new JSONObject().put("type", 100).put("to", ERIN).put("msgId", id).put("ecnt", 0).put("ts", System.currentTimeMillis())
                .put("msg", new JSONObject().put("to", ERIN).put("msgData", new JSONObject().put("type", 5001).put("text", "hi erin"))));
        Message chat = awaitChat(m -> id.equals(m.callerId));
        assertEquals(PEER, chat.number);
        assertEquals("hi erin", chat.content);
        peer.await(m -> m.optInt("type") == 102 && id.equals(m.optString("msgId")) && "delivered".equals(m.optString("sub")));
    }

    @Test
    public void aSentMessageTakesThePeersSeenStatus() throws Exception {
        MessageEntry sent = new MessageEntry(); // stored as the chat window stores what it sends
        sent.callerId = UUID.randomUUID().toString();
        sent.number = PEER;
        sent.content = "hi peer";
        sent.time = System.currentTimeMillis();
        new AppDatabaseHook().createMessageLog(sent);
        WSSingleSendMessage out = new WSSingleSendMessage();
        out.setToUser(PEER);
        out.setMessageId(sent.callerId);
        out.getMessage().setToUser(PEER);
        out.getMessage().getMsgData().setText(sent.content);
        WebSocketManager.Companion.getManager().sendMessage(out);
        peer.await(m -> m.optInt("type") == 100 && sent.callerId.equals(m.optString("msgId")));
        peer.send(new JSONObject().put("type", 102).put("msgId", sent.callerId).put("sub", "seen"));
        awaitChat(m -> sent.callerId.equals(m.callerId) && m.deliveryStatus == MessageTypes.MESSAGE_ENTRY_SEEN);
    }

    @Test
    public void e2eGroupMessageFromAPeerReachesTheChatsDecrypted() throws Exception {
        SignalProtocolAddress erin = new SignalProtocolAddress(ERIN, db(() -> UserDeviceRepo.get().getOwnDeviceId()));
        peer.signup();
        peer.send(new JSONObject().put("type", 54).put("body", new JSONObject().put("gn", "friends").put("mem", new JSONArray().put(ERIN)).put("e2e", 1)));
        String gid = peer.await(m -> m.optInt("rType", -1) == 54).getString("gid");

        // the app joins the group: its sender key for it comes to the peer over their new session
        JSONObject keyFromErin = peer.await(m -> m.optInt("type") == 53 && !m.has("gid"));
        SessionCipher withErin = new SessionCipher(peer.store, erin);
        byte[] erinKey = withErin.decrypt(new PreKeySignalMessage(Base64.decode(keyFromErin.getJSONObject("msg").getString("msgData"), Base64.NO_WRAP)));
        assertEquals(gid, new JSONObject(new String(erinKey, "UTF-8")).getString("gid"));

        // the peer hands the app its own sender key over that session; the app keeps it
        SignalProtocolAddress self = new SignalProtocolAddress(PEER, peer.deviceId);
        UUID distribution = UUID.randomUUID();
        String key = Base64.encodeToString(new GroupSessionBuilder(peer.store).create(self, distribution).serialize(), Base64.NO_WRAP);
        byte[] keyCipher = withErin.encrypt(new JSONObject().put("type", 5005).put("gid", gid).put("e2eSenderKey", key).toString().getBytes("UTF-8")).serialize();
        peer.send(e2e(keyFromErin.getLong("ssnid"), keyCipher).put("to", ERIN));
        await(() -> db(() -> new E2ESenderKeyStore().loadSenderKey(self, distribution)) != null);

        byte[] cipher = new GroupCipher(peer.store, self).encrypt(distribution, new JSONObject().put("type", 5001).put("text", "hello erin").toString().getBytes("UTF-8")).serialize();
        JSONObject groupMessage = e2e(-1, cipher).put("gid", Long.parseLong(gid));
        peer.send(groupMessage);
        Message chat = awaitChat(m -> groupMessage.optString("msgId").equals(m.callerId));
        assertEquals(gid, chat.groupId);
        assertEquals(PEER, chat.number);
        assertEquals("hello erin", chat.content);
        assertEquals(1, chat.isEncrypted);
    }

    /** An E2E message (53) from the peer's device with the ciphertext given, to add to and send. */
    private static JSONObject e2e(long sessionId, byte[] cipher) throws Exception {
        return new JSONObject().put("type", 53).put("ssnid", sessionId).put("msgId", UUID.randomUUID().toString()).put("ecnt", 0)
                .put("ts", System.currentTimeMillis()).put("msg", new JSONObject().put("msgData", Base64.encodeToString(cipher, Base64.NO_WRAP))
                        .put("to", ERIN).put("dvID", peer.deviceId));
    }

    /** The app's chats as the chats tab reads them (the newest message of each chat). */
    private static Message awaitChat(Predicate<Message> match) throws Exception {
        Message[] found = new Message[1];
        await(() -> {
            for (Message m : MessageRepo.get().getLastMessageOfEachChat()) if (match.test(m)) found[0] = m;
            return found[0] != null;
        });
        return found[0];
    }
}
