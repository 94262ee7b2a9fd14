package com.elvalio.itelmobiledialer.signalling.newMessaging;

import android.Manifest;
import android.content.Intent;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseHook;
import com.elvalio.itelmobiledialer.chat.preview.ImagePreviewAndDownloadActivity;
import java.nio.file.Files;
import android.app.Activity;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.AppLauncher;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.material.R;
import org.robolectric.Robolectric;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.processor.historyfetching.IMHistorySyncHelper;
import com.elvalio.itelmobiledialer.processor.imhistory.IMHistoryFetcher;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.stubs.servers.ApiServer;
import com.elvalio.stubs.servers.FileServer;
import com.elvalio.stubs.servers.PacketServer;
import com.elvalio.stubs.servers.SignallingServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * SIP IM of the SDK (alice) with a plain SIP peer (bob) through the stand-in switch, long texts through the stand-in file
 * server, IM history from the stand-in packet server (UDP) and API server (HTTP).
 */
@RunWith(RobolectricTestRunner.class)
public class IMOverSipTest {

    private SignallingServers servers;
    private FileServer files;
    private ApiServer api;
    private PacketServer packets;
    private Peer bob;
    private SIPProvider alice;
    private IMMessageProcessor im;
    /** ChatEventListener / DatabaseHook calls: method name and arguments. */
    private static final List<Object[]> events = new CopyOnWriteArrayList<>();
    private static final Map<String, MessageEntry> messages = new ConcurrentHashMap<>();
    /** E2E public key and seed of buddies, as the store keeps them. */
    private static final Map<String, E2EPublicKeySeedAndPrivateKeyHolder> buddyKeys = new ConcurrentHashMap<>();
    private static volatile ArrayList<String> provisioning;

    @Before
    public void start() throws Exception {
        servers = new SignallingServers();
        servers.addUser("alice", "pa");
        servers.addUser("bob", "pb");
        api = new ApiServer();
        api.addUser("alice", "pa", 0);
        files = new FileServer(api);
        servers.billingUrl = api.url();
        servers.e2eSupport = 2;
        packets = new PacketServer(servers);
        packets.addUser("alice", "pa");
        servers.setSignUpServer("127.0.0.1", packets.port());
        provisioning = new ArrayList<>(Collections.singletonList(servers.provisioningAddress()));
        events.clear();
        messages.clear();
        buddyKeys.clear();
        DynamicDataHook dynamic = proxy(DynamicDataHook.class, (name, args) -> {
            switch (name) {
                case "getUserConfig": return new UserConfig("alice", "pa", "alice");
                case "getStunServers": return provisioning;
                case "isRegistrationAllowed": case "isDialerRunning": return true;
                case "getPresenceStatus": return PresenceState.Online;
                default: return null;
            }
        });
        DatabaseHook database = proxy(DatabaseHook.class, (name, args) -> {
            if (name.equals("createMessageLog")) messages.put(((MessageEntry) args[0]).callerId, (MessageEntry) args[0]);
            if (name.equals("getMessageByCallID")) return messages.get((String) args[0]);
            if (name.equals("updateE2EPublicKeyAndSeedForBuddy")) {
                E2EPublicKeySeedAndPrivateKeyHolder keys = new E2EPublicKeySeedAndPrivateKeyHolder();
                keys.publicKey = (String) args[0];
                keys.seed = (String) args[1];
                buddyKeys.put((String) args[2], keys);
            }
            if (name.equals("isE2EPublicKeyAndSeedAvailableForSingleChat")) return buddyKeys.containsKey((String) args[0]);
            if (name.equals("getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser") && buddyKeys.containsKey((String) args[0])) return buddyKeys.get((String) args[0]);
            if (name.startsWith("getE2EPublicKeySeedAndPrivateKeyHolder")) return new E2EPublicKeySeedAndPrivateKeyHolder();
            return null;
        });
        Context ctx = RuntimeEnvironment.getApplication();
        DialerConfiguration conf = DialerConfiguration.newBuilder().withAppName("test").withAppVersion("1")
                .withDynamicDataHook(dynamic).withDatabaseHook(database).withOperatorCode("op")
                .withIsIMHistoryFetchEnabled(true).withIsIMHistorySyncEnabled(true).build();
        alice = SIPProvider.getSipProvider(ctx, conf);
        alice.attachSIPInterface(proxy(ChatEventListener.class, (name, args) -> null));
        alice.restart();
        assertTrue("alice registered and published", waitFor(() -> SIPProvider.registrationFlag && SIPProvider.publishFlag));
        bob = new Peer("bob", "pb");
        im = IMMessageProcessor.getAccess(ctx, alice);
    }

