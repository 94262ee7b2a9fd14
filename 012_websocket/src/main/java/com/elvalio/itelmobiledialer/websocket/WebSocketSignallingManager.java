/*
 * Keeps one WebSocket signalling connection whose socket, state and credentials live in static
 * fields, and passes incoming JSON to registered listeners on an Android Handler thread. connect()
 * opens the socket asynchronously and installs text and close callbacks, then posts register(),
 * which sends a login carrying an MD5 hash of nonce, number and password. A reply with rType 0 and
 * sts 401 carrying a nonce causes the login to be resent with that nonce, while sts 200 moves the
 * state to REGISTERED and flushes messages that send() had queued. send() writes to the socket
 * only in REGISTERED and queues in all other states. disconnect() closes the socket and can wait
 * briefly for the close callback, and reportError() switches to ERROR and notifies listeners
 * unless the state is already ERROR.
 */
package com.elvalio.itelmobiledialer.websocket;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import timber.log.Timber;

class WebSocketSignallingManager {

    private static final String TAG = "WSSignallingManager";
    /**
     * Set by the connect callback and cleared by disconnect(); connect() closes any earlier socket
     * before opening a new one.
     */
    private static volatile WebSocket webSocket = null;
    private static WebSocketSignallingManager instance = null;
    /**
     * Incoming messages, close and error notifications and the automatic register() call are all
     * posted here, so listener callbacks and those state changes run on one thread.
     */
    private static Handler handler;
    /**
     * The close callback sets closeEvent and notifies under this monitor, which lets
     * disconnect(true) wait for the close.
     */
    private final Object closeEventLock = new Object();
    /**
     * A set, so adding the same listener twice keeps one entry; every access holds the set's own
     * lock.
     */
    private final HashSet<WebSocketChannelEvents> events = new HashSet<>();
    private static volatile WebSocketConnectionState state;
    private static String number = "";
    private static String password = "";
    /**
     * Replaced by each 401 reply that carries a nonce, and placed in front of number and password
     * in the login hash.
     */
    private static String nonce = "";
    private static String imei = "";
    /**
     * Holds messages until an sts 200 reply; the flush walks it in insertion order and then clears
     * it.
     */
    private final CopyOnWriteArrayList<JSONObject> wsSendQueue = new CopyOnWriteArrayList<>();
    public static final HashSet<String> runningGroupCalls = new HashSet<>();
    private AsyncHttpClient asyncHttpClient;
    /**
     * Reset by connect() and set by the close callback while it holds closeEventLock.
     */
    private boolean closeEvent;

    //Manager life cycle---------------------------------
    private WebSocketSignallingManager(Handler handler, WebSocketChannelEvents event, String number, String password) {
        WebSocketSignallingManager.handler = handler;

        // Replaces any listeners with this one, while addWebSocketChannelEvents keeps existing
        // ones.
        setWebSocketChannelEvents(event);
        state = WebSocketConnectionState.NEW;

        // Create AsyncHTTPClient for the ws connection
        asyncHttpClient = AsyncHttpClient.getDefaultInstance();

        WebSocketSignallingManager.number = number;
        WebSocketSignallingManager.password = password;
    }

    /**
     * Handler and event only take effect when the instance is first created, but number and
     * password overwrite the stored credentials on every call.
     */
    public static WebSocketSignallingManager getInstance(Handler handler, WebSocketChannelEvents event, String number, String password) {
        if (instance == null) {
            synchronized (WebSocketSignallingManager.class) {
                if (instance == null)
                    instance = new WebSocketSignallingManager(handler, event, number, password);
            }
        }
        WebSocketSignallingManager.number = number;
        WebSocketSignallingManager.password = password;

        return instance;
    }

