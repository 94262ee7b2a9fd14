/*
 * Maintains one shared WebSocket client for chat and signalling. It holds the user configuration,
 * turns outgoing request objects into JSON with Gson, and hands them to a
 * WebSocketSignallingManager. That manager is obtained in connect(), so connect() must run before
 * any send or disconnect. Encrypted single and group messages go to the E2EMessaging singleton,
 * and history-fetch requests arrive through the WebSocketHistoryEventHock listener registered at
 * construction. Database updates and some sends run on Executor.ex, off the caller's thread.
 */
package com.elvalio.itelmobiledialer.websocket

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.elvalio.itelmobiledialer.websocket.database.repo.GroupMessageRepo
import com.elvalio.itelmobiledialer.websocket.database.repo.MessageTransmissionRepo
import com.elvalio.itelmobiledialer.websocket.e2e.E2EMessaging
import com.elvalio.itelmobiledialer.websocket.e2e.SendWSE2ERequests
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.WebSocketHistoryEventHock
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.WebSocketHistoryFetchRequestData
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.listeners.WebSocketHistoryFetchRequestListener
import com.elvalio.itelmobiledialer.websocket.listeners.HistoryFetchListeners
import com.elvalio.itelmobiledialer.websocket.listeners.WebSocketCallbacks
import com.elvalio.itelmobiledialer.websocket.listeners.WebSocketCallbacksE2E
import com.elvalio.itelmobiledialer.websocket.wsdto.WSBaseRequest
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EMessageSeenStatus
import com.elvalio.itelmobiledialer.websocket.wsdto.WSHistoryFetchRequest
import com.elvalio.itelmobiledialer.websocket.wsdto.WSMessageSeenStatus
import com.elvalio.itelmobiledialer.websocket.wsdto.models.E2EGroupMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSSingleMessage
import java.util.UUID
import org.json.JSONObject
import timber.log.Timber

/**
 * Implements the history-fetch listener, so requests raised through WebSocketHistoryEventHock
 * become outgoing WebSocket requests.
 */
