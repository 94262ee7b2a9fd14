/*
 * Declares the callbacks that an implementer receives for WebSocket replies and pushed messages.
 * Each callback carries either a DTO from the wsdto package or plain strings, ints and flags. A
 * few methods (one onIMHistoryResponse overload, receivedWSCallMessage, receivedInterUserMessage
 * and handleTooManyRequestsResponse) take an org.json JSONObject, so their implementations read
 * keys themselves. Many of the later parameters are nullable, so implementations must cope with a
 * null payload. The interface fixes no order of calls, and no method returns a value.
 */
package com.elvalio.itelmobiledialer.imbackend.listeners

import com.elvalio.itelmobiledialer.imbackend.wsdto.TimeAdjustmentResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBaseResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBuddyDeleteMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSBuddyFetchInfoResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSCallTerminationMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSConferenceParticipantsInfoMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupCreationOrInfoFetchResponseForAll
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupCreationOrInfoFetchResponseForSelf
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupListMessageForSignup
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EGroupUpdateResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESenderKeyDistributionMessageForSignup
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSFetchRunningGroupCallResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSGroupCreationMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSGroupCreationOrInfoFetchResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSGroupRequestResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSGroupUpdateRequestRespone
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSIMHistoryFetchResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSInCallSwitchOptionMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSIncomingConferenceGroupCallMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSInterTerminalMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSJoinConfGroupCallResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSLoginResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMergeResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMessageDeliveryNotification
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSMessageDeliveryStatus
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSNotificationFromConferenceGroupCall
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSNumberChangeMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSPublishResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSReceivedGroupMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSingleReceivedMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSubUnsubResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSSwitchAudioVideo
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeleteResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeliveryPendingMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsDeliveryPendingMessageE2E
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsGroupUpdateMessage
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsLiveKitTokenResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsNotificationResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WsPrivacyResponse

import org.json.JSONObject

/**
 * Every member is abstract, so an implementing class must supply a body for all of these methods,
 * and adding a method here forces a change in each implementer.
 */
interface WebSocketCallbacks {

    fun onSuccessfulLoginResponse(response: WSLoginResponse)

    /**
     * Failure uses the same WSLoginResponse type as success, and failedCount is an extra Int whose
     * range the signature does not restrict.
     */
    fun onFailedLoginResponse(response: WSLoginResponse, failedCount: Int)

    fun onPublishRespone(response: WSPublishResponse)

    fun onGroupCallCreatingRequestResponse(response: WSGroupRequestResponse)

    fun onRunningGroupCallInfoFetchResponse(response: WSFetchRunningGroupCallResponse)

    fun onBuddyInfoFetchResponse(response: WSBuddyFetchInfoResponse)

    fun onGroupUpdateRequestResponse(response: WSGroupUpdateRequestRespone)

    fun onGroupInfoFetchResponse(response: WSGroupCreationOrInfoFetchResponse)

    /**
     * Group info fetch and group creation share WSGroupCreationOrInfoFetchResponse, so which of
     * the two methods is called is the only thing that tells the implementer which request the
     * payload answers.
     */
    fun onGroupCreationRequestResponse(response: WSGroupCreationOrInfoFetchResponse)

    fun onUserDeleteRequestResponse(response: WSBaseResponse)

    /**
     * User deletion and number change both receive a WSBaseResponse, so the signature carries no
     * fields specific to either request.
     */
    fun onChangeNumberRequestResponse(response: WSBaseResponse)

    fun onSubscribeResponse(response: WSSubUnsubResponse)

    /**
     * Subscribe and unsubscribe replies share WSSubUnsubResponse, and the method chosen tells them
     * apart.
     */
    fun onUnsubscribeResponse(response: WSSubUnsubResponse)

    fun onCallMergeResponse(response: WSMergeResponse)

    fun onLiveKitTokenFetchResponse(response: WsLiveKitTokenResponse)

    /**
     * Overloaded with the next method: this form receives a JSONObject and the other a
     * WSIMHistoryFetchResponse. Kotlin picks the overload by argument type, and both must be
     * implemented.
     */
    fun onIMHistoryResponse(response: JSONObject)

    fun onIMHistoryResponse(response: WSIMHistoryFetchResponse)

    fun onJoinConfGroupCallResponse(response: WSJoinConfGroupCallResponse)

