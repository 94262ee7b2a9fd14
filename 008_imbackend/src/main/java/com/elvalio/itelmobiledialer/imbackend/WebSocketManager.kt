/*
 * Bridges the app and a signalling WebSocket. Outgoing request objects are turned into JSON with
 * Gson and handed to WebSocketSignallingManager through the rate-limited sendMessageString. Each
 * incoming frame is routed by its numeric "type" field, or by "rType" when "type" is absent, then
 * parsed into a DTO and either passed to every registered WebSocketCallbacks listener or given to
 * the E2E helpers (E2EMessaging, SessionManagement, E2EResponseHandler). The companion holds the
 * single shared instance, the current user configuration, and the timers and caches that login,
 * E2E signup and session checks share. A caller gets the manager through getManager(userConfig),
 * calls initialize, then connect; frames with status 429 arm RateLimitController, which then makes
 * outgoing messages be dropped.
 */
package com.elvalio.itelmobiledialer.imbackend

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase
import com.elvalio.itelmobiledialer.imbackend.database.repo.GroupMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.MessageTransmissionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SendMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SenderKeyRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRecordRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.E2EMessaging
import com.elvalio.itelmobiledialer.imbackend.e2e.E2EResponseHandler
import com.elvalio.itelmobiledialer.imbackend.e2e.SendWSE2ERequests
import com.elvalio.itelmobiledialer.imbackend.e2e.SessionManagement
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.WebSocketHistoryEventHock
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.WebSocketHistoryFetchRequestData
import com.elvalio.itelmobiledialer.imbackend.imHistoryFetch.listeners.WebSocketHistoryFetchRequestListener
import com.elvalio.itelmobiledialer.imbackend.limiter.RateLimitController
import com.elvalio.itelmobiledialer.imbackend.listeners.HistoryFetchListeners
import com.elvalio.itelmobiledialer.imbackend.listeners.WebSocketCallbacks
import com.elvalio.itelmobiledialer.imbackend.listeners.WebSocketCallbacksE2E
import com.elvalio.itelmobiledialer.imbackend.wsdto.DeviceDeletionResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.FetchBlockedList
import com.elvalio.itelmobiledialer.imbackend.wsdto.SessionUpdatedMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.TimeAdjustmentResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBaseRequest
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBaseResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBuddyDeleteMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBuddyFetchInfoResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSCallMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSCallTerminationMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSConferenceParticipantsInfoMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EFetchMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupCreationOrInfoFetchResponseForAll
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupCreationOrInfoFetchResponseForSelf
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupListMessageForSignup
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupUpdateResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ELogin
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ELoginResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EMessageDeliveryNotification
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EMessageSeenStatus
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EMsgStatusResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EReceivedGroupMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EReceivedMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESendMsgResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESenderKeyDistributionMessageForSignup
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESessionCreationResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESignupResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSFetchRunningGroupCallResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSGroupCreationMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSGroupCreationOrInfoFetchResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSGroupRequestResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSHistoryFetchRequest
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSIMHistoryFetchResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSInCallSwitchOptionMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSIncomingConferenceGroupCallMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSInterTerminalMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSJoinConfGroupCallResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSLoginResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMergeResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMessageDeliveryNotification
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMessageSeenStatus
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSNotificationFromConferenceGroupCall
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSNumberChangeMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSPublishResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSReceivedGroupMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSReceivedGroupMessageOld
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSendPublishRequest
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSingleReceivedMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSingleReceivedMessageOld
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSubUnsubResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsBlockListResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsBlockResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeleteResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeliveryPendingMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeliveryPendingMessageE2E
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsLiveKitTokenResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsNotificationResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsPrivacyResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsUnBlockResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.E2EGroupMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSMessageBody
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessageData
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager
import com.elvalio.logger.Timber
import java.security.KeyStore
import java.text.NumberFormat
import java.util.Locale
import java.util.UUID
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements WebSocketHistoryFetchRequestListener so the history event hook can ask it to send
 * history fetch requests; the init block at the bottom registers it. The constructor argument is
 * not a property parameter: that init block copies it into userConfig.
 */