class WebSocketManager(
    var userConfig: WebSocketUserConfiguration?
) : WebSocketHistoryFetchRequestListener {

    /**
     * Assigned only in connect(); calling sendMessage or disconnectWebSocket earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wsCallManager: WebSocketSignallingManager
    internal val gson = Gson()
    /**
     * Bound to the main looper and passed to the signalling manager in connect().
     */
    private var handler: Handler? = null
    internal var listeners: HashSet<WebSocketCallbacks>? = null
    /**
     * Created once in init around this instance and reused on every connect() call.
     */
    private val wsEvents: WebSocketSignallingManager.WebSocketChannelEvents

    init {
        handler = Handler(Looper.getMainLooper())
        listeners = HashSet<WebSocketCallbacks>()
        // Registers every constructed instance, not only the companion's singleton, for
        // history-fetch requests.
        WebSocketHistoryEventHock.webSocketHistoryEventHock.addListener(this)
        wsEvents = WsEventsListener(this)
    }

    companion object {
        private var manager: WebSocketManager? = null
        /**
         * 5 * 60 * 1000 = 300,000 ms.
         */
        val MIN_WAIT_TIME_SESSION = 5 * 60 * 1000L  //5 minutes in MS
        /**
         * 10 * 1000 = 10,000 ms.
         */
        val MIN_WAIT_TIME_SIGN_UP_E2E = 10L * 1000
        var context: Context? = null
        var imHistoryFetchListener: HistoryFetchListeners? = null
            private set
        var listOfDevicesForUser = HashMap<String, List<Int>>()
        var lastCheckedForSessionUpdatedMessage = 0L
        /**
         * 60,000 ms.
         */
        val MIN_WAIT_TIME = 1 * 60 * 1000L

        /**
         * Creates the instance on the first call, using double-checked locking on the class. Later
         * calls overwrite the stored configuration with the argument, even when it is null.
         */
        fun getManager(userConfig: WebSocketUserConfiguration?): WebSocketManager? {
            if (manager == null) {
                synchronized(WebSocketManager::class.java) {
                    if (manager == null) {
                        manager = WebSocketManager(userConfig)
                    }
                }
            } else setUserConfiguration(userConfig)

            return manager
        }

        /**
         * Returns null until the configuring overload has created the instance.
         */
        fun getManager(): WebSocketManager? {
            return manager
        }

        fun getCurrentUserConfiguration(): WebSocketUserConfiguration? {
            return manager?.userConfig
        }

        /**
         * Reached only from getManager's else branch, where manager is already non-null, so the !!
         * cannot fail there.
         */
        private fun setUserConfiguration(config: WebSocketUserConfiguration?) {
            manager!!.userConfig = config
        }

        fun getRunningGroupCalls(): HashSet<String> {
            return WebSocketSignallingManager.runningGroupCalls
        }

        var sessionBundle: Bundle = Bundle()
        var currentSessionBundle: Bundle = Bundle()
        var last_sign_in_request: Long = 0L
    }


    /**
     * Builds the signup request on the executor thread and sends it from there.
     */
    fun sendE2ESignup() {
        Timber.i("sendE2ESignup")
        Executor.ex {
            val whiteSocketSendingMessage: WSBaseRequest =
                SendWSE2ERequests.sendWSE2ESignupRequest()
            sendMessage(whiteSocketSendingMessage)
        }
    }

    fun sendNewOTPKeys() {
        Timber.i("sendE2ESignup")
        Executor.ex {
            val request = SendWSE2ERequests.getNewOTPKeySendRequest()
            sendMessage(request)
        }
    }

    /**
     * Requires a current configuration (otherwise !! throws inside the executor task). It sends
     * the signup request only when e2eFeature is enabled.
     */
    fun sendE2ECreateSession(to: String) {
        Timber.i("sendE2ESignup")
        Executor.ex {
            val config = getCurrentUserConfiguration()!!
            if (config.e2eFeature) {
                val whiteSocketSendingMessage: WSBaseRequest =
                    SendWSE2ERequests.sendWSE2ESignupRequest()
                sendMessage(whiteSocketSendingMessage)
            }
        }
    }


    /**
     * Messages of type 5005 go to sendSenderKey; every other type goes to the regular E2E send.
     */
    fun sendE2ESingleIM(msg: WSSingleMessage) {
        Timber.i("signalE2E sending msg")
        if (msg.msg.type == 5005) {
            Timber.e("SendOrReceiveE2E Requesting/sending for ${msg.msg.type}")
            E2EMessaging.getInstance().sendSenderKey(msg)
        } else {
            E2EMessaging.getInstance().sendMessage(msg)
        }
    }

    /**
     * Uses the same E2EMessaging.sendMessage path as the non-5005 branch of sendE2ESingleIM,
     * without the type check.
     */
    fun sendWsSingleIM(msg: WSSingleMessage) {
        Timber.i("signalsending msg")
        E2EMessaging.getInstance().sendMessage(msg)
    }

    fun sendE2EGroupIM(msg: E2EGroupMessage) {
        Timber.i("signalE2E sending msg")
        E2EMessaging.getInstance().sendGroupMessage(msg)
    }

    /**
     * The flag selects the E2E or plain status DTO; both carry subject "seen". The send happens on
     * the calling thread.
     */
    fun sendMessageSeenStatus(msgId: String, isEncryptedMessage: Boolean) {
        if (isEncryptedMessage) {
            val seenReq = WSE2EMessageSeenStatus().apply {
                messageId = msgId
                subject = "seen"
            }
            Timber.d("E2EIM signalE2E sending msg seen status %s", gson.toJson(seenReq))
            sendMessage(seenReq)
        } else {
            val seenReq = WSMessageSeenStatus().apply {
                messageId = msgId
                subject = "seen"
            }
            Timber.d("sending msg seen status %s", gson.toJson(seenReq))
            sendMessage(seenReq)
        }
    }

    /**
     * Uses the same seen-status DTO classes as sendMessageSeenStatus; only the subject "delivered"
     * distinguishes the two.
     */
    fun sendMessageDeliveredStatus(msgId: String, isEncryptedMessage: Boolean) {
        if (isEncryptedMessage) {
            val seenReq = WSE2EMessageSeenStatus().apply {
                messageId = msgId
                subject = "delivered"
            }
            Timber.d("E2EIM signalE2E sending msg seen status %s", gson.toJson(seenReq))
            sendMessage(seenReq)
        } else {
            val seenReq = WSMessageSeenStatus().apply {
                messageId = msgId
                subject = "delivered"
            }
            Timber.d("sending msg seen status %s", gson.toJson(seenReq))
            sendMessage(seenReq)
        }
    }

    private fun messageIdGenerator(toUser: String, groupId: String): String {
        var msgId = UUID.randomUUID().toString()
        msgId = msgId.replace("_", "")
        return msgId
    }

    fun setE2ECallBacks(callBack: WebSocketCallbacksE2E) {
        E2EMessaging.getInstance().setCallbacksE2E(callBack)
    }

    /**
     * Replaces all registered callbacks with the given one.
     */
    @JvmName("setCallBacks")
    fun setCallBacks(callBack: WebSocketCallbacks?) {
        // A null argument throws only after clear(), which leaves the set empty.
        listeners!!.clear()
        listeners!!.add(callBack!!)
    }

    @JvmName("addCallBacks")
    fun addCallBacks(callBack: WebSocketCallbacks?) {
        // The set ignores a callback that is already registered, and a null argument throws.
        listeners!!.add(callBack!!)
    }

    @JvmName("removeCallBacks")
    fun removeCallBacks(callBack: WebSocketCallbacks?) {
        // Removing a callback that was never added changes nothing.
        listeners!!.remove(callBack!!)
    }

    /**
     * Stored on the companion, so it replaces any earlier listener and is shared across instances.
     */
    fun addHistoryFetchCallBack(callBack: HistoryFetchListeners?) {
        imHistoryFetchListener = callBack
    }

    /**
     * Serialises the request to a JSON string, which sendMessageString then parses into a
     * JSONObject for the signalling manager.
     */
    fun sendMessage(request: WSBaseRequest) {
        val messageJsonString = gson.toJson(request)
        sendMessageString(messageJsonString)
    }

    private fun sendMessageString(message: String) {
        // Parses the string into a new JSONObject here and again for the log line, which runs
        // after the send.
        wsCallManager.send(JSONObject(message))
        Timber.tag("SendMessageExample").d("message: ${JSONObject(message)}")
    }

    /**
     * An instance view of the same static set the companion's getRunningGroupCalls returns.
     */
    val runningGroupCalls: HashSet<String>
        get() = WebSocketSignallingManager.runningGroupCalls


    fun disconnectWebSocket(waitForComplete: Boolean) {
        wsCallManager.disconnect(waitForComplete)
    }

    /**
     * Throws when no configuration is set. The signalling manager is fetched with the handler,
     * event listener and credentials on every call.
     */
    @Throws(Exception::class)
    fun connect(wssUri: String?) {
        if (userConfig == null) throw Exception("Please set valid user config first")
        wsCallManager = WebSocketSignallingManager.getInstance(
            handler,
            wsEvents,
            userConfig!!.username,
            userConfig!!.password
        )

        // In any state other than NEW, CLOSED or ERROR, no new connection is opened. A CONNECTED
        // socket re-registers with username, imei and password, and other states return unchanged.
        if (wsCallManager.state != WebSocketSignallingManager.WebSocketConnectionState.NEW &&
            wsCallManager.state != WebSocketSignallingManager.WebSocketConnectionState.CLOSED &&
            wsCallManager.state != WebSocketSignallingManager.WebSocketConnectionState.ERROR
        ) {
            if (wsCallManager.state == WebSocketSignallingManager.WebSocketConnectionState.CONNECTED) {
                wsCallManager.register(
                    userConfig!!.username,
                    userConfig!!.imei,
                    userConfig!!.password
                )
            }
            return
        }

        // The imei is set before connect so that it is present when the new connection opens.
        wsCallManager.imei = userConfig!!.imei
        wsCallManager.connect(wssUri)
    }

    override fun requestToFetchIMHistory(webSocketHistoryFetchRequestData: WebSocketHistoryFetchRequestData) {
        // Only building the request is inside the try. The send runs later on the executor, so its
        // exceptions are not caught here.
        try {
            val reqMessage = WSHistoryFetchRequest().apply {
                timeStamp = webSocketHistoryFetchRequestData.timeStamp
                toTimeStamp = webSocketHistoryFetchRequestData.toTimeStamp
                toUser = webSocketHistoryFetchRequestData.number
                groupId = webSocketHistoryFetchRequestData.groupId.toLong()
            }
            Executor.ex { sendMessage(reqMessage) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the message pending for the session, then clears non-pending rows from the
     * single-message and group repos, in that order on one executor task.
     */
    fun updateMessageTransmissionPending(messageId: String, sessionID: String) {
        Timber.tag("Transmission").d("id %s\nsession %s", messageId, sessionID)
        Executor.ex {
            MessageTransmissionRepo
                .get()
                .updatePendingMessage(messageId, sessionID)
            MessageTransmissionRepo.get().clearNotPendingMessages()
            GroupMessageRepo.get().clearNotPendingMessages()
        }
    }

    /**
     * Without a session ID, this updates the pending transmission record and marks the group
     * message not pending, instead of clearing non-pending rows.
     */
    fun updateMessageTransmissionPending(
        messageId: String
    ) {
        Executor.ex {
            MessageTransmissionRepo
                .get()
                .updatePendingMessage(messageId)
            GroupMessageRepo.get().setMessageNotPending(messageId)
        }
    }
}
