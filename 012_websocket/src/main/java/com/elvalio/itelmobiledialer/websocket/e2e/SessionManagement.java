/*
 * Sets up end-to-end encrypted sessions with another user's devices through libsignal.
 * makeCreateSessionRequest sends the local identity public key to the server over the websocket
 * and marks the receiver as pending. When the server answers with a list of sessions,
 * createSessionChatInitiatorWithSignal stores each device and builds a Signal session from its
 * prekey bundle through processSignalSession. It then saves the session row, clears the pending
 * flag and acknowledges the session. The static key stores are shared by every call, and once at
 * least one new session is stored, queued unsent messages are flushed.
 */
package com.elvalio.itelmobiledialer.websocket.e2e;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.room.Transaction;

import com.elvalio.itelmobiledialer.websocket.WebSocketManager;
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager;
import com.elvalio.itelmobiledialer.websocket.database.entities.SessionEntity;
import com.elvalio.itelmobiledialer.websocket.database.entities.UserDevice;
import com.elvalio.itelmobiledialer.websocket.database.repo.LocalUserDataRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.SessionRecordRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.SessionRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.REVESessionBuilder;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores.E2EIdentityKeyStore;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores.E2EPreKeyStore;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores.E2ESessionStore;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores.E2ESignalProtocolStore;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores.E2ESignedPreKeyStore;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyHandler;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.util.KeyValuePair;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ECreateSessionRequest;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESessionCreationResponse;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESessionCreationResponseAck;
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSE2ESession;
import com.elvalio.logger.Timber;

import java.util.List;

import org.signal.libsignal.protocol.IdentityKey;
import org.signal.libsignal.protocol.SessionBuilder;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.ecc.ECPublicKey;
import org.signal.libsignal.protocol.state.IdentityKeyStore;
import org.signal.libsignal.protocol.state.PreKeyBundle;
import org.signal.libsignal.protocol.state.PreKeyStore;
import org.signal.libsignal.protocol.state.SessionStore;
import org.signal.libsignal.protocol.state.SignedPreKeyStore;

public class SessionManagement {

    public static final int SESSION_CREATE_REQUEST_WAIT_TIME = 0;

    public static Bundle lastRequestTime = new Bundle();
    public static IdentityKeyStore identityKeyStore = new E2EIdentityKeyStore();
    public static SessionStore sessionStore = new E2ESessionStore();
    public static SignedPreKeyStore signedPreKeyStore = new E2ESignedPreKeyStore();
    public static PreKeyStore preKeyStore = new E2EPreKeyStore();
    /**
     * Used as the store for every SessionBuilder made in processSignalSession, so it holds the
     * sessions built here.
     */
    public static E2ESignalProtocolStore signalProtocolStore = new E2ESignalProtocolStore();
    public static String lastReceiver = "";

    /**
     * Returns without sending anything when no local identity public key is stored. The pending
     * flag is set only when a manager exists, so with no connection the receiver is never marked
     * as pending.
     */
    public static void makeCreateSessionRequest(String receiver) {

        Timber.d("REQUESTING for %s from[%s]", receiver, WebSocketManager.Companion.getCurrentUserConfiguration().getUsername());

        System.currentTimeMillis();
        String idk = LocalUserDataRepo.get().getIdentityPublicKey();
        if (idk == null) return;
        WSE2ECreateSessionRequest reqBuilder = new WSE2ECreateSessionRequest();
        reqBuilder.setIdentityKey(idk);
        reqBuilder.setToUser(receiver);

        WebSocketManager manager = WebSocketManager.Companion.getManager();
        Timber.tag("websocket").w("make session request");
        if (manager != null) {
            manager.sendMessage(reqBuilder);
            // The pending flag is keyed by receiver user id and is set back to false in
            // createSessionChatInitiatorWithSignal once a session for that user is stored.
            UserDataManager.Companion.getPendingCreateSessionRequest().put(receiver, true);
        }
    }


