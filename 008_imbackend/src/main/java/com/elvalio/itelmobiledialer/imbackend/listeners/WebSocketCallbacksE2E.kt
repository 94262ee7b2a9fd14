/*
 * Declares the callbacks for end-to-end encrypted messaging: signup and session events, message
 * status and delivery updates, received single and group messages, and per-message lookups. Most
 * methods only notify the implementer, but getFileSendRequestTime, getBurnTime and
 * getFutureSendRequestTime return a Long for a message id, so the implementer supplies data back
 * to the caller.
 */
package com.elvalio.itelmobiledialer.imbackend.listeners

import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EMessageDeliveryNotification
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESendMsgResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSLoginResponse

interface WebSocketCallbacksE2E {

    fun onSuccessfulE2ESignup(response: WSLoginResponse)

    fun onE2ESessionCreation(response: WSLoginResponse)

    fun updateE2EMessageSessionStatus(messageId: String, sessionId: String, status: Int)

    fun updateE2EMessageStatus(messageId: String, status: Int)

    fun updateE2EMessageDeliveryAndSeen(messageId: String, user: String, deviceId: Long, deliveryTime: Long, seenTime: Long, sessionId: String, from: String?)
    /**
     * Overloaded: the first form takes each delivery field separately, with only from nullable,
     * and this one takes a single nullable WSE2EMessageDeliveryNotification.
     */
    fun updateE2EMessageDeliveryAndSeen(deliveryNotification: WSE2EMessageDeliveryNotification?)

    /**
     * isDecrypted is an Int, not a Boolean, so implementers compare its value rather than test it
     * as a flag.
     */
    fun onE2EMessageReceived(sender: String, messageContent: String, messageId: String, sessionId: String, deviceId: Int, destination: String, isDecrypted: Int, editCount: Int, timeStamp: Long)

    fun onE2EGroupMessageReceived(sender: String, messageContent: String, messageId: String, sessionId: String, deviceId: Int, destination: String, isDecrypted: Int, editCount: Int, groupId: Long, timeStamp: Long, multicast: Int)
    /**
     * Takes the same parameters as onE2EGroupMessageReceived except multicast, so a decryption
     * failure carries no multicast value.
     */
    fun onE2EGroupMessageDecryptionFailed(sender: String, messageContent: String, messageId: String, sessionId: String, deviceId: Int, destination: String, isDecrypted: Int, editCount: Int, groupId: Long, timeStamp: Long)

    fun onGroupNoSessionException(groupId: String)

    fun updateFileUploadDate(timestamp: Long, messageId: String)

    fun getFileSendRequestTime(messageId: String): Long

    fun getBurnTime(messageId: String): Long

    fun getFutureSendRequestTime(messageId: String): Long
    fun handleDeliveryWithMessage(msgId: String, msg: String)

    fun resendNoSessionMessages(user: String)

    /**
     * Receives the whole WSE2ESendMsgResponse rather than an id and status pair.
     */
    fun handleMessageError(sentMessageStatus: WSE2ESendMsgResponse)
}
