/*
 * Turns JSON frames from the signalling websocket into typed DTOs with the owner's Gson and hands
 * each one to every listener in owner.listeners. onWebSocketMessage routes a frame by its "type"
 * key to handleMessageWithType, or by its "rType" key to handleMessageWithRType. The two paths
 * mostly mirror each other. Some branches also send follow-up requests through owner, such as E2E
 * login or signup, session creation, the blocked-list fetch and OTP key upload. Several branches
 * read or change static state: WebSocketSignallingManager.runningGroupCalls and WebSocketManager's
 * currentUserConfiguration, last_sign_in_request, retryPerUserMap and listOfDevicesForUser.
 */
package com.elvalio.itelmobiledialer.imbackend

import android.text.TextUtils
import android.util.Log

import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase
import com.elvalio.itelmobiledialer.imbackend.database.repo.SendMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.E2EMessaging
import com.elvalio.itelmobiledialer.imbackend.e2e.E2EResponseHandler
import com.elvalio.itelmobiledialer.imbackend.e2e.SessionManagement
import com.elvalio.itelmobiledialer.imbackend.wsdto.DeviceDeletionResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.FetchBlockedList
import com.elvalio.itelmobiledialer.imbackend.wsdto.SessionUpdatedMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.TimeAdjustmentResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBaseResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBuddyDeleteMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBuddyFetchInfoResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSCallMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSCallTerminationMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSConferenceParticipantsInfoMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupCreationOrInfoFetchResponseForAll
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupCreationOrInfoFetchResponseForSelf
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupListMessageForSignup
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupUpdateResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ELogin
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ELoginResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EMessageDeliveryNotification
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
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSIMHistoryFetchResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSInCallSwitchOptionMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSIncomingConferenceGroupCallMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSInterTerminalMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSJoinConfGroupCallResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSLoginResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMergeResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMessageDeliveryNotification
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSNotificationFromConferenceGroupCall
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSNumberChangeMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSPublishResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSReceivedGroupMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSReceivedGroupMessageOld
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSingleReceivedMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSingleReceivedMessageOld
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSubUnsubResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSwitchAudioVideo
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsBlockListResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsBlockResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeleteResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeliveryPendingMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeliveryPendingMessageE2E
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsLiveKitTokenResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsNotificationResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsPrivacyResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsUnBlockResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSMessageBody
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessageData
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager
import com.elvalio.logger.Timber

import org.json.JSONObject

/**
 * Needs a fully built owner before frames arrive: almost every branch dereferences owner.listeners
 * with !!, and parsing uses owner.gson. The send calls (sendMessage, sendE2ESignup, sendNewOTPKeys
 * and so on) also go through owner, so this class keeps no connection of its own.
 */
class WsEventsHandler(private val owner: WebSocketManager) : WebSocketSignallingManager.WebSocketChannelEvents {
    /**
     * Counts login replies that failed in a row. It is reset to 0 on a status-200 login and raised
     * by one on any other status. Once it passes 10, meaning the 11th failure in a row and every
     * one after it, runningGroupCalls is cleared on each failure. The current count is passed to
     * onFailedLoginResponse.
     */
    var loginFailedCount = 0

    /**
     * A null frame is ignored. "type" is checked before "rType", so a frame carrying both keys
     * goes only to handleMessageWithType. A frame with neither key is dropped. Any exception
     * raised on this call path, such as a JSONException from getInt or a Gson parse error, is
     * logged with the whole frame and not rethrown to the caller.
     */
    override fun onWebSocketMessage(message: JSONObject?) {
        if (message == null) return
        val response = message
        Timber.tag("E2EIM").w("Response " + response)
        try {
            if (response.has("type")) {
                handleMessageWithType(response)
            } else if (response.has("rType")) {
                handleMessageWithRType(response)
            }
        } catch (e: Exception) {
            Timber.e(e, "WSS fatal error " + message)
        }
    }

