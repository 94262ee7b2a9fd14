package com.elvalio.itelmobiledialer.imbackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.room.MultiInstanceInvalidationService;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.repo.E2EGroupRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.LocalUserDataRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyHandler;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores.E2ESenderKeyStore;
import com.elvalio.itelmobiledialer.imbackend.e2e.jobs.E2EObserver;
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.IMHistoryFetcher;
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.IMHistoryFetchUserWiseFetchCommandListener;
import com.elvalio.itelmobiledialer.imbackend.listeners.HistoryFetchListeners;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.imbackend.listeners.WebSocketCallbacks;
import com.elvalio.itelmobiledialer.imbackend.listeners.WebSocketCallbacksE2E;
import com.elvalio.itelmobiledialer.imbackend.wsdto.FetchBlockedList;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupCreationOrInfoFetchResponseForSelf;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupCreationRequest;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSLoginResponse;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSReceivedGroupMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsBlockRequest;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsUnBlockRequest;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMessageDeliveryNotification;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSingleReceivedMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSingleSendMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.E2EGroupMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessage;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.signal.libsignal.protocol.IdentityKey;
import org.signal.libsignal.protocol.IdentityKeyPair;
import org.signal.libsignal.protocol.SessionBuilder;
import org.signal.libsignal.protocol.SessionCipher;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.ecc.Curve;
import org.signal.libsignal.protocol.ecc.ECKeyPair;
import org.signal.libsignal.protocol.ecc.ECPublicKey;
import org.signal.libsignal.protocol.groups.GroupCipher;
import org.signal.libsignal.protocol.groups.GroupSessionBuilder;
import org.signal.libsignal.protocol.message.SenderKeyDistributionMessage;
import org.signal.libsignal.protocol.message.SignalMessage;
import org.signal.libsignal.protocol.message.PreKeySignalMessage;
import org.signal.libsignal.protocol.state.PreKeyBundle;
import org.signal.libsignal.protocol.state.PreKeyRecord;
import org.signal.libsignal.protocol.state.SignedPreKeyRecord;
import org.signal.libsignal.protocol.state.impl.InMemorySignalProtocolStore;
import org.signal.libsignal.protocol.util.KeyHelper;

import stubs.im.ImServer;