    /**
     * An entry is skipped only when both a SessionEntity with its id and a session record for its
     * (toUser, deviceId) pair already exist. If the entity exists but the record does not, the
     * session is built again and the row is inserted again.
     */
    @Transaction
    public static void createSessionChatInitiatorWithSignal(WSE2ESessionCreationResponse response) {
        List<WSE2ESession> sessionList = response.getSessionList();

        Timber.i("On Session Create Response: %s", sessionList);
        int newSessionAdded = 0;
        //loop all session and create everyone
        for (WSE2ESession session : sessionList) {
            SessionEntity sessionEntity = SessionRepo.get().getSessionInfo(session.getSessionId());
            if (null != sessionEntity) {
                Timber.d("Session received %s", session);
                Timber.d("Session found %s", session);
                //if session not null, then find session record from session record table
                String sessionRecord = SessionRecordRepo.get().
                        getSessionRecord(session.getToUser(), session.getDeviceId());
                Timber.d("Session record %s", sessionRecord);
                if (null != sessionRecord) {
                    //if session record not null means this session already created so skip it
                    continue;
                }
            }
            // A fresh entity is built even when one was found, because the one found had no
            // session record. The session id is turned into a string by appending "", so 42
            // becomes "42".
            sessionEntity = new SessionEntity();
            sessionEntity.sessionId = session.getSessionId() + "";
            sessionEntity.receiverId = session.getToUser();
            sessionEntity.deviceId = session.getDeviceId();
            sessionEntity.registrationId = session.getRegistrationId();

            UserDevice userDevice = new UserDevice();
            userDevice.userIdentityPublicKey = session.getIdentityKey();
            userDevice.userId = session.getToUser();
            userDevice.userDeviceID = session.getDeviceId();
            if (session.getDeviceDescription() != null) {
                userDevice.deviceDescription = session.getDeviceDescription();
            }

            // Device info, including the peer's identity key, is saved before the Signal session
            // is attempted, so it stays saved even when building fails and the entry is skipped.
            UserDeviceRepo.get().insertUserDeviceInfo(userDevice);

            // Create signal session
            if (!processSignalSession(session, sessionEntity)) {
                Timber.e("Signal session not created for %s--dvid--%s",
                        session.getToUser(), session.getDeviceId());
                // A failed entry gets no session row and no acknowledgement, and its receiver's
                // pending flag is left unchanged.
                continue;
            }

            sessionEntity.hasReceived_msg_yet = false;
            sessionEntity.hasSent_msg_yet = false;
            Timber.e("New Session %s--dvid--%s--sessionId--%s",
                    sessionEntity.receiverId, sessionEntity.deviceId, sessionEntity.sessionId);
            SessionRepo.get().insertSessionInfo(sessionEntity);
            UserDataManager.Companion.getPendingCreateSessionRequest().put(session.getToUser(), false);
            Timber.d("Created Session %s", session);
            // The acknowledgement is sent only after the session row has been inserted locally.
            sendSessionCreationResponseAckMessage(session.getSessionId());
            newSessionAdded++;
        }
        // The flush runs once after the loop and only if at least one session was stored, so an
        // empty list or an all-skipped list sends nothing.
        if (newSessionAdded > 0)
            E2EMessaging.getInstance().sendAllMyUnsentPendingMessage();
    }

    /**
     * Discards the success flag from processSignalSession, so a failure here shows only in the
     * log.
     */
    public static void buildSignalSession(WSE2ESession response, SessionEntity entity) {
        processSignalSession(response, entity);
    }