    @After
    public void stop() {
        if (alice != null) alice.stop(true);
        if (bob != null) bob.socket.close();
        servers.close();
        files.close();
        api.close();
        packets.close();
    }

    @Test
    public void chatWindowSendsTheTypedText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Switcher.switchToChatWindow(host, "bob", false, false, false, false);
        Activity chat = AppLauncher.follow(host);
        ((EditText) chat.findViewById(R.id.chatInput)).setText("hi from the window");
        chat.findViewById(R.id.chatSend).performClick();
        assertTrue(bob.receive("MESSAGE", "hi from the window").endsWith("\r\n\r\nhi from the window\r\n"));
    }

    @Test
    public void imagePreviewTellsThePeerItsImageWasSeen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("DialerPreference", Context.MODE_PRIVATE).edit().putBoolean("isReadyToCreateDB", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(ctx.getFilesDir(), "from-bob.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        MessageEntry received = new MessageEntry();
        received.callerId = "img-from-bob";
        received.number = "bob";
        received.groupId = "";
        received.content = image.getName();
        received.filePath = image.getPath();
        new AppDatabaseHook().createMessageLog(received);
        try {
            AppLauncher.start(new Intent(ctx, ImagePreviewAndDownloadActivity.class)
                    .putExtra("FILE_PATH", image.getPath()).putExtra("CALLER_ID", "img-from-bob").putExtra("NUMBER", "bob"));
            String seen = bob.receive("UPDATE", "Call-ID: img-from-bob");
            assertTrue(seen, seen.startsWith("UPDATE sip:bob@"));
        } finally {
            AppDatabase.reset();
        }
    }

    @Test
    public void textToPeerIsDeliveredAndSeen() throws Exception {
        im.pushFromUI("bob", "hello bob", "", 0, false, null, 0, 0, null, null, null, null, null, -1, (short) 0);
        String message = bob.receive("MESSAGE", "hello bob");
        assertTrue(message, message.endsWith("\r\n\r\nhello bob\r\n") && message.contains("X-iTelInfo: e2e=0;"));
        String callId = Peer.header(message, "Call-ID");
        bob.send(Peer.response(message, "200 OK"));
        assertNotNull("delivered", waitForEvent("onMessage200OKReceived", callId));

        bob.send("UPDATE sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + bob.port() + ";branch=z9hG4bKs1\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=b2\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: " + callId + "\r\nCSeq: 7 UPDATE\r\n"
                + "Timestamp: " + System.currentTimeMillis() + "\r\nEvent: IM\r\nX-Status: read\r\nContent-Length: 0\r\n\r\n");
        assertNotNull("seen", waitForEvent("onMessageSeenReceived", callId));
        assertTrue("seen UPDATE answered", bob.receive("SIP/2.0 200 OK", " UPDATE\r\n").contains("Call-ID: " + callId));
    }

    @Test
    public void incomingTextReachesListenerAndStore() throws Exception {
        String callId = "in" + System.nanoTime();
        bob.send("MESSAGE sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + bob.port() + ";branch=z9hG4bKm1\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=b1\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: " + callId + "\r\nCSeq: 3 MESSAGE\r\n"
                + "Timestamp: 1700000000000\r\nX-iTelInfo: e2e=0;OCID=" + callId + ";\r\nContent-Type: text/plain\r\n"
                + "Content-Length: 8\r\n\r\nhi alice\r\n");
        Object[] received = waitForEvent("onMessageReceived", callId);
        assertNotNull("listener", received);
        Message m = (Message) received[2];
        assertEquals("bob", m.getFromUser());
        assertEquals("hi alice", m.getMsgContent().toString());
        assertTrue("answered", bob.receive("SIP/2.0 200 OK").contains("CSeq: 3 MESSAGE"));
        assertTrue("part stored", waitFor(() -> {
            try (Cursor c = MultipartMessageRepo.get().getMultiPartMessagesByCallerIDLocal(callId)) {
                return c.moveToFirst() && c.getString(c.getColumnIndex("messagecontent")).equals("hi alice");
            }
        }));
    }

    @Test
    public void longTextGoesAsFileAndArrivesWhole() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; text.length() < 700; i++) text.append("line ").append(i).append(" of a long message\n");
        im.pushFromUI("bob", text.toString(), "", 0, false, null, 0, 0, null, null, null, null, null, -1, (short) 0);
        String message = bob.receive("MESSAGE", "sendFILE:");
        bob.send(Peer.response(message, "200 OK"));
        Matcher name = Pattern.compile("sendFILE:\\{\\{\\{(\\S+?):::::\\{\\{text/plain}},zipped\\{\\{true}}}}}").matcher(message);
        assertTrue(message, name.find());
        assertTrue("stored on the file server", files.files.containsKey(name.group(1)));

        // the peer's side: its message row points where the file is fetched to
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "received.zip");
        MessageEntry row = new MessageEntry();
        row.callerId = "bobside";
        row.filePath = dest.getAbsolutePath();
        messages.put("bobside", row);
        LongIMUploadDownloadApi.downloadFile(name.group(1), dest, "bobside", false, null, null, true, 2);
        Object[] whole = waitForEvent("updateMessagesOnLongTextSuccessfulDownload", "bobside");
        assertNotNull("text replaced", whole);
        assertEquals(text.toString(), whole[3]);
    }

    @Test
    public void editDeleteAndFutureSendReachThePeerAndAPeersDeleteRemovesTheMessage() throws Exception {
        im.pushFromUI("bob", "frist", "", 0, false, null, 0, 0, null, null, null, null, null, -1, (short) 0);
        String sent = bob.receive("MESSAGE", "\r\n\r\nfrist");
        String callId = Peer.header(sent, "Call-ID");
        bob.send(Peer.response(sent, "200 OK"));
        settled(bob.receive("ACK", callId));
        long time = Long.parseLong(Peer.header(sent, "Timestamp"));

        im.pushEditMessage("bob", "first", callId, time, 1, false, 0, 0, null, null, null, null, null, null, -1, (short) 0);
        String edit = bob.receive("MESSAGE", "\r\n\r\nfirst");
        assertEquals(callId, Peer.header(edit, "Call-ID"));
        assertEquals("1", Peer.header(edit, "X-iTelEditCount"));
        bob.send(Peer.response(edit, "200 OK"));
        settled(bob.receive("ACK", callId));
        im.pushEditMessage("bob", "", callId, time, -1, false, 0, 0, null, null, null, null, null, null, -1, (short) 0);
        assertEquals(callId, Peer.header(bob.receive("MESSAGE", "X-iTelEditCount: -1"), "Call-ID"));

        long later = System.currentTimeMillis() + 3_600_000;
        im.pushSendInFutureMessage("bob", "see you later", "", later, false, null, (short) 0, -1, 0);
        String future = bob.receive("MESSAGE", "see you later");
        assertEquals(String.valueOf(later), Peer.header(future, "X-iTelSendTimestamp"));

        String theirs = "del" + System.nanoTime();
        bob.send("MESSAGE sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + bob.port() + ";branch=z9hG4bKd1\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=b3\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: " + theirs + "\r\nCSeq: 4 MESSAGE\r\n"
                + "Timestamp: 1700000000000\r\nX-iTelEditCount: -1\r\nX-iTelInfo: e2e=0;\r\nContent-Length: 0\r\n\r\n");
        Object[] deleted = waitForEvent("deleteMessage", "bob");
        assertNotNull("peer's delete reaches the store", deleted);
        assertEquals(theirs, deleted[3]);
    }

    @Test
    public void groupIsCreatedWithThePeerAndMessagesGoBothWays() throws Exception {
        String group = "g" + System.nanoTime();
        im.pushGroupRelatedMessage(group, "Friends", group, "alice;bob", "", 0, MessageStatus.IM_GROUP_CREATE, MessageType.IM_GROUP_SUBSCRIBE_SEND);
        String invite = bob.receive("SUBSCRIBE", "X-GroupID: " + group);
        assertEquals("bob", Peer.header(invite, "X-Members"));
        assertEquals("Friends", Peer.header(invite, "Subject"));
        bob.send(Peer.response(invite, "200 OK"));
        Object[] created = waitForEvent("onGroupCreated", null);
        assertNotNull("creator told", created);
        assertEquals(group, ((Group) created[1]).getGroupId());

        im.pushFromUI(group, "hi all", "", 0, true, null, 0, 0, null, null, null, null, null, -1, (short) 0);
        String toGroup = bob.receive("MESSAGE", "hi all");
        assertEquals(group, Peer.header(toGroup, "X-GroupID"));
        bob.send(Peer.response(toGroup, "200 OK"));
        assertNotNull("delivered", waitForEvent("onMessage200OKReceived", Peer.header(toGroup, "Call-ID")));

        String callId = "gin" + System.nanoTime();
        bob.send("MESSAGE sip:" + group + "@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + bob.port() + ";branch=z9hG4bKg1\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=b4\r\nTo: <sip:" + group + "@127.0.0.1>\r\nCall-ID: " + callId + "\r\nCSeq: 5 MESSAGE\r\n"
                + "Timestamp: 1700000000000\r\nX-iTelInfo: e2e=0;\r\nContent-Type: text/plain\r\nContent-Length: 9\r\n\r\nhi alice\r\n");
        Object[] received = waitForEvent("onMessageReceived", callId);
        assertNotNull("group message received", received);
        assertEquals(group, ((Message) received[2]).getGroupId());
        assertEquals("bob", ((Message) received[2]).getFromUser());
    }

    @Test
    public void historyOverUdpFillsTheChatAndALostPageIsAskedAgain() throws Exception {
        long now = System.currentTimeMillis();
        packets.addIMHistory("bob", "alice", null, "h1" + now, now - 3000, "one");
        packets.addIMHistory("alice", "bob", null, "h2" + now, now - 2000, "two");
        packets.addIMHistory("bob", "alice", null, "h3" + now, now - 1000, "three");
        packets.dropHistoryPageOnce.add(2);
        routeSignUpReplies();
        IMHistorySyncHelper.checkForHistorySync(now);
        assertChat(historyLog(), "one", "two", "three");
        assertTrue("lost page asked again", packets.requestTypes.lastIndexOf(0x60) > packets.requestTypes.indexOf(0x62));
    }

    @Test
    public void e2eTextsGoBothWaysEncryptedWithKeysFromThePacketServer() throws Exception {
        routeSignUpReplies();
        packets.addUser("bob", "pb");
        String[] bobKeys = packets.e2eKeys("bob"), aliceKeys = packets.e2eKeys("alice");
        E2ESharedVariables.privateKey = null;
        // a secret chat with bob: his public key and seed come from the packet server (110/111, nonce, then proof)
        E2EBroadcastManager.sendE2EPublicKeyBroadcastForBuddy("bob");
        assertNotNull("bob's keys stored", waitForEvent("updateE2EPublicKeyAndSeedForBuddy", bobKeys[0]));
        im.pushFromUI("bob", "secret for bob", "", 0, false, null, 1, 0, null, null, null, null, null, -1, (short) 0);
        String sent = bob.receive("MESSAGE", "e2e=1;");
        String body = sent.substring(sent.indexOf("\r\n\r\n") + 4).trim();
        assertFalse(sent, sent.contains("secret for bob"));
        assertEquals("secret for bob", peerCipher(Cipher.DECRYPT_MODE, bobKeys[2], bobKeys[1], body));
        bob.send(Peer.response(sent, "200 OK"));

        // bob's first secret message finds alice without her own keys: they are fetched, and the next one is read
        bob.send(e2eFromBob("e1" + System.nanoTime(), peerCipher(Cipher.ENCRYPT_MODE, aliceKeys[0], aliceKeys[1], "first")));
        assertTrue("alice's own keys", waitFor(() -> aliceKeys[2].equals(E2ESharedVariables.privateKey)));
        String callId = "e2" + System.nanoTime();
        bob.send(e2eFromBob(callId, peerCipher(Cipher.ENCRYPT_MODE, aliceKeys[0], aliceKeys[1], "secret for alice")));
        Object[] received = waitForEvent("onMessageReceived", callId);
        assertNotNull("received", received);
        assertEquals("secret for alice", ((Message) received[2]).getMsgContent().toString());
    }

    @Test
    public void historyOverHttpFillsTheChat() throws Exception {
        UserDataManager.register(RuntimeEnvironment.getApplication());
        UserDataManager.setUserPassword("pa");
        long now = System.currentTimeMillis();
        api.addIMHistory("bob", "alice", null, "w1" + now, now - 2000, "one");
        api.addIMHistory("alice", "bob", null, "w2" + now, now - 1000, "two");
        api.addIMHistory("bob", "carol", null, "w3" + now, now - 500, "not alice's");
        new IMHistoryFetcher("alice", "bob", false).fetchHistoryFrom(now);
        assertChat(historyLog(), "one", "two");
    }

    /**
     * After the ACK of a Call-ID's exchange, the sender thread files that entry back in its queue; a user's edit of
     * the message comes later than that, and so must the test's (the queue keeps one entry per Call-ID).
     */
    private static void settled(String ack) throws InterruptedException {
        Thread.sleep(300);
    }

    /** The first non-empty one-to-one history list handed to the store. */
    @SuppressWarnings("unchecked")
    private List<MessageEntry> historyLog() throws InterruptedException {
        List<MessageEntry>[] found = new List[1];
        waitFor(() -> {
            for (Object[] e : events) if (e[0].equals("createHistoryFetchingMessageLog") && !((List<?>) e[1]).isEmpty()) found[0] = (List<MessageEntry>) e[1];
            return found[0] != null;
        });
        assertNotNull("history stored", found[0]);
        return found[0];
    }

    /** The chat with bob holds these texts in time order; bob's are incoming (type 1), alice's outgoing (0). */
    private static void assertChat(List<MessageEntry> chat, String... texts) {
        List<MessageEntry> sorted = new ArrayList<>(chat);
        sorted.sort((a, b) -> Long.compare(a.time, b.time));
        assertEquals(texts.length, sorted.size());
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], sorted.get(i).content);
            assertEquals("bob", sorted.get(i).number);
            assertEquals(i % 2 == 0 ? 1 : 0, sorted.get(i).type);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The packet server's replies reach the SDK's sign-up manager, as the app's wrapper routes them. */
    private void routeSignUpReplies() {
        SignUpManager manager = new SignUpManager(alice);
        alice.attachSIPInterface(proxy(SignUpActionListener.class, (name, args) -> {
            if (name.equals("processAutoSignUp")) manager.processAutoSignUp((byte[]) args[0], (int) args[1]);
            return null;
        }));
    }

    private String e2eFromBob(String callId, String body) {
        return "MESSAGE sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + bob.port() + ";branch=z9hG4bK" + callId + "\r\n"
                + "From: <sip:bob@127.0.0.1>;tag=b5\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: " + callId + "\r\nCSeq: 6 MESSAGE\r\n"
                + "Timestamp: " + System.currentTimeMillis() + "\r\nX-iTelInfo: e2e=1;OCID=" + callId + ";\r\nContent-Type: text/plain\r\n"
                + "Content-Length: " + body.length() + "\r\n\r\n" + body + "\r\n";
    }

    /** Bob's phone: RSA-OAEP (SHA-1) under a PEM key, the seed as label, base64 ciphertext (End2EndEncryption's form). */
    private static String peerCipher(int mode, String pem, String seed, String text) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        Key key = mode == Cipher.ENCRYPT_MODE ? rsa.generatePublic(new X509EncodedKeySpec(der)) : rsa.generatePrivate(new PKCS8EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(mode, key, new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, new PSource.PSpecified(seed.getBytes(StandardCharsets.UTF_8))));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private interface Answer {
        Object answer(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (p, m, args) -> {
            Object[] event = new Object[(args == null ? 0 : args.length) + 1];
            event[0] = m.getName();
            if (args != null) System.arraycopy(args, 0, event, 1, args.length);
            events.add(event);
            Object r = answer.answer(m.getName(), args);
            if (r != null) return r;
            Class<?> t = m.getReturnType();
            return t == boolean.class ? false : t == int.class ? 0 : t == long.class ? 0L : t == String.class ? "" : null;
        });
    }

    /** The first call of this name whose first argument is key (any, when key is null). */
    private Object[] waitForEvent(String name, String key) throws InterruptedException {
        Object[][] found = new Object[1][];
        waitFor(() -> {
            for (Object[] e : events) if (e[0].equals(name) && e.length > 1 && (key == null || key.equals(e[1]))) found[0] = e;
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 150 && !c.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return c.getAsBoolean();
    }

    /** A plain SIP user agent on loopback: registers with digest, sends, receives. */
    private static class Peer {
        final DatagramSocket socket;
        final InetSocketAddress switchAddress;
        private final List<String> backlog = new ArrayList<>();

        Peer(String user, String password) throws Exception {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            socket.setSoTimeout(15000);
            // the switch the SDK was provisioned with
            switchAddress = new InetSocketAddress("127.0.0.1", SIPProvider.getProvisioningInfo().SWITCH_PORT);
            String uri = "sip:127.0.0.1";
            String register = "REGISTER " + uri + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + port() + ";branch=z9hG4bKr\r\nFrom: <sip:"
                    + user + "@127.0.0.1>;tag=r1\r\nTo: <sip:" + user + "@127.0.0.1>\r\nCall-ID: reg" + user + "\r\nCSeq: %d REGISTER\r\nExpires: 3600\r\n";
            send(String.format(register, 1) + "Content-Length: 0\r\n\r\n");
            String challenge = header(receive("SIP/2.0 401"), "WWW-Authenticate");
            String realm = param(challenge, "realm"), nonce = param(challenge, "nonce");
            String ha1 = MD5.hash(user + ":" + realm + ":" + password), ha2 = MD5.hash("REGISTER:" + uri);
            String response = MD5.hash(ha1 + ":" + nonce + ":00000001:c1:auth:" + ha2);
            send(String.format(register, 2) + "Authorization: Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                    + "\", uri=\"" + uri + "\", nc=00000001, cnonce=\"c1\", qop=auth, response=\"" + response + "\"\r\nContent-Length: 0\r\n\r\n");
            receive("SIP/2.0 200");
        }

        int port() {
            return socket.getLocalPort();
        }

        void send(String text) throws Exception {
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(b, b.length, switchAddress));
        }

        String receive(String start) throws Exception {
            return receive(start, "");
        }

        /** The next packet starting with start and holding text (others received meanwhile are kept for later calls). */
        String receive(String start, String text) throws Exception {
            for (String s : backlog) {
                if (s.startsWith(start) && s.contains(text)) {
                    backlog.remove(s);
                    return s;
                }
            }
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
                try {
                    socket.receive(p);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String s = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (s.startsWith(start) && s.contains(text)) return s;
                backlog.add(s);
            }
            throw new AssertionError("nothing starting with " + start + "; got " + backlog);
        }

        static String response(String request, String status) {
            StringBuilder sb = new StringBuilder("SIP/2.0 ").append(status).append("\r\n");
            for (String h : new String[]{"Via", "From", "To", "Call-ID", "CSeq"}) {
                sb.append(h).append(": ").append(header(request, h)).append(h.equals("To") ? ";tag=bt" : "").append("\r\n");
            }
            return sb.append("Content-Length: 0\r\n\r\n").toString();
        }

        static String header(String msg, String name) {
            Matcher m = Pattern.compile("(?m)^" + name + ":\\s*(.*?)\r?$").matcher(msg);
            return m.find() ? m.group(1) : null;
        }

        static String param(String h, String key) {
            Matcher m = Pattern.compile(key + "=\"?([^\",]*)\"?").matcher(h);
            return m.find() ? m.group(1) : null;
        }
    }
}