/**
 * 008's WebSocketManager hosted as the app hosts it (context, user configuration with the dynamic data hook,
 * initialize/connect to the IM server address, callbacks, E2EObserver) against the stand-in IM server. The app user
 * is 1001; 1002 is a peer client in the test with its own libsignal store (the module's singletons allow one app
 * user per JVM, so the app is set up once and shared by the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    private static final String ALICE = "1001";
    private static final String BOB = "1002";

    private static ImServer server;
    private static WebSocketManager manager;
    private static Peer bob;
    private static final Recorder app = new Recorder();
    private static final Recorder appE2E = new Recorder();
    private static final java.util.concurrent.ExecutorService DB = java.util.concurrent.Executors.newSingleThreadExecutor();

    @Before
    public void hostTheApp() throws Exception {
        if (server != null) return;
        server = new ImServer().startAndWait();
        server.addUser(ALICE, "alice-pw");
        server.addUser(BOB, "bob-pw");
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric runs no services: the IM database's multi-instance invalidation binds Room's own service.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, MultiInstanceInvalidationService.class),
                Robolectric.setupService(MultiInstanceInvalidationService.class).onBind(new Intent()));
        WebSocketManager.Companion.setContext(application);
        login("alice-pw");
        manager.setCallBacks(proxy(WebSocketCallbacks.class, app));
        manager.setE2ECallBacks(proxy(WebSocketCallbacksE2E.class, appE2E));
        E2EObserver.observe(new ResumedOwner());
        manager.connect(server.address());
        await(() -> app.count("onSuccessfulLoginResponse") > 0);
        bob = new Peer(server.address(), BOB, "bob-pw");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (bob != null) bob.socket.close(1000, null);
        if (manager != null) leaveTheImBackend();
        if (server != null) server.stop(1000);
    }

    /** One app user per process: disconnects and leaves the IM backend as a new process would find it for the next user. */
    public static void leaveTheImBackend() throws Exception {
        WebSocketManager.Companion.getManager().disconnectWebSocket(false);
        db(() -> {
            WSSDatabase.get().truncateDatabase();
            return null;
        });
        WebSocketManager.Companion.setLast_sign_in_request(0);
    }

    /** The host's part: user configuration with the dynamic data hook, then initialize with the server address. */
    private static void login(String password) {
        WebSocketUserConfiguration.Builder builder = new WebSocketUserConfiguration.Builder();
        builder.setUsername(ALICE);
        builder.setPassword(password);
        builder.setImei("imei-alice");
        builder.setDynamicDataHookFromDialerService(proxy(DynamicDataHook.class, new Recorder()));
        manager = WebSocketManager.Companion.getManager(builder.build());
        manager.initialize(server.address());
    }

    @Test
    public void loginAnswersTheNonceChallengeAndAWrongPasswordFails() throws Exception {
        Object[] ok = app.await("onSuccessfulLoginResponse", a -> true);
        assertEquals(200, ((WSLoginResponse) ok[0]).getStatus());
        assertTrue(manager.isWssConnected());

        manager.disconnectWebSocket(false);
        login("wrong-pw");
        manager.connect(server.address());
        Object[] failed = app.await("onFailedLoginResponse", a -> true);
        assertEquals(403, ((WSLoginResponse) failed[0]).getStatus());
        assertEquals(1, failed[1]);

        int logins = app.count("onSuccessfulLoginResponse");
        login("alice-pw");
        manager.connect(server.address());
        await(() -> app.count("onSuccessfulLoginResponse") > logins);
    }

    @Test
    public void plainMessageBothWaysWithDeliveredAndSeen() throws Exception {
        WSSingleSendMessage out = new WSSingleSendMessage();
        out.setToUser(BOB);
        out.setMessageId(UUID.randomUUID().toString());
        out.getMessage().setToUser(BOB);
        out.getMessage().getMsgData().setText("hello bob");
        manager.sendMessage(out);
        JSONObject atBob = bob.await(m -> m.optInt("type") == 100 && out.getMessageId().equals(m.optString("msgId")));
        assertEquals(ALICE, atBob.getString("from"));
        assertEquals("hello bob", atBob.getJSONObject("msg").getJSONObject("msgData").getString("text"));
        bob.send(new JSONObject().put("type", 102).put("msgId", out.getMessageId()).put("sub", "delivered"));
        bob.send(new JSONObject().put("type", 102).put("msgId", out.getMessageId()).put("sub", "seen"));
        app.await("updateDeliveryStatusDetailed", a -> "seen".equals(((WSMessageDeliveryNotification) a[0]).getSubject()));
        Object[] delivered = app.await("updateDeliveryStatusDetailed", a -> "delivered".equals(((WSMessageDeliveryNotification) a[0]).getSubject()));
        assertEquals(BOB, ((WSMessageDeliveryNotification) delivered[0]).getFromUser());

        String replyId = UUID.randomUUID().toString();
        bob.send(new JSONObject().put("type", 100).put("to", ALICE).put("msgId", replyId).put("ecnt", 0)
                .put("ts", System.currentTimeMillis())
                .put("msg", new JSONObject().put("to", ALICE).put("msgData", new JSONObject().put("type", 5001).put("text", "hi alice"))));
        Object[] in = app.await("onSingleWsMessage", a -> replyId.equals(((WSSingleReceivedMessage) a[0]).getMessageId()));
        WSSingleReceivedMessage received = (WSSingleReceivedMessage) in[0];
        assertEquals(BOB, received.getFromUser());
        assertEquals("hi alice", received.getMessage().getMsgData().getText());
        manager.sendMessageDeliveredStatus(replyId, false, 0, -1L);
        manager.sendMessageSeenStatus(replyId, false, 0, -1L);
        bob.await(m -> m.optInt("type") == 102 && replyId.equals(m.optString("msgId")) && "delivered".equals(m.optString("sub")));
        bob.await(m -> m.optInt("type") == 102 && replyId.equals(m.optString("msgId")) && "seen".equals(m.optString("sub")));
    }

    @Test
    public void encryptedMessageBothWaysIsDecryptedByTheReceiver() throws Exception {
        // The app signed its device up after login; the peer signs up its own keys.
        await(() -> db(() -> UserDeviceRepo.get().getOwnDeviceId()) > 0);
        int appDevice = db(() -> UserDeviceRepo.get().getOwnDeviceId());
        bob.signup();

        WSSingleMessage secret = new WSSingleMessage();
        secret.setReceiver(BOB);
        secret.setMessageId(UUID.randomUUID().toString());
        secret.getMsg().setText("secret for bob");
        manager.sendE2ESingleIM(secret);
        JSONObject atBob = bob.await(m -> m.optInt("type") == 53 && secret.getMessageId().equals(m.optString("msgId")));
        JSONObject data = atBob.getJSONObject("msg");
        assertEquals(appDevice, data.getInt("dvID"));
        SessionCipher fromAlice = new SessionCipher(bob.store, new SignalProtocolAddress(ALICE, appDevice));
        String plain = new String(fromAlice.decrypt(new PreKeySignalMessage(Base64.decode(data.getString("msgData"), Base64.NO_WRAP))), "UTF-8");
        assertEquals("secret for bob", new JSONObject(plain).getString("text"));
        appE2E.await("updateE2EMessageStatus", a -> secret.getMessageId().equals(a[0]) && Integer.valueOf(103).equals(a[1]));
        assertEquals(db(() -> LocalUserDataRepo.get().getIdentityPublicKey()), bob.identityKeyServedFor(ALICE));

        String replyId = UUID.randomUUID().toString();
        byte[] cipher = fromAlice.encrypt(new JSONObject().put("type", 5001).put("text", "secret for alice").toString().getBytes("UTF-8")).serialize();
        bob.send(new JSONObject().put("type", 53).put("ssnid", atBob.getLong("ssnid")).put("to", ALICE).put("msgId", replyId)
                .put("ecnt", 0).put("ts", System.currentTimeMillis())
                .put("msg", new JSONObject().put("msgData", Base64.encodeToString(cipher, Base64.NO_WRAP)).put("to", ALICE).put("dvID", bob.deviceId)));
        Object[] in = appE2E.await("onE2EMessageReceived", a -> replyId.equals(a[2]));
        assertEquals(BOB, in[0]);
        assertEquals("secret for alice", new JSONObject((String) in[1]).getString("text"));
        bob.await(m -> m.optInt("type") == 62 && replyId.equals(m.optString("msgId")) && "delivered".equals(m.optString("sub")));
    }

    @Test
    public void groupMessageReachesTheOtherMemberDecrypted() throws Exception {
        await(() -> db(() -> UserDeviceRepo.get().getOwnDeviceId()) > 0);
        int appDevice = db(() -> UserDeviceRepo.get().getOwnDeviceId());
        bob.signup();
        WSE2EGroupCreationRequest create = new WSE2EGroupCreationRequest();
        create.getBody().setGroupName("friends");
        create.getBody().setMembers(java.util.Collections.singletonList(BOB));
        create.getBody().setE2e(1);
        manager.sendMessage(create);
        Object[] created = app.await("onE2EGroupCreationRequestResponse", a -> true);
        String gid = String.valueOf(((WSE2EGroupCreationOrInfoFetchResponseForSelf) created[0]).getGroupId());
        bob.await(m -> m.optInt("type") == 54 && gid.equals(m.optString("gid")));

        // the host hands the app's sender key for the group (under the group's distribution ID) to bob over their session
        SignalProtocolAddress alice = new SignalProtocolAddress(ALICE, appDevice);
        SenderKeyDistributionMessage key = db(() -> new GroupSessionBuilder(new E2ESenderKeyStore())
                .create(alice, UUID.fromString(E2EGroupRepo.get().getDistributionId(gid))));
        WSSingleMessage keyMessage = new WSSingleMessage();
        keyMessage.setReceiver(BOB);
        keyMessage.setMessageId(UUID.randomUUID().toString());
        keyMessage.getMsg().setType(5005);
        keyMessage.getMsg().setGroupId(gid);
        keyMessage.getMsg().setSenderkey(Base64.encodeToString(key.serialize(), Base64.NO_WRAP));
        db(() -> { // the sender key is stored on the caller's thread, as is a group message: the host's worker thread
            manager.sendE2ESingleIM(keyMessage);
            return null;
        });
        JSONObject keyAtBob = bob.await(m -> m.optInt("type") == 53 && keyMessage.getMessageId().equals(m.optString("msgId")));
        byte[] keyCipher = Base64.decode(keyAtBob.getJSONObject("msg").getString("msgData"), Base64.NO_WRAP);
        SessionCipher fromAlice = new SessionCipher(bob.store, alice);
        byte[] keyPlain;
        try {
            keyPlain = fromAlice.decrypt(new PreKeySignalMessage(keyCipher));
        } catch (org.signal.libsignal.protocol.InvalidMessageException e) {
            keyPlain = fromAlice.decrypt(new SignalMessage(keyCipher));
        }
        new GroupSessionBuilder(bob.store).process(alice,
                new SenderKeyDistributionMessage(Base64.decode(new JSONObject(new String(keyPlain, "UTF-8")).getString("e2eSenderKey"), Base64.NO_WRAP)));

        E2EGroupMessage message = new E2EGroupMessage();
        message.setReceiver(gid);
        message.setMessageId(UUID.randomUUID().toString());
        message.setMsg("hello friends");
        db(() -> {
            manager.sendE2EGroupIM(message);
            return null;
        });
        JSONObject atBob = bob.await(m -> m.optInt("type") == 53 && message.getMessageId().equals(m.optString("msgId")));
        manager.updateMessageTransmissionPending(message.getMessageId());
        assertEquals(ALICE, atBob.getString("from"));
        byte[] plain = new GroupCipher(bob.store, alice).decrypt(Base64.decode(atBob.getJSONObject("msg").getString("msgData"), Base64.NO_WRAP));
        assertEquals("hello friends", new String(plain, "UTF-8"));
    }

    @Test
    public void blockListHoldsTheBlockedUser() throws Exception {
        WsBlockRequest block = new WsBlockRequest();
        block.getBody().setMembers(java.util.Collections.singletonList(BOB));
        manager.sendMessage(block);
        app.await("handleBlock", a -> Boolean.TRUE.equals(a[0]) && String.valueOf(a[1]).contains(BOB));
        manager.sendMessage(new FetchBlockedList());
        app.await("handleBlockList", a -> a[0] != null && ((List<?>) a[0]).contains(BOB));
        WsUnBlockRequest unblock = new WsUnBlockRequest();
        unblock.getBody().setMembers(java.util.Collections.singletonList(BOB));
        manager.sendMessage(unblock);
        app.await("handleBlock", a -> Boolean.FALSE.equals(a[0]));
    }

    @Test
    public void typingReachesTheApp() throws Exception {
        bob.send(new JSONObject().put("type", 101).put("to", ALICE));
        Object[] typing = app.await("wsHandleTyping", a -> a[0] != null);
        assertEquals(BOB, ((WSReceivedGroupMessage.WsTypingRequestReceived) typing[0]).getFromUser());
    }

    @Test
    public void historyFetchOfAChatReachesTheApp() throws Exception {
        String id = UUID.randomUUID().toString();
        bob.send(new JSONObject().put("type", 100).put("to", ALICE).put("msgId", id).put("ecnt", 0).put("ts", System.currentTimeMillis() - 1000)
                .put("msg", new JSONObject().put("to", ALICE).put("msgData", new JSONObject().put("type", 5001).put("text", "kept for later"))));
        app.await("onSingleWsMessage", a -> id.equals(((WSSingleReceivedMessage) a[0]).getMessageId()));
        Recorder history = new Recorder();
        manager.addHistoryFetchCallBack(proxy(HistoryFetchListeners.class, history));
        new IMHistoryFetcher(BOB, false, proxy(IMHistoryFetchUserWiseFetchCommandListener.class, new Recorder())).fetchHistoryFrom(System.currentTimeMillis());
        Object[] stored = history.await("CreateHistoryFetchMessageForUser", a -> !((List<?>) a[0]).isEmpty());
        MessageEntry entry = null;
        for (Object e : (List<?>) stored[0]) if (id.equals(((MessageEntry) e).callerId)) entry = (MessageEntry) e;
        assertEquals("kept for later", entry.content);
        assertEquals(BOB, entry.number);
    }

    // ---- the peer: a second user of the IM server, with its own libsignal store ----

    public static final class Peer extends WebSocketListener {
        final String uid;
        final String password;
        final List<JSONObject> frames = new CopyOnWriteArrayList<>();
        final IdentityKeyPair identity = IdentityKeyPair.generate();
        public final InMemorySignalProtocolStore store = new InMemorySignalProtocolStore(identity, KeyHelper.generateRegistrationId(false));
        public final WebSocket socket;
        public int deviceId;

        public Peer(String address, String uid, String password) throws Exception {
            this.uid = uid;
            this.password = password;
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
            socket = client.newWebSocket(new Request.Builder().url(address).build(), this);
            await(m -> m.optInt("rType", -1) == 0 && m.optInt("sts") == 200);
        }

        @Override
        public void onOpen(@NonNull WebSocket ws, @NonNull okhttp3.Response response) {
            ws.send("{\"type\":0,\"uid\":\"" + uid + "\",\"pass\":\"\",\"nonce\":\"\"}");
        }

        @Override
        public void onMessage(@NonNull WebSocket ws, @NonNull String text) {
            try {
                JSONObject m = new JSONObject(text);
                if (m.optInt("rType", -1) == 0 && m.optInt("sts") == 401) {
                    String nonce = m.getString("nonce");
                    ws.send(new JSONObject().put("type", 0).put("uid", uid).put("nonce", nonce)
                            .put("pass", md5(nonce + uid + password)).toString());
                }
                frames.add(m);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public void send(JSONObject frame) throws Exception {
            socket.send(frame.put("uid", uid).toString());
        }

        public JSONObject await(Predicate<JSONObject> match) throws Exception {
            long end = System.currentTimeMillis() + 20_000;
            while (System.currentTimeMillis() < end) {
                for (JSONObject m : frames) if (match.test(m)) return m;
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            throw new AssertionError(uid + " got no matching frame; got " + frames);
        }

        /** Signs the peer's device up once. */
        public void signup() throws Exception {
            if (deviceId > 0) return;
            ECKeyPair signed = Curve.generateKeyPair();
            byte[] signature = Curve.calculateSignature(identity.getPrivateKey(), signed.getPublicKey().serialize());
            store.storeSignedPreKey(1, new SignedPreKeyRecord(1, System.currentTimeMillis(), signed, signature));
            ECKeyPair oneTime = Curve.generateKeyPair();
            store.storePreKey(1, new PreKeyRecord(1, oneTime));
            send(new JSONObject().put("type", 51)
                    .put("idk", Base64.encodeToString(identity.getPublicKey().serialize(), Base64.NO_WRAP))
                    .put("spk", KeyHandler.serializeSignedPreKey(signed.getPublicKey().serialize(), "1"))
                    .put("sig", Base64.encodeToString(signature, Base64.NO_WRAP))
                    .put("regid", String.valueOf(store.getLocalRegistrationId())).put("dDesc", "peer")
                    .put("otpkeys", new JSONArray().put(new JSONObject().put("otpk", KeyHandler.serializeOneTimePreKey(oneTime.getPublicKey().serialize(), "1")))));
            JSONObject r = await(m -> m.optInt("rType", -1) == 51);
            JSONArray devices = r.getJSONArray("dList");
            deviceId = devices.getJSONObject(devices.length() - 1).getInt("dvID");
        }

        /** The identity key the server hands out in a session bundle for user's device. */
        String identityKeyServedFor(String user) throws Exception {
            send(new JSONObject().put("type", 52).put("to", user).put("idk", Base64.encodeToString(identity.getPublicKey().serialize(), Base64.NO_WRAP)));
            JSONObject s = await(m -> m.optInt("rType", -1) == 52 && user.equals(m.optString("to"))).getJSONArray("ssnlst").getJSONObject(0);
            return s.getString("idk");
        }

        static String md5(String value) throws Exception {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        }
    }

    // ---- the app's callbacks: every call recorded ----

    public static final class Recorder implements InvocationHandler {
        final List<Object[]> calls = new CopyOnWriteArrayList<>();

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return "recorder";
            }
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            Class<?> r = method.getReturnType();
            if (r == boolean.class || r == Boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class || r == Long.class) return 0L;
            return null;
        }

        public int count(String name) {
            int n = 0;
            for (Object[] c : calls) if (c[0].equals(name)) n++;
            return n;
        }

        /** The arguments of the first call of name that match. */
        public Object[] await(String name, Predicate<Object[]> match) throws Exception {
            long end = System.currentTimeMillis() + 20_000;
            while (System.currentTimeMillis() < end) {
                for (Object[] c : calls) {
                    Object[] args = java.util.Arrays.copyOfRange(c, 1, c.length);
                    if (c[0].equals(name) && match.test(args)) return args;
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            throw new AssertionError("no call of " + name);
        }
    }

    public static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    static final class ResumedOwner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        ResumedOwner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /** Room refuses queries on the main (test) thread. */
    public static <T> T db(java.util.concurrent.Callable<T> query) throws Exception {
        return DB.submit(query).get(10, TimeUnit.SECONDS);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