class WebSocketManager(userConfig: WebSocketUserConfiguration?) :
    WebSocketHistoryFetchRequestListener {
    /**
     * Read by initialize, connect, both history fetch gates and the device pruning. After the
     * first getManager(userConfig) call, every later call overwrites it with its argument, so
     * passing null there clears it.
     */
    var userConfig: WebSocketUserConfiguration? = null
    /**
     * Built on a SupervisorJob with Dispatchers.IO, so a failing child coroutine does not cancel
     * the scope's other children.
     */
    private val webSocketScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Counts messages dropped by sendMessageString while rate limited. The postfix increment means
     * the first dropped message is logged as index 0 and leaves the counter at 1. Nothing here
     * resets it.
     */
    var indexOfStoppedMessages: Long = 0
    /**
     * US number format with grouping separators, used only to print the dropped-message counter:
     * 12345 is logged as "12,345".
     */
    val format: NumberFormat = NumberFormat.getNumberInstance(Locale.US)

    /**
     * Set by initialize. connect, getState, isWssConnected and the two setters below read it
     * without checking, so they need initialize to have run first. sendMessageString and
     * disconnectWebSocket test isInitialized and back off instead.
     */
    internal lateinit var wsCallManager: WebSocketSignallingManager
    /**
     * Passes straight through to the signalling manager. connect replaces the trust managers with
     * the platform defaults each time it opens a new connection, so a value set here before that
     * call does not survive it.
     */
    fun setTrustManagers(managers: Array<TrustManager>) {
        wsCallManager.setTrustManagers(managers)
    }

    /**
     * Passes straight through as well. connect resets the hostname verifier to
     * HttpsURLConnection's default whenever it opens a new connection.
     */
    fun setHostnameVerifier(verifier: HostnameVerifier) {
        wsCallManager.setHostnameVerifier(verifier)
    }

    /**
     * Main-looper Handler given to WebSocketSignallingManager.getInstance in initialize, together
     * with wsEvents.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Listeners that receive dispatched frames. Every dispatcher branch loops over all of them, in
     * HashSet iteration order, which is unspecified. Adding an equal object a second time keeps a
     * single entry.
     */
    internal val listeners = HashSet<WebSocketCallbacks>()
    /**
     * One Gson instance serves both outgoing serialization and incoming parsing. Each dispatcher
     * branch reparses response.toString() into its own DTO class.
     */
    internal val gson: Gson = Gson()
    /**
     * The signup request is built inside the Executor.ex task rather than before it. It then goes
     * through sendMessage, so it is subject to the rate limit and initialization checks in
     * sendMessageString.
     */
    fun sendE2ESignup() {
        Timber.i("sendE2ESignup")
        Executor.ex({
            val request = SendWSE2ERequests.sendWSE2ESignupRequest()
            sendMessage(request)
        })
    }

    /**
     * Requests history with fixed -1 values for the target user, the group and the end time. The
     * start timestamp is the device clock shifted by the stored server time adjustment: an
     * adjustment of 1500 ms and a clock reading of 1,000,000 ms give 1,001,500.
     */
    fun sendHistoryFetchRequest() {
        Timber.i("sendHistoryFetchRequest")

        // Returns early only when a configuration exists and has historyFetch turned off. With no
        // configuration at all, the request is still sent.
        if (userConfig != null) if (!userConfig!!.historyFetch) {
            return
        }

        val request = WSHistoryFetchRequest()

        request.toUser = "-1"
        request.groupId = -1L
        request.timeStamp = UserDataManager.getTimeAdjustment() + System.currentTimeMillis()
        request.toTimeStamp = -1L
        sendMessage(request)
    }

    /**
     * Triggered by an incoming type 64 frame. The OTP key request is built inside the Executor.ex
     * task and then takes the same rate-limited path as other requests.
     */
    fun sendNewOTPKeys() {
        Timber.i("sendE2ESignup")
        Executor.ex({
            val request = SendWSE2ERequests.getNewOTPKeySendRequest()
            sendMessage(request)
        })
    }

    /**
     * Dereferences currentUserConfiguration inside the task, so it needs a manager with a
     * configuration. When e2eFeature is off, nothing is sent.
     */
    fun sendE2ECreateSession(to: String) {
        Timber.i("sendE2ESignup")
        Executor.ex({
            if (currentUserConfiguration!!.e2eFeature) {
                val request = SendWSE2ERequests.sendWSE2ESignupRequest()
                sendMessage(request)
            }
        })
    }

    /**
     * Routes by body type. Type 5005 goes to E2EMessaging.sendSenderKey and returns; every other
     * type goes to E2EMessaging.sendMessage.
     */
    fun sendE2ESingleIM(msg: WSSingleMessage) {
        Timber.i("signalE2E sending msg")
        if (msg.msg.type == 5005) {
            var type = "Key"
            if (msg.msg.redisSenderKey == true) {
                type = "Redis"
            }
            E2EMessaging.getInstance().sendSenderKey(msg)
            return
        }
        E2EMessaging.getInstance().sendMessage(msg)
    }

    /**
     * Hands the whole batch of sender-key messages to E2EMessaging in one call instead of looping
     * over sendE2ESingleIM.
     */
    fun sendAllSenderKeys(senderKeyMessages: ArrayList<WSSingleMessage>) {
        E2EMessaging.getInstance().sendAllSenderKeyAtOnce(senderKeyMessages)
    }

    /**
     * Sends through E2EMessaging.sendMessage for every body type; there is no sender-key branch
     * here, unlike sendE2ESingleIM.
     */
    fun sendWsSingleIM(msg: WSSingleMessage) {
        Timber.i("signalsending msg")

        E2EMessaging.getInstance().sendMessage(msg)
    }

    /**
     * Group messages go to E2EMessaging.sendGroupMessage; this class does not serialize them.
     */
    fun sendE2EGroupIM(msg: E2EGroupMessage) {
        Timber.i("signalE2E sending msg")
        E2EMessaging.getInstance().sendGroupMessage(msg)
    }

    /**
     * Sends a "seen" receipt. The encrypted flag only chooses between the WSE2EMessageSeenStatus
     * and WSMessageSeenStatus DTOs; both get the same message id, group id and edit count.
     */
    fun sendMessageSeenStatus(
        msgId: String,
        isEncryptedMessage: Boolean,
        editCount: Int,
        groupId: Long
    ) {
        if (isEncryptedMessage) {
            val seen_message = WSE2EMessageSeenStatus()
            seen_message.messageId = msgId
            seen_message.subject = "seen"
            seen_message.groupID = groupId
            seen_message.editCount = editCount
            Timber.d("E2EIM signalE2E sending msg seen status %s", gson.toJson(seen_message))
            sendMessage(seen_message)
        } else {
            val seen_message = WSMessageSeenStatus()
            seen_message.messageId = msgId
            seen_message.subject = "seen"
            seen_message.groupID = groupId
            seen_message.editCount = editCount
            Timber.d("sending msg seen status %s", gson.toJson(seen_message))
            sendMessage(seen_message)
        }
    }

    /**
     * Built like sendMessageSeenStatus but with subject "delivered". The type 100 handler below
     * also calls it for corrupted frames, with editCount 0 and groupId -1.
     */
    fun sendMessageDeliveredStatus(
        msgId: String,
        isEncryptedMessage: Boolean,
        editCount: Int,
        groupId: Long
    ) {
        if (isEncryptedMessage) {
            val seen_message = WSE2EMessageSeenStatus()
            seen_message.messageId = msgId
            seen_message.subject = "delivered"
            seen_message.editCount = editCount
            seen_message.groupID = groupId
            Timber.d(
                "E2EIM signalE2E sending msg Delivered status %s",
                gson.toJson(seen_message)
            )
            sendMessage(seen_message)
        } else {
            val seen_message = WSMessageSeenStatus()
            seen_message.messageId = msgId
            seen_message.subject = "delivered"
            seen_message.groupID = groupId
            seen_message.editCount = editCount
            Timber.d("sending msg Delivered status %s", gson.toJson(seen_message))
            sendMessage(seen_message)
        }
    }

    /**
     * Delivered receipt for a broadcast copy. On top of the group variant's fields, it sets
     * isBroadcast to 1 and adds the broadcast id, in both the encrypted and plain DTOs.
     */
    fun sendBroadcastMessageDeliveredStatus(
        msgId: String,
        isEncryptedMessage: Boolean,
        editCount: Int,
        groupId: Long,
        broadCastId: Long
    ) {
        if (isEncryptedMessage) {
            val seen_message = WSE2EMessageSeenStatus()
            seen_message.messageId = msgId
            seen_message.subject = "delivered"
            seen_message.editCount = editCount
            seen_message.groupID = groupId
            seen_message.isBroadcast = 1
            seen_message.broadcastId = broadCastId
            Timber.d(
                "E2EIM signalE2E sending msg Delivered status %s",
                gson.toJson(seen_message)
            )
            sendMessage(seen_message)
        } else {
            val seen_message = WSMessageSeenStatus()
            seen_message.messageId = msgId
            seen_message.subject = "delivered"
            seen_message.groupID = groupId
            seen_message.editCount = editCount
            seen_message.isBroadcast = 1
            seen_message.broadcastId = broadCastId
            Timber.d("sending msg Delivered status %s", gson.toJson(seen_message))
            sendMessage(seen_message)
        }
    }

    /**
     * Overload keyed by message text instead of a group id. groupID keeps whatever default the DTO
     * has, and the message field carries the given string.
     */
    fun sendMessageDeliveredStatus(
        msgId: String,
        isEncryptedMessage: Boolean,
        editCount: Int,
        message: String
    ) {
        if (isEncryptedMessage) {
            val seen_message = WSE2EMessageSeenStatus()
            seen_message.messageId = msgId
            seen_message.subject = "delivered"
            seen_message.editCount = editCount
            seen_message.message = message
            Timber.d(
                "E2EIM signalE2E sending msg Delivered status %s",
                gson.toJson(seen_message)
            )
            sendMessage(seen_message)
        } else {
            val seen_message = WSMessageSeenStatus()
            seen_message.messageId = msgId
            seen_message.subject = "delivered"
            seen_message.message = message
            seen_message.editCount = editCount
            Timber.d("sending msg Delivered status %s", gson.toJson(seen_message))
            sendMessage(seen_message)
        }
    }

    private fun messageIdGenerator(toUser: String?, toGroup: String?): String {
        val randomUUIDString = UUID.randomUUID().toString()
        return randomUUIDString.replace("_", "")
    }

    /**
     * Stores the E2E callback on the E2EMessaging singleton, not in listeners. It replaces any
     * earlier E2E callback and is not called by the frame dispatchers in this class.
     */
    fun setE2ECallBacks(callBack: WebSocketCallbacksE2E) {
        E2EMessaging.getInstance().callbacksE2E = callBack
    }

    /**
     * Replaces all listeners with a single one. The set is cleared before the non-null assertion,
     * so a null argument throws NullPointerException and leaves no listener registered.
     */
    fun setCallBacks(callBack: WebSocketCallbacks?) {
        listeners.clear()
        listeners.add(callBack!!)
    }

    /**
     * Adds without clearing and logs the new count. Adding the same instance again does not grow
     * the set, and a null argument throws before anything changes.
     */
    fun addCallBacks(callBack: WebSocketCallbacks?) {
        listeners.add(callBack!!)
        Timber.d("WebSocketCallbacks count: " + listeners.size)
    }

    /**
     * Removing an instance that was never added does nothing; a null argument throws.
     */
    fun removeCallBacks(callBack: WebSocketCallbacks?) {
        listeners.remove(callBack!!)
    }

    /**
     * Stores into the companion, so one history listener is shared process-wide. Each call
     * replaces the previous listener, and null clears it.
     */
    fun addHistoryFetchCallBack(callBack: HistoryFetchListeners?) {
        imHistoryFetchListener = callBack
    }

    /**
     * Common exit for typed requests: Gson serializes the request, then sendMessageString applies
     * the rate limit and the initialization check.
     */
    fun sendMessage(request: WSBaseRequest) {
        val message = gson.toJson(request)
        sendMessageString(message)
    }

    /**
     * Sends the publish request first. When its body has openStatus 0 and the E2E feature is on,
     * it also reads the own device id and sends a WSE2EFetchMessage, but only if that id is above
     * 0.
     */
    fun sendPublish(request: WSSendPublishRequest) {
        val message = gson.toJson(request)
        sendMessageString(message)
        if (request.body.openStatus == 0) {
            if (currentUserConfiguration != null) {
                if (currentUserConfiguration!!.e2eFeature) {
                    // A new CoroutineScope on Dispatchers.IO is created for each such publish, so
                    // the repository read happens on an IO thread instead of the caller's.
                    CoroutineScope(Dispatchers.IO).launch {
                        val request = WSE2EFetchMessage()
                        request.deviceId = UserDeviceRepo.get().getOwnDeviceId().toLong()
                        if (request.deviceId > 0) {
                            sendMessage(request)
                        }
                    }
                }
            }
        }
    }

    /**
     * Serializes a reply object the same way sendMessage does and sends it on the same
     * rate-limited path.
     */
    fun sendResponse(response: WSBaseResponse) {
        val message = gson.toJson(response)
        sendMessageString(message)
    }

    /**
     * While RateLimitController reports a limit, the message is logged with a running index and
     * discarded; it is not queued or retried. Otherwise the send happens inside an Executor.ex
     * task.
     */
    private fun sendMessageString(message: String) {
        if (RateLimitController.isRateLimited()) {
            Timber.e("Currently rate limited. Dropping the message: index " + format.format(indexOfStoppedMessages++) + ", message: " + message)
        } else {
            Executor.ex({
                try {
                    // Checked inside the task, so if the manager is still uninitialized when the
                    // task runs, the message is logged and dropped instead of throwing.
                    if (!::wsCallManager.isInitialized) {
                        Timber.tag("sendMessageString").e("WSS is not Initialized")
                        return@ex
                    }
                    // The Gson string is parsed back into a JSONObject because the signalling
                    // manager's send takes one. A parse or send failure lands in the catch below
                    // and is only logged.
                    wsCallManager.send(JSONObject(message))
                    Timber.tag("sendMessageString").d("message: " + JSONObject(message))
                } catch (e: Exception) {
                    Timber.tag("sendMessageString")
                        .e("WSS fatal %s", Log.getStackTraceString(e))
                }
            })
        }
    }

    /**
     * Returns WebSocketSignallingManager.runningGroupCalls, the same set the companion's
     * runningGroupCalls reads. The rType 200 branch, types 201, 205 and 250, and repeated login
     * failures all change it.
     */
    fun getRunningGroupCalls(): HashSet<String> {
        return WebSocketSignallingManager.runningGroupCalls
    }

    /**
     * Returns without effect before initialize. waitForComplete is passed on unchanged, and any
     * exception from disconnect is logged, not rethrown.
     */
    fun disconnectWebSocket(waitForComplete: Boolean) {
        if (!::wsCallManager.isInitialized) {
            return
        }
        try {
            wsCallManager.disconnect(waitForComplete)
        } catch (e: Exception) {
            Timber.e("WSS fatal %s", Log.getStackTraceString(e))
        }
    }

    /**
     * Gets the signalling manager from WebSocketSignallingManager.getInstance with the OkHttp
     * provider, the main-looper handler, wsEvents as the event sink, and the configured username
     * and password. It needs userConfig to be non-null and must run before connect.
     */
    fun initialize(wssUri: String?) {
        wsCallManager = WebSocketSignallingManager.getInstance(
            WebSocketSignallingManager.WebSocketSignallingProvider.OK_HTTP_PROVIDER,
            handler,
            wsEvents,
            userConfig!!.username,
            userConfig!!.password
        )
    }

    @Throws(Exception::class)
    fun connect(wssUri: String?) {
        // Throws when no configuration has been set; a null or empty URI is only logged and
        // ignored.
        if (userConfig == null) {
            throw Exception("WSSignallingManager Please set valid user config first")
        }
        if (TextUtils.isEmpty(wssUri)) {
            Timber.e("WSSignallingManager invalid uri provided for websocket connect")
            return
        }
        // Any state other than NEW, CLOSED or ERROR means a connection already exists. In that
        // case only CONNECTED triggers register with username, IMEI and password, and REGISTERED
        // or any other state is left alone. NEW, CLOSED and ERROR take the else branch and open a
        // new connection.
        if (wsCallManager.getState() !== WebSocketSignallingManager.WebSocketConnectionState.NEW &&
            wsCallManager.getState() !== WebSocketSignallingManager.WebSocketConnectionState.CLOSED &&
            wsCallManager.getState() !== WebSocketSignallingManager.WebSocketConnectionState.ERROR
        ) {
            if (wsCallManager.getState() === WebSocketSignallingManager.WebSocketConnectionState.CONNECTED) {
                wsCallManager.register(
                    userConfig!!.username,
                    userConfig!!.imei,
                    userConfig!!.password
                )
            }
        } else {
            Timber.i("WSSignallingManager going to connect to %s", wssUri)
            // Before every fresh connection, the IMEI is set and the hostname verifier and trust
            // managers are reset to the platform defaults. This overrides anything set earlier
            // through setHostnameVerifier or setTrustManagers.
            wsCallManager.setImei(userConfig!!.imei)
            wsCallManager.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
            // Verify the server against the platform's trusted certificates
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            wsCallManager.setTrustManagers(trustManagerFactory.trustManagers)
            wsCallManager.connect(wssUri)
        }
    }

    /**
     * Event sink given to the signalling manager in initialize. It receives each frame, applies
     * the 429 rate limit and routes everything else to the two dispatchers below. Its
     * loginFailedCount persists across frames for as long as the manager lives.
     */
    private val wsEvents: WebSocketSignallingManager.WebSocketChannelEvents =
        object : WebSocketSignallingManager.WebSocketChannelEvents {
            // Consecutive failed login replies. A successful login resets it to 0, and each
            // failure compares it with 10.
            var loginFailedCount: Int = 0
            override fun onWebSocketMessage(message: JSONObject?) {
                if (message == null) {
                    return
                }
                val response: JSONObject = message
                Timber.tag("E2EIM").w("Response $response")
                try {
                    // A status of 429 is checked first and takes priority over any type field.
                    // Listeners are told, then RateLimitController.limitRate gets the retry_after
                    // minutes, seconds and milliseconds, each 0 when missing; from then on,
                    // sendMessageString drops outgoing messages while the controller reports a
                    // limit.
                    val status = response.optInt("sts", -1)
                    if (status == 429) {
                        for (listener in listeners) {
                            listener?.handleTooManyRequestsResponse(response)
                        }
                        val minutes: Int = response.optInt("retry_after_minutes", 0)
                        val seconds: Int = response.optInt("retry_after_seconds", 0)
                        val milliseconds: Int = response.optInt("retry_after_ms", 0)

                        RateLimitController.limitRate(minutes, seconds, milliseconds)
                    } else if (response.has("type")) {
                        handleMessageWithType(response)
                    } else if (response.has("rType")) {
                        handleMessageWithRType(response)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "WSS fatal error $message")
                }
            }

            // Handles replies to this client's own requests, keyed by rType. Each branch parses
            // the frame into its DTO and passes it to every listener; the branches that also
            // change state are noted below. Unknown rType values fall into the empty else.
            fun handleMessageWithRType(response: JSONObject) {
                when (response.getInt("rType")) {
                    0 -> {
                        val userSignInResponse =
                            gson.fromJson(response.toString(), WSLoginResponse::class.java)
                        // This log line dereferences currentUserConfiguration, so a login reply
                        // needs a current configuration before either outcome is handled.
                        Timber.d("Wss Log In " + userSignInResponse + " & " + currentUserConfiguration!!.e2eFeature)

                        if (userSignInResponse.status == 200) {
                            Timber.i("DialerService Login successful")
                            // A success clears the failure streak, so the more-than-10 threshold
                            // counts only consecutive failures.
                            loginFailedCount = 0
                            for (listener in listeners) {
                                listener?.onSuccessfulLoginResponse(userSignInResponse)
                            }
                            // With E2E enabled, a successful plain login is followed by an E2E
                            // login carrying the own device id. If no device id exists yet, a
                            // signup may be started first.
                            if (currentUserConfiguration!!.e2eFeature) {
                                val reqObj = WSE2ELogin()
                                Executor.ex({
                                    Timber.d("OWN_DEVICE " + currentUserConfiguration!!.e2eFeature)
                                    reqObj.deviceId = UserDeviceRepo.get().getOwnDeviceId().toLong()
                                    Timber.d("OWN_DEVICE " + reqObj.deviceId)
                                    val currentTime = System.currentTimeMillis()
                                    // A new E2E signup, plus a history fetch, starts only when the
                                    // device has no id yet and more than MIN_WAIT_TIME_SIGN_UP_E2E
                                    // (10,000 ms) has passed since last_sign_in_request. With the
                                    // last request at 5,000 and now 12,000, the 7,000 ms gap is
                                    // too short and nothing is sent, but the waiting task below
                                    // still starts.
                                    if (reqObj.deviceId <= 0 && currentTime - last_sign_in_request > MIN_WAIT_TIME_SIGN_UP_E2E) {
                                        // The time is recorded before sending, so another login
                                        // reply, or the rType 56 recovery path, within the next 10
                                        // s will not start a second signup.
                                        last_sign_in_request = currentTime
                                        sendE2ESignup()
                                        sendHistoryFetchRequest()
                                    }

                                    // Wait until the own device id is known before the E2E login
                                    Executor.ex({
                                        // Re-reads the own device id every 1000 ms and sends the
                                        // E2E login only once the id is above 0. Thread.sleep
                                        // blocks the executing thread between reads.
                                        while (reqObj.deviceId <= 0) {
                                            Timber.w("OWN_DEVICE " + reqObj.deviceId)
                                            Thread.sleep(1000)
                                            reqObj.deviceId = UserDeviceRepo.get().getOwnDeviceId().toLong()
                                        }
                                        sendMessage(reqObj)
                                    })
                                })
                            }
                        } else {
                            // Each failure raises the count. From the eleventh consecutive failure
                            // on, the shared running group call set is cleared. Listeners then get
                            // the reply together with the count, and the socket is closed without
                            // waiting for completion.
                            loginFailedCount++
                            if (loginFailedCount > 10) {
                                runningGroupCalls.clear()
                            }
                            Timber.e("DialerService Login Failed %s", userSignInResponse)
                            for (listener in listeners) {
                                listener?.onFailedLoginResponse(userSignInResponse, loginFailedCount)
                            }

                            wsCallManager.disconnect(false)
                        }
                    }

                    1 -> {
                        val publishResponse = gson.fromJson(
                            response.toString(),
                            WSPublishResponse::class.java
                        )
                        for (listener in listeners) {
                            // Listener method name spelled onPublishRespone; the reply is
                            // forwarded unchanged.
                            listener?.onPublishRespone(publishResponse)
                        }
                    }

                    2 -> {
                        // rType 2 and 3 share the WSSubUnsubResponse DTO and differ only in which
                        // listener method receives it.
                        val wSSubscribeResponse = gson.fromJson(
                            response.toString(),
                            WSSubUnsubResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.onSubscribeResponse(wSSubscribeResponse)
                        }
                    }

                    3 -> {
                        val wSUnsubscribeResponse = gson.fromJson(
                            response.toString(),
                            WSSubUnsubResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.onUnsubscribeResponse(wSUnsubscribeResponse)
                        }
                    }

                    // rType 4 and 5 both call handleBlock with the members from the reply body;
                    // the boolean is true for a block reply and false for an unblock reply.
                    4 -> {
                        val blockResponse =
                            gson.fromJson(response.toString(), WsBlockResponse::class.java)
                        for (listener in listeners) {
                            listener?.handleBlock(true, blockResponse.body.members)
                        }
                    }

                    5 -> {
                        val blockResponse =
                            gson.fromJson(response.toString(), WsUnBlockResponse::class.java)
                        for (listener in listeners) {
                            listener?.handleBlock(false, blockResponse.body.members)
                        }
                    }

                    // Same handling as an incoming type 6 frame in handleMessageWithType.
                    6 -> {
                        val subNotification =
                            gson.fromJson(response.toString(), WsNotificationResponse::class.java)
                        for (listener in listeners) {
                            listener?.updateSubscibers(subNotification)
                        }
                    }

                    // rType 8 is parsed as WSGroupCreationOrInfoFetchResponse, while an incoming
                    // type 8 frame uses WSGroupCreationMessage and a different listener method.
                    8 -> {
                        val groupCreationResponse = gson.fromJson(
                            response.toString(),
                            WSGroupCreationOrInfoFetchResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.onGroupCreationRequestResponse(groupCreationResponse)
                        }
                    }

                    // rType 9 and 61 parse the same DTO; only the second argument to
                    // updateE2ESingleGroup differs, false here and true for 61.
                    9 -> {
                        val wSE2EGroupUpdate = gson.fromJson(
                            response.toString(),
                            WSE2EGroupUpdateResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.updateE2ESingleGroup(wSE2EGroupUpdate, false)
                        }
                    }

                    // rType 10 and 65 both end in onGroupInfoFetchResponse with the same DTO; 65
                    // only adds log lines.
                    10 -> {
                        val groupInfoFetchResponse = gson.fromJson(
                            response.toString(),
                            WSGroupCreationOrInfoFetchResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.onGroupInfoFetchResponse(groupInfoFetchResponse)
                        }
                    }

                    18 -> {
                        val blockListResponse = gson.fromJson(
                            response.toString(),
                            WsBlockListResponse::class.java
                        )
                        // A reply status of 400 or 404 suppresses the callback entirely, so
                        // listeners get no call rather than an empty list. Any other status
                        // forwards the body's members, which may be null when the body is.
                        if (blockListResponse.status != 400 && blockListResponse.status != 404) {
                            for (listener in listeners) {
                                listener?.handleBlockList(
                                    blockListResponse.body?.members
                                )
                            }
                        }
                    }

                    19 -> {
                        val wsResponse =
                            gson.fromJson(response.toString(), WsPrivacyResponse::class.java)
                        for (listener in listeners) {
                            listener?.handlePrivacyResponse(wsResponse)
                        }
                    }

                    // Only forwards the reply. The adjustment read by
                    // UserDataManager.getTimeAdjustment in sendHistoryFetchRequest is not stored
                    // in this class.
                    21 -> {
                        val wsResponse =
                            gson.fromJson(response.toString(), TimeAdjustmentResponse::class.java)
                        for (listener in listeners) {
                            listener?.handleTimeAdjustmentResponse(wsResponse)
                        }
                    }

                    // rType 47 and 48 share the plain WSBaseResponse DTO. The same numbers as type
                    // values are parsed into WSNumberChangeMessage and WSBuddyDeleteMessage
                    // instead.
                    47 -> {
                        val userPhoneNumberChangeResponse =
                            gson.fromJson(response.toString(), WSBaseResponse::class.java)
                        for (listener in listeners) {
                            listener?.onChangeNumberRequestResponse(userPhoneNumberChangeResponse)
                        }
                    }

                    48 -> {
                        val userDeleteResponse =
                            gson.fromJson(response.toString(), WSBaseResponse::class.java)
                        for (listener in listeners) {
                            listener?.onUserDeleteRequestResponse(userDeleteResponse)
                        }
                    }

                    50 -> {
                        val buddyFetchInfoResponse = gson.fromJson(
                            response.toString(),
                            WSBuddyFetchInfoResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.onBuddyInfoFetchResponse(buddyFetchInfoResponse)
                        }
                    }

                    // Parses a fresh DTO for each listener inside the loop, so a change one
                    // listener makes to its copy is not seen by the next.
                    61 -> {
                        for (listener in listeners) {
                            val wSE2EGroupUpdate = gson.fromJson(
                                response.toString(),
                                WSE2EGroupUpdateResponse::class.java
                            )
                            listener?.updateE2ESingleGroup(wSE2EGroupUpdate, true)
                        }
                    }

                    62 -> {
                        val wSMessageStatus = gson.fromJson(
                            response.toString(),
                            WSE2EMsgStatusResponse::class.java
                        )

                        // Only a "seen" subject with a non-null messageId clears the notification;
                        // every other subject is ignored. rType 102 is handled the same way.
                        for (listener in listeners) if (wSMessageStatus.subject == "seen") wSMessageStatus.messageId?.let {
                            listener?.clearNotificationByMessageID(it)
                        }
                    }

                    63 -> {
                        val wsResponse =
                            gson.fromJson(response.toString(), DeviceDeletionResponse::class.java)
                        // Passed to handleNewDevicesScene, which prunes stored devices not named
                        // in the reply.
                        handleNewDevicesScene(wsResponse)
                    }

                    65 -> {
                        Timber.e("GroupFetched wss Wss %s", 1)
                        val groupInfoFetchResponse = gson.fromJson(
                            response.toString(),
                            WSGroupCreationOrInfoFetchResponse::class.java
                        )
                        Timber.d("GroupFetched wss %s", 2)
                        for (listener in listeners) {
                            listener?.onGroupInfoFetchResponse(groupInfoFetchResponse)
                            Timber.d("GroupFetched wss %s", 3)
                        }
                    }

                    104 -> {
                        val wsResponse =
                            gson.fromJson(response.toString(), WsDeleteResponse::class.java)
                        for (listener in listeners) {
                            listener?.handleDeletedResponse(wsResponse)
                        }
                    }

                    // After E2EResponseHandler processes the signup reply, the E2E login is sent
                    // at once if an own device id above 0 is now known. Otherwise nothing is sent
                    // from here; the polling task started by a login reply, if one is running,
                    // keeps waiting.
                    51 -> {
                        val e2EResponse = gson.fromJson(
                            response.toString(),
                            WSE2ESignupResponse::class.java
                        )
                        Executor.ex({
                            E2EResponseHandler.e2eSignupResponse(e2EResponse)
                            val reqobject = WSE2ELogin()
                            reqobject.deviceId = UserDeviceRepo.get().getOwnDeviceId().toLong()
                            if (reqobject.deviceId > 0) {
                                sendMessage(reqobject)
                            }
                        })
                    }

                    52 -> {
                        Timber.i("e2eSignal gotsession Response")
                        val e2eSessionResponse = gson.fromJson(
                            response.toString(),
                            WSE2ESessionCreationResponse::class.java
                        )
                        // On any 200 reply, the pending-create flag for toUser is set to false and
                        // sessions are built from the reply in a task. An empty session list
                        // additionally deletes pending outgoing messages for that user and warns
                        // listeners first. A 404 only deletes and warns; other statuses are
                        // ignored.
                        if (e2eSessionResponse.status == 200) {
                            if (e2eSessionResponse.sessionList.isEmpty()) {
                                deleteAllPendingMessagesForThisUser(
                                    e2eSessionResponse.toUser
                                )
                                for (listener in listeners) listener?.warnUserNotAvailableForSecretChat(
                                    e2eSessionResponse.toUser
                                )
                            }

                            Executor.ex({
                                UserDataManager.pendingCreateSessionRequest.put(
                                    e2eSessionResponse.toUser, false
                                )
                                SessionManagement.createSessionChatInitiatorWithSignal(
                                    e2eSessionResponse
                                )
                            })
                        } else if (e2eSessionResponse.status == 404) {
                            deleteAllPendingMessagesForThisUser(e2eSessionResponse.toUser)
                            for (listener in listeners) listener?.warnUserNotAvailableForSecretChat(
                                e2eSessionResponse.toUser
                            )
                        }
                    }

                    53 -> {
                        val wsE2ESendMsgResponse = gson.fromJson(
                            response.toString(),
                            WSE2ESendMsgResponse::class.java
                        )
                        // The send reply first goes to E2EMessaging.setMessagePending. The same
                        // frame is then reread as SessionUpdatedMessage to get its receiver,
                        // toUser and deviceIds.
                        E2EMessaging.getInstance().setMessagePending(wsE2ESendMsgResponse)
                        val payload = gson.fromJson(
                            response.toString(),
                            SessionUpdatedMessage::class.java
                        )

                        // The session check runs only when the reply lists at least one device id.
                        // If it returns true, a new session is requested with the receiver, after
                        // warning listeners with the message id, or with toUser when receiver is
                        // empty.
                        if ((payload.deviceIds?.size ?: 0) > 0) Executor.ex({
                            if (checkForSessionUpdate(payload)) {
                                if (!TextUtils.isEmpty(payload.receiver)) {
                                    for (listener in listeners) listener?.warnForReceiverNewSession(
                                        payload.receiver, payload.messageId
                                    )

                                    SessionManagement.makeCreateSessionRequest(payload.receiver)
                                } else SessionManagement.makeCreateSessionRequest(payload.toUser)
                                Timber.tag("SessionUpdate..SessionManagement").e(
                                    "Restarting Session for " + payload.receiver + " -- " + currentUserConfiguration!!.username
                                )
                            }
                        })
                    }

                    100 -> {
                        val wsmessageStatuses = gson.fromJson(
                            response.toString(),
                            WSE2ESendMsgResponse::class.java
                        )
                        for (listener in listeners) {
                            // Maps the reply status to a listener delivery code: 200 gives 100,
                            // and anything from 400 up gives 404 and logs the description. Exactly
                            // 404 also reports a buddy account deletion for that message id. So
                            // status 500 yields one call, status 404 yields both, and 201 to 399
                            // yield none.
                            if (wsmessageStatuses.status == 200) {
                                listener?.updateDeliveryStatus(wsmessageStatuses.messageId, 100)
                            } else if (wsmessageStatuses.status >= 400) {
                                listener?.updateDeliveryStatus(wsmessageStatuses.messageId, 404)
                                try {
                                    Timber.e(
                                        "Message " + wsmessageStatuses.messageId + " Failed Reason: " + wsmessageStatuses.description
                                    )
                                } catch (e: Exception) {
                                }
                            }
                            if (wsmessageStatuses.status == 404) {
                                val msgObj = WSBuddyDeleteMessage()
                                msgObj.messageid = wsmessageStatuses.messageId
                                listener?.receivedBuddyAccountDeleteMessage(msgObj)
                            }
                        }
                    }

                    102 -> {
                        val wsmessageStatuses = gson.fromJson(
                            response.toString(),
                            WSE2EMsgStatusResponse::class.java
                        )
                        for (listener in listeners) if (wsmessageStatuses.subject == "seen") wsmessageStatuses.messageId?.let {
                            listener?.clearNotificationByMessageID(it)
                        }
                    }

                    54 -> {
                        Timber.tag("E2EGroup").d(response.toString())
                        // Parse errors for this reply are caught and logged here, so they do not
                        // reach onWebSocketMessage's catch.
                        try {
                            val me2EGroup = gson.fromJson(
                                response.toString(),
                                WSE2EGroupCreationOrInfoFetchResponseForSelf::class.java
                            )
                            Timber.tag("E2EGroup").d(response.toString())
                            for (listener in listeners) {
                                listener?.onE2EGroupCreationRequestResponse(me2EGroup)
                            }
                        } catch (e: Exception) {
                            Timber.e("E2EGroup %s", Log.getStackTraceString(e))
                        }
                    }

                    200 -> {
                        val wsGroupRequestResponseObj = gson.fromJson(
                            response.toString(),
                            WSGroupRequestResponse::class.java
                        )
                        // On status 200, the group id is added to the running group call set
                        // before listeners are called, so they already see it. Other statuses only
                        // notify.
                        if (wsGroupRequestResponseObj.status == 200) {
                            // The set holds strings, so the numeric id is turned into text, the
                            // same form types 201, 205 and 250 use.
                            val groupId = "" + wsGroupRequestResponseObj.groupId
                            runningGroupCalls.add(groupId)
                        }
                        for (listener in listeners) {
                            listener?.onGroupCallCreatingRequestResponse(wsGroupRequestResponseObj)
                        }
                    }

                    210 -> {
                        val mergeResponse =
                            gson.fromJson(response.toString(), WSMergeResponse::class.java)
                        for (listener in listeners) {
                            listener?.onCallMergeResponse(mergeResponse)
                        }
                    }

                    202 -> {
                        // Running group call info is forwarded as parsed; the running group call
                        // set is not updated from this reply.
                        val fetchRunningGroupCallResponse = gson.fromJson(
                            response.toString(),
                            WSFetchRunningGroupCallResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.onRunningGroupCallInfoFetchResponse(
                                fetchRunningGroupCallResponse
                            )
                        }
                    }

                    203 -> {
                        val joinConfGroupCallResponse = gson.fromJson(
                            response.toString(),
                            WSJoinConfGroupCallResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.onJoinConfGroupCallResponse(joinConfGroupCallResponse)
                        }
                    }

                    103 -> {
                        Timber.d("WSS Received IM Fetch history %s", response)
                        // Unlike 105, a 103 reply is first handed raw to the history event hook.
                        // That happens before the typed parse, so the hook still receives the
                        // frame when parsing fails.
                        WebSocketHistoryEventHock.webSocketHistoryEventHock.gotHistoryFetchResponse(response)
                        try {
                            val imHistoryFetchResponse = gson.fromJson(
                                response.toString(),
                                WSIMHistoryFetchResponse::class.java
                            )
                            for (listener in listeners) {
                                listener?.onIMHistoryResponse(imHistoryFetchResponse)
                            }
                        } catch (e: Exception) {
                            Timber.e(
                                "WSS Received IM Fetch history error \n%s",
                                Log.getStackTraceString(e)
                            )
                        }
                    }

                    // Same parse and callback as 103, but without notifying the history event
                    // hook.
                    105 -> {
                        Timber.d("WSS Received IM Fetch history %s", response)
                        try {
                            val imHistoryFetchResponse = gson.fromJson(
                                response.toString(),
                                WSIMHistoryFetchResponse::class.java
                            )
                            for (listener in listeners) {
                                listener?.onIMHistoryResponse(imHistoryFetchResponse)
                            }
                        } catch (e: Exception) {
                            Timber.e(
                                "WSS Received IM Fetch history error \n%s",
                                Log.getStackTraceString(e)
                            )
                        }
                    }

                    217 -> {
                        val liveKitTokenResponse = gson.fromJson(
                            response.toString(),
                            WsLiveKitTokenResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.onLiveKitTokenFetchResponse(liveKitTokenResponse)
                        }
                    }

                    56 -> {
                        val wsE2ELoginResponse = gson.fromJson(response.toString(), WSE2ELoginResponse::class.java)
                        // An E2E login reply with status 404 starts recovery in a task. Whatever
                        // the status, a FetchBlockedList request is sent afterwards.
                        if (wsE2ELoginResponse.status == 404) {
                            Executor.ex({
                                val ownDeviceId = UserDeviceRepo.get().getOwnDeviceId()
                                val i = UserDeviceRepo.get()
                                    .getIdentityKeyOfUser(
                                        currentUserConfiguration!!.username, ownDeviceId.toInt()
                                    )
                                val currentTime = System.currentTimeMillis()
                                // The else branch runs only when the own id is 0 or less, no
                                // identity key is stored, and more than 10,000 ms have passed; it
                                // sends a plain signup and records the time. In every other case,
                                // a description equal to "2" wipes the local database, signs up
                                // again and reports an E2E logout to listeners, and other
                                // descriptions do nothing. Example: own id 4 with description "2"
                                // wipes.
                                if (!(ownDeviceId <= 0 && i == null && currentTime - last_sign_in_request > MIN_WAIT_TIME_SIGN_UP_E2E)) {
                                    if (wsE2ELoginResponse.description == "2") {
                                        // The truncation and the new signup run in a nested task,
                                        // so the logout callbacks below do not wait for them.
                                        Executor.ex({
                                            val database = WSSDatabase.get()
                                            database.truncateDatabase()
                                            sendE2ESignup()
                                        })
                                        for (listener in listeners) {
                                            listener?.handleE2ELogOut()
                                        }
                                    }
                                } else if (currentTime - last_sign_in_request > MIN_WAIT_TIME_SIGN_UP_E2E) {
                                    last_sign_in_request = currentTime
                                    sendE2ESignup()
                                }
                            })
                        }
                        sendMessage(FetchBlockedList())
                    }


                    else -> {}
                }
            }

            // Prunes stored devices after a device list reply. On status 200 with a non-empty
            // list, the listed ids plus the own device id are kept and every other device stored
            // for the configured username is removed; a list of 3 and 5 with own id 1 keeps 1, 3
            // and 5. A null reply, an empty list, status 400 or any other status changes nothing.
            private fun handleNewDevicesScene(wsDeviceDeletion: DeviceDeletionResponse?) {
                val deviceIds = ArrayList<Int?>()

                if (wsDeviceDeletion == null) {
                    return
                }

                if (wsDeviceDeletion.status == 200 && !wsDeviceDeletion.deviceList.isEmpty()) {
                    for (deviceInfo in wsDeviceDeletion.deviceList) {
                        deviceIds.add(deviceInfo.deviceId)
                    }

                    Executor.ex({
                        // The own id is added to the kept ids so this device's own entry is never
                        // removed.
                        deviceIds.add(UserDeviceRepo.get().getOwnDeviceId())

                        // With no configuration, the removal is skipped and the collected ids are
                        // discarded.
                        if (userConfig != null) UserDeviceRepo.get()
                            .removeAllDevicesExceptThese(
                                userConfig!!.username, deviceIds
                            )
                    })
                } else if (wsDeviceDeletion.status == 400) {
                    // Do nothing
                }
            }

            // Deletes queued outgoing messages addressed to the user through SendMessageRepo.
            // rType 52 calls it on an empty session list or a 404 reply.
            fun deleteAllPendingMessagesForThisUser(user: String) {
                Executor.ex({ SendMessageRepo.get().deleteAllMessagesOfThisUser(user) })
            }

            // Returns true when a send reply names a device id that is not in the known device
            // list, which makes the rType 53 branch request a new session. @Synchronized on the
            // event object makes the throttle's read and write happen together when several tasks
            // call it at once.
            @Synchronized
            fun checkForSessionUpdate(payload: SessionUpdatedMessage): Boolean {
                val TAG = "SessionUpdate"
                Timber.tag(TAG).d("Checking For session of " + payload.receiver)

                // Allows at most one check per receiver per MIN_WAIT_TIME_FOR_SESSION_CHECK. With
                // the last check at 10,000 ms and now at 35,000, the 25,000 ms gap is below
                // 30,000, so false is returned and the map is left as it is. Otherwise the time is
                // stored before checking, so even a false result restarts the window. An unseen
                // receiver reads 0 and passes.
                val pastTime = retryPerUserMap.getLong(payload.receiver, 0)
                val currentTime = System.currentTimeMillis()

                if (currentTime - pastTime < MIN_WAIT_TIME_FOR_SESSION_CHECK) return false
                else retryPerUserMap.putLong(payload.receiver, currentTime)

                // A cached list in listOfDevicesForUser takes precedence over the session
                // repository. Any payload id missing from it gives true: cached [1, 2] against
                // payload [1, 3] returns true. A null payload list throws and is caught as false.
                if (listOfDevicesForUser.containsKey(payload.receiver)) {
                    val deviceIds = listOfDevicesForUser[payload.receiver]
                    return try {
                        Timber.tag(TAG).d("All Devices %s", deviceIds)
                        Timber.tag(TAG).d("message Devices %s", payload.deviceIds)

                        !listOfDevicesForUser[payload.receiver]!!.containsAll(payload.deviceIds!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                } else {
                    try {
                        // Without a cached list, the known ids start with the sessions stored for
                        // the own username. Then either the own device id is added, when the
                        // receiver is this user, or the receiver's session devices are added. Any
                        // failure during the lookup returns false, so no session restart follows.
                        val deviceIds = SessionRepo.get()
                            .getDevicesOfReceiver(currentUserConfiguration!!.username)

                        Timber.tag(TAG).d(
                            "Own Devices %s", SessionRepo.get()
                                .getDevicesOfReceiver(currentUserConfiguration!!.username)
                        )

                        if (payload.receiver == currentUserConfiguration!!.username) {
                            deviceIds.add(UserDeviceRepo.get().getOwnDeviceId())
                            Timber.tag(TAG).d("All Devices %s", deviceIds)
                        } else {
                            deviceIds.addAll(
                                SessionRepo.get().getDevicesOfReceiver(payload.receiver)
                            )
                            Timber.tag(TAG).d("All Devices %s", deviceIds)
                        }

                        Timber.tag(TAG).d("message Devices %s", payload.deviceIds)
                        return !deviceIds.containsAll(payload.deviceIds!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }
                }
            }

            // Handles frames the server pushes, keyed by type: notices, incoming messages,
            // receipts, and group and call events. Branches either notify every listener directly
            // or hand E2E work to E2EMessaging inside an Executor.ex task. Unknown types fall into
            // the empty else.
            fun handleMessageWithType(response: JSONObject) {
                when (response.getInt("type")) {
                    6 -> {
                        val subNotification =
                            gson.fromJson(response.toString(), WsNotificationResponse::class.java)
                        for (listener in listeners) {
                            listener?.updateSubscibers(subNotification)
                        }
                    }

                    9 -> {
                        val wSE2EGroupUpdate = gson.fromJson(
                            response.toString(),
                            WSE2EGroupUpdateResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.updateE2ESingleGroup(wSE2EGroupUpdate, false)
                        }
                    }

                    // Listeners get the raw JSONObject; no DTO is parsed for type 45.
                    45 -> {
                        for (listener in listeners) {
                            listener?.receivedInterUserMessage(response)
                        }
                    }

                    47 -> {
                        val wsNumberChangeMessage = gson.fromJson(
                            response.toString(),
                            WSNumberChangeMessage::class.java
                        )
                        for (listener in listeners) {
                            listener?.receivedBuddyNumberChange(wsNumberChangeMessage)
                        }
                    }

                    48 -> {
                        val wsBuddyDeleteMessage = gson.fromJson(
                            response.toString(),
                            WSBuddyDeleteMessage::class.java
                        )
                        for (listener in listeners) {
                            listener?.receivedBuddyAccountDeleteMessage(wsBuddyDeleteMessage)
                        }
                    }

                    53 -> {

                        Timber.i("e2eSignal received e2e message")
                        Executor.ex({
                            // Encrypted frames are told apart only by whether the gid key is
                            // present. Without it the frame is decoded as a one-to-one message;
                            // with it, as a group message whatever its value. Type 100 differs
                            // here: there a gid of 0 counts as one-to-one.
                            if (!response.has("gid")) {
                                Timber.d("e2eSignal received e2e message %s", response)
                                val wsE2ESingleMsg = gson.fromJson(
                                    response.toString(),
                                    WSE2EReceivedMessage::class.java
                                )
                                E2EMessaging.getInstance()
                                    .decodeMessage(wsE2ESingleMsg)
                            } else {
                                val wsE2EGroupMsg = gson.fromJson(
                                    response.toString(),
                                    WSE2EReceivedGroupMessage::class.java
                                )
                                E2EMessaging.getInstance()
                                    .decodeGroupMessage(wsE2EGroupMsg)
                            }
                        })
                    }

                    // The type 54 notice uses the ForAll DTO, while the rType 54 reply uses the
                    // ForSelf DTO and a different listener method.
                    54 -> {
                        Timber.e(response.toString())
                        val groupCreationResponse = gson.fromJson(
                            response.toString(),
                            WSE2EGroupCreationOrInfoFetchResponseForAll::class.java
                        )
                        for (listener in listeners) {
                            listener?.receivedE2EGroupCreationMessageMember(groupCreationResponse)
                        }
                    }

                    55 -> {
                        // A type 55 frame that also carries rType 54 is first delivered as a group
                        // creation notice. In every case, the frame is then parsed as an E2E
                        // delivery notification and passed to E2EMessaging in a task.
                        if (response.has("rType") && response.getInt("rType") == 54) {
                            Timber.tag("E2EGroup").e(response.toString())
                            val groupCreationResponse = gson.fromJson(
                                response.toString(),
                                WSE2EGroupCreationOrInfoFetchResponseForAll::class.java
                            )
                            for (listener in listeners) {
                                listener?.receivedE2EGroupCreationMessageMember(groupCreationResponse)
                            }
                        }
                        Executor.ex({
                            Timber.tag("Transmission").d("seen? $response")
                            val wsE2EMessageDeliveryNotification = gson.fromJson(
                                response.toString(),
                                WSE2EMessageDeliveryNotification::class.java
                            )
                            E2EMessaging.getInstance()
                                .setMessageDeliveryStatus(wsE2EMessageDeliveryNotification)
                        })
                    }

                    49 -> run {
                        val interTerminalMessage = gson.fromJson(
                            response.toString(),
                            WSInterTerminalMessage::class.java
                        )
                        if (interTerminalMessage.body != null) {
                            val b = interTerminalMessage.body
                            // The body flags are derived by comparing with -111 before listeners
                            // see the message. A callUpdatedValue other than -111, 0 included,
                            // gives true. The profile flag needs exactly 1. The blocked-contacts
                            // flag follows the call rule. The status flag is true when avInt is
                            // not -111 or availibility is non-empty. Example: callUpdatedValue 0
                            // and profileUpdatedValue 2 give true and false.
                            b!!.iscallUpdated = b.callUpdatedValue != -111
                            b.isprofileUpdated = b.profileUpdatedValue == 1
                            b.isblockedContactUpdated = b.blockContactUpdatedValue != -111
                            b.isStatusUpdated =
                                b.avInt != -111 || !TextUtils.isEmpty(b.availibility)
                            Timber.e("wSInterTerminalMessage " + b.iscallUpdated + " " + b.isprofileUpdated + " " + b.isblockedContactUpdated + " " + b.isStatusUpdated + " ")
                        }
                        for (listener in listeners) {
                            listener?.receivedWSInterTerminalMessage(interTerminalMessage)
                        }
                    }

                    59 -> {
                        val e2e_group_list_message_signup = gson.fromJson(
                            response.toString(),
                            WSE2EGroupListMessageForSignup::class.java
                        )
                        // The group list is forwarded unchanged; nothing here stores it.
                        for (listener in listeners) {
                            listener?.updateE2EGroups(e2e_group_list_message_signup)
                        }
                    }

                    60 -> {
                        val message_sender_key_distribution = gson.fromJson(
                            response.toString(),
                            WSE2ESenderKeyDistributionMessageForSignup::class.java
                        )
                        for (listener in listeners) {
                            listener?.receivedE2EGroupUpDateMessageMember(message_sender_key_distribution)
                        }
                    }

                    61 -> {
                        val wSE2EGroupUpdate = gson.fromJson(
                            response.toString(),
                            WSE2EGroupUpdateResponse::class.java
                        )
                        for (listener in listeners) {
                            listener?.updateE2ESingleGroup(wSE2EGroupUpdate, true)
                        }
                    }

                    8 -> {
                        val wsGroupCreationMessage = gson.fromJson(
                            response.toString(),
                            WSGroupCreationMessage::class.java
                        )
                        for (listener in listeners) {
                            listener?.receivedGroupCreationMessage(wsGroupCreationMessage)
                        }
                    }

                    // Listeners see the parsed invitation only after the running set has been
                    // updated.
                    201 -> {
                        val wsIncomingConferenceGroupCallMessage = gson.fromJson(
                            response.toString(),
                            WSIncomingConferenceGroupCallMessage::class.java
                        )
                        // A group id of -111 is left out of the running set; any other id is added
                        // as text.
                        if (wsIncomingConferenceGroupCallMessage.groupId != -111L) {
                            runningGroupCalls.add(wsIncomingConferenceGroupCallMessage.groupId.toString())
                        }
                        for (listener in listeners) {
                            listener?.receivedWSGroupIncomingCall(wsIncomingConferenceGroupCallMessage)
                        }
                    }

                    205 -> {
                        val wsCallTerminationMessage = gson.fromJson(
                            response.toString(),
                            WSCallTerminationMessage::class.java
                        )
                        // Removes the ended call's id from the running set, with the same -111
                        // exclusion; removing an id that was never added does nothing.
                        if (wsCallTerminationMessage.groupId != -111L) {
                            runningGroupCalls.remove(wsCallTerminationMessage.groupId.toString())
                        }
                        for (listener in listeners) {
                            listener?.receivedWSGroupCallTermination(
                                wsCallTerminationMessage
                            )
                        }
                    }

                    206 -> {
                        val wsNotificationFromConfGroupCall = gson.fromJson(
                            response.toString(),
                            WSNotificationFromConferenceGroupCall::class.java
                        )
                        for (listener in listeners) {
                            listener?.receivedNotificationFromConfGroupCall(
                                wsNotificationFromConfGroupCall
                            )
                        }
                    }

                    100 -> {
                        Timber.i("")
                        Executor.ex({
                            // Parsing and fan-out for type 100 happen inside the task, so this
                            // branch returns before any listener is called.
                            var isGroup = response.has("gid")
                            if (isGroup) {
                                // A group id of 0 marks a one-to-one message
                                val gid = response.getInt("gid")
                                if (gid == 0) {
                                    isGroup = false
                                }
                            }
                            if (!isGroup) {
                                Timber.d("e2eSignal received e2e message %s single", response)
                                // The current format is tried first; a Gson failure falls through
                                // to the old-format wrap below.
                                try {
                                    val singleReceivedMsg = gson.fromJson(
                                        response.toString(),
                                        WSSingleReceivedMessage::class.java
                                    )
                                    for (listener in listeners) {
                                        listener?.onSingleWsMessage(singleReceivedMsg)
                                    }
                                } catch (e: Exception) {
                                    try {
                                        // Fall back to the old format and wrap its plain message in a body of type 5001
                                        val singleReceivedMsgOld = gson.fromJson(
                                            response.toString(),
                                            WSSingleReceivedMessageOld::class.java
                                        )
                                        val singleReceivedMsg = WSSingleReceivedMessage()
                                        singleReceivedMsg.editCount = singleReceivedMsgOld.editCount
                                        singleReceivedMsg.fromUser = singleReceivedMsgOld.fromUser
                                        singleReceivedMsg.messageType = singleReceivedMsgOld.messageType
                                        singleReceivedMsg.messageId = singleReceivedMsgOld.messageId
                                        singleReceivedMsg.sessionId = singleReceivedMsgOld.sessionId
                                        singleReceivedMsg.timeStamp = singleReceivedMsgOld.timeStamp
                                        singleReceivedMsg.toUser = singleReceivedMsgOld.toUser
                                        singleReceivedMsg.message = WSSingleMessageData()
                                        singleReceivedMsg.message.toUser = singleReceivedMsgOld.toUser
                                        singleReceivedMsg.message.msgData = WSMessageBody()
                                        singleReceivedMsg.message.msgData!!.type = 5001
                                        singleReceivedMsg.message.msgData!!.text = singleReceivedMsgOld.message
                                        for (listener in listeners) {
                                            listener?.onSingleWsMessage(singleReceivedMsg)
                                        }
                                    } catch (e1: Exception) {
                                        // When both formats fail and the frame has msgId,
                                        // listeners are told of a corrupted message from the
                                        // sender ("from", or empty when absent), and plain
                                        // delivered receipts with editCount 0 and group id -1 are
                                        // sent. Without msgId, only the log entry remains; errors
                                        // raised here are swallowed.
                                        Timber.e(e1, "Corrupt Error: Corrupted Message $response")
                                        try {
                                            var from = ""
                                            if (response.has("from")) {
                                                from = response.getString("from")
                                            }
                                            if (response.has("msgId")) {
                                                for (listener in listeners) {
                                                    listener?.onCorruptedMessageDelivered(
                                                        response.getString("msgId"), from, false
                                                    )
                                                    sendMessageDeliveredStatus(
                                                        response.getString("msgId"), false, 0, -1L
                                                    )
                                                }
                                            }
                                        } catch (e2: Exception) {
                                        }
                                    }
                                }
                            } else {
                                try {
                                    Timber.d("e2eSignal received e2e message %s group", response)
                                    // Group frames follow the same order: current format first,
                                    // then the old-format wrap.
                                    val groupReceivedMsg = gson.fromJson(
                                        response.toString(),
                                        WSReceivedGroupMessage::class.java
                                    )
                                    for (listener in listeners) {
                                        listener?.onGroupWsMessage(groupReceivedMsg)
                                    }
                                } catch (e: Exception) {
                                    // Fall back to the old format and wrap its plain message in a body of type 5001
                                    val groupReceivedMsgOld = gson.fromJson(
                                        response.toString(),
                                        WSReceivedGroupMessageOld::class.java
                                    )
                                    // The group wrap copies the same fields as the one-to-one wrap
                                    // and also copies groupId.
                                    val groupReceivedMsg = WSReceivedGroupMessage()
                                    groupReceivedMsg.editCount = groupReceivedMsgOld.editCount
                                    groupReceivedMsg.fromUser = groupReceivedMsgOld.fromUser
                                    groupReceivedMsg.messageType = groupReceivedMsgOld.messageType
                                    groupReceivedMsg.messageId = groupReceivedMsgOld.messageId
                                    groupReceivedMsg.sessionId = groupReceivedMsgOld.sessionId
                                    groupReceivedMsg.timeStamp = groupReceivedMsgOld.timeStamp
                                    groupReceivedMsg.toUser = groupReceivedMsgOld.toUser
                                    groupReceivedMsg.message = WSSingleMessageData()
                                    groupReceivedMsg.message.toUser = groupReceivedMsgOld.toUser
                                    groupReceivedMsg.message.msgData = WSMessageBody()
                                    groupReceivedMsg.message.msgData!!.type = 5001
                                    groupReceivedMsg.message.msgData!!.text = groupReceivedMsgOld.message
                                    groupReceivedMsg.groupId = groupReceivedMsgOld.groupId
                                    for (listener in listeners) {
                                        listener?.onGroupWsMessage(groupReceivedMsg)
                                    }
                                }
                            }
                        })
                    }

                    101 -> run {
                        val typingMessage = gson.fromJson(
                            response.toString(),
                            WSReceivedGroupMessage.WsTypingRequestReceived::class.java
                        )
                        // Typing notices are forwarded as parsed, with no state kept here.
                        for (listener in listeners) {
                            listener?.wsHandleTyping(typingMessage)
                        }
                    }

                    102 -> {
                        Timber.tag("Transmission").d("seen? $response")
                        val receivedMsg = gson.fromJson(
                            response.toString(),
                            WSMessageDeliveryNotification::class.java
                        )
                        // Incoming plain delivery notices go straight to listeners, whereas the
                        // encrypted ones of types 55 and 62 go through E2EMessaging.
                        for (listener in listeners) {
                            listener?.updateDeliveryStatusDetailed(receivedMsg)
                        }
                    }

                    250 -> {
                        // A group id other than -111 is recorded as running. Listeners then get
                        // the raw frame rather than the parsed WSCallMessage.
                        val wsCallMessage = gson.fromJson(response.toString(), WSCallMessage::class.java)
                        if (wsCallMessage.groupId != -111L) {
                            runningGroupCalls.add(wsCallMessage.groupId.toString())
                        }
                        for (listener in listeners) {
                            listener?.receivedWSCallMessage(response)
                        }
                    }

                    212 -> {
                        val wsConferenceParticipantsInfoMessage = gson.fromJson(
                            response.toString(),
                            WSConferenceParticipantsInfoMessage::class.java
                        )
                        // Flattens membersObjectList into members, skipping null members and
                        // appending to whatever members list Gson produced. Listeners are called
                        // even when the object list is absent.
                        if (wsConferenceParticipantsInfoMessage != null && wsConferenceParticipantsInfoMessage.membersObjectList != null) {
                            val memberObjects = wsConferenceParticipantsInfoMessage.membersObjectList!!
                            for (mObject in memberObjects) {
                                val member = mObject.member
                                if (member != null) {
                                    wsConferenceParticipantsInfoMessage.members.add(member)
                                }
                            }
                        }
                        for (listener in listeners) {
                            listener?.receivedConferenceParticipantInfo(
                                wsConferenceParticipantsInfoMessage
                            )
                        }
                    }

                    // Type 107 and 67 differ only in DTO and listener method: the plain and the
                    // E2E pending delivery lists.
                    107 -> {
                        val wsDeliveryPendingMessage = gson.fromJson(
                            response.toString(),
                            WsDeliveryPendingMessage::class.java
                        )
                        for (listener in listeners) {
                            listener?.handlePendingDelivery(wsDeliveryPendingMessage)
                        }
                    }

                    209 -> {
                        val inCallSwitchOptionMessage = gson.fromJson(
                            response.toString(),
                            WSInCallSwitchOptionMessage::class.java
                        )
                        for (listener in listeners) {
                            listener?.receivedWSInCallSwitchOptionMessage(
                                inCallSwitchOptionMessage
                            )
                        }
                    }

                    // Type 64 needs no data from the frame; it only triggers sendNewOTPKeys.
                    64 -> {
                        sendNewOTPKeys()
                    }

                    62 -> {
                        Executor.ex({
                            Timber.tag("Transmission").d("seen? $response")
                            val wsE2EMessageDeliveryNotification = gson.fromJson(
                                response.toString(),
                                WSE2EMessageDeliveryNotification::class.java
                            )
                            try {
                                // A notification whose fromUser is this user clears that message's
                                // notification in each listener, but only when seenTime is above
                                // 0. Any other sender goes to E2EMessaging. If the comparison
                                // throws, for example with no current configuration, the
                                // notification goes to E2EMessaging as well.
                                if (currentUserConfiguration!!.username == wsE2EMessageDeliveryNotification.fromUser) {
                                    for (listener in listeners) {
                                        if (wsE2EMessageDeliveryNotification.seenTime > 0) listener?.clearNotificationByMessageID(
                                            wsE2EMessageDeliveryNotification.messageId
                                        )
                                        Timber.d("GroupFetched wss %s", 3)
                                    }
                                } else {
                                    E2EMessaging.getInstance()
                                        .setMessageDeliveryStatus(wsE2EMessageDeliveryNotification)
                                }
                            } catch (e: Exception) {
                                E2EMessaging.getInstance()
                                    .setMessageDeliveryStatus(wsE2EMessageDeliveryNotification)
                            }
                        })
                    }

                    67 -> {
                        val wsDeliveryPendingMessage = gson.fromJson(
                            response.toString(),
                            WsDeliveryPendingMessageE2E::class.java
                        )
                        for (listener in listeners) {
                            listener?.handlePendingDeliveryE2E(wsDeliveryPendingMessage)
                        }
                    }

                    // Duplicates the rType 65 branch for frames that carry type 65.
                    65 -> run {
                        Timber.e("GroupFetched wss Wss %s", 1)
                        val groupInfoFetchResponse = gson.fromJson(
                            response.toString(),
                            WSGroupCreationOrInfoFetchResponse::class.java
                        )
                        Timber.d("GroupFetched wss %s", 2)
                        for (listener in listeners) {
                            listener?.onGroupInfoFetchResponse(groupInfoFetchResponse)
                            Timber.d("GroupFetched wss %s", 3)
                        }
                    }

                    // Same handling as rType 104.
                    104 -> {
                        val wsResponse =
                            gson.fromJson(response.toString(), WsDeleteResponse::class.java)
                        for (listener in listeners) {
                            listener?.handleDeletedResponse(wsResponse)
                        }
                    }

                    else -> {}
                }
            }

            // Close and error events are only logged; this class neither reconnects nor tells
            // listeners.
            override fun onWebSocketClose() {
                Timber.w("Connection closed")
            }

            override fun onWebSocketError(error: String?, e: Exception?) {
                Timber.e("Connection error$error $e")
            }
        }

    /**
     * Called by WebSocketHistoryEventHock once the init block has registered this object. It
     * applies the same historyFetch gate as sendHistoryFetchRequest, copies the time range, number
     * and group id (widened to Long) from the request data, and sends in a task. A failure while
     * building the request is printed, not thrown.
     */
    override fun requestToFetchIMHistory(webSocketHistoryFetchRequestData: WebSocketHistoryFetchRequestData) {
        if (userConfig != null) if (!userConfig!!.historyFetch) {
            return
        }
        try {
            val reqMessage = WSHistoryFetchRequest()
            reqMessage.timeStamp = webSocketHistoryFetchRequestData.getTimeStamp()
            reqMessage.toTimeStamp = webSocketHistoryFetchRequestData.getToTimeStamp()
            reqMessage.toUser = webSocketHistoryFetchRequestData.getNumber()
            reqMessage.groupId = webSocketHistoryFetchRequestData.getGroupId().toLong()
            Executor.ex({ this.sendMessage(reqMessage) })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In one task, marks the message pending for the session, then clears non-pending rows in
     * MessageTransmissionRepo and then GroupMessageRepo, so the three steps run in that order.
     */
    fun updateMessageTransmissionPending(messageId: String, sessionID: String) {
        Timber.d("Transmission id %s\nsession %s", messageId, sessionID)
        Executor.ex({
            MessageTransmissionRepo.get().updatePendingMessage(messageId, sessionID)
            MessageTransmissionRepo.get().clearNotPendingMessages()
            GroupMessageRepo.get().clearNotPendingMessages()
        })
    }

    /**
     * The transmission record is always updated. The group message is marked not pending only
     * while newGroupCreatedList is empty; while any id is listed there, group messages keep their
     * state.
     */
    fun updateMessageTransmissionPending(messageId: String) {
        Executor.ex({
            MessageTransmissionRepo.get().updatePendingMessage(messageId)
            if (newGroupCreatedList.size == 0) GroupMessageRepo.get().setMessageNotPending(messageId)
        })
    }

    /**
     * Reads the lateinit signalling manager directly, so calling it before initialize throws.
     */
    fun getState(): WebSocketSignallingManager.WebSocketConnectionState {
        return wsCallManager.getState()
    }

    /**
     * Renames the user from oldNumber to newNumber in the device, session, session record and
     * sender key repositories, in that order, inside one task.
     */
    fun updateAllE2EDataForNumberChange(newNumber: String, oldNumber: String) {
        Executor.ex({
            UserDeviceRepo.get().updateUsername(newNumber, oldNumber)
            SessionRepo.get().updateUsername(newNumber, oldNumber)
            SessionRecordRepo.get().updateUsername(newNumber, oldNumber)
            SenderKeyRepo.get().updateUsername(newNumber, oldNumber)
        })
    }

    /**
     * True only in CONNECTED or REGISTERED. Like getState, it needs initialize to have run.
     */
    fun isWssConnected(): Boolean {
        return wsCallManager.getState() === WebSocketSignallingManager.WebSocketConnectionState.CONNECTED || wsCallManager.getState() === WebSocketSignallingManager.WebSocketConnectionState.REGISTERED
    }

    /**
     * Process-wide state: the single manager, plus the caches, timers and flags that the event
     * handlers, login and session checks share across calls.
     */
    companion object {
        /**
         * The single instance, created by getManager(userConfig) and null until then.
         */
        private var manager: WebSocketManager? = null
        var context: Context? = null
        /**
         * Read by the single-argument updateMessageTransmissionPending; while it has entries,
         * group messages are not marked not pending there.
         */
        var newGroupCreatedList: ArrayList<String> = ArrayList<String>()
        /**
         * Set only through addHistoryFetchCallBack because the setter is private; readable by any
         * caller.
         */
        var imHistoryFetchListener: HistoryFetchListeners? = null
            private set
        /**
         * Device ids per username. checkForSessionUpdate consults this before the session
         * repository.
         */
        var listOfDevicesForUser: HashMap<String, List<Int>> = HashMap()
        val MIN_WAIT_TIME_FOR_SESSION_CHECK: Long = 30000 //30 Seconds
        /**
         * Bundle mapping each receiver to the time in ms of its last session check, used for the
         * 30 s throttle.
         */
        val retryPerUserMap: Bundle = Bundle()
        private var sessionBundle = Bundle()
        val MIN_WAIT_TIME_SESSION: Long = 300000 //5 Minutes
        /**
         * Minimum gap between E2E signups started by a login reply or an E2E login reply, measured
         * against last_sign_in_request.
         */
        val MIN_WAIT_TIME_SIGN_UP_E2E: Long = 10000 //10 sec
        /**
         * Time in ms of the last such signup. It starts at 0, so the first 10 s comparison passes
         * against any current clock reading.
         */
        var last_sign_in_request: Long = 0
        var currentSessionBundle: Bundle = Bundle()

        /**
         * Creates the manager on the first call, with a second null check inside the class lock so
         * concurrent first calls build only one. Every later call overwrites the stored
         * configuration with its argument, null included, and returns the same instance. The first
         * call needs no setUserConfiguration because the init block stores the argument.
         */
        fun getManager(userConfig: WebSocketUserConfiguration?): WebSocketManager? {
            if (manager == null) {
                synchronized(WebSocketManager::class.java) {
                    if (manager == null) {
                        manager = WebSocketManager(userConfig)
                    }
                }
            } else {
                setUserConfiguration(userConfig)
            }

            return manager
        }

        /**
         * Returns null until the configured overload has run once.
         */
        fun getManager(): WebSocketManager? {
            return manager
        }

        /**
         * Null when no manager exists, otherwise the manager's current userConfig. Several
         * handlers assert it non-null.
         */
        val currentUserConfiguration: WebSocketUserConfiguration?
            get() = if (manager == null) {
                null
            } else manager!!.userConfig

        /**
         * Both this function and the property getter would get the JVM name
         * getCurrentUserConfiguration, so the function is renamed for the JVM. Kotlin callers are
         * unaffected.
         */
        @JvmName("currentUserConfigurationOrNull")
        fun getCurrentUserConfiguration() = currentUserConfiguration

        /**
         * Asserts the manager exists; getManager calls it only in the branch where it does.
         */
        private fun setUserConfiguration(userConfig: WebSocketUserConfiguration?) {
            manager!!.userConfig = userConfig
        }

        /**
         * Reads the set held by WebSocketSignallingManager each time, so additions and removals
         * through this property and through getRunningGroupCalls act on the same set.
         */
        val runningGroupCalls: HashSet<String>
            get() = WebSocketSignallingManager.runningGroupCalls
    }

    /**
     * Kotlin runs initializers and init blocks in the order they appear, so this block runs after
     * userConfig's null default and overwrites it with the constructor argument. Moving it above
     * that declaration would let the null win. It then registers this object with the history
     * event hook.
     */
    init {
        this.userConfig = userConfig
        WebSocketHistoryEventHock.webSocketHistoryEventHock.addListener(this)
    }
}