    /**
     * Returns true only when the bundle was processed without an exception. Any parsing, decoding
     * or processing failure is logged and turns into false.
     */
    private static boolean processSignalSession(WSE2ESession response, SessionEntity entity) {
        try {
            Timber.tag("websocket").i("e2eSingal creation Session with signal");
            Timber.i("getDeviceId %s\n   getIdentityKey %s\n   getSignatureKey %s\n   " +
                            "getSignedPreKey %s\n   getIdentityKey %s\n   getOtpkey %s\n",
                    response.getDeviceId(),
                    response.getIdentityKey(),
                    response.getSignatureKey(),
                    response.getSignedPreKey(),
                    response.getIdentityKey(),
                    response.getOtpkey());
            SignalProtocolAddress sessionProtocolAddress =
                    new SignalProtocolAddress(response.getToUser(), response.getDeviceId());
            SessionBuilder sessionBuilder =
                    new SessionBuilder(signalProtocolStore, sessionProtocolAddress);
            //Signal Session creation
            REVESessionBuilder sessionCreator = new REVESessionBuilder(sessionBuilder);

            // The key part of the deserialized pair is parsed as the signed prekey id, and the
            // value part is Base64-decoded later. A non-numeric id throws here and is caught by
            // the outer catch.
            KeyValuePair spkBundle = KeyHandler.deSerializePreKey(response.getSignedPreKey());
            Timber.e("Key %s", spkBundle.key);
            int spkId = Integer.parseInt(spkBundle.key);
            String spkkey = spkBundle.value;
            int otpKeyId = 0;
            String opkkey = "";
            // The one-time prekey is optional. When it is absent, its id stays 0 and its key stays
            // empty until the check below.
            if (!TextUtils.isEmpty(response.getOtpkey())) {
                KeyValuePair opkBundle = KeyHandler.deSerializePreKey(response.getOtpkey());
                otpKeyId = Integer.parseInt(opkBundle.key);
                opkkey = opkBundle.value;
            }

            try {
                ECPublicKey otpKey = null;
                if (!TextUtils.isEmpty(opkkey)) {
                    otpKey = new ECPublicKey(Base64.decode(opkkey, Base64.NO_WRAP));
                } else {
                    // With no one-time key, the bundle gets id -1 and a null key. For example, an
                    // empty otpkey gives otpKeyId 0, which becomes -1 here.
                    otpKeyId = -1;
                }

                //public signed prekey
                ECPublicKey publicSignedPreKey = new ECPublicKey(Base64.decode(spkkey, Base64.NO_WRAP));
                IdentityKey identityKey = new IdentityKey(Base64.decode(response.getIdentityKey(), Base64.NO_WRAP));

                // The registration id arrives as a string and is parsed here. A non-numeric value
                // throws and is caught by the inner catch.
                PreKeyBundle bundle = new PreKeyBundle(Integer.parseInt(response.getRegistrationId()),
                        response.getDeviceId(),
                        otpKeyId, //otp id
                        otpKey, //otp key
                        spkId,
                        publicSignedPreKey,
                        Base64.decode(response.getSignatureKey(), Base64.NO_WRAP),//signature
                        identityKey);

                // Hands the bundle to the wrapper around the SessionBuilder. Reaching the return
                // means no step threw.
                sessionCreator.process(bundle);
                return true;
            } catch (Exception e) {
                // The inner catch covers key decoding, bundle creation and processing. The outer
                // catch covers address and builder creation and prekey id parsing. Both fall
                // through to return false.
                Timber.e(e, "Failed to build Session \n%s", Log.getStackTraceString(e));
            }

        } catch (Exception e) {
            Timber.e("Session build failed due to %s", e);
        }
        return false;
    }

    /**
     * Tells the server that the session with this id was stored. The message is dropped without
     * notice when no manager exists.
     */
    public static void sendSessionCreationResponseAckMessage(long sessionId) {
        WSE2ESessionCreationResponseAck msg = new WSE2ESessionCreationResponseAck();
        msg.setSessionId(sessionId);
        WebSocketManager manager = WebSocketManager.Companion.getManager();
        if (manager != null) {
            manager.sendMessage(msg);
        }
    }

}