    // Dispatches server responses by their "rType" code
    fun handleMessageWithRType(response: JSONObject) {
        // getInt throws if rType is missing or not numeric; the caller catches and logs that. A
        // code with no matching branch falls through the when and does nothing.
        when (response.getInt("rType")) {
            0 -> {
                // rType 0 is read as the login reply. Its status decides between the success path
                // and the failure path below.
                val data = owner.gson.fromJson(response.toString(), WSLoginResponse::class.java)
                // currentUserConfiguration is dereferenced with !!, so it must be set before the
                // first login reply arrives. Otherwise the exception ends this frame's handling in
                // the catch of onWebSocketMessage.
                Timber.d("Wss Log In " + data + " & " + WebSocketManager.currentUserConfiguration!!.e2eFeature)
                if (data.status == 200) {
                    Timber.i("DialerService Login successful")
                    loginFailedCount = 0
                    // Listeners hear about the login before any E2E login work starts, so they run
                    // even when the E2E feature is off.
                    for (callback in owner.listeners!!) {
                        callback.onSuccessfulLoginResponse(data!!)
                    }
                    if (WebSocketManager.currentUserConfiguration!!.e2eFeature) {
                        // reqObj is created once and shared by the outer and inner blocks. The
                        // inner loop updates its deviceId in place before sending it.
                        val reqObj = WSE2ELogin()
                        Executor.ex {
                            Timber.d("OWN_DEVICE " + WebSocketManager.currentUserConfiguration!!.e2eFeature)
                            // A device ID of zero or less is the condition that can trigger an E2E
                            // signup below.
                            reqObj.deviceId = UserDeviceRepo.get().ownDeviceId.toLong()
                            Timber.d("OWN_DEVICE " + reqObj.deviceId)
                            val currentTime = System.currentTimeMillis()
                            // Throttles signup. It is sent only when the last recorded signup is
                            // older than MIN_WAIT_TIME_SIGN_UP_E2E. For example, with a wait of W
                            // ms, a login reply at last + W/2 skips signup, while one at last + W
                            // + 1 sends it and resets the stamp.
                            if (reqObj.deviceId <= 0 && currentTime - WebSocketManager.last_sign_in_request > WebSocketManager.MIN_WAIT_TIME_SIGN_UP_E2E) {
                                // The stamp is set before the requests are sent, so a later reply
                                // in the same window sees the new time and skips signup.
                                WebSocketManager.last_sign_in_request = currentTime
                                owner.sendE2ESignup()
                                // The history fetch goes out only together with a throttled
                                // signup, not on every login.
                                owner.sendHistoryFetchRequest()
                            }
                            // Re-reads ownDeviceId once per second until it turns positive, then
                            // sends the E2E login with that ID. If the ID was already positive,
                            // the loop body never runs and the login is sent at once. The loop has
                            // no exit other than a positive ID.
                            Executor.ex {
                                while (reqObj.deviceId <= 0) {
                                    Timber.w("OWN_DEVICE " + reqObj.deviceId)
                                    Thread.sleep(1000)
                                    reqObj.deviceId = UserDeviceRepo.get().ownDeviceId.toLong()
                                }
                                owner.sendMessage(reqObj)
                            }
                        }
                    }
                } else {
                    // Any status other than 200 counts as a failure, including statuses that are
                    // not error codes.
                    loginFailedCount++
                    if (loginFailedCount > 10) {
                        WebSocketSignallingManager.runningGroupCalls.clear()
                    }
                    // The failed count is passed on so listeners can act on repeated failures.
                    Timber.e("DialerService Login Failed %s", data)
                    for (callback in owner.listeners!!) {
                        callback.onFailedLoginResponse(data!!, loginFailedCount)
                    }
                    // Every failed login ends with this disconnect call, after the listeners have
                    // been told.
                    owner.wsCallManager.disconnect(false)
                }
            }
            // rTypes 1, 2 and 3 only forward their replies. Codes 2 and 3 share the
            // WSSubUnsubResponse DTO but go to different callbacks.
            1 -> {
                val publishResponse = owner.gson.fromJson(response.toString(), WSPublishResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onPublishRespone(publishResponse!!)
                }
            }
            2 -> {
                val subscribeResponse = owner.gson.fromJson(response.toString(), WSSubUnsubResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onSubscribeResponse(subscribeResponse!!)
                }
            }
            3 -> {
                val unsubscribeResponse = owner.gson.fromJson(response.toString(), WSSubUnsubResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onUnsubscribeResponse(unsubscribeResponse!!)
                }
            }
            // rTypes 4 and 5 share handleBlock and differ only in the flag: true for a block
            // reply, false for an unblock reply. Both read body.members with no null check on
            // body.
            4 -> {
                val blockResponse = owner.gson.fromJson(response.toString(), WsBlockResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.handleBlock(true, blockResponse.body.members)
                }
            }
            5 -> {
                val blockResponse = owner.gson.fromJson(response.toString(), WsUnBlockResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.handleBlock(false, blockResponse.body.members)
                }
            }
            // Handled the same way as type 6 in handleMessageWithType, so a subscriber notice
            // reaches updateSubscibers whichever key it arrives under.
            6 -> {
                val subNotification = owner.gson.fromJson(response.toString(), WsNotificationResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.updateSubscibers(subNotification)
                }
            }
            // rType 8 and rType 10 parse the same DTO but call different listener methods:
            // creation versus info fetch.
            8 -> {
                val groupCreationResponse = owner.gson.fromJson(response.toString(), WSGroupCreationOrInfoFetchResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onGroupCreationRequestResponse(groupCreationResponse!!)
                }
            }
            // rType 9 and rType 61 both call updateE2ESingleGroup. Only the boolean differs: false
            // here, true under 61.
            9 -> {
                val wsGroupUpdate = owner.gson.fromJson(response.toString(), WSE2EGroupUpdateResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.updateE2ESingleGroup(wsGroupUpdate, false)
                }
            }
            10 -> {
                val groupInfoFetchResponse = owner.gson.fromJson(response.toString(), WSGroupCreationOrInfoFetchResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onGroupInfoFetchResponse(groupInfoFetchResponse!!)
                }
            }
            18 -> {
                val blockResponse = owner.gson.fromJson(response.toString(), WsBlockListResponse::class.java)
                // Only statuses 400 and 404 are dropped; every other status is forwarded. If the
                // reply has no body, the listener receives null instead of a member list.
                if (blockResponse.status != 400 && blockResponse.status != 404) {
                    for (callback in owner.listeners!!) {
                        val body = blockResponse.body
                        callback.handleBlockList(body?.members)
                    }
                }
            }
            19 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), WsPrivacyResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.handlePrivacyResponse(wsResponse)
                }
            }
            21 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), TimeAdjustmentResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.handleTimeAdjustmentResponse(wsResponse)
                }
            }
            47 -> {
                val userPhoneNumberChangeResponse = owner.gson.fromJson(response.toString(), WSBaseResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onChangeNumberRequestResponse(userPhoneNumberChangeResponse!!)
                }
            }
            48 -> {
                val userDeleteResponse = owner.gson.fromJson(response.toString(), WSBaseResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onUserDeleteRequestResponse(userDeleteResponse!!)
                }
            }
            50 -> {
                val buddyFetchInfoResponse = owner.gson.fromJson(response.toString(), WSBuddyFetchInfoResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onBuddyInfoFetchResponse(buddyFetchInfoResponse!!)
                }
            }
            // The E2E signup reply first goes to E2EResponseHandler. ownDeviceId is read only
            // after that call returns, so an ID it stores is used. The E2E login is sent only when
            // that ID is positive; otherwise nothing is sent from here.
            51 -> {
                val wse2eSignupResponse = owner.gson.fromJson(response.toString(), WSE2ESignupResponse::class.java)
                Executor.ex {
                    E2EResponseHandler.e2eSignupResponse(wse2eSignupResponse)
                    val reqobject = WSE2ELogin()
                    reqobject.deviceId = UserDeviceRepo.get().ownDeviceId.toLong()
                    if (reqobject.deviceId > 0) {
                        owner.sendMessage(reqobject)
                    }
                }
            }
            // Reply to a session-creation request for toUser. A 200 carrying an empty sessionList
            // first deletes that user's pending outgoing messages and warns listeners. The block
            // below still runs in that case too. A 404 gets only the delete and the warning. Any
            // other status is ignored.
            52 -> {
                Timber.i("e2eSignal gotsession Response")
                val wse2eSessionCreateResponse = owner.gson.fromJson(response.toString(), WSE2ESessionCreationResponse::class.java)
                if (wse2eSessionCreateResponse.status == 200) {
                    if (wse2eSessionCreateResponse.sessionList.size < 1) {
                        deleteAllPendingMessagesForThisUser(wse2eSessionCreateResponse.toUser)
                        for (callback in owner.listeners!!) {
                            callback.warnUserNotAvailableForSecretChat(wse2eSessionCreateResponse.toUser)
                        }
                    }
                    Executor.ex {
                        // The pending-request flag for toUser is cleared before the session is
                        // built, so a later request for the same user is not seen as still
                        // pending.
                        UserDataManager.pendingCreateSessionRequest.put(wse2eSessionCreateResponse.toUser, false)
                        SessionManagement.createSessionChatInitiatorWithSignal(wse2eSessionCreateResponse)
                    }
                } else if (wse2eSessionCreateResponse.status == 404) {
                    deleteAllPendingMessagesForThisUser(wse2eSessionCreateResponse.toUser)
                    for (callback in owner.listeners!!) {
                        callback.warnUserNotAvailableForSecretChat(wse2eSessionCreateResponse.toUser)
                    }
                }
            }
            // The same frame is parsed twice. First it is read as a send reply to update the
            // message's pending state, then as a SessionUpdatedMessage to look at the device IDs
            // the server listed.
            53 -> {
                val wse2eResponse = owner.gson.fromJson(response.toString(), WSE2ESendMsgResponse::class.java)
                E2EMessaging.getInstance().setMessagePending(wse2eResponse)
                val sessionUpdatedMessage = owner.gson.fromJson(response.toString(), SessionUpdatedMessage::class.java)

                // The session check runs only when the reply lists at least one device ID.
                if (sessionUpdatedMessage.deviceIds != null) if (sessionUpdatedMessage.deviceIds!!.size > 0) {
                    Executor.ex {
                        // checkForSessionUpdate is throttled per receiver. It returns true only
                        // when the listed devices include one not already known, so a new session
                        // is requested only in that case.
                        if (checkForSessionUpdate(sessionUpdatedMessage!!)) {
                            // With a receiver set, listeners are warned with the receiver and
                            // message ID, and the session is rebuilt for the receiver. Without
                            // one, the session for toUser is rebuilt and no warning is sent.
                            if (!TextUtils.isEmpty(sessionUpdatedMessage.receiver)) {
                                for (callback in owner.listeners!!) {
                                    callback.warnForReceiverNewSession(sessionUpdatedMessage.receiver, sessionUpdatedMessage.messageId)
                                }
                                SessionManagement.makeCreateSessionRequest(sessionUpdatedMessage.receiver)
                            } else {
                                SessionManagement.makeCreateSessionRequest(sessionUpdatedMessage.toUser)
                            }
                            Timber.tag("SessionUpdate..SessionManagement").e("Restarting Session for " + sessionUpdatedMessage.receiver + " -- " + WebSocketManager.currentUserConfiguration!!.username)
                        }
                    }
                }
            }

            // This branch has its own try/catch, so a parse or listener error here is logged with
            // its stack trace under the E2EGroup tag and never reaches the catch in
            // onWebSocketMessage.
            54 -> {
                Timber.tag("E2EGroup").d(response.toString())
                try {
                    val groupCreationResponse = owner.gson.fromJson(response.toString(), WSE2EGroupCreationOrInfoFetchResponseForSelf::class.java)
                    Timber.tag("E2EGroup").d(response.toString())
                    for (callback in owner.listeners!!) {
                        callback.onE2EGroupCreationRequestResponse(groupCreationResponse)
                    }
                } catch (exception: Exception) {
                    Timber.e("E2EGroup %s", Log.getStackTraceString(exception))
                }
            }
            // Reply to the E2E login. Only a 404 starts recovery, and the blocked list is
            // requested whatever the status.
            56 -> {
                val wse2eLoginResponse = owner.gson.fromJson(response.toString(), WSE2ELoginResponse::class.java)
                if (wse2eLoginResponse.status == 404) {
                    Executor.ex {
                        val deviceId = UserDeviceRepo.get().ownDeviceId.toLong()
                        // The identity key is looked up for the current username and device ID.
                        // Signup is sent only when there is no device ID, no identity key and the
                        // throttle window has passed.
                        val idk = UserDeviceRepo.get().getIdentityKeyOfUser(WebSocketManager.currentUserConfiguration!!.username, deviceId.toInt())
                        val currentTime = System.currentTimeMillis()
                        if (deviceId <= 0 && idk == null && currentTime - WebSocketManager.last_sign_in_request > WebSocketManager.MIN_WAIT_TIME_SIGN_UP_E2E) {
                            WebSocketManager.last_sign_in_request = currentTime
                            owner.sendE2ESignup()
                        } else if (wse2eLoginResponse.description == "2") {
                            Executor.ex {
                                WSSDatabase.get().truncateDatabase()
                                owner.sendE2ESignup()
                            }
                            for (callback in owner.listeners!!) {
                                callback.handleE2ELogOut()
                            }
                        }
                    }
                }
                // Sent for every rType 56 reply, after the 404 handling has been handed off.
                owner.sendMessage(FetchBlockedList())
            }
            // The frame is parsed again for each listener, so every listener gets its own
            // WSE2EGroupUpdateResponse object.
            61 -> {
                for (callback in owner.listeners!!) {
                    val wsGroupUpdate = owner.gson.fromJson(response.toString(), WSE2EGroupUpdateResponse::class.java)
                    callback.updateE2ESingleGroup(wsGroupUpdate, true)
                }
            }
            // Clears the notification only for a status-200 reply whose subject is "seen" and
            // which carries a message ID. rType 102 below does the same without checking the
            // status.
            62 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), WSE2EMsgStatusResponse::class.java)
                for (callback in owner.listeners!!) {
                    if (wsResponse.status == 200 && wsResponse.subject == "seen") {
                        val messageId = wsResponse.messageId
                        if (messageId != null) {
                            callback.clearNotificationByMessageID(messageId)
                        }
                    }
                }
            }
            // The device list reply goes to handleNewDevicesScene, which trims the stored devices
            // of the user.
            63 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), DeviceDeletionResponse::class.java)
                handleNewDevicesScene(wsResponse)
            }
            // Handled the same way as type 65 in handleMessageWithType, and it calls the same
            // listener method as rType 10.
            65 -> {
                Timber.e("GroupFetched wss Wss %s", 1)
                val groupInfoFetchResponse = owner.gson.fromJson(response.toString(), WSGroupCreationOrInfoFetchResponse::class.java)
                Timber.d("GroupFetched wss %s", 2)
                for (callback in owner.listeners!!) {
                    callback.onGroupInfoFetchResponse(groupInfoFetchResponse!!)
                    Timber.d("GroupFetched wss %s", 3)
                }
            }
            // Maps the send reply to a delivery code. Status 200 gives 100, and any status of 400
            // or more gives 404. A 404 also builds a WSBuddyDeleteMessage with only messageid set.
            // For example, status 404 triggers both calls, status 500 only the 404 update, and
            // status 300 nothing.
            100 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), WSE2ESendMsgResponse::class.java)
                for (callback in owner.listeners!!) {
                    if (wsResponse.status == 200) {
                        callback.updateDeliveryStatus(wsResponse.messageId, 100)
                    } else if (wsResponse.status >= 400) {
                        callback.updateDeliveryStatus(wsResponse.messageId, 404)
                        try {
                            Timber.e("Message " + wsResponse.messageId + " Failed Reason: " + wsResponse.description)
                        } catch (e: Exception) {
                        }
                    }
                    if (wsResponse.status == 404) {
                        val deleted = WSBuddyDeleteMessage()
                        deleted.messageid = wsResponse.messageId
                        callback.receivedBuddyAccountDeleteMessage(deleted)
                    }
                }
            }
            102 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), WSE2EMsgStatusResponse::class.java)
                for (callback in owner.listeners!!) {
                    if (wsResponse.subject == "seen") {
                        val messageId = wsResponse.messageId
                        if (messageId != null) {
                            callback.clearNotificationByMessageID(messageId)
                        }
                    }
                }
            }
            // rType 103 and rType 105 are handled the same way. Each has its own try/catch that
            // logs a parse or listener error with its stack trace.
            103 -> {
                Timber.d("WSS Received IM Fetch history %s", response)
                try {
                    val imHistoryFetchResponse = owner.gson.fromJson(response.toString(), WSIMHistoryFetchResponse::class.java)
                    for (callback in owner.listeners!!) {
                        callback.onIMHistoryResponse(imHistoryFetchResponse!!)
                    }
                } catch (e: Exception) {
                    Timber.e("WSS Received IM Fetch history error \n%s", Log.getStackTraceString(e))
                }
            }
            104 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), WsDeleteResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.handleDeletedResponse(wsResponse)
                }
            }
            105 -> {
                Timber.d("WSS Received IM Fetch history %s", response)
                try {
                    val imHistoryFetchResponse = owner.gson.fromJson(response.toString(), WSIMHistoryFetchResponse::class.java)
                    for (callback in owner.listeners!!) {
                        callback.onIMHistoryResponse(imHistoryFetchResponse!!)
                    }
                } catch (e: Exception) {
                    Timber.e("WSS Received IM Fetch history error \n%s", Log.getStackTraceString(e))
                }
            }
            // A status-200 reply records its group ID as a string, for example 42 becomes "42".
            // This matches the toString form that types 201, 205 and 250 use, so adds and removes
            // refer to the same entry. Listeners are notified whatever the status.
            200 -> {
                val groupCallCreatedResponse = owner.gson.fromJson(response.toString(), WSGroupRequestResponse::class.java)
                if (groupCallCreatedResponse.status == 200) {
                    val groupId = "" + groupCallCreatedResponse.groupId
                    WebSocketSignallingManager.runningGroupCalls.add(groupId)
                }
                for (callback in owner.listeners!!) {
                    callback.onGroupCallCreatingRequestResponse(groupCallCreatedResponse!!)
                }
            }
            202 -> {
                val wsFetchRunningGroupCallResponse = owner.gson.fromJson(response.toString(), WSFetchRunningGroupCallResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onRunningGroupCallInfoFetchResponse(wsFetchRunningGroupCallResponse!!)
                }
            }
            203 -> {
                val wsJoinConfCallResponse = owner.gson.fromJson(response.toString(), WSJoinConfGroupCallResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onJoinConfGroupCallResponse(wsJoinConfCallResponse!!)
                }
            }
            210 -> {
                val mergeResponse = owner.gson.fromJson(response.toString(), WSMergeResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onCallMergeResponse(mergeResponse!!)
                }
            }
            217 -> {
                val response1 = owner.gson.fromJson(response.toString(), WsLiveKitTokenResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.onLiveKitTokenFetchResponse(response1!!)
                }
            }
        }
    }

    /**
     * Keeps only the devices the server reports, plus this device. This runs only for a non-null
     * status-200 reply with at least one device. Any other reply leaves the stored devices
     * unchanged.
     */
    private fun handleNewDevicesScene(wsResponse: DeviceDeletionResponse?) {
        val activeDevices = ArrayList<Int>()
        if (wsResponse != null && wsResponse.status == 200 && wsResponse.deviceList.size > 0) {
            for (device in wsResponse.deviceList) {
                activeDevices.add(device.deviceId)
            }
            Executor.ex {
                // The device's own ID is appended inside the block, so the removal below keeps
                // this device even if the server list omits it.
                activeDevices.add(UserDeviceRepo.get().ownDeviceId)
                    // Uses owner.userConfig, not WebSocketManager.currentUserConfiguration. When
                    // userConfig is null, no devices are removed.
                    owner.userConfig?.let { UserDeviceRepo.get().removeAllDevicesExceptThese(it.username, activeDevices) }
            }
        } else if (wsResponse != null && wsResponse.status == 400) {
        }
    }

    /**
     * Deletes every queued outgoing message for the user through SendMessageRepo. It is used when
     * the server reports that no secret-chat session can be made with that user.
     */
    fun deleteAllPendingMessagesForThisUser(user: String) {
        Executor.ex {
            SendMessageRepo.get().deleteAllMessagesOfThisUser(user)
        }
    }

    @Synchronized
    fun checkForSessionUpdate(sessionUpdatedMessage: SessionUpdatedMessage): Boolean {
        Timber.tag("SessionUpdate").d("Checking For session of " + sessionUpdatedMessage.receiver)
        // The default of 0 means a receiver never checked before always passes the throttle, since
        // the current time minus 0 exceeds any short window.
        val lastCheckedForThisUser = WebSocketManager.retryPerUserMap.getLong(sessionUpdatedMessage.receiver, 0)

        val currentTime = System.currentTimeMillis()
        // For example, with a window of 5000 ms and a last check at 10000, a call at 12000 returns
        // false. A call at 16000 stores 16000 and goes on to compare devices. The stamp is written
        // before the comparison, so a false result still uses up the window.
        if (currentTime - lastCheckedForThisUser < WebSocketManager.MIN_WAIT_TIME_FOR_SESSION_CHECK) {
            return false
        } else {
            WebSocketManager.retryPerUserMap.putLong(sessionUpdatedMessage.receiver, currentTime)
        }
        // A cached device list for the receiver is used first. If it is null, the !! throws, the
        // exception is printed, and the method falls through to false.
        if (WebSocketManager.listOfDevicesForUser.containsKey(sessionUpdatedMessage.receiver)) {
            val devices = WebSocketManager.listOfDevicesForUser[sessionUpdatedMessage.receiver]
            try {
                Timber.tag("SessionUpdate").d("All Devices %s", devices)
                Timber.tag("SessionUpdate").d("message Devices %s", sessionUpdatedMessage.deviceIds)
                return !devices!!.containsAll(sessionUpdatedMessage.deviceIds!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                // Without a cache entry, the known set starts with the sessions recorded under the
                // current username. It then gets this device's own ID when the receiver is the
                // current user, or otherwise the receiver's recorded sessions. For example, own
                // sessions [2,3] plus receiver sessions [1] give [2,3,1]. deviceIds [1,2] then
                // give false, and [1,4] give true.
                val devices = SessionRepo.get().getDevicesOfReceiver(WebSocketManager.currentUserConfiguration!!.username)
                Timber.tag("SessionUpdate").d("Own Devices %s", SessionRepo.get().getDevicesOfReceiver(WebSocketManager.currentUserConfiguration!!.username).toString())
                if (sessionUpdatedMessage.receiver == WebSocketManager.currentUserConfiguration!!.username) {
                    devices.add(UserDeviceRepo.get().ownDeviceId)
                    Timber.tag("SessionUpdate").d("All Devices %s", devices.toString())
                } else {
                    val devicesOfReceiver = SessionRepo.get().getDevicesOfReceiver(sessionUpdatedMessage.receiver)
                    devices.addAll(devicesOfReceiver)
                    Timber.tag("SessionUpdate").d("All Devices %s", devices.toString())
                }
                Timber.tag("SessionUpdate").d("message Devices %s", sessionUpdatedMessage.deviceIds)

                return !devices.containsAll(sessionUpdatedMessage.deviceIds!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached only when one of the comparisons above threw an exception.
        return false
    }

    // Dispatches server-pushed messages by their "type" code
    fun handleMessageWithType(response: JSONObject) {
        // Codes with no branch are ignored. Codes 6, 9, 61, 65 and 104 are handled the same way as
        // the rType codes with the same number.
        when (response.getInt("type")) {
            6 -> {
                val subNotification = owner.gson.fromJson(response.toString(), WsNotificationResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.updateSubscibers(subNotification)
                }
            }
            8 -> {
                val groupCreationResponse = owner.gson.fromJson(response.toString(), WSGroupCreationMessage::class.java)
                for (callback in owner.listeners!!) {
                    callback.receivedGroupCreationMessage(groupCreationResponse!!)
                }
            }
            9 -> {
                val wsGroupUpdate = owner.gson.fromJson(response.toString(), WSE2EGroupUpdateResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.updateE2ESingleGroup(wsGroupUpdate, false)
                }
            }
            // Type 45 is not parsed; listeners receive the raw JSONObject.
            45 -> {
                for (callback in owner.listeners!!) {
                    callback.receivedInterUserMessage(response)
                }
            }
            47 -> {
                val wsNumberChangeMessage = owner.gson.fromJson(response.toString(), WSNumberChangeMessage::class.java)
                for (callback in owner.listeners!!) {
                    callback.receivedBuddyNumberChange(wsNumberChangeMessage!!)
                }
            }
            48 -> {
                val wsBuddyDeleteMessage = owner.gson.fromJson(response.toString(), WSBuddyDeleteMessage::class.java)
                for (callback in owner.listeners!!) {
                    callback.receivedBuddyAccountDeleteMessage(wsBuddyDeleteMessage!!)
                }
            }
            // The update flags are derived from raw fields. Call, blocked-contact and status
            // updates count as set when their value differs from -111, and status also counts when
            // availibility is non-empty. The profile flag is set only when its value is exactly 1.
            // For example, callUpdatedValue 0 gives true, and profileUpdatedValue 0 gives false.
            // With a null body the flags stay as parsed, and listeners are still called.
            49 -> {
                val wSInterTerminalMessage = owner.gson.fromJson(response.toString(), WSInterTerminalMessage::class.java)
                wSInterTerminalMessage.body?.run {
                    this.iscallUpdated = this.callUpdatedValue != -111
                    this.isprofileUpdated = this.profileUpdatedValue == 1
                    this.isblockedContactUpdated = this.blockContactUpdatedValue != -111
                    this.isStatusUpdated = (this.avInt != -111 || !TextUtils.isEmpty(this.availibility))
                    Timber.e("wSInterTerminalMessage " + this.iscallUpdated + " " + this.isprofileUpdated + " " + this.isblockedContactUpdated + " " + this.isStatusUpdated + " ")
                }
                for (callback in owner.listeners!!) {
                    callback.receivedWSInterTerminalMessage(wSInterTerminalMessage!!)
                }
            }
            // Any "gid" key sends the frame to the group decoder, even gid 0. Type 100 below
            // instead treats gid 0 as a single message.
            53 -> {
                Timber.i("e2eSignal received e2e message")
                Executor.ex {
                    if (!response.has("gid")) {
                        Timber.d("e2eSignal received e2e message %s", response)
                        val e2eReceivedMsg = owner.gson.fromJson(response.toString(), WSE2EReceivedMessage::class.java)
                        E2EMessaging.getInstance().decodeMessage(e2eReceivedMsg)
                    } else {
                        val e2eReceivedMsg = owner.gson.fromJson(response.toString(), WSE2EReceivedGroupMessage::class.java)
                        E2EMessaging.getInstance().decodeGroupMessage(e2eReceivedMsg)
                    }
                }
            }
            54 -> {
                Timber.e(response.toString())
                val groupCreationResponse = owner.gson.fromJson(response.toString(), WSE2EGroupCreationOrInfoFetchResponseForAll::class.java)
                for (callback in owner.listeners!!) {
                    callback.receivedE2EGroupCreationMessageMember(groupCreationResponse)
                }
            }
            // Frames with a "type" never reach handleMessageWithRType, so a type-55 frame that
            // also carries rType 54 is handled here as a group-creation notice. After that, every
            // type-55 frame is also applied as a delivery notification.
            55 -> {
                if (response.has("rType") && response.getInt("rType") == 54) {
                    Timber.tag("E2EGroup").e(response.toString())
                    val groupCreationResponse = owner.gson.fromJson(response.toString(), WSE2EGroupCreationOrInfoFetchResponseForAll::class.java)
                    for (callback in owner.listeners!!) {
                        callback.receivedE2EGroupCreationMessageMember(groupCreationResponse)
                    }
                }
                Executor.ex {
                    Timber.tag("Transmission").d("seen? $response")
                    val e2eReceivedMsg = owner.gson.fromJson(response.toString(), WSE2EMessageDeliveryNotification::class.java)
                    E2EMessaging.getInstance().setMessageDeliveryStatus(e2eReceivedMsg)
                }
            }
            59 -> {
                val e2eGroupListMessage = owner.gson.fromJson(response.toString(), WSE2EGroupListMessageForSignup::class.java)
                for (callback in owner.listeners!!) {
                    callback.updateE2EGroups(e2eGroupListMessage)
                }
            }
            60 -> {
                val e2eSenderKeyRedistributionMessage = owner.gson.fromJson(response.toString(), WSE2ESenderKeyDistributionMessageForSignup::class.java)
                for (callback in owner.listeners!!) {
                    callback.receivedE2EGroupUpDateMessageMember(e2eSenderKeyRedistributionMessage)
                }
            }
            61 -> {
                val wsGroupUpdate = owner.gson.fromJson(response.toString(), WSE2EGroupUpdateResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.updateE2ESingleGroup(wsGroupUpdate, true)
                }
            }
            // When fromUser is the current username, the only action is clearing notifications for
            // a message with a seenTime above 0. No delivery status is stored in that case.
            // Otherwise the delivery status is stored. Any exception in the check or in a listener
            // falls back to storing the delivery status.
            62 -> {
                Executor.ex {
                    Timber.tag("Transmission").d("seen? $response")
                    val e2eReceivedMsg = owner.gson.fromJson(response.toString(), WSE2EMessageDeliveryNotification::class.java)
                    try {
                        if (WebSocketManager.currentUserConfiguration!!.username == e2eReceivedMsg.fromUser) {
                            for (callback in owner.listeners!!) {
                                if (e2eReceivedMsg.seenTime > 0) {
                                    callback.clearNotificationByMessageID(e2eReceivedMsg.messageId)
                                }
                                Timber.d("GroupFetched wss %s", 3)
                            }
                        } else {
                            E2EMessaging.getInstance().setMessageDeliveryStatus(e2eReceivedMsg)
                        }
                    } catch (e: Exception) {
                        E2EMessaging.getInstance().setMessageDeliveryStatus(e2eReceivedMsg)
                    }
                }
            }
            // Type 64 has no payload handling; it only makes owner send new OTP keys.
            64 -> owner.sendNewOTPKeys()
            65 -> {
                Timber.e("GroupFetched wss Wss %s", 1)
                val groupInfoFetchResponse = owner.gson.fromJson(response.toString(), WSGroupCreationOrInfoFetchResponse::class.java)
                Timber.d("GroupFetched wss %s", 2)
                for (callback in owner.listeners!!) {
                    callback.onGroupInfoFetchResponse(groupInfoFetchResponse!!)
                    Timber.d("GroupFetched wss %s", 3)
                }
            }
            // Types 67 and 107 both forward pending-delivery notices but use separate DTOs and
            // callbacks for the E2E and plain forms.
            67 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), WsDeliveryPendingMessageE2E::class.java)
                for (callback in owner.listeners!!) {
                    callback.handlePendingDeliveryE2E(wsResponse)
                }
            }
            100 -> {
                Timber.i("")
                Executor.ex {
                    // A frame counts as a group message only when gid is present and not 0. For
                    // example, {"gid":7} is a group message, {"gid":0} is a single message, and a
                    // frame without gid is a single message.
                    var isGroup = response.has("gid")
                    if (isGroup) {
                        val gid = response.getInt("gid")
                        if (gid == 0) {
                            isGroup = false
                        }
                    }

                    if (!isGroup) {
                        Timber.d("e2eSignal received e2e message %s single", response)
                        try {
                            // An exception from Gson or from any listener here sends the frame to
                            // the old-layout path below. Listeners that already ran are not
                            // skipped there.
                            val singleReceivedMsg = owner.gson.fromJson(response.toString(), WSSingleReceivedMessage::class.java)
                            for (callback in owner.listeners!!) {
                                callback.onSingleWsMessage(singleReceivedMsg!!)
                            }
                        } catch (e: Exception) {
                            // Fall back to the older single-message layout
                            try {
                                // The old layout carries the text as a plain string. It is wrapped
                                // in a new WSSingleMessageData whose msgData has type 5001, and
                                // the header fields are copied across, so listeners get the
                                // current DTO shape.
                                val singleReceivedMsgOld = owner.gson.fromJson(response.toString(), WSSingleReceivedMessageOld::class.java)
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
                                for (callback in owner.listeners!!) {
                                    callback.onSingleWsMessage(singleReceivedMsg)
                                }
                            } catch (e1: Exception) {
                                // Both layouts failed. If the frame has a msgId, each listener
                                // gets onCorruptedMessageDelivered, with from set to "" when
                                // absent. A delivered status is sent inside the same loop, so two
                                // listeners cause two sends. Any error at this stage is swallowed.
                                Timber.e(e1, "Corrupt Error: Corrupted Message " + response)
                                try {
                                    var from = ""
                                    if (response.has("from")) from = response.getString("from")
                                    if (response.has("msgId")) {
                                        for (callback in owner.listeners!!) {
                                            callback.onCorruptedMessageDelivered(response.getString("msgId"), from, false)
                                            owner.sendMessageDeliveredStatus(response.getString("msgId"), false, 0, -1L)
                                        }
                                    }
                                } catch (e2: Exception) {
                                }
                            }
                        }
                    } else {
                        // The group path falls back to the old layout the same way, and also
                        // copies groupId. It has no third fallback, so a failure in the old-layout
                        // parse is not caught inside this branch.
                        try {
                            Timber.d("e2eSignal received e2e message %s group", response)
                            val groupReceivedMsg = owner.gson.fromJson(response.toString(), WSReceivedGroupMessage::class.java)
                            for (callback in owner.listeners!!) {
                                callback.onGroupWsMessage(groupReceivedMsg!!)
                            }
                        } catch (e: Exception) {
                            // Fall back to the older group-message layout
                            val wsReceivedGroupMessageOld = owner.gson.fromJson(response.toString(), WSReceivedGroupMessageOld::class.java)
                            val groupReceivedMsg = WSReceivedGroupMessage()
                            groupReceivedMsg.editCount = wsReceivedGroupMessageOld.editCount
                            groupReceivedMsg.fromUser = wsReceivedGroupMessageOld.fromUser
                            groupReceivedMsg.messageType = wsReceivedGroupMessageOld.messageType
                            groupReceivedMsg.messageId = wsReceivedGroupMessageOld.messageId
                            groupReceivedMsg.sessionId = wsReceivedGroupMessageOld.sessionId
                            groupReceivedMsg.timeStamp = wsReceivedGroupMessageOld.timeStamp
                            groupReceivedMsg.toUser = wsReceivedGroupMessageOld.toUser
                            groupReceivedMsg.message = WSSingleMessageData()
                            groupReceivedMsg.message.toUser = wsReceivedGroupMessageOld.toUser
                            groupReceivedMsg.message.msgData = WSMessageBody()
                            groupReceivedMsg.message.msgData!!.type = 5001
                            groupReceivedMsg.message.msgData!!.text = wsReceivedGroupMessageOld.message
                            groupReceivedMsg.groupId = wsReceivedGroupMessageOld.groupId
                            for (callback in owner.listeners!!) {
                                callback.onGroupWsMessage(groupReceivedMsg)
                            }
                        }
                    }
                }
            }
            101 -> {
                val typingMessage = owner.gson.fromJson(response.toString(), WSReceivedGroupMessage.WsTypingRequestReceived::class.java)
                for (callback in owner.listeners!!) {
                    callback.wsHandleTyping(typingMessage)
                }
            }
            // Type 102 gets the detailed delivery DTO. rType 102 uses a different status DTO and
            // only clears notifications.
            102 -> {
                Timber.tag("Transmission").d("seen? $response")
                val receivedMsg = owner.gson.fromJson(response.toString(), WSMessageDeliveryNotification::class.java)
                for (callback in owner.listeners!!) {
                    callback.updateDeliveryStatusDetailed(receivedMsg!!)
                }
            }
            104 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), WsDeleteResponse::class.java)
                for (callback in owner.listeners!!) {
                    callback.handleDeletedResponse(wsResponse)
                }
            }
            107 -> {
                val wsResponse = owner.gson.fromJson(response.toString(), WsDeliveryPendingMessage::class.java)
                for (callback in owner.listeners!!) {
                    callback.handlePendingDelivery(wsResponse)
                }
            }
            // A groupId of -111 is not recorded. Listeners are told about the incoming call
            // whether or not it was recorded.
            201 -> {
                val wsIncomingConferenceGroupCallMessage = owner.gson.fromJson(response.toString(), WSIncomingConferenceGroupCallMessage::class.java)
                if (wsIncomingConferenceGroupCallMessage.groupId != -111L) {
                    WebSocketSignallingManager.runningGroupCalls.add(wsIncomingConferenceGroupCallMessage.groupId.toString())
                }
                for (callback in owner.listeners!!) {
                    callback.receivedWSGroupIncomingCall(wsIncomingConferenceGroupCallMessage!!)
                }
            }
            // Removes the same string form that types 201 and 250 and rType 200 add, for example
            // "42" for group 42.
            205 -> {
                val wsCallTerminationMessage = owner.gson.fromJson(response.toString(), WSCallTerminationMessage::class.java)
                if (wsCallTerminationMessage.groupId != -111L) {
                    WebSocketSignallingManager.runningGroupCalls.remove(wsCallTerminationMessage.groupId.toString())
                }
                for (callback in owner.listeners!!) {
                    callback.receivedWSGroupCallTermination(wsCallTerminationMessage!!)
                }
            }
            206 -> {
                val wsNotificationFromConfGroupCall = owner.gson.fromJson(response.toString(), WSNotificationFromConferenceGroupCall::class.java)
                for (callback in owner.listeners!!) {
                    callback.receivedNotificationFromConfGroupCall(wsNotificationFromConfGroupCall!!)
                }
            }
            208 -> {
                val wsAudioVideoSwitch = owner.gson.fromJson(response.toString(), WSSwitchAudioVideo::class.java)
                for (callback in owner.listeners!!) {
                    callback.receivedAudioVideoSwitch(wsAudioVideoSwitch!!)
                }
            }
            209 -> {
                val wsInCallSwitchOptionMessage = owner.gson.fromJson(response.toString(), WSInCallSwitchOptionMessage::class.java)
                for (callback in owner.listeners!!) {
                    callback.receivedWSInCallSwitchOptionMessage(wsInCallSwitchOptionMessage!!)
                }
            }
            // Gson fills membersObjectList. The non-null member of each entry is then appended to
            // members, after any members parsed directly, so listeners get one flat list.
            212 -> {
                val wsConferenceParticipantsInfoMessage = owner.gson.fromJson(response.toString(), WSConferenceParticipantsInfoMessage::class.java)
                if (wsConferenceParticipantsInfoMessage != null) {
                    if (wsConferenceParticipantsInfoMessage.membersObjectList != null) {
                        for (memberObjects in wsConferenceParticipantsInfoMessage.membersObjectList!!) {
                            val member = memberObjects.member
                            if (member != null) {
                                wsConferenceParticipantsInfoMessage.members.add(member)
                            }
                        }
                    }
                }
                for (callback in owner.listeners!!) {
                    callback.receivedConferenceParticipantInfo(wsConferenceParticipantsInfoMessage!!)
                }
            }
            // The group ID is recorded as running unless it is -111. Listeners get the raw
            // JSONObject, not the parsed WSCallMessage.
            250 -> {
                val wsCallMessage = owner.gson.fromJson(response.toString(), WSCallMessage::class.java)
                if (wsCallMessage.groupId != -111L) {
                    WebSocketSignallingManager.runningGroupCalls.add(wsCallMessage.groupId.toString())
                }
                for (callback in owner.listeners!!) {
                    callback.receivedWSCallMessage(response)
                }
            }
        }
    }

    /**
     * Only logs. loginFailedCount and runningGroupCalls are left as they are when the connection
     * closes.
     */
    override fun onWebSocketClose() {
        Timber.w("Connection closed")
    }

    /**
     * Only logs the error text and exception. No state is changed here.
     */
    override fun onWebSocketError(error: String?, e: Exception?) {
        Timber.e("Connection error$error $e")
    }
}
