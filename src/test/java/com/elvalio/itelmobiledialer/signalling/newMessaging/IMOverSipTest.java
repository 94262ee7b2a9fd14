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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.configuration.DialerConfiguration;
import com.elvalio.itelmobiledialer.signalling.configuration.UserConfig;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.stubs.servers.FileServer;
import com.elvalio.stubs.servers.SignallingServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** SIP IM of the SDK (alice) with a plain SIP peer (bob) through the stand-in switch, long texts through the stand-in file server. */
@RunWith(RobolectricTestRunner.class)
public class IMOverSipTest {

    private SignallingServers servers;
    private FileServer files;
    private Peer bob;
    private SIPProvider alice;
    private IMMessageProcessor im;
    /** ChatEventListener / DatabaseHook calls: method name and arguments. */
    private static final List<Object[]> events = new CopyOnWriteArrayList<>();
    private static final Map<String, MessageEntry> messages = new ConcurrentHashMap<>();
    private static volatile ArrayList<String> provisioning;

    @Before
    public void start() throws Exception {
        servers = new SignallingServers();
        servers.addUser("alice", "pa");
        servers.addUser("bob", "pb");
        files = new FileServer();
        servers.billingUrl = files.url();
        provisioning = new ArrayList<>(Collections.singletonList(servers.provisioningAddress()));
        events.clear();
        messages.clear();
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
            if (name.startsWith("getE2EPublicKeySeedAndPrivateKeyHolder")) return new E2EPublicKeySeedAndPrivateKeyHolder();
            return null;
        });
        Context ctx = RuntimeEnvironment.getApplication();
        DialerConfiguration conf = DialerConfiguration.newBuilder().withAppName("test").withAppVersion("1")
                .withDynamicDataHook(dynamic).withDatabaseHook(database).withOperatorCode("op").build();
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

    // ------------------------------------------------------------------ helpers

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

    /** The first call of this name whose first argument is key. */
    private Object[] waitForEvent(String name, String key) throws InterruptedException {
        Object[][] found = new Object[1][];
        waitFor(() -> {
            for (Object[] e : events) if (e[0].equals(name) && e.length > 1 && key.equals(e[1])) found[0] = e;
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 150 && !c.getAsBoolean(); i++) Thread.sleep(100);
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
