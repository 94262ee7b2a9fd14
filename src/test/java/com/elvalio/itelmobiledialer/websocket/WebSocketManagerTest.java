/*
 * Checks that WebSocketManager logs in and exchanges one plain message in each direction with a
 * second user through a local ImServer. Its DynamicDataHook and WebSocketCallbacks are proxies
 * from the imbackend test that record calls into Recorder objects, and the test waits on the app
 * recorder for the login and the incoming message. The second user is that test's Peer, a bare
 * socket client whose frames are filtered by type and message id. The finally block closes the
 * peer, the manager and the server even when an assertion fails.
 */
package com.elvalio.itelmobiledialer.websocket;

import static org.junit.Assert.assertEquals;

import com.elvalio.itelmobiledialer.imbackend.WebSocketManagerTest.Peer;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManagerTest.Recorder;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;
import com.elvalio.itelmobiledialer.websocket.listeners.WebSocketCallbacks;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSLoginResponse;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSSingleReceivedMessage;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSSingleSendMessage;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.im.ImServer;

/** The older IM module (012): login and a plain message both ways through its own WebSocketManager and the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    @Test
    public void loginAndAPlainMessageBothWays() throws Exception {
        ImServer server = new ImServer().startAndWait();
        server.addUser("2001", "carol-pw");
        server.addUser("2002", "dave-pw");
        Recorder app = new Recorder();
        WebSocketManager manager = null;
        Peer dave = null;
        try {
            // In the app one IM module is live per process; 008's test may have left the shared transport singleton
            // bound to its own listener, which the 4-argument getInstance keeps: start from a fresh one, as a new
            // process would.
            java.lang.reflect.Field instance = WebSocketSignallingManager.class.getDeclaredField("instance");
            // The field is private and static, so it is opened by reflection and cleared on a null
            // target.
            instance.setAccessible(true);
            instance.set(null, null);
            // Set before getManager builds the manager.
            WebSocketManager.Companion.setContext(RuntimeEnvironment.getApplication());
            WebSocketUserConfiguration.Builder builder = new WebSocketUserConfiguration.Builder();
            builder.setUsername("2001");
            builder.setPassword("carol-pw");
            builder.setImei("imei-carol");
            // End-to-end encryption off, so the text arrives readable in the peer's JSON below.
            builder.setE2eFeature(false);
            // A separate Recorder backs the hook, so its calls do not mix with the callbacks
            // awaited on app.
            builder.setDynamicDataHookFromDialerService(com.elvalio.itelmobiledialer.imbackend.WebSocketManagerTest.proxy(DynamicDataHook.class, new Recorder()));
            manager = WebSocketManager.Companion.getManager(builder.build());
            manager.setCallBacks(com.elvalio.itelmobiledialer.imbackend.WebSocketManagerTest.proxy(WebSocketCallbacks.class, app));
            manager.connect(server.address());
            // Any login callback matches; its first argument is the login response.
            Object[] login = app.await("onSuccessfulLoginResponse", a -> true);
            assertEquals(200, ((WSLoginResponse) login[0]).getStatus());

            dave = new Peer(server.address(), "2002", "dave-pw");
            WSSingleSendMessage out = new WSSingleSendMessage();
            out.setToUser("2002");
            out.setMessageId(UUID.randomUUID().toString());
            out.getMessage().setToUser("2002");
            out.getMessage().getMsgData().setText("hello dave");
            manager.sendMessage(out);
            // Type 100 plus the sent message id pick this message out of any other frames the peer
            // receives.
            JSONObject atDave = dave.await(m -> m.optInt("type") == 100 && out.getMessageId().equals(m.optString("msgId")));
            assertEquals("2001", atDave.getString("from"));
            assertEquals("hello dave", atDave.getJSONObject("msg").getJSONObject("msgData").getString("text"));

            String replyId = UUID.randomUUID().toString();
            // The reply nests its text under msg.msgData, the same path checked on the peer's side
            // above, with ecnt 0.
            dave.send(new JSONObject().put("type", 100).put("to", "2001").put("msgId", replyId).put("ecnt", 0)
                    .put("msg", new JSONObject().put("to", "2001").put("msgData", new JSONObject().put("type", 5001).put("text", "hi carol"))));
            // Matched by the reply's id, so only this message ends the wait.
            Object[] in = app.await("onSingleWsMessage", a -> replyId.equals(((WSSingleReceivedMessage) a[0]).getMessageId()));
            assertEquals("2002", ((WSSingleReceivedMessage) in[0]).getFromUser());
            assertEquals("hi carol", ((WSSingleReceivedMessage) in[0]).getMessage().getMsgData().getText());
        } finally {
            // Close code 1000 is the WebSocket protocol's normal-closure code.
            if (dave != null) dave.socket.close(1000, null);
            if (manager != null) manager.disconnectWebSocket(false);
            server.stop(1000);
        }
    }
}
