/*
 * Keeps one process-wide websocket signalling connection, opened through either AndroidAsync or
 * OkHttp. It logs the client in with a nonce-based MD5 digest and fans incoming JSON messages out
 * to the registered listeners. getInstance stores the credentials and the Android Handler, and
 * connect() opens the socket; the open callback then posts register(), which sends a login
 * request. onPayload handles the server's login reply: it either moves the state to REGISTERED and
 * flushes the messages queued by send(), or answers a 401 nonce challenge. Payloads, close
 * notices, registration and error reports are posted to the Handler, while connection state and
 * credentials live in static fields shared by every caller.
 */
package com.elvalio.itelmobiledialer.websocket;

import android.os.Handler;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

import timber.log.Timber;

public class WebSocketSignallingManager {
    /**
     * These are the current sockets for the two providers. connect() closes whichever one exists
     * before opening a new one, and sendRaw prefers the OkHttp socket when both are set.
     */
    private static volatile WebSocket webSocket = null;
    private static volatile okhttp3.WebSocket okHttpWebSocket = null;
    /**
     * Provider read by the next connect(). Only the provider-taking getInstance overload changes
     * it; the default is AndroidAsync.
     */
    private static volatile WebSocketSignallingProvider provider = WebSocketSignallingProvider.ANDROID_ASYNC_PROVIDER;
    /**
     * Read only by the OkHttp path; the AndroidAsync path ignores trustManagers and
     * hostnameVerifier.
     */
    private TrustManager[] trustManagers;
    private HostnameVerifier hostnameVerifier;

    private static WebSocketSignallingManager instance = null;
    private static Handler handler;
    /**
     * Guards closeEvent. The close callbacks set it and notify, connect() clears it, and
     * disconnect(true) waits on it.
     */
    private final Object closeEventLock = new Object();
    private final AsyncHttpClient asyncHttpClient;
    /**
     * Guarded by synchronizing on the set itself. Listener callbacks run while that lock is held,
     * and adding the same listener twice keeps only one entry.
     */
    private final HashSet<WebSocketChannelEvents> events = new HashSet<>();
    private boolean closeEvent;
    /**
     * The state starts at NEW and moves through CONNECTING, CONNECTED, REGISTERING and REGISTERED.
     * CLOSED and ERROR are set by callbacks, disconnect() and reportError.
     */
    private static volatile WebSocketConnectionState state;


    /**
     * Credentials and nonce are static, so the instance setters, register() and the static
     * getInstance overloads all write the same values. nonce keeps the last challenge the server
     * sent.
     */
    private static String userId = "";
    private static String password = "";
    private static String nonce = "";
    private static String imei = "";

    private final static String TAG ="WSSignallingManager";
    private final static String LOG_TAG = "WSSManager";


    /**
     * Holds messages that send() could not deliver yet. They are re-sent in insertion order once a
     * login reply reports status 200.
     */
    private final CopyOnWriteArrayList<JSONObject> wsSendQueue = new CopyOnWriteArrayList<>();

    public static final HashSet<String> runningGroupCalls = new HashSet<>();

    /**
     * Runs once, from getInstance. It stores the handler and replaces any listeners with the
     * single one given.
     */
    private WebSocketSignallingManager(
            Handler handler,
            WebSocketChannelEvents events,
            String username,
            String password
    ) {
        WebSocketSignallingManager.handler = handler;
        setWebSocketChannelEvents(events);
        WebSocketSignallingManager.state = WebSocketConnectionState.NEW;
        this.asyncHttpClient = AsyncHttpClient.getDefaultInstance();
        this.userId = username;
        this.password = password;
    }

    public static WebSocketSignallingManager
    getInstance(
            Handler handler,
            WebSocketChannelEvents events,
            String username,
            String password
    ) {
        // Double-checked creation runs the constructor only once. Later calls leave the handler
        // and listeners unchanged, but the credentials below are overwritten on every call.
        if (instance == null) {
            // Thread-safe singleton instance creation
            synchronized (WebSocketSignallingManager.class) {
                if (instance == null) {
                    instance = new WebSocketSignallingManager(handler, events, username, password);
                }
            }
        }
        userId = username;
        WebSocketSignallingManager.password = password;
        return instance;
    }

    public static WebSocketSignallingManager
    getInstance(
            WebSocketSignallingProvider provider,
            Handler handler,
            WebSocketChannelEvents events,
            String username,
            String password
    ) {
        // Sets the provider before connect() reads it. Unlike the plain overload, it replaces the
        // handler and all listeners with the given ones on every call.
        WebSocketSignallingManager.provider = provider;
        WebSocketSignallingManager manager = getInstance(handler, events, username, password);
        WebSocketSignallingManager.handler = handler;
        manager.setWebSocketChannelEvents(events);
        return manager;
    }

