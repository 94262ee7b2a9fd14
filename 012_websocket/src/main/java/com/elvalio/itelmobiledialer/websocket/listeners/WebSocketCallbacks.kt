/*
 * Declares the listener an implementer provides to receive WebSocket results. It is split into
 * replies to app requests and messages pushed by the server, followed by E2E, chat and block
 * handling. Most methods hand over a parsed DTO from wsdto, while a few pass a raw org.json
 * JSONObject that the implementer must read itself. The E2E methods and a few others take nullable
 * arguments, so implementations must handle null. No method returns a value, so any result must
 * flow through the implementer's own state.
 */
package com.elvalio.itelmobiledialer.websocket.listeners

import com.elvalio.itelmobiledialer.websocket.wsdto.WSBaseResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSBuddyDeleteMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSBuddyFetchInfoResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSCallTerminationMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSConferenceParticipantsInfoMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EGroupCreationOrInfoFetchResponseForAll
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EGroupCreationOrInfoFetchResponseForSelf
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EGroupListMessageForSignup
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EGroupUpdateResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESenderKeyDistributionMessageForSignup
import com.elvalio.itelmobiledialer.websocket.wsdto.WSFetchRunningGroupCallResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSGroupCreationMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSGroupCreationOrInfoFetchResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSGroupRequestResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSGroupUpdateRequestRespone
import com.elvalio.itelmobiledialer.websocket.wsdto.WSInCallSwitchOptionMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSIncomingConferenceGroupCallMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSInterTerminalMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSJoinConfGroupCallResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSLoginResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSMergeResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSMessageDeliveryNotification
import com.elvalio.itelmobiledialer.websocket.wsdto.WSMessageDeliveryStatus
import com.elvalio.itelmobiledialer.websocket.wsdto.WSNotificationFromConferenceGroupCall
import com.elvalio.itelmobiledialer.websocket.wsdto.WSNumberChangeMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSPublishResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSReceivedGroupMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSSingleReceivedMessage
import com.elvalio.itelmobiledialer.websocket.wsdto.WSSubUnsubResponse
import com.elvalio.itelmobiledialer.websocket.wsdto.WSSwitchAudioVideo
import com.elvalio.itelmobiledialer.websocket.wsdto.WsGroupUpdateMessage

import org.json.JSONObject

interface WebSocketCallbacks {
    //below are for callbacks after a request from app.
    fun onSuccessfulLoginResponse(response: WSLoginResponse)
    /**
     * Receives the failed login reply together with an Int count supplied by the caller; this
     * interface puts no rule on its range.
     */
    fun onFailedLoginResponse(response: WSLoginResponse, failedCount: Int)
    fun onPublishRespone(response: WSPublishResponse)
    fun onGroupCallCreatingRequestResponse(response: WSGroupRequestResponse)
    fun onRunningGroupCallInfoFetchResponse(response: WSFetchRunningGroupCallResponse)
    fun onBuddyInfoFetchResponse(response: WSBuddyFetchInfoResponse)
    fun onGroupUpdateRequestResponse(response: WSGroupUpdateRequestRespone)
    /**
     * Shares its DTO type with onGroupCreationRequestResponse, so an implementer can tell a fetch
     * from a creation only by which method is called.
     */
    fun onGroupInfoFetchResponse(response: WSGroupCreationOrInfoFetchResponse)
    fun onGroupCreationRequestResponse(response: WSGroupCreationOrInfoFetchResponse)


    /**
     * Both this and onChangeNumberRequestResponse get only the base response, so no payload beyond
     * WSBaseResponse's own fields is available.
     */
    fun onUserDeleteRequestResponse(response: WSBaseResponse)
    fun onChangeNumberRequestResponse(response: WSBaseResponse)

    /**
     * Subscribe and unsubscribe replies share WSSubUnsubResponse; the method called is the only
     * sign of which request a reply answers.
     */
    fun onSubscribeResponse(response: WSSubUnsubResponse)
    fun onUnsubscribeResponse(response: WSSubUnsubResponse)
    fun onCallMergeResponse(response: WSMergeResponse)
    /**
     * Gets raw JSON, so parsing of the history payload is left to the implementer.
     */
    fun onIMHistoryResponse(response: JSONObject)
    fun onJoinConfGroupCallResponse(response: WSJoinConfGroupCallResponse)

    //below are for callbacks from server.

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
    /**
     * Like receivedWSCallMessage, passes raw JSON rather than a typed message.
     */
    fun receivedInterUserMessage(message : JSONObject)
    fun receivedGroupCreationMessage(message: WSGroupCreationMessage)

    /**
     * Each E2E method from here to updateE2ESingleGroup accepts null, so an implementer must not
     * assume a parsed payload arrived.
     */
    fun onE2EGroupCreationRequestResponse(groupCreationResponse: WSE2EGroupCreationOrInfoFetchResponseForSelf?)
    fun receivedE2EGroupCreationMessageMember(groupCreationResponse: WSE2EGroupCreationOrInfoFetchResponseForAll?)
    fun receivedE2EGroupUpDateMessageMember(groupCreationResponse: WSE2ESenderKeyDistributionMessageForSignup?)
    fun updateE2EGroups(e2eGroupListMessage: WSE2EGroupListMessageForSignup?)
    fun updateE2ESingleGroup(wsGroupUpdate: WSE2EGroupUpdateResponse?)

    fun onSingleWsMessage(message: WSSingleReceivedMessage)
    fun onGroupWsMessage(message: WSReceivedGroupMessage)
    /**
     * Gets only a message id and an Int status; updateDeliveryStatusDetailed receives the whole
     * notification for cases that need more fields.
     */
    fun updateDeliveryStatus(messageId: String, status: Int)
    fun updateDeliveryStatusDetailed(receivedMsg: WSMessageDeliveryNotification)
    fun warnForReceiverNewSession(messageId: String)
    /**
     * Neither this nor handleE2ELogOut takes arguments, so any state they act on must already be
     * held by the implementer.
     */
    fun showLoggedOutDialog()
    fun handleE2ELogOut()
    /**
     * The Boolean selects between the two outcomes for the listed members; the list may be null
     * and must be checked.
     */
    fun handleBlock(isBlock: Boolean, members: List<String>?)
    fun handleBlockList(members: List<String>?)
    /**
     * Takes the nested typing type of WSReceivedGroupMessage, nullable like the E2E payloads.
     */
    fun wsHandleTyping(typingMessage: WSReceivedGroupMessage.WsTypingRequestReceived?)
    fun warnUserNotAvailableForSecretChat(toUser: String)
}
