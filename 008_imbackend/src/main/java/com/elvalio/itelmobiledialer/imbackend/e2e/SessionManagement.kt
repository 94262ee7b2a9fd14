/*
 * Sets up end-to-end encrypted sessions with other users' devices over the websocket.
 * makeCreateSessionRequest sends the local identity key to ask for a receiver's device bundles and
 * marks that receiver as pending in UserDataManager. createSessionChatInitiatorWithSignal handles
 * the server's reply: it builds a Signal session per device through buildSignalSession, stores
 * session and device rows, acknowledges each new session, and flushes queued messages once at
 * least one session was added. The shared signalProtocolStore holds the Signal session state that
 * buildSignalSession writes and the reply handler then checks.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e

import android.text.TextUtils
import android.util.Base64
import android.util.Log

import androidx.room.Transaction

import com.elvalio.itelmobiledialer.imbackend.WebSocketManager
import com.elvalio.itelmobiledialer.imbackend.data.UserDataManager
import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionEntity
import com.elvalio.itelmobiledialer.imbackend.database.entities.UserDevice
import com.elvalio.itelmobiledialer.imbackend.database.repo.LocalUserDataRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRecordRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.REVESessionBuilder
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores.E2ESignalProtocolStore
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyHandler
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyValuePair
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ECreateSessionRequest
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESessionCreationResponse
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESessionCreationResponseAck
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2ESession
import com.elvalio.logger.Timber

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import org.signal.libsignal.protocol.IdentityKey
import org.signal.libsignal.protocol.SessionBuilder
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.ecc.ECPublicKey
import org.signal.libsignal.protocol.state.PreKeyBundle

object SessionManagement {

    /**
     * Single store shared by every session build and check here, exposed to Java as a plain field;
     * assigning a new instance hides sessions built into the old one from later containsSession
     * checks.
     */
    @JvmField
    var signalProtocolStore: E2ESignalProtocolStore = E2ESignalProtocolStore()

    @JvmStatic
    fun makeCreateSessionRequest(receiver: String) {
        Timber.d("E2EJobs REQUESTING for %s from[%s]", receiver, WebSocketManager.getCurrentUserConfiguration()?.username)
        // Without a stored identity public key nothing is sent and the receiver is not marked
        // pending.
        val idk = LocalUserDataRepo.get().identityPublicKey ?: return
        val reqBuilder = WSE2ECreateSessionRequest()
        reqBuilder.identityKey = idk
        reqBuilder.toUser = receiver
        Timber.tag("websocket").w("make session request")
        // The pending flag is set only when a socket manager exists, so with no connection the
        // receiver stays unmarked.
        WebSocketManager.getManager()?.let {
            it.sendMessage(reqBuilder)
            UserDataManager.pendingCreateSessionRequest.put(receiver, true)
        }
    }

    @Transaction
    fun createSessionChatInitiatorWithSignal(response: WSE2ESessionCreationResponse) {
        val sessionList = response.sessionList
        Timber.i("On Session Create Response: %s", sessionList)
        var newSessionAdded = 0
        for (session in sessionList) {
            // The lookup uses response.toUser with each device id; a device that already has a
            // session record is not rebuilt, and only its device row is refreshed in the else
            // branch.
            var sessionRecord = SessionRecordRepo.get().getSessionRecord(response.toUser, session.deviceId)
            if (sessionRecord == null) {
                // Reuses the stored entity for the same session id when there is one, otherwise
                // starts a new entity.
                var sessionInfo = SessionRepo.get().getSessionInfo(session.sessionId)
                if (sessionInfo == null) {
                    sessionInfo = SessionEntity()
                }
                // The id is kept as a string, so session id 42 is stored as "42".
                sessionInfo.sessionId = "" + session.sessionId
                sessionInfo.receiverId = session.toUser
                sessionInfo.deviceId = session.deviceId
                sessionInfo.registrationId = session.registrationId
                val deviceInfo = UserDevice()
                deviceInfo.userIdentityPublicKey = session.identityKey
                deviceInfo.userId = session.toUser
                deviceInfo.userDeviceID = session.deviceId.toLong()
                if (session.deviceDescription != null)
                    deviceInfo.deviceDescription = session.deviceDescription
                // The device row is written before the Signal session is attempted, so it stays
                // even if the build below fails.
                UserDeviceRepo.get().insertUserDeviceInfo(deviceInfo)

                buildSignalSession(session)
                // buildSignalSession swallows its own exceptions, so success is judged by asking
                // the store for the address; on failure the pending flag is cleared and the device
                // gets no session row and no ack.
                if (!signalProtocolStore.containsSession(SignalProtocolAddress(session.toUser, session.deviceId))) {
                    Timber.e("Session could not be established for %s device %s", session.toUser, session.deviceId)
                    UserDataManager.pendingCreateSessionRequest.put(session.toUser, false)
                    continue
                }

                // A freshly built session starts with neither a sent nor a received message.
                sessionInfo.hasReceived_msg_yet = false
                sessionInfo.hasSent_msg_yet = false
                Timber.e("New Session for " + sessionInfo.receiverId + "--device Id--" + sessionInfo.deviceId + "--sessionId--" + sessionInfo.sessionId + "--registrationId--" + sessionInfo.registrationId)
                SessionRepo.get().insertSessionInfo(sessionInfo)
                UserDataManager.pendingCreateSessionRequest.put(session.toUser, false)
                Timber.d("Created Session %s", session)
                // One acknowledgement is sent per newly built session, after its row is stored.
                sendSessionCreationResponseAckMessage(session.sessionId)
                newSessionAdded++
            } else {
                Timber.d("Session record found");

                var deviceInfo = UserDeviceRepo.get().getDeviceInfoFromDeviceId(session.toUser, session.deviceId)
                if (deviceInfo == null) {
                    deviceInfo = UserDevice()
                    deviceInfo.userIdentityPublicKey = session.identityKey
                    deviceInfo.userId = session.toUser
                    deviceInfo.userDeviceID = session.deviceId.toLong()
                    // A missing description is stored as an empty string for a new device row.
                    deviceInfo.deviceDescription = session.deviceDescription ?: ""
                    UserDeviceRepo.get().insertUserDeviceInfo(deviceInfo)
                } else {
                    // An existing description is kept when the response carries none.
                    deviceInfo.deviceDescription = session.deviceDescription ?: deviceInfo.deviceDescription
                    UserDeviceRepo.get().insertUserDeviceInfo(deviceInfo)
                }
            }
        }

        // Queued messages to the responding user are flushed once per response, not per device,
        // and only when at least one new session was built.
        if (newSessionAdded > 0) {
            E2EMessaging.getInstance().sendAllMyUnsentPendingMessageOnSessionResponse(response.toUser)
        }
    }

    /**
     * Turns one device's published keys into a libsignal PreKeyBundle and processes it into
     * signalProtocolStore through REVESessionBuilder wrapping SessionBuilder. Each pre-key arrives
     * as a serialized pair that KeyHandler splits into a key, parsed as the integer id, and a
     * value, Base64 public key bytes. The outer catch covers deserializing and id parsing, the
     * inner one key decoding and bundle processing; both only log, so callers must check the store
     * to learn whether a session exists.
     */
    fun buildSignalSession(response: WSE2ESession) {
        try {
            Timber.tag("websocket").i("e2eSignal creation Session with signal")
            Timber.i("   getDeviceId "
                    + response.deviceId
                    + "\n   getIdentityKey "
                    + response.identityKey
                    + "\n   getSignatureKey "
                    + response.signatureKey
                    + "\n   getSignedPreKey "
                    + response.signedPreKey
                    + "\n   getIdentityKey "
                    + response.identityKey
                    + "\n   getOtpKey "
                    + response.otpkey
                    + "\n")
            val address = SignalProtocolAddress(response.toUser, response.deviceId)
            val builder = SessionBuilder(signalProtocolStore, address)
            val sessionBuilder = REVESessionBuilder(builder)
            val spkBundle: KeyValuePair
            var otpkId = 0
            var otpKeyVal = ""
            spkBundle = KeyHandler.deSerializePreKey(response.signedPreKey)

            Timber.e("Key %s", spkBundle.key)
            // Integer.valueOf throws on a non-numeric key, which lands in the outer catch and
            // leaves no session.
            val signedId = Integer.valueOf(spkBundle.key)
            val signedPreKeyVal = spkBundle.value

            // The one-time pre-key is optional; when absent, otpkId stays 0 and otpKeyVal empty
            // until the branch below.
            if (!TextUtils.isEmpty(response.otpkey)) {
                val otpkBundle = KeyHandler.deSerializePreKey(response.otpkey)
                val key = otpkBundle.key
                otpkId = Integer.valueOf(key)
                otpKeyVal = otpkBundle.value
            }
            try {
                var otpPublicKey: ECPublicKey? = null
                if (!TextUtils.isEmpty(otpKeyVal)) {
                    otpPublicKey = ECPublicKey(Base64.decode(otpKeyVal, Base64.NO_WRAP))
                } else {
                    // No one-time pre-key available: the bundle is built with id -1
                    otpkId = -1
                }
                val publicKey = ECPublicKey(Base64.decode(signedPreKeyVal, Base64.NO_WRAP))
                val identityKey = IdentityKey(Base64.decode(response.identityKey, Base64.NO_WRAP))

                // Registration id is narrowed with toInt; the signature bytes are decoded here, so
                // bad Base64 also falls into the inner catch.
                val bundle = PreKeyBundle(response.registrationId.toInt(), response.deviceId,
                        otpkId, otpPublicKey, signedId, publicKey, Base64.decode(response.signatureKey, Base64.NO_WRAP), identityKey)

                sessionBuilder.process(bundle)
            } catch (e: Exception) {
                Timber.e(e, "Failed to build Session \n%s", Log.getStackTraceString(e))
            }
        } catch (e: Exception) {
            Timber.e("Session build failed due to %s", e)
        }

    }

    /**
     * Acknowledges a session id over the websocket; when no manager exists nothing is sent and
     * nothing is retried.
     */
    fun sendSessionCreationResponseAckMessage(sessionId: Long) {
        val sessionResponseAck = WSE2ESessionCreationResponseAck()
        sessionResponseAck.sessionId = sessionId
        val manager = WebSocketManager.getManager()
        manager?.sendMessage(sessionResponseAck)
    }
}