    public static WebSocketSignallingManager
    getInstance(
            java.util.logging.Handler handler,
            WebSocketChannelEvents events
    ) throws Exception {
        // An existing instance is returned without checks. Only first creation needs the user id,
        // password and Android Handler stored by an earlier overload.
        if (instance == null) {
            // Thread-safe singleton instance creation
            synchronized (WebSocketSignallingManager.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password) || WebSocketSignallingManager.handler == null) {
                        throw new Exception("Please initialize by calling " +
                                "WebSocketSignallingManager.getInstance(" +
                                "Handler handler, " +
                                "WebSocketChannelEvents events, " +
                                "String number, " +
                                "String password" +
                                ")");
                    }
                    instance = new WebSocketSignallingManager(WebSocketSignallingManager.handler, events, userId, password);
                }
            }
        }
        return instance;
    }

    /**
     * These setters write the static fields that connect()'s open callback passes to register()
     * and that a 401 challenge reply reads.
     */
    public void setImei(String imei){
        this.imei = imei;
    }

    public void setUsername(String username) {
        this.userId = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Takes effect on the next OkHttp connect(), where only the first entry is used as the X509
     * manager.
     */
    public void setTrustManagers(TrustManager[] trustManagers) {
        this.trustManagers = trustManagers;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    public String getImei(){
        return imei;
    }

    public String getUsername() {
        return this.userId;
    }

    // Set a single WebSocketEvent listener to the instance. Deletes all existing listeners
    // and adds the new listener.
    private void setWebSocketChannelEvents(
            WebSocketChannelEvents webSocketEvent
    ) {
        synchronized (events) {
            events.clear();
            events.add(webSocketEvent);
        }
    }
    // Add WebSocketEvent listener(s) to the instance.
    public void addWebSocketChannelEvents(
            WebSocketChannelEvents websocketEvent
    ) {
        synchronized (events) {
            events.add(websocketEvent);
        }
    }

    // Remove WebSocketEvent listeners from the instance.
    public void removeWebSocketChannelEvents(
            WebSocketChannelEvents websocketEvent
    ) {
        synchronized (events) {
            events.remove(websocketEvent);
        }
    }

    public AsyncHttpClient getHttpClient(){
        return asyncHttpClient;
    }

    public WebSocketConnectionState getState() {
        return state;
    }

    /**
     * Read at the start of connect() to pick the transport.
     */
    public enum WebSocketSignallingProvider {
        ANDROID_ASYNC_PROVIDER, OK_HTTP_PROVIDER
    }

    public enum WebSocketConnectionState {
        NEW, CONNECTING, CONNECTED, REGISTERING, REGISTERED, CLOSED, ERROR
    }

    /**
     * All three callbacks are invoked on the Handler's thread while the listener-set lock is held.
     */
    public interface WebSocketChannelEvents {
        void onWebSocketMessage(JSONObject message);

        void onWebSocketClose();

        void onWebSocketError(String description, Exception ex);
    }


    /**
     * Returns before the socket opens; the caller learns the outcome only through the state,
     * listener callbacks and incoming messages. Resetting closeEvent means a later
     * disconnect(true) waits for this connection's close, not an earlier one.
     */
    public void connect(String url) throws Exception {
        state = WebSocketConnectionState.CONNECTING;
        closeEvent = false;
        try {
            // Closes any previous socket first so that only one connection feeds onPayload.
            // Failures while closing are logged and ignored.
            if (webSocket != null) {
                webSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (okHttpWebSocket != null) {
                okHttpWebSocket.close(1000, null);
                // A closed socket's late callbacks must not touch the new connection's state.
                okHttpWebSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.tag(LOG_TAG).i("WSS WebSocket Going to connect to:" + url + " state: " + state);
        if (provider == WebSocketSignallingProvider.OK_HTTP_PROVIDER) {
            connectOkHttp(url);
            return;
        }
        AsyncHttpGet request = new AsyncHttpGet(url.replace("ws://","http://").replace("wss://","https://"));


        // Set the timeout
        request.setTimeout(10000); // 10 seconds

        try {
                // This callback runs on the library's thread. When ws is null, the state becomes
                // CLOSED and no listener is told.
                asyncHttpClient.websocket(request, "my-protocol", (ex, ws) -> {
                    if (ex != null)  Timber.tag(LOG_TAG).e(ex);
                    if(ws != null) {
                        state = WebSocketConnectionState.CONNECTED;
                        Timber.tag(LOG_TAG).i("WSS WebSocket connected " + state+" ws: "+ws+" ex: "+ex);
                        webSocket = ws;
                        webSocket.setStringCallback(payload -> handler.post(() -> onPayload(payload)));
                        // The notify happens immediately, so a waiting disconnect(true) wakes even
                        // while the Handler is busy; the listener notification is posted.
                        webSocket.setClosedCallback(ex2 -> {
                            Timber.tag(LOG_TAG).i("WebSocket Closed");
                            synchronized (closeEventLock) {
                                closeEvent = true;
                                closeEventLock.notify();
                            }
                            handler.post(this::onClosed);
                        });
                        // WS connected, register app
                        handler.post(() -> {
                            if (userId != null) {
                                register(userId, imei, password);
                            }
                        });
                    } else {
                        state = WebSocketConnectionState.CLOSED;
                        Timber.tag(LOG_TAG).e(ex, "WS is null. Could not set callbacks");
                    }
                });
        } catch (AssertionError e) {
            Timber.tag(LOG_TAG).e(e);
        }
    }

    private void connectOkHttp(String url) {
        // A read timeout of zero disables it, so the client does not drop an idle signalling
        // socket.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS);
        try {
            // Custom TLS is applied only when the first trust manager is an X509TrustManager;
            // otherwise the platform defaults stay.
            if (trustManagers != null && trustManagers.length > 0 && trustManagers[0] instanceof X509TrustManager) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            }
            if (hostnameVerifier != null) {
                builder.hostnameVerifier(hostnameVerifier);
            }
        } catch (Exception e) {
            // The attempt is abandoned without opening a socket. The state stays CONNECTING until
            // the posted error switches it to ERROR.
            reportError("WebSocket TLS setup error", e);
            return;
        }
        // Requests the same subprotocol as the AndroidAsync path.
        Request request = new Request.Builder().url(url).header("Sec-WebSocket-Protocol", "my-protocol").build();
        okHttpWebSocket = builder.build().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket ws, Response response) {
                state = WebSocketConnectionState.CONNECTED;
                Timber.tag(LOG_TAG).i("WSS WebSocket connected " + state);
                // Runs on OkHttp's thread and, like the AndroidAsync path, sets CONNECTED directly
                // but posts register() to the Handler.
                okHttpWebSocket = ws;
                handler.post(() -> {
                    if (userId != null) {
                        register(userId, imei, password);
                    }
                });
            }

            @Override
            public void onMessage(okhttp3.WebSocket ws, String payload) {
                // Drops messages from a socket that connect() or disconnect() has since replaced
                // or cleared.
                if (ws != okHttpWebSocket) return;
                handler.post(() -> onPayload(payload));
            }

            @Override
            public void onClosed(okhttp3.WebSocket ws, int code, String reason) {
                Timber.tag(LOG_TAG).i("WebSocket Closed");
                // closeEvent is signalled for any socket, but listeners hear of the close only
                // when ws is still the current socket.
                synchronized (closeEventLock) {
                    closeEvent = true;
                    closeEventLock.notify();
                }
                if (ws == okHttpWebSocket) handler.post(WebSocketSignallingManager.this::onClosed);
            }

            @Override
            public void onFailure(okhttp3.WebSocket ws, Throwable t, Response response) {
                Timber.tag(LOG_TAG).e(t, "WebSocket failure");
                // The failure is ignored only when another socket has replaced this one; with no
                // current socket it is still reported.
                if (okHttpWebSocket != null && ws != okHttpWebSocket) return;
                okHttpWebSocket = null;
                reportError("WebSocket connection error", t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    /**
     * Runs on the Handler thread. Login replies (request type 0) drive registration, and every
     * message may then pass to listeners.
     */
    private void onPayload(String payload) {
        try {
            JSONObject message = new JSONObject(payload);
            Timber.tag(LOG_TAG).i("WSS->C: %s", message.toString(4));
            if (message.has(MessageAttributes.PARAM_REQUEST_TYPE) && message.getInt(MessageAttributes.PARAM_REQUEST_TYPE) == MessageTypes.MESSAGE_TYPE_LOGIN) {
                if (message.has(MessageAttributes.PARAM_STATUS) && message.getInt(MessageAttributes.PARAM_STATUS) == 200) {
                    // Status 200 completes the login. Each queued message is re-sent through
                    // send(), which now writes it directly because the state is REGISTERED, and
                    // then the queue is emptied.
                    state = WebSocketConnectionState.REGISTERED;
                    //Send all mesages on queue
                    Timber.tag(LOG_TAG).d("C->WSS: Sending pending messages if any");
                    synchronized (wsSendQueue) {
                        for (JSONObject m : wsSendQueue) {
                            Timber.tag(LOG_TAG).w("C->WSS: pending message: " + m.toString());
                            send(m);
                        }
                        wsSendQueue.clear();
                    }
                } else if (message.has(MessageAttributes.PARAM_STATUS) && message.getInt(MessageAttributes.PARAM_STATUS) == 401) {
                    // A 401 with a nonce is a challenge. The nonce is saved and a new login is
                    // sent with the MD5 of nonce + user id + password: nonce "n1", user "100" and
                    // password "pw" hash "n1100pw". The state stays REGISTERING, so this reply is
                    // not passed to listeners.
                    if (message.has(MessageAttributes.PARAM_NONCE)) {
                        nonce = message.getString(MessageAttributes.PARAM_NONCE);
                        JSONObject wsMessage = new JSONObject();
                        try {
                            wsMessage.put(MessageAttributes.PARAM_TYPE, MessageTypes.MESSAGE_TYPE_LOGIN);
                            wsMessage.put(MessageAttributes.PARAM_USERNAME, userId);
                            wsMessage.put(MessageAttributes.PARAM_PASSWORD, getMD5Digest(nonce + userId + password));
                            wsMessage.put(MessageAttributes.PARAM_NONCE, nonce);
                            wsMessage.put(MessageAttributes.PARAM_IMEI, imei);
                            sendRaw(wsMessage.toString(4));
                            Timber.tag(LOG_TAG).i("C->WSS: %s", wsMessage.toString(4));
                        } catch (Exception e) {
                            Timber.tag(LOG_TAG).e(e, "error sending login");
                            reportError("WebSocket register JSON error", e);
                        }
                    }
                } else {
                    // Any other login status drops the state back to CONNECTED. register() can
                    // then run again, and this reply still reaches listeners.
                    state = WebSocketConnectionState.CONNECTED;
                }
            }
            // Messages arriving in any other state, including REGISTERING, CLOSED and ERROR, are
            // not delivered.
            if (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.REGISTERED) {
                synchronized (events) {
                    for (WebSocketChannelEvents event : events) {
                        event.onWebSocketMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a non-numeric type or status field ends up here, and reportError
            // moves the state to ERROR.
            Timber.tag(LOG_TAG).e(e, "JSON Parsing error: payload : %s", payload);
            reportError("JSON Parsing error", e);
        }
    }

    /**
     * Notifies listeners once per transition into CLOSED. Because disconnect() sets CLOSED itself,
     * a close that it started normally finds CLOSED here and notifies no listener.
     */
    private void onClosed() {
        if (state != WebSocketConnectionState.CLOSED) {
            state = WebSocketConnectionState.CLOSED;
            synchronized (events) {
                for (WebSocketChannelEvents event : events) {
                    event.onWebSocketClose();
                }
            }
        }
    }

    /**
     * Writes to whichever socket exists, preferring OkHttp; with no socket the text is dropped
     * without error.
     */
    private void sendRaw(String text) {
        if (okHttpWebSocket != null) {
            okHttpWebSocket.send(text);
        } else if (webSocket != null) {
            webSocket.send(text);
        }
    }

    /**
     * Sends the first login attempt and runs only from CONNECTED; onPayload handles the reply. The
     * digest uses the nonce kept from the last challenge.
     */
    public void register(String username, String imei, String password) {
        if (state != WebSocketConnectionState.CONNECTED) {
            Timber.tag(LOG_TAG).w("WebSocket register() in state %s", state);
            return;
        }
        state = WebSocketConnectionState.REGISTERING;
        this.userId = username;
        WebSocketSignallingManager.imei = imei;
        WebSocketSignallingManager.password = password;
        Timber.tag(LOG_TAG).i("Registering WebSocket for number %s", username);
        JSONObject wsMessage = new JSONObject();
        try {
            wsMessage.put(MessageAttributes.PARAM_TYPE, MessageTypes.MESSAGE_TYPE_LOGIN);
            wsMessage.put(MessageAttributes.PARAM_USERNAME, username);
            wsMessage.put(MessageAttributes.PARAM_PASSWORD, getMD5Digest(nonce + username + password));
            wsMessage.put(MessageAttributes.PARAM_NONCE, nonce);
            wsMessage.put(MessageAttributes.PARAM_IMEI, imei);
            sendRaw(wsMessage.toString(4));
            Timber.tag(LOG_TAG).i("C->WSS: %s", wsMessage.toString(4));
        } catch (Exception e) {
            Timber.tag(LOG_TAG).e(e, "error sending login");
            reportError("WebSocket register JSON error", e);
        }
    }

    /**
     * Only REGISTERED writes to the socket. Every other state queues the message for the next
     * successful login, so messages sent while CLOSED or ERROR go out after a reconnect and login.
     */
    public void send(JSONObject message) {
        Timber.tag(LOG_TAG).i("WS State during sending : %s", state);
        try {

        switch (state) {
            case NEW:
            case CONNECTED:
                // Store outgoing messages and send them after websocket client
                // is registered.
                Timber.tag(LOG_TAG).w("WS putting to wsSendQueue : %s", message);
                addToFailedQueue(message);
                break;
            case ERROR:
            case CLOSED:
                Timber.tag(LOG_TAG).e("WebSocket send() in error or closed state : %s", message);
                addToFailedQueue(message);
                break;
            case REGISTERED:
                sendRaw(message.toString());
                Timber.tag(LOG_TAG).i("C->WSS: %s", message.toString(4));
                break;
            default:
                addToFailedQueue(message);
                Timber.tag(LOG_TAG).w("WS putting to wsSendQueue : %s", message);
        }
        } catch (Exception e) {
            reportError("WebSocket send error", e);
        }
    }

    /**
     * Such messages are lost rather than retried. A non-numeric type field makes getInt throw, and
     * send() catches and reports it.
     */
    private void addToFailedQueue(JSONObject message) throws Exception {
        // Messages of type 1 are not queued
        if(message.has(MessageAttributes.PARAM_TYPE) && message.getInt(MessageAttributes.PARAM_TYPE)==1) return;

        wsSendQueue.add(message);
    }

    /**
     * Closes the current socket and can block the calling thread while waiting for the close
     * callback.
     */
    public void disconnect(boolean waitForComplete) {
        Timber.tag(LOG_TAG).w("Disconnect WebSocket. State: %s", state);
        // REGISTERED is lowered to CONNECTED so that the close check below applies; a socket that
        // is CONNECTING or REGISTERING is left open.
        if (state == WebSocketConnectionState.REGISTERED) {
            state = WebSocketConnectionState.CONNECTED;
        }
        // Close WebSocket in CONNECTED or ERROR states only.
        if ((webSocket != null || okHttpWebSocket != null) &&
                (state == WebSocketConnectionState.CONNECTED ||
                        state == WebSocketConnectionState.ERROR)) {
            if (webSocket != null) webSocket.close();
            if (okHttpWebSocket != null) okHttpWebSocket.close(1000, null);
            state = WebSocketConnectionState.CLOSED;

            // Wait for websocket close event.
            if (waitForComplete) {
                // The wait ends on a notify or after about one second, then breaks either way.
                // Only an interrupt repeats the loop while closeEvent is still false.
                synchronized (closeEventLock) {
                    while (!closeEvent) {
                        try {
                            closeEventLock.wait(1000);
                            break;
                        } catch (InterruptedException e) {
                            Timber.tag(LOG_TAG).e(e, "Wait error: ");
                        }
                    }
                }
            }
            // Clearing both references makes late callbacks from the closed OkHttp socket fail
            // their ws == okHttpWebSocket checks.
            webSocket = null;
            okHttpWebSocket = null;
        }
        Timber.tag(LOG_TAG).w("Disconnecting WebSocket done.");
    }

    /**
     * Logs at once but changes the state on the Handler. ERROR stays until connect() resets the
     * state, so listeners hear only the first error of a burst.
     */
    private void reportError(final String errorMessage, Exception e) {
        Timber.tag(LOG_TAG).e(e, errorMessage);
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

    /**
     * Returns the lowercase hex MD5 of the value's UTF-8 bytes, which is 32 characters for the
     * 16-byte digest. If no digest can be obtained, it returns an empty string.
     */
    private static String getMD5Digest(String value)
    {
        Timber.tag(LOG_TAG).d("Computing MD5 digest");

        MessageDigest md = null;
        try
        {
            md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes("UTF-8"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        byte[] mdbytes = new byte[0];
        if(md != null){
            mdbytes = md.digest();
        }

        //convert the byte to hex format
        StringBuilder sb = new StringBuilder();
        for (byte mdbyte : mdbytes) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte
            // 0x0A gives 266, then "10a", then "0a".
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }


        Timber.tag(LOG_TAG).d("String after MD5 Conversion: %s", sb.toString());

        return sb.toString();
    }

}
