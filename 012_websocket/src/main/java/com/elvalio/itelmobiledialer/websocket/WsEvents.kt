/*
 * Routes each incoming WebSocket JSON frame to a handler chosen by its numeric code: frames
 * carrying "type" go to handleMessageWithType, and frames carrying only "rType" go to
 * handleMessageWithRType. Most branches turn the frame back into a string, parse it with
 * webSocketManager.gson into a DTO class, and hand it to every entry in
 * webSocketManager.listeners. Some branches also change shared static state on WebSocketManager
 * and WebSocketSignallingManager, such as runningGroupCalls, sessionBundle, last_sign_in_request
 * and lastCheckedForSessionUpdatedMessage, or call repositories and E2E helpers through
 * Executor.ex. A successful login response can start an E2E signup, then a polled E2E login, and
 * then a blocked-list request.
 */
package com.elvalio.itelmobiledialer.websocket

import android.util.Log
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager
import com.elvalio.itelmobiledialer.websocket.database.repo.MessageTransmissionRepo
import com.elvalio.itelmobiledialer.websocket.database.repo.SendMessageRepo
import com.elvalio.itelmobiledialer.websocket.database.repo.SessionRepo
import com.elvalio.itelmobiledialer.websocket.database.repo.UserDeviceRepo
import com.elvalio.itelmobiledialer.websocket.e2e.E2EMessaging
import com.elvalio.itelmobiledialer.websocket.e2e.E2EResponseHandler
import com.elvalio.itelmobiledialer.websocket.e2e.SessionManagement
import com.elvalio.itelmobiledialer.websocket.imHistoryFetch.WebSocketHistoryEventHock
import com.elvalio.itelmobiledialer.websocket.wsdto.FetchBlockedList
import com.elvalio.itelmobiledialer.websocket.wsdto.SessionUpdatedMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSBaseResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSBuddyDeleteMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSBuddyFetchInfoResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSCallMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSCallTerminationMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSConferenceParticipantsInfoMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EGroupCreationOrInfoFetchResponseForAll
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EGroupCreationOrInfoFetchResponseForSelf
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EGroupListMessageForSignup
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EGroupUpdateResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ELogin
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ELoginResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EMessageDeliveryNotification
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EReceivedGroupMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EReceivedMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESendMsgResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESenderKeyDistributionMessageForSignup
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESessionCreationResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESignupResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSFetchRunningGroupCallResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSGroupCreationMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSGroupCreationOrInfoFetchResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSGroupRequestResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSInCallSwitchOptionMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSIncomingConferenceGroupCallMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSInterTerminalMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSJoinConfGroupCallResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSLoginResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSMergeResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSMessageDeliveryNotification
import com.elvalio.itelmobiledialer.websocket.wsdto.WSNotificationFromConferenceGroupCall
import com.elvalio.itelmobiledialer.websocket.wsdto.WSNumberChangeMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSPublishResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSReceivedGroupMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSSingleReceivedMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSSubUnsubResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSSwitchAudioVideo
import com.elvalio.itelmobiledialer.websocket.wsdto.WsBlockListResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WsBlockResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WsUnBlockResponse
import org.json.JSONObject
import timber.log.Timber

/**
 * Receives channel callbacks from WebSocketSignallingManager and works only through the injected
 * WebSocketManager, using its gson parser, listener list, send methods and wsCallManager. The
 * constructor is internal, so only code in the same module can create one.
 */
