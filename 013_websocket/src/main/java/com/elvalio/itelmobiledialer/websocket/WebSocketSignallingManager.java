package com.elvalio.itelmobiledialer.websocket;

import android.os.Handler;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import timber.log.Timber;

public class WebSocketSignallingManager {
    private static volatile WebSocket webSocket = null;

    private static WebSocketSignallingManager instance = null;
    private static Handler handler;
    private final Object closeEventLock = new Object();
    private final AsyncHttpClient asyncHttpClient;
    private final HashSet<WebSocketChannelEvents> events = new HashSet<>();
    private boolean closeEvent;
    private static volatile WebSocketConnectionState state;


    private static String userId = "";
    private static String password = "";
    private static String nonce = "";
    private static String imei = "";

    private final static String TAG ="WSSignallingManager";
    private final static String LOG_TAG = "WSSManager";


    private final CopyOnWriteArrayList<JSONObject> wsSendQueue = new CopyOnWriteArrayList<>();

    public static final HashSet<String> runningGroupCalls = new HashSet<>();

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
            java.util.logging.Handler handler,
            WebSocketChannelEvents events
    ) throws Exception {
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

    public void setImei(String imei){
        this.imei = imei;
    }

    public void setUsername(String username) {
        this.userId = username;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public enum WebSocketConnectionState {
        NEW, CONNECTING, CONNECTED, REGISTERING, REGISTERED, CLOSED, ERROR
    }

    public interface WebSocketChannelEvents {
        void onWebSocketMessage(JSONObject message);

        void onWebSocketClose();

        void onWebSocketError(String description, Exception ex);
    }


    public void connect(String url) throws Exception {
        state = WebSocketConnectionState.CONNECTING;
        closeEvent = false;
        try {
            if (webSocket != null) {
                webSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.tag(LOG_TAG).i("WSS WebSocket Going to connect to:" + url + " state: " + state);
        AsyncHttpGet request = new AsyncHttpGet(url.replace("ws://","http://").replace("wss://","https://"));


        // Set the timeout
        request.setTimeout(10000); // 10 seconds

        try {
                asyncHttpClient.websocket(request, "my-protocol", (ex, ws) -> {
                    if (ex != null)  Timber.tag(LOG_TAG).e(ex);
                    if(ws != null) {
                        state = WebSocketConnectionState.CONNECTED;
                        Timber.tag(LOG_TAG).i("WSS WebSocket connected " + state+" ws: "+ws+" ex: "+ex);
                        webSocket = ws;
                        webSocket.setStringCallback(payload -> handler.post(() -> {
                                try {
                                    JSONObject message = new JSONObject(payload);
                                    Timber.tag(LOG_TAG).i("WSS->C: %s", message.toString(4));
                                    if (message.has(MessageAttributes.PARAM_REQUEST_TYPE) && message.getInt(MessageAttributes.PARAM_REQUEST_TYPE) == MessageTypes.MESSAGE_TYPE_LOGIN) {
                                        if (message.has(MessageAttributes.PARAM_STATUS) && message.getInt(MessageAttributes.PARAM_STATUS) == 200) {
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
                                            if (message.has(MessageAttributes.PARAM_NONCE)) {
                                                nonce = message.getString(MessageAttributes.PARAM_NONCE);
                                                JSONObject wsMessage = new JSONObject();
                                                try {
                                                    wsMessage.put(MessageAttributes.PARAM_TYPE, MessageTypes.MESSAGE_TYPE_LOGIN);
                                                    wsMessage.put(MessageAttributes.PARAM_USERNAME, userId);
                                                    wsMessage.put(MessageAttributes.PARAM_PASSWORD, getMD5Digest(nonce + userId + password));
                                                    wsMessage.put(MessageAttributes.PARAM_NONCE, nonce);
                                                    wsMessage.put(MessageAttributes.PARAM_IMEI, imei);
                                                    ws.send(wsMessage.toString(4));
                                                    Timber.tag(LOG_TAG).i("C->WSS: %s", wsMessage.toString(4));
                                                } catch (Exception e) {
                                                    Timber.tag(LOG_TAG).e(e, "error sending login");
                                                    reportError("WebSocket register JSON error", e);
                                                }
                                            }
                                        } else {
                                            state = WebSocketConnectionState.CONNECTED;
                                        }
                                    }
                                    if (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.REGISTERED) {
                                        synchronized (events) {
                                            for (WebSocketChannelEvents event : events) {
                                                event.onWebSocketMessage(message);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Timber.tag(LOG_TAG).e(e, "JSON Parsing error: payload : %s", payload);
                                    reportError("JSON Parsing error", e);
                                }
                        }));
                        webSocket.setClosedCallback(ex2 -> {
                            Timber.tag(LOG_TAG).i("WebSocket Closed");
                            synchronized (closeEventLock) {
                                closeEvent = true;
                                closeEventLock.notify();
                            }
                            handler.post(() -> {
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
            if (webSocket != null) {
                webSocket.send(wsMessage.toString(4));
            }
            Timber.tag(LOG_TAG).i("C->WSS: %s", wsMessage.toString(4));
        } catch (Exception e) {
            Timber.tag(LOG_TAG).e(e, "error sending login");
            reportError("WebSocket register JSON error", e);
        }
    }

    public void send(JSONObject message) throws Exception {
        Timber.tag(LOG_TAG).i("WS State during sending : %s", state);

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
                try {
                    if (webSocket != null) {
                        webSocket.send(message.toString());
                    }
                    Timber.tag(LOG_TAG).i("C->WSS: %s", message.toString(4));
                }catch (Throwable e){
                    Timber.tag(LOG_TAG).e(e);
                }
                break;
            default:
                addToFailedQueue(message);
                Timber.tag(LOG_TAG).w("WS putting to wsSendQueue : %s", message);
        }
    }

    private void addToFailedQueue(JSONObject message) throws Exception {
        // Messages of type 1 are not queued
        if(message.has(MessageAttributes.PARAM_TYPE) && message.getInt(MessageAttributes.PARAM_TYPE)==1) return;

        wsSendQueue.add(message);
    }

    public void disconnect(boolean waitForComplete) {
        Timber.tag(LOG_TAG).w("Disconnect WebSocket. State: %s", state);
        if (state == WebSocketConnectionState.REGISTERED) {
            state = WebSocketConnectionState.CONNECTED;
        }
        // Close WebSocket in CONNECTED or ERROR states only.
        if (webSocket != null &&
                (state == WebSocketConnectionState.CONNECTED ||
                        state == WebSocketConnectionState.ERROR)) {
            webSocket.close();
            state = WebSocketConnectionState.CLOSED;

            // Wait for websocket close event.
            if (waitForComplete) {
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
            webSocket = null;
        }
        Timber.tag(LOG_TAG).w("Disconnecting WebSocket done.");
    }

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
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }


        Timber.tag(LOG_TAG).d("String after MD5 Conversion: %s", sb.toString());

        return sb.toString();
    }

}