    /**
     * Takes a JSONObject rather than a typed DTO, so the implementer reads its keys directly.
     */
    fun receivedWSCallMessage(message: JSONObject)

    fun receivedWSGroupIncomingCall(message: WSIncomingConferenceGroupCallMessage)

    fun receivedWSGroupCallTermination(message: WSCallTerminationMessage)

    fun receivedWSInCallSwitchOptionMessage(message: WSInCallSwitchOptionMessage)

    fun receivedWSInterTerminalMessage(message: WSInterTerminalMessage)

    fun receivedBuddyAccountDeleteMessage(message: WSBuddyDeleteMessage)

    fun receivedConferenceParticipantInfo(message: WSConferenceParticipantsInfoMessage)

    fun receivedGroupUpdateMessage(message: WsGroupUpdateMessage)

    fun receivedMessageDeliveryStatus(message: WSMessageDeliveryStatus)

    fun receivedBuddyNumberChange(message: WSNumberChangeMessage)

    fun receivedNotificationFromConfGroupCall(message: WSNotificationFromConferenceGroupCall)

    fun receivedAudioVideoSwitch(message: WSSwitchAudioVideo)

    fun receivedInterUserMessage(message: JSONObject)

    fun receivedGroupCreationMessage(message: WSGroupCreationMessage)

    /**
     * From here the E2E group callbacks take nullable DTOs, so each implementation must handle a
     * null argument.
     */
    fun onE2EGroupCreationRequestResponse(groupCreationResponse: WSE2EGroupCreationOrInfoFetchResponseForSelf?)

    fun receivedE2EGroupCreationMessageMember(groupCreationResponse: WSE2EGroupCreationOrInfoFetchResponseForAll?)

    fun receivedE2EGroupUpDateMessageMember(groupCreationResponse: WSE2ESenderKeyDistributionMessageForSignup?)

    fun updateE2EGroups(e2eGroupListMessage: WSE2EGroupListMessageForSignup?)

    /**
     * The isE2e flag splits one DTO type into two cases, and the implementation must branch on it.
     */
    fun updateE2ESingleGroup(wsGroupUpdate: WSE2EGroupUpdateResponse?, isE2e: Boolean)

    fun onSingleWsMessage(message: WSSingleReceivedMessage)

    /**
     * Identifies the message only by string ids and the isE2e flag, with no message payload.
     */
    fun onCorruptedMessageDelivered(msgID: String, from: String, isE2e: Boolean)

    fun onGroupWsMessage(message: WSReceivedGroupMessage)

    /**
     * status is a bare Int here, while the detailed variant below receives the whole
     * WSMessageDeliveryNotification.
     */
    fun updateDeliveryStatus(messageId: String, status: Int)

    fun updateDeliveryStatusDetailed(receivedMsg: WSMessageDeliveryNotification)

    fun warnForReceiverNewSession(receiver: String, messageId: String)

    fun showLoggedOutDialog()

    fun handleE2ELogOut()

    /**
     * isBlock picks between the two directions of one action, and members may be null, as in
     * handleBlockList.
     */
    fun handleBlock(isBlock: Boolean, members: List<String>?)

    fun handleBlockList(members: List<String>?)

    /**
     * Typing events use WsTypingRequestReceived, a type nested inside WSReceivedGroupMessage, and
     * the argument may be null.
     */
    fun wsHandleTyping(typingMessage: WSReceivedGroupMessage.WsTypingRequestReceived?)

    fun warnUserNotAvailableForSecretChat(toUser: String)

    fun updateSubscibers(subNotification: WsNotificationResponse?)

    fun clearNotificationByMessageID(messageId: String)

    fun handleDeletedResponse(wsResponse: WsDeleteResponse?)

    fun handlePrivacyResponse(wsResponse: WsPrivacyResponse?)

    fun handleTimeAdjustmentResponse(wsResponse: TimeAdjustmentResponse?)

    fun handlePendingDelivery(wsResponse: WsDeliveryPendingMessage?)

    fun handlePendingDeliveryE2E(wsResponse: WsDeliveryPendingMessageE2E?)

    /**
     * Unlike the handle...Response methods above, this one gets a nullable JSONObject rather than
     * a typed DTO.
     */
    fun handleTooManyRequestsResponse(wsResponse: JSONObject?)
}