    /**
     * Creates the instance only if the four-argument form has already stored a number, password
     * and Android Handler; the new instance uses that stored Handler.
     */
    public static WebSocketSignallingManager getInstance(java.util.logging.Handler handler, WebSocketChannelEvents event) throws Exception {
        if (instance == null) {
            synchronized (WebSocketSignallingManager.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password) || WebSocketSignallingManager.handler == null)
                        throw new Exception("Please initialize by calling WebSocketSignallingManager.getInstance(Handler handler, WebSocketChannelEvents events, String number, String password)");
                    else
                        instance = new WebSocketSignallingManager(WebSocketSignallingManager.handler, event, number, password);
                }
            }

        }

        return instance;
    }

    public void setImei(String imei) {
        WebSocketSignallingManager.imei = imei;
    }

    public void setUsername(String number) {
        WebSocketSignallingManager.number = number;
    }

    public void setPassword(String password) {
        WebSocketSignallingManager.password = password;
    }

    public String getImei() {
        return imei;
    }

    public String getUsername() {
        return WebSocketSignallingManager.number;
    }

    private void setWebSocketChannelEvents(WebSocketChannelEvents event) {
        synchronized (events) {
            events.clear();
            events.add(event);
        }
    }

    public void addWebSocketChannelEvents(WebSocketChannelEvents event) {
        synchronized (events) {
            events.add(event);
        }
    }

    public void removeWebSocketChannelEvents(WebSocketChannelEvents event) {
        synchronized (events) {
            events.remove(event);
        }
    }

    public WebSocketConnectionState getState() {
        return state;
    }

    /**
     * Returns while the state is still CONNECTING; the outcome arrives later in the websocket
     * callback. SSLContext.init with nulls selects the default key and trust managers.
     */
    public void connect(String uri) throws Exception {
        state = WebSocketConnectionState.CONNECTING;
        closeEvent = false;

        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, null, new SecureRandom());
        asyncHttpClient.getSSLSocketMiddleware().setSSLContext(sslContext);

        try {
            if (webSocket != null) webSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Timber.i(TAG + "WebSocket Going to connect to:" + uri + " state: " + state);
        AsyncHttpGet request = new AsyncHttpGet(uri.replace("ws://", "http://").replace("wss://", "https://"));
        request.setTimeout(10000);

        asyncHttpClient.websocket(request, "my-protocol", (ex, webSocket) -> {
            if (webSocket != null) {
                state = WebSocketConnectionState.CONNECTED;

                Timber.i(TAG + "WebSocket connected " + state + " ws: " + webSocket + " ex: " + ex);

                WebSocketSignallingManager.webSocket = webSocket;
                // Each text frame is parsed and handled on the handler thread, never on the
                // client's own thread.
                WebSocketSignallingManager.webSocket.setStringCallback(payload -> WebSocketSignallingManager.handler.post(() -> {
                    try {
                        JSONObject message = new JSONObject(payload);
                        Timber.i(TAG + " WSS->C: " + message.toString(4));

                        // Only rType 0 replies drive registration: sts 200 registers and flushes,
                        // 401 with a nonce resends the login, and any other sts drops back to
                        // CONNECTED.
                        if (message.has("rType") && message.getInt("rType") == 0) {
                            if (message.has("sts") && message.getInt("sts") == 200) {
                                state = WebSocketConnectionState.REGISTERED;
                                Timber.i(TAG + "C->WSS: Sending pending messages if any");
                                synchronized (wsSendQueue) {
                                    for (JSONObject sendMessage : wsSendQueue) {
                                        // Messages whose uid is empty are skipped here and are
                                        // then dropped by the clear below.
                                        if (sendMessage.has("uid")) {
                                            String uid = sendMessage.getString("uid");
                                            if (uid.length() == 0 || uid.isEmpty() || uid == null)
                                                continue;
                                        }

                                        Timber.i(TAG + "C->WSS: pending message: " + sendMessage.toString());
                                        // The state is REGISTERED at this point, so send() writes
                                        // to the socket instead of queueing again.
                                        send(sendMessage);
                                    }
                                    wsSendQueue.clear();
                                }
                            } else if (message.has("sts") && message.getInt("sts") == 401) {
                                if (message.has("nonce")) {
                                    nonce = message.getString("nonce");

                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("type", 0);
                                        json.put("uid", number);
                                        json.put("pass", getMD5Digest(nonce + number + password));
                                        json.put("nonce", nonce);
                                        json.put("imei", imei);

                                        // The state stays as it was, usually REGISTERING, until
                                        // the server answers this login.
                                        webSocket.send(json.toString(4));

                                        Timber.i(TAG + "C->WSS: " + json.toString(4));
                                    } catch (Exception e) {
                                        Timber.e(TAG + "error sending login" + e);
                                        reportError("WebSocket register JSON error", e);
                                    }
                                }
                            } else {
                                state = WebSocketConnectionState.CONNECTED;
                            }
                        }

                        // Listeners get every message, registration replies included, but only in
                        // CONNECTED or REGISTERED; after a 401 the state stays REGISTERING, so
                        // that reply is not passed on.
                        if (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.REGISTERED) {
                            synchronized (events) {
                                for (WebSocketChannelEvents event : events) {
                                    event.onWebSocketMessage(message);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Timber.e(TAG + "JSON Parsing error: payload : " + payload + e);
                        reportError("JSON Parsing error", e);
                    }
                }));
                // closeEvent is set at once so a waiting disconnect() wakes up, while listener
                // notification is posted and happens only if the state is not already CLOSED.
                // After disconnect() has set CLOSED, listeners therefore get no close event.
                WebSocketSignallingManager.webSocket.setClosedCallback(ex1 -> {
                    Timber.i(TAG + "WebSocket Closed");
                    synchronized (closeEventLock) {
                        closeEvent = true;
                        closeEventLock.notify();
                    }
                    WebSocketSignallingManager.handler.post(() -> {
                        if (state != WebSocketConnectionState.CLOSED) {
                            state = WebSocketConnectionState.CLOSED;
                            synchronized (events) {
                                for (WebSocketChannelEvents event : events) {
                                    event.onWebSocketClose();
                                }
                            }
                        }
                    });
                });
                // Posted only after both callbacks are installed, so replies to this login are
                // handled.
                WebSocketSignallingManager.handler.post(() -> {
                    if (WebSocketSignallingManager.number != null) {
                        register(WebSocketSignallingManager.number, imei, password);
                    }
                });
            } else {
                // A failed connection sets CLOSED without notifying any listener.
                state = WebSocketConnectionState.CLOSED;
                Timber.e(TAG + "WS is null. Could not set callbacks" + ex);
            }
        });
    }

    /**
     * Works only in CONNECTED and otherwise just logs. The login hash covers the concatenation
     * nonce + number + password, so nonce "n1", number "100" and password "pw" hash the string
     * "n1100pw".
     */
    public void register(String number, String imei, String password) {
        if (state != WebSocketConnectionState.CONNECTED) {
            Timber.w(TAG + "WebSocket register() in state " + state);
            return;
        }
        state = WebSocketConnectionState.REGISTERING;
        WebSocketSignallingManager.number = number;
        WebSocketSignallingManager.imei = imei;
        WebSocketSignallingManager.password = password;
        Timber.i(TAG + "Registering WebSocket for number " + number);
        JSONObject json = new JSONObject();
        try {
            json.put("type", 0);
            json.put("uid", number);
            json.put("pass", getMD5Digest(nonce + number + password));
            json.put("nonce", nonce);
            json.put("imei", imei);
            // With no socket, nothing is sent, yet the state remains REGISTERING.
            if (webSocket != null) webSocket.send(json.toString(4));
            Timber.i(TAG + "C->WSS: " + json.toString(4));
        } catch (Exception e) {
            Timber.e(TAG + "error sending login" + e);
            reportError("WebSocket register JSON error", e);
        }
    }

    /**
     * Messages are written only in REGISTERED. In CONNECTING or REGISTERING the default branch
     * queues them, so they wait for the next sts 200 flush.
     */
    public void send(JSONObject message) {
        Timber.i(TAG + "WS State during sending : " + state);
        switch (state) {
            case NEW:
            case CONNECTED:
                Timber.w(TAG + "WS putting to wsSendQueue : " + message);
                // Store outgoing messages and send them after websocket client
                // is registered.
                wsSendQueue.add(message);
                return;
            // Also queued, so they go out only if a later connection reaches sts 200.
            case ERROR:
            case CLOSED:
                Timber.e(TAG + "WebSocket send() in error or closed state : " + message);
                wsSendQueue.add(message);
                return;
            case REGISTERED:
                try {
                    if (webSocket != null) webSocket.send(message.toString());
                    Timber.i(TAG + "C->WSS: " + message.toString(4));
                } catch (Exception e) {
                    reportError("WebSocket send JSON error", e);
                }
                return;
            default:
                wsSendQueue.add(message);
                Timber.w("WSSignallingManagerWS putting to wsSendQueue : " + message);
        }
    }

    /**
     * REGISTERED is first demoted to CONNECTED so the close branch covers it; in NEW, CONNECTING,
     * REGISTERING or CLOSED the socket is left untouched.
     */
    public void disconnect(boolean waitForComplete) {
        Timber.w(TAG + "Disconnect WebSocket. State: " + state);
        if (state == WebSocketConnectionState.REGISTERED) {
            state = WebSocketConnectionState.CONNECTED;
        }
        if (webSocket != null && (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.ERROR)) {
            webSocket.close();
            state = WebSocketConnectionState.CLOSED;

            // If the close callback has already run, there is no wait. Otherwise a single wait of
            // up to one second follows, and an interrupt logs and waits again while closeEvent is
            // still false.
            if (waitForComplete) {
                synchronized (closeEventLock) {
                    while (!closeEvent) {
                        try {
                            closeEventLock.wait(1000);
                            break;
                        } catch (InterruptedException e) {
                            Timber.e(TAG + "Wait error: " + e);
                        }
                    }
                }
            }
            webSocket = null;
        }
        Timber.w(TAG + "Disconnecting WebSocket done.");
    }

    /**
     * State change and callbacks are posted to the handler thread; further errors while already in
     * ERROR notify nobody.
     */
    private void reportError(String errorMessage, Exception e) {
        Timber.e(TAG + errorMessage);
        handler.post(() -> {
            if (state != WebSocketConnectionState.ERROR) {
                state = WebSocketConnectionState.ERROR;
                synchronized (events) {
                    for (WebSocketChannelEvents event : events) {
                        event.onWebSocketError(errorMessage, e);
                    }
                }
            }
        });
    }

    public interface WebSocketChannelEvents {
        void onWebSocketMessage(JSONObject message);

        void onWebSocketClose();

        void onWebSocketError(String description, Exception exception);
    }

    public enum WebSocketConnectionState {
        NEW, CONNECTING, CONNECTED, REGISTERING, REGISTERED, CLOSED, ERROR
    }

    /**
     * If MD5 cannot be obtained, the digest stays empty and an empty string is returned.
     */
    private static String getMD5Digest(String toBeMd5) {
        Log.d(TAG, "String to be md5 prepared");
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(toBeMd5.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] mdbytes = new byte[0];
        if (m != null) {
            mdbytes = m.digest();
        }

        // convert the byte to hex format
        StringBuilder calculatedMd5 = new StringBuilder();
        for (byte mdbyte : mdbytes) {
            // Adding 0x100 forces three hex digits, and dropping the first leaves two with a
            // leading zero. Byte 0x0A gives 266, written "10a", which becomes "0a"; byte -1 gives
            // 511, "1ff", which becomes "ff". A 16-byte MD5 digest thus yields 32 characters.
            calculatedMd5.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }
        Log.d(TAG, "String after MD5 Conversion: " + calculatedMd5.toString());
        return calculatedMd5.toString();
    }
}
