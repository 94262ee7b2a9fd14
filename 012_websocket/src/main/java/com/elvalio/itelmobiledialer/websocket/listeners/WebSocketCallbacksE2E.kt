/*
 * Declares the E2E listener: signup and session creation both receive a WSLoginResponse, while
 * message status, delivery and receipt updates arrive as plain parameters rather than DTOs.
 */
package com.elvalio.itelmobiledialer.websocket.listeners

import com.elvalio.itelmobiledialer.websocket.wsdto.WSLoginResponse

interface WebSocketCallbacksE2E {
    fun onSuccessfulE2ESignup(response: WSLoginResponse)//signup
    fun onE2ESessionCreation(response: WSLoginResponse)//session creation
    fun updateE2EMessageSessionStatus(messageId: String, sessionId: String, status: Int)
    fun updateE2EMessageStatus(messageId: String, status: Int)//message tick
    /**
     * from is the only nullable parameter here; delivery and seen times are Long values.
     */
    fun updateE2EMessageDeliveryAndSeen(messageId: String, user: String, deviceId: Long,
                                        deliveryTime: Long, seenTime: Long, sessionId: String,
                                        from: String?)//message delivery and seen status
    fun onE2EMessageReceived(sender: String, messageContent: String, messageId: String,
                             sessionId: String, deviceId: Int, destination: String,
                             isDecrypted: Int, editCount: Int, timeStamp: Long)//received a message from server
    /**
     * Takes the same parameters as onE2EMessageReceived plus groupId; isDecrypted is an Int, not a
     * Boolean, in both.
     */
    fun onE2EGroupMessageReceived(sender: String, messageContent: String, messageId: String,
                                  sessionId: String, deviceId: Int, destination: String,
                                  isDecrypted: Int, editCount: Int, groupId: String,timeStamp: Long)//received a message from server
    fun onGroupNoSessionException(groupId: String)
}