class WsEvents internal constructor(private val webSocketManager: WebSocketManager) :
    WebSocketSignallingManager.WebSocketChannelEvents {

    /**
     * Counts consecutive login responses whose status is not 200. A 200 status resets it to 0, and
     * each failure increments it and passes the new value to the listeners. From the 11th failure
     * in a row onward (count 11 > 10), every further failure clears runningGroupCalls.
     */
    var loginFailedCount = 0

    /**
     * A null message returns at once. The "type" key is tested first, so a frame that carries both
     * keys is handled only by handleMessageWithType. That matters for type 55, which checks rType
     * itself. A frame with neither key is logged and then dropped.
     */
    override fun onWebSocketMessage(message: JSONObject?) {
        val msg = message ?: return
        Timber.tag("E2EIM").w("Response $msg")

        if (msg.has("type")) {
            handleMessageWithType(msg)
        } else if (msg.has("rType")) {
            handleMessageWithRType(msg)
        }
    }

    /**
     * Only logs the close; no listener is told and nothing is reset here.
     */
    override fun onWebSocketClose() {
        Timber.w("Connection closed")
    }

    /**
     * Only logs the error text and exception; listeners are not notified.
     */
    override fun onWebSocketError(error: String?, e: Exception?) {
        Timber.e("Connection error$error $e")
    }

    /**
     * Handles replies identified by "rType". getInt throws a JSONException when the value is not a
     * number. The when has no else branch, so codes without a branch are ignored without any log
     * beyond the one in onWebSocketMessage. Every listener loop dereferences
     * webSocketManager.listeners with !!, so a null list throws here.
     */
    fun handleMessageWithRType(response: JSONObject) {
        when (response.getInt("rType")) {

            0 -> {
                // The login reply is parsed as WSLoginResponse. currentUserConfiguration is
                // dereferenced with !! here and below, so this branch throws if no configuration
                // is set.
                val loginResponseReq = webSocketManager.gson.fromJson(response.toString(), WSLoginResponse::class.java)
                Timber.d("Wss Log In $loginResponseReq & ${WebSocketManager.currentUserConfiguration!!.e2eFeature}")
                if (loginResponseReq.status == 200) {
                    if (WebSocketManager.currentUserConfiguration!!.e2eFeature) {
                        // reqObj is created outside both Executor.ex blocks, so the outer block's
                        // deviceId and the inner poll loop work on the same instance.
                        val reqObj = WSE2ELogin()
                        Executor.ex {
                            run {
                                reqObj.deviceId = UserDeviceRepo.get().ownDeviceId.toLong()
                                val idk = UserDeviceRepo.get().getIdentityKeyOfUser(WebSocketManager.currentUserConfiguration!!.username, reqObj.deviceId.toInt())
                                val currentTime = System.currentTimeMillis()
                                // A signup is sent only when all three hold: there is no own
                                // device id (<= 0), no identity key is stored for the own username
                                // and that id, and more than MIN_WAIT_TIME_SIGN_UP_E2E ms have
                                // passed since last_sign_in_request.
                                if (reqObj.deviceId <= 0 && idk == null && (currentTime
                                            - WebSocketManager.last_sign_in_request) > WebSocketManager.MIN_WAIT_TIME_SIGN_UP_E2E) {
                                    // The timestamp is stored before sending, so another login
                                    // reply that arrives inside the wait window does not send a
                                    // second signup.
                                    WebSocketManager.last_sign_in_request = currentTime
                                    webSocketManager.sendE2ESignup()
                                }
                                // Poll until the own device id is known, then send the E2E login
                                Executor.ex {
                                    run {
                                        // This loop has no attempt limit. It sleeps 1000 ms and
                                        // re-reads ownDeviceId until the value is above 0, and
                                        // only then sends the single WSE2ELogin. The rType 51
                                        // branch can also send a WSE2ELogin once a device id
                                        // exists.
                                        while(reqObj.deviceId <= 0)
                                        {
                                            Thread.sleep(1000)
                                            reqObj.deviceId = UserDeviceRepo.get().ownDeviceId.toLong()
                                        }
                                        webSocketManager.sendMessage(reqObj)
                                    }
                                }
                            }

                        }
                    }
                    // Listeners are told about the successful login after the E2E work has been
                    // handed to Executor.ex, and the failure counter is reset to 0.
                    Log.i("DialerService", "Login successful")
                    loginFailedCount = 0
                    for (listener in webSocketManager.listeners!!) {
                        listener!!.onSuccessfulLoginResponse(loginResponseReq)
                    }
                } else {
                    // On any status other than 200, the count is raised before the listeners are
                    // called, so each listener receives the updated total.
                    loginFailedCount++
                    if (loginFailedCount > 10) {
                        WebSocketSignallingManager.runningGroupCalls.clear()
                    }
                    Log.e("DialerService", "Login Failed$loginResponseReq")
                    for (listener in webSocketManager.listeners!!) {
                        listener!!.onFailedLoginResponse(loginResponseReq, loginFailedCount)
                    }
                    // The call manager is disconnected with false only after every listener has
                    // seen the failure.
                    webSocketManager.wsCallManager.disconnect(false)
                }
                // The blocked-list request is sent after both successful and failed login replies.
                webSocketManager.sendMessage(FetchBlockedList())
            }
            // Publish, subscribe and unsubscribe replies are passed straight to the listeners.
            // rTypes 2 and 3 share the WSSubUnsubResponse DTO and differ only in which listener
            // method they call.
            1 -> {
                val publishResponseWss = webSocketManager.gson.fromJson(response.toString(), WSPublishResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onPublishRespone(publishResponseWss)
                }
            }
            2 -> {
                val subscribeResponseWss = webSocketManager.gson.fromJson(response.toString(), WSSubUnsubResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onSubscribeResponse(subscribeResponseWss)
                }
            }
            3 -> {
                val unsubscribeResponseWss = webSocketManager.gson.fromJson(response.toString(), WSSubUnsubResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onUnsubscribeResponse(unsubscribeResponseWss)
                }
            }

            103 -> {
                // History-fetch replies go as the raw JSONObject to the WebSocketHistoryEventHock
                // singleton instead of to the listeners.
                WebSocketHistoryEventHock.webSocketHistoryEventHock.gotHistoryFetchResponse(response)
            }


            200 -> {
                val groupCallCreatedResponseWss = webSocketManager.gson.fromJson(response.toString(), WSGroupRequestResponse::class.java)
                // A group id is recorded only when the status is 200. "" + groupId stores it as a
                // string, the same form that types 201, 205 and 250 add or remove. Listeners are
                // notified whatever the status.
                if (groupCallCreatedResponseWss.status == 200) {
                    val groupId = "" + groupCallCreatedResponseWss.groupId
                    WebSocketSignallingManager.runningGroupCalls.add(groupId)
                }
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onGroupCallCreatingRequestResponse(groupCallCreatedResponseWss)
                }
            }
            202 -> {
                val fetchRunningGroupCallResponseWss = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSFetchRunningGroupCallResponse::class.java
                )
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onRunningGroupCallInfoFetchResponse(fetchRunningGroupCallResponseWss)
                }
            }
            203 -> {
                val joinConfCallResponseWss = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSJoinConfGroupCallResponse::class.java
                )
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onJoinConfGroupCallResponse(joinConfCallResponseWss)
                }
            }
            210 -> {
                val mergeResponseWss = webSocketManager.gson.fromJson(response.toString(), WSMergeResponse::class.java)

                for (listener in webSocketManager.listeners!!) {
                    listener!!.onCallMergeResponse(mergeResponseWss)
                }
            }
            // This rType 47 reply is parsed as a plain WSBaseResponse. It is separate from type 47
            // in handleMessageWithType, which carries a WSNumberChangeMessage.
            47 -> {
                val phNumberChangeResponseWss = webSocketManager.gson.fromJson(response.toString(), WSBaseResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onChangeNumberRequestResponse(phNumberChangeResponseWss)
                }
            }

            48 -> {
                val deleteUserResponseWss = webSocketManager.gson.fromJson(response.toString(), WSBaseResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onUserDeleteRequestResponse(deleteUserResponseWss)
                }
            }

            50 -> {
                val buddyInfoFetchResponseWss = webSocketManager.gson.fromJson(response.toString(), WSBuddyFetchInfoResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onBuddyInfoFetchResponse(buddyInfoFetchResponseWss)
                }
            }
            // The signup reply is processed by E2EResponseHandler first and the own device id is
            // read afterwards, within the same Executor.ex block. That way the read sees whatever
            // the handler stored, and a login is sent only if the id is above 0.
            51 -> {
                val e2eSignupResponseWss = webSocketManager.gson.fromJson(response.toString(), WSE2ESignupResponse::class.java)
                Executor.ex {
                    run {
                        E2EResponseHandler.e2eSignupResponse(e2eSignupResponseWss)

                        val reqobject = WSE2ELogin()
                        reqobject.deviceId = UserDeviceRepo.get().ownDeviceId.toLong()

                        if (reqobject.deviceId > 0) {
                            webSocketManager.sendMessage(reqobject)
                        }

                    }
                }
            }

            52 -> {
                Timber.i("e2eSignal gotsession Response")
                // Only statuses 200 and 404 are acted on. Any other status is parsed and then
                // ignored.
                val e2ESessionCreationResponse = webSocketManager.gson.fromJson(response.toString(), WSE2ESessionCreationResponse::class.java)
                if (e2ESessionCreationResponse.status == 200) {
                    Executor.ex {
                        run {
                            // The pending flag for toUser is set to false before the session is
                            // built from the response.
                            UserDataManager.pendingCreateSessionRequest.put(e2ESessionCreationResponse.toUser, false)

                            SessionManagement.createSessionChatInitiatorWithSignal(e2ESessionCreationResponse)
                        }
                    }
                } else if(e2ESessionCreationResponse.status == 404) {
                    val currentTime = System.currentTimeMillis()
                    // Queued outgoing messages for the user are deleted on every 404, even when
                    // the warning below is suppressed.
                    deleteAllPendingMessagesForThisUser(e2ESessionCreationResponse.toUser)
                    // Warn at most once per MIN_WAIT_TIME_SESSION for the same user
                    if (WebSocketManager.sessionBundle.containsKey("" + e2ESessionCreationResponse.toUser)) {
                        // sessionBundle is keyed by the string form of toUser and holds the last
                        // warning time. For example, if the last warning was at 5000 and
                        // MIN_WAIT_TIME_SESSION is 1000, a 404 at 6000 gives a difference of 1000,
                        // which is not greater, so no warning is sent. At 6001 the listeners are
                        // warned and the time is stored again.
                        if (currentTime - WebSocketManager.sessionBundle.getLong("" + e2ESessionCreationResponse.toUser) > WebSocketManager.MIN_WAIT_TIME_SESSION){
                            for (listener in webSocketManager.listeners!!) {
                                listener!!.warnUserNotAvailableForSecretChat(e2ESessionCreationResponse.toUser)
                            }
                            WebSocketManager.sessionBundle.putLong("" + e2ESessionCreationResponse.toUser, currentTime)
                        }
                    } else {
                        // The first 404 for a user with no stored time always warns and then
                        // records the current time.
                        for (listener in webSocketManager.listeners!!) {
                            listener!!.warnUserNotAvailableForSecretChat(e2ESessionCreationResponse.toUser)
                        }
                        WebSocketManager.sessionBundle.putLong("" + e2ESessionCreationResponse.toUser, currentTime)
                    }
                }
            }

            53 -> {
                val e2ESendMsgResponseWss = webSocketManager.gson.fromJson(response.toString(), WSE2ESendMsgResponse::class.java)
                // The send result is passed to E2EMessaging right away, before any session check.
                // The same JSON is then parsed a second time as SessionUpdatedMessage.
                E2EMessaging.getInstance().setMessagePending(e2ESendMsgResponseWss)
                val sessionUpdatedMessage = webSocketManager.gson.fromJson(response.toString(), SessionUpdatedMessage::class.java)
                // The session check runs only when the reply lists at least one device id. A null
                // list or an empty list skips it.
                if (sessionUpdatedMessage.deviceIds != null && sessionUpdatedMessage.deviceIds!!.size > 0) {
                    Executor.ex {
                        run {
                            val sentMessage = SendMessageRepo.get().getMessageByMessageId(sessionUpdatedMessage.messageId)
                            val sessionAllocatedSentMessage = MessageTransmissionRepo.get().getDataByMessageIdAndSessionId(sessionUpdatedMessage.messageId, "" + sessionUpdatedMessage.sessionId)
                            if (sessionAllocatedSentMessage != null && sessionAllocatedSentMessage.lastSentTime - System.currentTimeMillis() <= WebSocketManager.MIN_WAIT_TIME) {
                                // Listeners are warned and a new session is requested only when
                                // checkForSessionUpdate finds a device not yet known and the sent
                                // message still exists in SendMessageRepo. checkForSessionUpdate
                                // is throttled, so it can return false without looking at any
                                // devices.
                                if (checkForSessionUpdate(sessionUpdatedMessage)) {
                                    if (null != sentMessage) {
                                        for (listener in webSocketManager.listeners!!) {
                                            listener!!.warnForReceiverNewSession(sessionUpdatedMessage.receiver)
                                        }
                                        // The new-session request for the receiver is made after
                                        // every listener has been warned.
                                        SessionManagement.makeCreateSessionRequest(sessionUpdatedMessage.receiver)
                                        Timber.tag("SessionUpdate..SessionManagement").d("Restarting Session")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            56 -> {
                val loginResponseWSS = webSocketManager.gson.fromJson(response.toString(), WSE2ELoginResponse::class.java)
                // Only a 404 E2E login reply is acted on. The signup test repeats the one in the
                // rType 0 branch, using the same last_sign_in_request throttle.
                if (loginResponseWSS.status == 404) {
                    Executor.ex {
                        run {
                            val deviceId = UserDeviceRepo.get().ownDeviceId
                            val idk = UserDeviceRepo.get().getIdentityKeyOfUser(WebSocketManager.currentUserConfiguration!!.username, deviceId.toInt())
                            val currentTime = System.currentTimeMillis()
                            if (deviceId <= 0 && idk == null && (currentTime
                                        - WebSocketManager.last_sign_in_request) > WebSocketManager.MIN_WAIT_TIME_SIGN_UP_E2E) {
                                WebSocketManager.last_sign_in_request = currentTime
                                webSocketManager.sendE2ESignup()
                            } else if (loginResponseWSS.des == "2") {
                                for (listener in webSocketManager.listeners!!) {
                                    listener.handleE2ELogOut()
                                }
                            }
                        }
                    }
                }
                // The blocked list is requested after every E2E login reply, whatever its status,
                // as well as after rType 0.
                webSocketManager.sendMessage(FetchBlockedList())
            }

            54 -> {
                Timber.tag("E2EGroup").d(response.toString())
                // Parse errors and listener exceptions are caught and logged with their stack
                // trace. An exception thrown by one listener ends the loop, so the listeners after
                // it are not called.
                try{
                    val groupCreationResponse = webSocketManager.gson.fromJson(response.toString(), WSE2EGroupCreationOrInfoFetchResponseForSelf::class.java)
                    Timber.tag("E2EGroup").d(response.toString())
                    for (listener in webSocketManager.listeners!!) {
                        listener!!.onE2EGroupCreationRequestResponse(groupCreationResponse)
                    }
                }catch (exception:Exception)
                {
                    Timber.e("E2EGroup %s",Log.getStackTraceString(exception))
                }
            }

            100 -> {
                val sendMsgResponseWss =
                    webSocketManager.gson.fromJson(response.toString(), WSE2ESendMsgResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    // The status is tested inside the loop, so a non-200 reply notifies no one. A
                    // 200 reply calls updateDeliveryStatus with the message id and the value 100.
                    if (sendMsgResponseWss.status == 200) {
                        listener!!.updateDeliveryStatus(sendMsgResponseWss.messageId, 100)
                    }
                }
            }

            61 -> {
                for (listener in webSocketManager.listeners!!) {
                    // The frame is parsed again for each listener, so every listener gets its own
                    // WSE2EGroupUpdateResponse instance. rType 9 and types 9 and 61 call the same
                    // listener method.
                    val e2EBlockResponse = webSocketManager.gson.fromJson(response.toString(), WSE2EGroupUpdateResponse::class.java)
                    listener.updateE2ESingleGroup(e2EBlockResponse)
                }
            }

            // rTypes 4 and 5 both call handleBlock with the members from the body, passing true
            // for the block reply and false for the unblock reply. rType 18 hands over the whole
            // list instead. All three are logged at error level with the same text.
            4 -> {
                Timber.e("Wss Is block %s  ", response.toString())
                val blockList = webSocketManager.gson.fromJson(response.toString(), WsBlockResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener.handleBlock(true, blockList.body.members)
                }
            }
            5 -> {
                Timber.e("Wss Is block %s  ", response.toString())

                val blockList = webSocketManager.gson.fromJson(response.toString(), WsUnBlockResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener.handleBlock(false, blockList.body.members)
                }
            }
            18 -> {
                Timber.e("Wss Is block %s  ", response.toString())
                val blockList = webSocketManager.gson.fromJson(response.toString(), WsBlockListResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener.handleBlockList(blockList.body.members)
                }
            }
            9 -> {
                val e2EBlockResponse = webSocketManager.gson.fromJson(response.toString(), WSE2EGroupUpdateResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.updateE2ESingleGroup(e2EBlockResponse)
                }
            }

            8 -> {
                val groupCreationResponseWss = webSocketManager.gson.fromJson(response.toString(), WSGroupCreationOrInfoFetchResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onGroupCreationRequestResponse(groupCreationResponseWss)
                }
            }
            // rType 10 and rType 65 both reach onGroupInfoFetchResponse with the same DTO class,
            // so a listener cannot tell which code produced the call.
            10 -> {
                val groupFetchResponseWss = webSocketManager.gson.fromJson(response.toString(), WSGroupCreationOrInfoFetchResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onGroupInfoFetchResponse(groupFetchResponseWss)
                }
            }

            65 -> {
                Timber.e("GroupFetched wss Wss %s", 1)
                val groupFetchResponseWss = webSocketManager.gson.fromJson(response.toString(), WSGroupCreationOrInfoFetchResponse::class.java)
                Timber.d("GroupFetched wss %s", 2)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onGroupInfoFetchResponse(groupFetchResponseWss)
                    Timber.d("GroupFetched wss %s", 3)
                }
            }
        }
    }

    /**
     * Passes the deletion of all queued outgoing messages for the user to Executor.ex. It is
     * called from the 404 session branch, which does not run inside Executor.ex itself.
     */
    fun deleteAllPendingMessagesForThisUser(user: String) {
        Executor.ex {
            run {
                SendMessageRepo.get().deleteAllMessagesOfThisUser(user)
            }
        }
    }

    /**
     * Returns true when the message names a device id that is not in the known device set. The
     * throttle uses one timestamp for every receiver, so a check for one user makes checks for any
     * other user return false until MIN_WAIT_TIME has passed. The timestamp is updated before the
     * lookup, so a check that fails still counts. For example, known devices {1, 2} and message
     * devices {1, 3} make containsAll false, so the result is true.
     */
    fun checkForSessionUpdate(sessionUpdatedMessage: SessionUpdatedMessage): Boolean {
        if (System.currentTimeMillis() - WebSocketManager.lastCheckedForSessionUpdatedMessage < WebSocketManager.MIN_WAIT_TIME) {
            return false
        }
        WebSocketManager.lastCheckedForSessionUpdatedMessage = System.currentTimeMillis()
        // A cached entry in listOfDevicesForUser is compared on its own. The repository path below
        // also adds the current user's own devices before comparing.
        return if (WebSocketManager.listOfDevicesForUser.containsKey(sessionUpdatedMessage.receiver)) {
            try {
                val allDevices = WebSocketManager.listOfDevicesForUser[sessionUpdatedMessage.receiver]
                Timber.tag("SessionUpdate").d("All Devices %s", allDevices)
                Timber.tag("SessionUpdate").d("message Devices %s", sessionUpdatedMessage.deviceIds)
                !allDevices!!.containsAll(sessionUpdatedMessage.deviceIds!!)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            try {
                val allDevices = SessionRepo.get().getDevicesOfReceiver(sessionUpdatedMessage.receiver)
                Timber.tag("SessionUpdate").d("Receiver Devices for %s %s", sessionUpdatedMessage.receiver, allDevices)
                val ownDevices = SessionRepo.get().getDevicesOfReceiver(WebSocketManager.currentUserConfiguration!!.username)
                // The own devices are added into the collection that getDevicesOfReceiver returned
                // for the receiver, and that combined collection is what deviceIds is checked
                // against.
                allDevices.addAll(ownDevices)
                Timber.tag("SessionUpdate")
                    .d("Own Devices %s", SessionRepo.get().getDevicesOfReceiver(WebSocketManager.currentUserConfiguration!!.username))
                Timber.tag("SessionUpdate").d("All Devices %s", allDevices)
                Timber.tag("SessionUpdate").d("message Devices %s", sessionUpdatedMessage.deviceIds)
                !allDevices.containsAll(sessionUpdatedMessage.deviceIds!!)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Handles frames identified by "type". Types without a branch are ignored. As in the rType
     * handler, getInt throws if the value is not a number, and each listener loop needs listeners
     * to be non-null.
     */
    fun handleMessageWithType(response: JSONObject) {

        when (response.getInt("type")) {

            8->{
                // The group-creation message is parsed as WSGroupCreationMessage and given
                // unchanged to each listener.
                val groupCreationResponseWss = webSocketManager.gson.fromJson(response.toString(), WSGroupCreationMessage::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedGroupCreationMessage((groupCreationResponseWss))
                }
            }

            9 -> {
                val e2EGroupUpdateResponse = webSocketManager.gson.fromJson(response.toString(), WSE2EGroupUpdateResponse::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.updateE2ESingleGroup(e2EGroupUpdateResponse)
                }
            }

            49 -> {
                val incomingMessage = webSocketManager.gson.fromJson(response.toString(), WSInterTerminalMessage::class.java)
                if (incomingMessage.body != null) {
                    // -111 marks a field that was absent from the message
                    incomingMessage.body!!.iscallUpdated = incomingMessage.body!!.callUpdatedValue != -111
                    // profileUpdated is true only for the exact value 1, while the call and
                    // blocked-contact flags are true for any value other than -111. For example, a
                    // callUpdatedValue of 0 sets iscallUpdated to true, but a profileUpdatedValue
                    // of 0 leaves isprofileUpdated false.
                    incomingMessage.body!!.isprofileUpdated = incomingMessage.body!!.profileUpdatedValue == 1
                    incomingMessage.body!!.isblockedContactUpdated = incomingMessage.body!!.blockContactUpdatedValue != -111
                }
                // Listeners are called even when body is null, in which case no flags are derived.
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedWSInterTerminalMessage(incomingMessage)
                }
            }
            45 -> {
                for (listener in webSocketManager.listeners!!) {
                    // Type 45 is not parsed. Each listener receives the raw JSONObject.
                    listener!!.receivedInterUserMessage(response)
                }
            }

            47 -> {
                val phNumberChange = webSocketManager.gson.fromJson(response.toString(), WSNumberChangeMessage::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedBuddyNumberChange(phNumberChange)
                }
            }
            48 -> {
                val deleteUser = webSocketManager.gson.fromJson(response.toString(), WSBuddyDeleteMessage::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedBuddyAccountDeleteMessage(deleteUser)
                }
            }

            53 -> {
                Timber.i("e2eSignal received e2e message")
                Executor.ex {
                    run {
                        // Only the presence of the "gid" key decides between single and group
                        // decoding, so a gid of 0 is still decoded as a group message. Type 100
                        // handles gid 0 differently.
                        if (!response.has("gid")) {
                            Timber.d("e2eSignal received e2e message %s", response)
                            val e2EReceivedMsgWss = webSocketManager.gson.fromJson(response.toString(), WSE2EReceivedMessage::class.java)
                            E2EMessaging.getInstance().decodeMessage(e2EReceivedMsgWss)
                        } else {
                            val e2EReceivedMsgWss = webSocketManager.gson.fromJson(response.toString(), WSE2EReceivedGroupMessage::class.java)
                            E2EMessaging.getInstance().decodeGroupMessage(e2EReceivedMsgWss)
                        }
                    }
                }
            }

            54 -> {
                Timber.e(response.toString())
                val e2EGroupCreationOrInfoFetchResponseForAll = webSocketManager.gson.fromJson(response.toString(), WSE2EGroupCreationOrInfoFetchResponseForAll::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedE2EGroupCreationMessageMember(e2EGroupCreationOrInfoFetchResponseForAll)
                }
            }

            55 -> {
                // A type 55 frame that also has rType 54 first notifies listeners of the E2E group
                // creation. It then falls through to the delivery-status handling below, which
                // runs for every type 55 frame.
                if (response.has("rType") && response.getInt("rType") == 54) {
                    Timber.tag("E2EGroup").e(response.toString())
                    val e2EGroupCreationOrInfoFetchResponseForAll = webSocketManager.gson.fromJson(response.toString(), WSE2EGroupCreationOrInfoFetchResponseForAll::class.java)
                    for (listener in webSocketManager.listeners!!) {
                        listener!!.receivedE2EGroupCreationMessageMember(e2EGroupCreationOrInfoFetchResponseForAll)
                    }
                }
                Executor.ex {
                    run {
                        Timber.tag("Transmission").d("seen? $response")
                        // Delivery notifications are parsed and applied inside Executor.ex. Type
                        // 62 uses the same steps without the rType check.
                        val e2EReceivedMsgWss = webSocketManager.gson.fromJson(response.toString(), WSE2EMessageDeliveryNotification::class.java)
                        E2EMessaging.getInstance().setMessageDeliveryStatus(e2EReceivedMsgWss)
                    }
                }
            }

            64 -> {
                // Type 64 reads nothing from the frame and only asks the manager to send new OTP
                // keys.
                webSocketManager.sendNewOTPKeys()
            }

            59 -> {
                val e2EGroupCreationOrInfoFetchResponseForAll = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSE2EGroupListMessageForSignup::class.java
                )
                for (listener in webSocketManager.listeners!!) {
                    listener!!.updateE2EGroups(e2EGroupCreationOrInfoFetchResponseForAll)
                }
            }

            60 -> {
                val senderKeyRedistributionMessageForSignup =
                    webSocketManager.gson.fromJson(
                        response.toString(),
                        WSE2ESenderKeyDistributionMessageForSignup::class.java
                    )
                for (listener in webSocketManager.listeners!!) {
                    // The sender-key redistribution message is given unchanged to each listener.
                    listener!!.receivedE2EGroupUpDateMessageMember(
                        senderKeyRedistributionMessageForSignup
                    )
                }
            }

            61 -> {
                val e2EBlockResponse = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSE2EGroupUpdateResponse::class.java
                )
                // Type 61 uses the same DTO and listener method as type 9 and rTypes 9 and 61.
                for (listener in webSocketManager.listeners!!) {
                    listener!!.updateE2ESingleGroup(e2EBlockResponse)
                }
            }

            62 -> {
                Executor.ex {
                    run {
                        Timber.tag("Transmission").d("seen? $response")
                        val e2EReceivedMsgWss = webSocketManager.gson.fromJson(
                            response.toString(),
                            WSE2EMessageDeliveryNotification::class.java
                        )
                        E2EMessaging.getInstance().setMessageDeliveryStatus(e2EReceivedMsgWss)
                    }
                }
            }

            65 -> {
                Timber.e("GroupFetched wss Wss %s", 1)
                // This duplicates the rType 65 branch: the same DTO class and the same listener
                // method.
                val groupFetchResponseWss = webSocketManager.gson.fromJson(response.toString(), WSGroupCreationOrInfoFetchResponse::class.java)
                Timber.d("GroupFetched wss %s", 2)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.onGroupInfoFetchResponse(groupFetchResponseWss)
                    Timber.d("GroupFetched wss %s", 3)
                }
            }
            100 -> {
                Timber.i("received e2e message")
                Executor.ex {
                    run {
                        // A gid of 0 marks a one-to-one message
                        var isGroup = response.has("gid")
                        if (isGroup) {
                            val gid = response.getInt("gid")
                            if (gid == 0) {
                                isGroup = false
                            }
                        }
                        // Single messages are parsed as WSSingleReceivedMessage and group messages
                        // as WSReceivedGroupMessage. Each goes to its own listener method.
                        if (!isGroup) {
                            Timber.d("e2eSignal received e2e message %s single", response)
                            val singleReceivedMsg = webSocketManager.gson.fromJson(response.toString(), WSSingleReceivedMessage::class.java)
                            for (listener in webSocketManager.listeners!!) {
                                listener!!.onSingleWsMessage(singleReceivedMsg)
                            }
                        } else {
                            Timber.d("e2eSignal received e2e message %s group", response)
                            val groupReceivedMsg = webSocketManager.gson.fromJson(response.toString(), WSReceivedGroupMessage::class.java)
                            for (listener in webSocketManager.listeners!!) {
                                listener!!.onGroupWsMessage(groupReceivedMsg)
                            }
                        }
                    }
                }
            }

            101 -> {
                // The typing event uses the WsTypingRequestReceived class nested in
                // WSReceivedGroupMessage.
                val typingReceivedWSS = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSReceivedGroupMessage.WsTypingRequestReceived::class.java
                )
                for (listener in webSocketManager.listeners!!) {
                    listener!!.wsHandleTyping(typingReceivedWSS)
                }
            }

            102 -> {
                Timber.tag("Transmission").d("seen? $response")
                // Unlike types 55 and 62, this delivery notice goes straight to the listeners on
                // the calling thread and does not go through E2EMessaging.
                val messageDelivery = webSocketManager.gson.fromJson(response.toString(), WSMessageDeliveryNotification::class.java)
                for (listener in webSocketManager.listeners!!) {
                    listener!!.updateDeliveryStatusDetailed(messageDelivery)
                }
            }
            201 -> {
                val incomingGroupCall = webSocketManager.gson.fromJson(response.toString(), WSIncomingConferenceGroupCallMessage::class.java)
                // A groupId equal to -111 is not recorded. Otherwise the string form of the id is
                // added to runningGroupCalls before the listeners hear of the call.
                if(incomingGroupCall.groupId != -111L) {
                    WebSocketSignallingManager.runningGroupCalls.add("" + incomingGroupCall.groupId)
                }
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedWSGroupIncomingCall(incomingGroupCall)
                }
            }
            205 -> {
                val callTerminationMessage = webSocketManager.gson.fromJson(response.toString(), WSCallTerminationMessage::class.java)
                // The call's string id is removed before the listeners are told, so they already
                // see the updated runningGroupCalls. A groupId of -111 leaves the collection
                // unchanged.
                if(callTerminationMessage.groupId != -111L) {
                    WebSocketSignallingManager.runningGroupCalls.remove("" + callTerminationMessage.groupId)
                }
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedWSGroupCallTermination(callTerminationMessage)
                }
            }
            206 -> {
                val groupCallMessage = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSNotificationFromConferenceGroupCall::class.java
                )
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedNotificationFromConfGroupCall(groupCallMessage)
                }
            }

            208 -> {
                val audioVideoSwitchMessage = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSSwitchAudioVideo::class.java
                )
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedAudioVideoSwitch(audioVideoSwitchMessage)
                }
            }

            209 -> {
                val inCallSwitchMessage = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSInCallSwitchOptionMessage::class.java
                )
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedWSInCallSwitchOptionMessage(inCallSwitchMessage)
                }
            }

            212 -> {
                val conferenceParticipantsInfoMessage = webSocketManager.gson.fromJson(
                    response.toString(),
                    WSConferenceParticipantsInfoMessage::class.java
                )
                // Member names from membersObjectList are appended to members, after anything
                // members already held from parsing. Entries whose member is null are skipped.
                if(conferenceParticipantsInfoMessage != null && conferenceParticipantsInfoMessage.membersObjectList != null) {
                    for(memberObjects in conferenceParticipantsInfoMessage.membersObjectList!!) {
                        val member:String = memberObjects.member ?: continue
                        conferenceParticipantsInfoMessage.members.add(member)
                    }
                }
                // If gson returned null, the loop above is skipped and each listener receives
                // null.
                for (listener in webSocketManager.listeners!!) {
                    listener!!.receivedConferenceParticipantInfo(conferenceParticipantsInfoMessage)
                }
            }
            250 -> {
                val callMsg = webSocketManager.gson.fromJson(response.toString(), WSCallMessage::class.java)
                    // The group id is recorded as in type 201, but listeners are given the raw
                    // JSONObject rather than the parsed WSCallMessage.
                    if(callMsg.groupId != -111L) {
                        WebSocketSignallingManager.runningGroupCalls.add("" + callMsg.groupId)
                    }
                    for (listener in webSocketManager.listeners!!) {
                        listener!!.receivedWSCallMessage(response)
                    }
            }
        }
    }
}
