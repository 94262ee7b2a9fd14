/*
 * Exercises WebSocketSignallingManager directly against a local ImServer with two users. connect
 * creates the manager over OkHttp with a Handler on the main looper and an events listener that
 * appends every incoming JSON frame to received. await idles the main looper while polling, which
 * lets work posted to that Handler run, and receivedWith searches what has arrived. The tests
 * cover the nonce login, a refused password, and a message with delivered and seen receipts; the
 * other side is Peer, an OkHttp client that logs in by the same two-step nonce exchange. Each test
 * gets a new server, and tearDown disconnects the manager and stops the server.
 */
package com.elvalio.itelmobiledialer.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.im.ImServer;

/** The IM transport against the stand-in IM server: nonce login, a refused password, a plain IM both ways. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketSignallingManagerTest {

    private ImServer server;
    private WebSocketSignallingManager manager;
    /**
     * Appended from the listener while the test thread iterates it; a copy-on-write list lets both
     * happen without ConcurrentModificationException.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final WebSocketSignallingManager.WebSocketChannelEvents events = new WebSocketSignallingManager.WebSocketChannelEvents() {
        @Override
        public void onWebSocketMessage(JSONObject message) {
            received.add(message);
        }

        @Override
        public void onWebSocketClose() {
        }

        @Override
        public void onWebSocketError(String description, Exception ex) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ImServer().startAndWait();
        server.addUser("1001", "alice-pw");
        server.addUser("1002", "bob-pw");
    }

    @After
    public void tearDown() throws Exception {
        if (manager != null) manager.disconnect(false);
        server.stop(1000);
    }

    private void connect(String user, String password) throws Exception {
        manager = WebSocketSignallingManager.getInstance(WebSocketSignallingManager.WebSocketSignallingProvider.OK_HTTP_PROVIDER,
                new Handler(Looper.getMainLooper()), events, user, password);
        manager.setImei("imei-" + user);
        manager.connect(server.address());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails the test once 10 s have passed; between checks it idles the main looper and sleeps
        // 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private JSONObject receivedWith(String key, int value) {
        // Returns the earliest frame whose integer field equals value; a missing or non-integer
        // field reads as -1.
        for (JSONObject m : received) if (m.optInt(key, -1) == value) return m;
        return null;
    }

    @Test
    public void logsInAfterTheNonceChallenge() throws Exception {
        connect("1001", "alice-pw");
        await(() -> manager.getState() == WebSocketSignallingManager.WebSocketConnectionState.REGISTERED);
        // The frame with rType 0 answers the login, and sts 200 goes with reaching REGISTERED.
        assertEquals(200, receivedWith("rType", 0).getInt("sts"));
    }

    @Test
    public void wrongPasswordIsRefusedAndNotRegistered() throws Exception {
        connect("1001", "wrong");
        await(() -> receivedWith("rType", 0) != null);
        // The wrong password is answered with 403, and the manager must then stay out of
        // REGISTERED.
        assertEquals(403, receivedWith("rType", 0).getInt("sts"));
        assertNotEquals(WebSocketSignallingManager.WebSocketConnectionState.REGISTERED, manager.getState());
    }

    @Test
    public void plainMessageBothWaysWithDeliveredAndSeen() throws Exception {
        // The peer finishes its own login in the constructor, so it is online before the SDK side
        // connects and flushes its message.
        Peer bob = new Peer("1002", "bob-pw", server.address());
        connect("1001", "alice-pw");
        // queued until registered, then flushed by the login reply
        manager.send(new JSONObject().put("type", 100).put("to", "1002").put("msgId", "m1").put("msg", "hello bob"));
        await(() -> manager.getState() == WebSocketSignallingManager.WebSocketConnectionState.REGISTERED);

        JSONObject atBob = bob.next(100);
        assertEquals("1001", atBob.getString("from"));
        assertEquals("hello bob", atBob.getString("msg"));
        // Two receipts for m1, delivered then seen, followed by a reply; the await below needs all
        // three to arrive.
        bob.send(new JSONObject().put("type", 102).put("msgId", "m1").put("sub", "delivered"));
        bob.send(new JSONObject().put("type", 102).put("msgId", "m1").put("sub", "seen"));
        bob.send(new JSONObject().put("type", 100).put("to", "1001").put("msgId", "m2").put("msg", "hi alice"));

        // Waits for the incoming message and exactly two type-102 frames, the delivered and the
        // seen receipt.
        await(() -> receivedWith("type", 100) != null && received.stream().filter(m -> m.optInt("type") == 102).count() == 2);
        assertEquals("hi alice", receivedWith("type", 100).getString("msg"));
        // The frame with rType 100 is the server's answer to the message sent at the start, and it
        // must carry sts 200.
        assertEquals(200, receivedWith("rType", 100).getInt("sts"));
        // The seen receipt must arrive with an msTime field, which the peer's own receipt did not
        // include.
        assertTrue(received.stream().anyMatch(m -> m.optInt("type") == 102 && "seen".equals(m.optString("sub")) && m.has("msTime")));
        bob.close();
    }

    /** The other user, a bare websocket client that logs in the same way. */
    private static final class Peer extends WebSocketListener {
        private final LinkedBlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();
        private final WebSocket socket;
        private final String user, password;

        /**
         * Blocks until the login succeeds. A first type-0 frame with empty pass and nonce asks for
         * a nonce; the second sends the MD5 hex of nonce, user and password joined, so nonce n for
         * user 1002 hashes "n1002bob-pw".
         */
        Peer(String user, String password, String address) throws Exception {
            this.user = user;
            this.password = password;
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(address).build(), this);
            send(new JSONObject().put("type", 0).put("uid", user).put("pass", "").put("nonce", ""));
            String nonce = next(0).getString("nonce");
            send(new JSONObject().put("type", 0).put("uid", user).put("nonce", nonce)
                    .put("pass", md5(nonce + user + password)));
            assertEquals(200, next(0).getInt("sts"));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                // Runs on OkHttp's thread; the blocking queue hands each frame to the test thread
                // waiting in next.
                inbox.add(new JSONObject(text));
            } catch (Exception e) {
                // Rethrown unchecked because onMessage declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }

        void send(JSONObject message) {
            socket.send(message.toString());
        }

        JSONObject next(int type) throws Exception {
            // Frames of other types are dropped, not kept. Each wait allows 10 s, and a match on
            // either type or rType lets next(0) take the login reply.
            while (true) {
                JSONObject m = inbox.poll(10, TimeUnit.SECONDS);
                assertTrue("nothing received", m != null);
                if (m.optInt("type", -1) == type || m.optInt("rType", -1) == type) return m;
            }
        }

        void close() {
            socket.close(1000, null);
        }

        private static String md5(String value) throws Exception {
            StringBuilder sb = new StringBuilder();
            // %02x prints each byte as two lowercase hex digits, negative bytes included, so the
            // 16-byte digest becomes 32 characters.
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        }
    }
}
