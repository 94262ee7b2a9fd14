/*
 * Sends and receives end-to-end encrypted chat messages over the WebSocket with libsignal, and
 * keeps the outgoing queues in the database. A one-to-one message is first stored as a SendMessage
 * row. allocateSession fans it out into one MessageTransmission row per known session of the
 * receiver's devices and of the user's own devices. sendSessionAllocatedMessage then encrypts each
 * row with a pairwise SessionCipher and sends it. Group messages are stored as GroupMessage rows
 * and encrypted once with a sender-key GroupCipher. Incoming messages are deduplicated by id and
 * edit count, decrypted, and passed to the registered callbacks, and group decryption failures
 * trigger rate-limited sender-key redistribution requests.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.imbackend.Executor;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager;
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupMessage;
import com.elvalio.itelmobiledialer.imbackend.database.entities.MessageTransmission;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SendMessage;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SessionEntity;
import com.elvalio.itelmobiledialer.imbackend.database.repo.E2EGroupRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.GroupMessageRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.MessageTransmissionRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.SendMessageRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRecordRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.SessionRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.REVEGroupCipher;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.REVESessionCipher;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores.E2ESenderKeyStore;
import com.elvalio.itelmobiledialer.imbackend.listeners.WebSocketCallbacksE2E;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EMessageDeliveryNotification;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EReceivedGroupMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2EReceivedMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESendGroupOrSessionMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESendMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.WSE2ESendMsgResponse;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.E2EGroupMessage;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSE2EMessageData;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSMessageBody;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessage;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.signal.libsignal.protocol.DuplicateMessageException;
import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.protocol.SessionCipher;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.UntrustedIdentityException;
import org.signal.libsignal.protocol.groups.GroupCipher;
import org.signal.libsignal.protocol.message.CiphertextMessage;
import org.signal.libsignal.protocol.message.PreKeySignalMessage;
import org.signal.libsignal.protocol.message.SignalMessage;

public class E2EMessaging {
    public static final int RECONNECT_MAX_WAIT_TIME_MS = 2500;
    /**
     * Minimum gap between two send attempts of the same pending row or group message. A row whose
     * last sent time is 0 always passes, because the current time minus 0 is far above 5000 ms.
     */
    public static final int IM_MAX_WAIT_TIME_MS = 5000;
    /**
     * Lazily created singleton, built by getInstance.
     */
    private static E2EMessaging instance = null;
    /**
     * Own device id, cached for the whole process by getDeviceID; -1 means it has not been loaded
     * yet.
     */
    private static int deviceId = -1;

    /**
     * Maps a message id to the edit count of its last successful one-to-one decryption. Lookups
     * use -999 as the default, so an unseen id matches only an edit count of exactly -999.
     */
    Bundle messageDecryptedMap = new Bundle();
    HashMap<String, Long> messageIDMap = new HashMap<>();

    private E2EMessaging() {
    }

    /**
     * The second null check runs under the class lock, so two threads racing on the first call
     * still build only one instance.
     */
    public static E2EMessaging getInstance() {
        if (instance == null) {
            synchronized (E2EMessaging.class) {
                if (instance == null)
                    instance = new E2EMessaging();
            }
        }
        return instance;
    }

    /**
     * Receives decrypted messages, status updates and send timestamps. Most paths check it for
     * null first, and when it is null a decrypted message is not handed on.
     */
    private WebSocketCallbacksE2E callbacksE2E = null;

    public void setCallbacksE2E(WebSocketCallbacksE2E callbacksE2E) {
        this.callbacksE2E = callbacksE2E;
    }

    /**
     * Runs on the Executor: the row is stored first, so the flush that follows already includes
     * this message in both allocation and sending.
     */
    public void sendMessage(WSSingleMessage data) {
        Executor.ex(() -> {
            storeTextMessageInDb(data.getReceiver(), new Gson().toJson(data.getMsg()), data.getMessageId(), data.getEditCount());
            sendAllMyUnsentPendingMessage();
            sendAllMyUnsentPendingGroupMessage();
        });
    }

    /**
     * Same as sendMessage, but it runs on the caller's thread and marks the queued row as a
     * sender-key message. That flag later sets senderKey=1 on the wire.
     */
    public void sendSenderKey(WSSingleMessage data) {
        storeSenderKeyMessageInDb(data.getReceiver(), new Gson().toJson(data.getMsg()), data.getMessageId(), data.getEditCount());
        sendAllMyUnsentPendingMessage();
        sendAllMyUnsentPendingGroupMessage();
    }

    /**
     * Encrypts with the pairwise session for (receiver, dvId) and returns Base64 without line
     * breaks. It returns an empty string when the cipher yields null or anything throws, so
     * callers must treat "" as a failure.
     */
    public synchronized String encryptBackupMessage(String message, String receiver, int dvId) {
        try {
            REVESessionCipher sessionCipher = new REVESessionCipher(new SessionCipher(SessionManagement.signalProtocolStore,
                    new SignalProtocolAddress(receiver, dvId)));

            CiphertextMessage msg = sessionCipher.encrypt(message.getBytes());
            if (msg == null)
                return "";
            return android.util.Base64.encodeToString(msg.serialize(), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Routes each DTO by whether it already names a session: without one it joins the normal
     * allocation queue, and with one it goes straight to a transmission row. One flush then covers
     * the whole batch.
     */
    public void sendAllSenderKeyAtOnce(@NotNull ArrayList<WSSingleMessage> senderKeyMessageDTOs) {
        Timber.d("SendOrReceiveE2E %s", senderKeyMessageDTOs);

        try {
            for (WSSingleMessage data : senderKeyMessageDTOs) {

                // TextUtils.isEmpty is true for both null and "", so either value takes the
                // allocation path.
                if (TextUtils.isEmpty(data.getSessionId())) {
                    storeSenderKeyMessageInDb(data.getReceiver(), new Gson().toJson(data.getMsg()), data.getMessageId(), data.getEditCount());
                } else {
                    // This call does its work on the Executor, so its row may be written after the
                    // flush below runs. It therefore triggers its own send pass once the row
                    // exists.
                    storeDirectSessionTransmissionEntity(data,true);
                }

            }
            sendAllMyUnsentPendingMessage();
            sendAllMyUnsentPendingGroupMessage();
        } catch (Exception e) {
            Timber.e("SendOrReceiveE2E\n %s", Log.getStackTraceString(e));
        }
    }

    /**
     * Writes a transmission row directly for a caller-chosen session id, skipping allocateSession.
     * If that session is unknown locally, it falls back to the normal queue so that sessions are
     * chosen by receiver. Returns at once on null data.
     */
    public void storeDirectSessionTransmissionEntity(WSSingleMessage data,boolean isSenderKey) {
        if(data == null)
            return;
        Executor.ex(() ->
        {
            //if session exists store directly in messageTransmissionTable
            SessionEntity session = SessionRepo.get().getSessionInfo(data.getSessionId());
            if (session == null) {
                if(isSenderKey)
                {
                    storeSenderKeyMessageInDb(data.getReceiver(), new Gson().toJson(data.getMsg()), data.getMessageId(), data.getEditCount());
                }
                else {
                    storeTextMessageInDb(data.getReceiver(), new Gson().toJson(data.getMsg()), data.getMessageId(), data.getEditCount());
                }
            } else {
                // An existing row for the same message and session is updated in place rather than
                // duplicated.
                MessageTransmission msgTransmissionEntity = MessageTransmissionRepo.get().getDataByMessageIdAndSessionId(data.getMessageId(), data.getSessionId());
                if (msgTransmissionEntity == null) {
                    msgTransmissionEntity = new MessageTransmission();
                }
                // Edit guard: with a non-negative incoming edit count, a row already at that edit
                // or later is left alone. Example: stored 1, incoming 1, skipped; incoming 2,
                // overwritten. A negative edit count skips the check entirely.
                if(data.getEditCount()>=0 && msgTransmissionEntity.editCount >= data.getEditCount())
                    return;
                msgTransmissionEntity.messageId = data.getMessageId();
                msgTransmissionEntity.sessionId = data.getSessionId();
                msgTransmissionEntity.messageData = new Gson().toJson(data.getMsg());
                msgTransmissionEntity.isPending = true;
                msgTransmissionEntity.editCount = data.getEditCount();
                // A last sent time of 0 makes the row eligible on the very next send pass.
                msgTransmissionEntity.lastSentTime = 0L;
                msgTransmissionEntity.originalDestination = data.getReceiver();
                msgTransmissionEntity.isSenderKey = isSenderKey;
                MessageTransmissionRepo.get().insert(msgTransmissionEntity);

                // Sends at once instead of waiting for the next flush.
                sendSessionAllocatedMessage();
            }
        });
    }

    /**
     * Queues the group message with its multicast flag, then flushes the one-to-one and group
     * queues.
     */
    public void sendGroupMessage(E2EGroupMessage data) {
        storeGroupMessageInDb(data.getReceiver(), data.getMsg(), data.getMessageId(), data.getEditCount(),data.getMulticast());
        sendAllMyUnsentPendingMessage();
        sendAllMyUnsentPendingGroupMessage();
    }

    /**
     * Unlike sendGroupMessage, only the group queue is flushed.
     */
    public void reSendGroupMessage(E2EGroupMessage data) {
        storeGroupMessageInDb(data.getReceiver(), data.getMsg(), data.getMessageId(), data.getEditCount(),data.getMulticast());
        sendAllMyUnsentPendingGroupMessage();
    }

    public void updateDeliveryStatus(String messageID,int status)
    {
        // Forwards only when callbacks are registered.
        if(callbacksE2E!=null)
            callbacksE2E.updateE2EMessageStatus(messageID,103);
    }

    /**
     * Queues a plain one-to-one message as not yet allocated; allocateSession later turns it into
     * per-session transmission rows.
     */
    private synchronized void storeTextMessageInDb(String des, String msg, String msgId, int editCount) {
        SendMessage data = new SendMessage();
        data.receiver = des;
        data.message = msg;
        data.message_id = msgId;
        data.editCount = editCount;
        data.isSessionAllocated = false;
        data.isSenderKey = false;
        SendMessageRepo.get().insert(data);
    }

    /**
     * Identical to storeTextMessageInDb except for isSenderKey, which is copied into every
     * transmission row made from this message.
     */
    private synchronized void storeSenderKeyMessageInDb(String des, String msg, String msgId, int editCount) {
        SendMessage data = new SendMessage();
        data.receiver = des;
        data.message = msg;
        data.message_id = msgId;
        data.editCount = editCount;
        data.isSessionAllocated = false;
        data.isSenderKey = true;
        SendMessageRepo.get().insert(data);
    }

    /**
     * Same as the five-argument overload with multicast fixed at 0.
     */
    private synchronized void storeGroupMessageInDb(String des, String msg, String messageId, int editCount) {
        GroupMessage data = new GroupMessage();
        data.groupId = des;
        data.message = msg;
        data.messageId = messageId;
        data.editCount = editCount;

        data.isPending = true;
        data.multicast = 0;
        GroupMessageRepo.get().insert(data);
    }

    private synchronized void storeGroupMessageInDb(String des, String msg, String messageId, int editCount,int multicast) {
        GroupMessage data = new GroupMessage();
        data.groupId = des;
        data.message = msg;
        data.messageId = messageId;
        data.editCount = editCount;
        // isPending is what makes getPendingGroupMessages return this row.
        data.isPending = true;
        data.multicast = multicast;
        GroupMessageRepo.get().insert(data);
    }

    /**
     * Allocation runs first, so rows created for newly allocated messages are picked up by the
     * send pass that follows.
     */
    public void sendAllMyUnsentPendingMessage() {
        allocateSession();
        sendSessionAllocatedMessage();
    }

    /**
     * First asks the callbacks to resend messages held back for lack of a session with toUser,
     * then runs the same allocate-and-send pass.
     */
    public void sendAllMyUnsentPendingMessageOnSessionResponse(String toUser) {
        callbacksE2E.resendNoSessionMessages(toUser);
        allocateSession();
        sendSessionAllocatedMessage();
    }

    /**
     * Encrypts and sends every pending group message that is not still inside its wait window. One
     * GroupCipher for the user's own address serves all messages; the distribution id chosen per
     * group selects the sender-key chain. A message stays pending after a send, so later passes
     * resend it every IM_MAX_WAIT_TIME_MS until something else clears it.
     */
    private synchronized void sendAllMyUnsentPendingGroupMessage() {
        Timber.tag("GroupEncryption").d("Encrypting %s", WebSocketManager.Companion.getCurrentUserConfiguration().getUsername());
        // Read once before the loop, so every message in this pass is throttled against the same
        // instant.
        long currentTime = System.currentTimeMillis();
        List<GroupMessage> groupMessages = GroupMessageRepo.get().getPendingGroupMessages();

        // Sender-key encryption uses the user's own name and device id as the address. getDeviceID
        // may block the first time until the id is loaded.
        REVEGroupCipher groupCipher = new REVEGroupCipher(new GroupCipher(new E2ESenderKeyStore(),
                new SignalProtocolAddress(WebSocketManager.Companion.getCurrentUserConfiguration().getUsername(), getDeviceID())));

        for (GroupMessage message : groupMessages) {
            try {
                // Per-message throttle. Example: sent 3000 ms ago, skipped; sent 6000 ms ago,
                // resent.
                long lastime = GroupMessageRepo.get().getMessageSentTime(message.messageId);
                if (currentTime - lastime < IM_MAX_WAIT_TIME_MS)
                    continue;

                WSE2ESendGroupOrSessionMessage sendMessage = new WSE2ESendGroupOrSessionMessage();
                sendMessage.setMessageId(message.messageId);
                // A group id that is not a number throws NumberFormatException. The generic catch
                // below logs it, and the message is tried again on the next pass.
                sendMessage.setGroupId(Integer.parseInt(message.groupId));
                sendMessage.setEditCount(message.editCount);

                WSE2EMessageData data = new WSE2EMessageData();
                // Multicast is written into the payload only when it is 1; otherwise the field
                // stays unset.
                if(message.multicast==1){
                    data.setMulticast(message.multicast);
                }
                // A missing or malformed distribution id makes UUID.fromString throw, and the
                // generic catch handles it.
                String distributionId = E2EGroupRepo.get().getDistributionId(message.groupId);


                Timber.tag("GroupEncryption").d("message %s", message.message);

                // Encrypts the stored JSON text as bytes in the platform default charset, then
                // Base64-encodes it without line breaks.
                CiphertextMessage ciphertextMessage = groupCipher.encrypt(UUID.fromString(distributionId), message.message.getBytes());
                byte[] encryptedMessage = android.util.Base64.encode(ciphertextMessage.serialize(), android.util.Base64.NO_WRAP);
                data.setMsgData(new String(encryptedMessage));

                // The receiver needs this device id to build the sender's address for GroupCipher
                // decryption.
                data.setDeviceId(UserDeviceRepo.get().getOwnDeviceId());

                // Group sends carry session id -1 instead of a pairwise session id.
                sendMessage.setSessionId(-1L);
                sendMessage.setMessage(data);

                WebSocketManager manager = WebSocketManager.Companion.getManager();

                // Timestamps come from the callbacks. Any failure here, including null callbacks
                // or a JSON parse error, is swallowed, and the message goes out without them.
                try {
                    WSMessageBody body = new Gson().fromJson(message.message, WSMessageBody.class);
                    sendMessage.setTimeStamp(callbacksE2E.getFileSendRequestTime(message.messageId));
                    long futureSendTime = callbacksE2E.getFutureSendRequestTime(message.messageId);
                    // A future send time is attached only when it is positive.
                    if(futureSendTime>0)
                        sendMessage.setFutureSendTimeStamp(futureSendTime);
                } catch (Exception e) {
                }

                // The time is recorded before sending, so even when no manager is available the
                // message waits a full window before the next try.
                GroupMessageRepo.get().setMessageSentTime(message.messageId, System.currentTimeMillis());
                Timber.w("SendOrReceiveE2E sending group Message to %s at %s", sendMessage.getGroupId(), new Date(sendMessage.getTimeStamp()).toString());
                if (manager != null)
                    manager.sendMessage(sendMessage);
            } catch (NoSessionException e) {
                Timber.tag("libsignal").e(e, "Failed to Send Message, Resending Sender Keys %s", callbacksE2E);
                if (callbacksE2E != null) {
                    callbacksE2E.onGroupNoSessionException(message.groupId);
                }
            } catch (Exception e) {
                Timber.tag("websocket").e("Failed to Send Message");
            }

        }
    }

    /**
     * Returns the cached id. Otherwise it schedules a database read on the Executor and loops,
     * logging on each pass, until that task writes the static field.
     */
    private int getDeviceID() {
        if (deviceId != -1)
            return deviceId;

        Executor.ex(() -> deviceId = UserDeviceRepo.get().getOwnDeviceId());

        while (deviceId == -1) {
            Timber.tag("websocket").e("Id Not Set Yet");
        }
        return deviceId;
    }

    /**
     * For each message without sessions, it gathers the session ids of the receiver's devices.
     * When at least one exists, it adds the sessions of the user's own devices and writes
     * transmission rows. When none exists, it asks SessionManagement to create sessions with the
     * receiver. The message then stays unallocated and is retried on the next call.
     */
    public synchronized void allocateSession() {
        List<SendMessage> allSessionUnallocatedMessages = SendMessageRepo.get().getAllSessionUnallocatedMessages();
        for (SendMessage messageWithUnallocatedSession : allSessionUnallocatedMessages) {
            List<Integer> receiverDeviceList = SessionRecordRepo.get().getDevicesOfReceiver(messageWithUnallocatedSession.receiver);
            List<String> sessionList = new ArrayList<>();
            List<Integer> selfDeviceList = new ArrayList<>();
            Timber.d("SessionManagement receiverDeviceList %s", receiverDeviceList);
            // No device is known for the receiver at all, so a session must be requested before
            // anything can be sent.
            if (receiverDeviceList == null || receiverDeviceList.size() == 0) {
                //session not created
                SessionManagement.makeCreateSessionRequest(messageWithUnallocatedSession.receiver);
            } else {
                int devicesAddedForReceiver = 0;
                for (Integer deviceId : receiverDeviceList) {
                    SessionEntity entity = SessionRepo.get().getSessionInfo(messageWithUnallocatedSession.receiver, deviceId);
                    Timber.d("SessionManagement entity %s", entity);
                    // A device can be listed without a session row yet; such devices are skipped
                    // rather than blocking the others.
                    if (entity == null)//if session is not created
                        continue;
                    devicesAddedForReceiver++;
                    sessionList.add(entity.sessionId);
                }
                // Own devices are added only when the receiver has at least one session. Example:
                // receiver devices [1,2] with a session only on 2, own devices [1,3] both with
                // sessions, gives three session ids.
                if (devicesAddedForReceiver > 0) {
                    selfDeviceList = SessionRecordRepo.get().getDevicesOfReceiver(WebSocketManager.Companion.getCurrentUserConfiguration().getUsername());
                    for (Integer deviceId : selfDeviceList) {
                        SessionEntity entity = SessionRepo.get().getSessionInfo(WebSocketManager.Companion.getCurrentUserConfiguration().getUsername(), deviceId);
                        Timber.d("SessionManagement entity %s ", entity);
                        if (entity == null)//if session is not created
                            continue;
                        sessionList.add(entity.sessionId);
                    }
                    Timber.d("SessionManagement sessionlist %s", sessionList);
                    // Marks the message allocated and writes one transmission row per collected
                    // session.
                    updateMessageTable(messageWithUnallocatedSession.message_id, sessionList);
                } else {
                    //session not created
                    SessionManagement.makeCreateSessionRequest(messageWithUnallocatedSession.receiver);
                }
            }
        }
    }

    /**
     * Marks the queued message allocated, then inserts or updates one pending transmission row per
     * session, copying the message text, edit count, original receiver and sender-key flag. The
     * edit guard lets a resent edit skip sessions that already hold that edit or a later one.
     */
    public void updateMessageTable(String msgId, List<String> sessionList) {
        SendMessage msgEntity = SendMessageRepo.get().getMessageByMessageId(msgId);
        SendMessageRepo.get().setSessionAllocated(msgId);
        for (String sessionId : sessionList) {
            MessageTransmission msgTransmissionEntity = MessageTransmissionRepo.get().getDataByMessageIdAndSessionId(msgId, sessionId);
            if (msgTransmissionEntity == null) {
                msgTransmissionEntity = new MessageTransmission();
            }
            // Same edit rule as in storeDirectSessionTransmissionEntity: stored 2 and incoming 2
            // skips this session; incoming 3 overwrites it.
            if(msgEntity.editCount>=0 && msgTransmissionEntity.editCount >= msgEntity.editCount)
                continue;
            msgTransmissionEntity.messageId = msgId;
            msgTransmissionEntity.sessionId = sessionId;
            msgTransmissionEntity.messageData = msgEntity.message;
            msgTransmissionEntity.isPending = true;
            msgTransmissionEntity.editCount = msgEntity.editCount;
            // Resetting to 0 lets the next send pass pick the row up at once.
            msgTransmissionEntity.lastSentTime = 0L;
            msgTransmissionEntity.originalDestination = msgEntity.receiver;
            msgTransmissionEntity.isSenderKey = msgEntity.isSenderKey;
            MessageTransmissionRepo.get().insert(msgTransmissionEntity);
        }
    }

    /**
     * Window within which repeated sender-key redistribution requests for the same group and
     * sender are limited.
     */
    final Long MIN_TRY_DIFF = 5000L;

    /**
     * Two passes over the pending transmissions: normal messages first, then sender-key messages.
     * Each row is skipped while fewer than IM_MAX_WAIT_TIME_MS have passed since its last send
     * time.
     */
    public synchronized void sendSessionAllocatedMessage() {

        List<MessageTransmission> msgTransmissionEntityList = MessageTransmissionRepo.get().getPendingMessagesForTransmission();
        for (MessageTransmission messageTransmissionEntity : msgTransmissionEntityList) {
            Long lastSentTime = messageTransmissionEntity.lastSentTime;
            Long currentTime = System.currentTimeMillis();
            // Example: a row last sent at 1000 ms is skipped at 4000 ms (3000 < 5000) and sent at
            // 7000 ms.
            if (currentTime - lastSentTime < IM_MAX_WAIT_TIME_MS)
                continue;
            sendMessageUsingSessionId(messageTransmissionEntity);
        }

        List<MessageTransmission> sKeyTransmissionEntityList = MessageTransmissionRepo.get().getPendingSenderKeyMessagesForTransmission();
        for (MessageTransmission skeyTransmissionEntity : sKeyTransmissionEntityList) {
            Long lastSentTime = skeyTransmissionEntity.lastSentTime;
            Long currentTime = System.currentTimeMillis();
            if (currentTime - lastSentTime < IM_MAX_WAIT_TIME_MS)
                continue;
            sendMessageUsingSessionId(skeyTransmissionEntity);
        }
    }

    /**
     * Encrypts one transmission row for its session's (receiver, device) address and sends it.
     * Does nothing when the session id is unknown locally or encryption returns null. Every
     * exception inside is logged as an encryption error, and the row stays pending.
     */
    public synchronized void sendMessageUsingSessionId(MessageTransmission data) {
        SessionEntity sessionEntity = SessionRepo.get().getSessionInfo(data.sessionId);
        if (sessionEntity == null)
            return;
        int deviceId = sessionEntity.deviceId;
        String receiver = sessionEntity.receiverId;
        REVESessionCipher sessionCipher = new REVESessionCipher(new SessionCipher(SessionManagement.signalProtocolStore,
                new SignalProtocolAddress(receiver, deviceId)));

        try {
            String msgPrint = "normal";
            // The redistribution marker is checked first because its text also contains the plain
            // sender-key marker; the result only labels the log line.
            if (data.messageData.contains("e2eSenderKeyRedis"))
                msgPrint = "Redistribution Request";
            else if (data.messageData.contains("e2eSenderKey"))
                msgPrint = "SenderKey";
            Timber.d("SendOrReceiveE2E Sending %s Messsage to %s on device %s real-%s", msgPrint, receiver, sessionEntity.deviceId,data.originalDestination);
            Timber.d("E2EMESSAGE Before Encryption %s", data.messageData);
            CiphertextMessage msg = sessionCipher.encrypt(data.messageData.getBytes());
            if (msg == null)
                return;
            String encryptedText = android.util.Base64.encodeToString(msg.serialize(), android.util.Base64.NO_WRAP);

            WSE2ESendMessage sendMessage = new WSE2ESendMessage();
            sendMessage.setMessageId(data.messageId);
            // The wire format needs an int session id; a non-numeric id throws and lands in the
            // catch at the end.
            sendMessage.setSessionId(Integer.parseInt(data.sessionId));
            // toUser is the session owner, while the payload's toUser below is the original
            // destination. The two differ when this copy goes to one of the user's own devices.
            sendMessage.setToUser(receiver);

            sendMessage.setEditCount(data.editCount);

            WSE2EMessageData messageData = new WSE2EMessageData();
            messageData.setMsgData(encryptedText);
            messageData.setToUser(data.originalDestination);
            messageData.setDeviceId(UserDeviceRepo.get().getOwnDeviceId());
            // Sender-key and redistribution rows are flagged so the receiver can tell them from
            // chat text.
            if(data.isSenderKey)//redis or sskey
            {
                messageData.setSenderKey(1);
            }

            // Set after the first send on a session. decodeMessage reads the same flag on its
            // session row to choose between parsing a PreKeySignalMessage and a SignalMessage.
            if (!sessionEntity.hasSent_msg_yet)
                SessionRepo.get().setFlagFirstMessageSent(data.sessionId);
            sendMessage.setMessage(messageData);

            WebSocketManager manager = WebSocketManager.Companion.getManager();
            // Timestamp lookups from the callbacks are optional; any failure is swallowed, and the
            // message is still sent.
            try {
                try {
                    sendMessage.setTimeStamp(callbacksE2E.getFileSendRequestTime(data.messageId));
                    long futureSendTime = callbacksE2E.getFutureSendRequestTime(data.messageId);
                    if(futureSendTime>0)
                        sendMessage.setFutureSendTimeStamp(futureSendTime);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }

            // Without a manager nothing is sent, and the row stays pending for a later pass.
            if (manager != null)
                manager.sendMessage(sendMessage);

        } catch (Exception e) {
            Timber.e(e, "Encryption Error");
        }
    }


    /**
     * Decrypts one incoming one-to-one message and hands the text to the callbacks. It drops
     * repeats of an already decrypted edit, then acknowledges delivery and finds or creates the
     * local session row. The message is parsed as a PreKeySignalMessage or a SignalMessage
     * according to the session's sent flag. Decryption failures reset the session and schedule
     * decodeMessageSecondAttempt on the Executor.
     */
    public synchronized void decodeMessage(WSE2EReceivedMessage message) {

        // Example: message m1 decrypted at edit 2 is stored as 2, so a redelivered m1 at edit 2
        // stops here and m1 at edit 3 is decrypted again.
        if (!TextUtils.isEmpty(message.getMessageId()) && messageDecryptedMap.getInt(message.getMessageId(), -999) == message.getEditCount()) {
            Timber.d("Duplicate_Message avoiding %s", message.getMessageId());
            try {
                // Duplicates are still acknowledged as delivered.
                WebSocketManager.Companion.getManager().sendMessageDeliveredStatus(message.getMessageId(), true, message.getEditCount(), -1L);
            } catch (Exception e) {
                Timber.e(e,"Manager not ready");
            }
            return;
        }

        try {
            // The delivery acknowledgement goes out before decryption. A later failure in this
            // method sends a Failure status for the same id.
            WebSocketManager.Companion.getManager().sendMessageDeliveredStatus(message.getMessageId(), true, message.getEditCount(), "");
            // The session repository keys sessions by string, so the numeric id is turned into
            // text.
            String sessionId = "" + message.getSessionId();
            int deviceId = message.getMessage().getDeviceId();
            String sender = message.getFromUser();

            SessionEntity sessionEntity = SessionRepo.get().getSessionInfo(sessionId);
            // Unknown session id: any older row for the same sender and device is removed, and a
            // fresh row is saved with hasSent_msg_yet false, which sends this message down the
            // pre-key branch. A session with the sender is also requested.
            if (sessionEntity == null) {
                SessionEntity possibleSession = SessionRepo.get().getSessionInfo(sender, deviceId);
                if (possibleSession != null) {
                    SessionRepo.get().deleteSession(possibleSession.sessionId);

                }

                sessionEntity = new SessionEntity();
                sessionEntity.receiverId = sender;
                sessionEntity.sessionId = sessionId;
                sessionEntity.deviceId = deviceId;
                sessionEntity.hasReceived_msg_yet = true;
                sessionEntity.hasSent_msg_yet = false;
                SessionRepo.get().insertSessionInfo(sessionEntity);
                SessionManagement.makeCreateSessionRequest(sender);
            }

            REVESessionCipher sessionCipher = new REVESessionCipher(new SessionCipher(SessionManagement.signalProtocolStore,
                    new SignalProtocolAddress(sender, deviceId)));

            String finalMsg = "";
            // No message has been sent on this session yet, so a pre-key message is expected
            // first. An InvalidMessageException falls back to parsing the same bytes as a plain
            // SignalMessage.
            if (!sessionEntity.hasSent_msg_yet) {
                try {
                    Timber.tag("websocket").d("libsignal \nmessage " + message.getMessage().getMsgData() + "\n\ndata " + new String(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP)) + "\n\nsession " + sessionEntity.toString());
                    PreKeySignalMessage msg = new PreKeySignalMessage(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP));
                    byte[] decryptedMsg = sessionCipher.decrypt(msg);
                    finalMsg = new String(decryptedMsg);
                    Timber.i("e2eSignal decoded msg %s", finalMsg);
                } catch (InvalidMessageException e) {
                    try {
                        Timber.tag("websocket").d("libsignal \nmessage " + message.getMessage().getMsgData() + "\n\ndata " + new String(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP)) + "\n\nsession " + sessionEntity.toString());
                        SignalMessage msg = new SignalMessage(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP));
                        byte[] decryptedMsg = sessionCipher.decrypt(msg);
                        finalMsg = new String(decryptedMsg);
                        Timber.i("e2eSignal decoded msg %s", finalMsg);
                    } catch (InvalidMessageException e3) {
                        Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));

                        String finalSessionId = sessionId;
                        Executor.ex(() -> {
                            SessionRepo.get().setSessionReset(finalSessionId);
                            decodeMessageSecondAttempt(message);
                        });
                        Timber.e(e);
                    }
                }catch (UntrustedIdentityException e) {
                    Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));
                    Executor.ex(()->{
                        try{
                            Thread.sleep(1000L);
                            decodeMessageSecondAttempt(message);
                        }catch (InterruptedException ex)
                        {
                            Timber.e(ex);
                        }
                    });

                }
            } else {
                // A message has already been sent on this session, so only a plain SignalMessage
                // is expected.
                try {
                    Timber.tag("websocket").d("libsignal \nmessage " + message.getMessage().getMsgData() + "\n\ndata " + new String(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP)) + "\n\nsession " + sessionEntity.toString());
                    SignalMessage msg = new SignalMessage(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP));
                    byte[] decryptedMsg = sessionCipher.decrypt(msg);
                    finalMsg = new String(decryptedMsg);
                    Timber.i("e2eSignal decoded msg %s", finalMsg);
                } catch (InvalidMessageException e) {
                    Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));

                    String finalSessionId = sessionId;
                    Executor.ex(() -> {
                        SessionRepo.get().setSessionReset(finalSessionId);
                        decodeMessageSecondAttempt(message);
                    });

                    Timber.e(e);
                }
            }
            if (callbacksE2E != null) {
                // Records the session as received and the edit count for duplicate detection
                // before handing the text on.
                onSuccessFullDecryption(sessionId, message.getMessageId(), message.getEditCount());
                callbacksE2E.onE2EMessageReceived(sender, finalMsg, message.getMessageId(), "" + message.getSessionId(), deviceId, message.getMessage().getToUser(), 1, message.getEditCount(), message.getTimeStamp());
            }
        } catch (DuplicateMessageException e) {
            Timber.e("Duplicate_Message Exception in %s", message.getMessageId());
            Timber.e(e, "E2EIM Error Duplicate libsignal from %s", message.getFromUser());

            try {
                WebSocketManager.Companion.getManager().sendMessageDeliveredStatus(message.getMessageId(), true, message.getEditCount(), MessageTypes.DeliveryMessage.Failure.getText());
            } catch (Exception e1) {
                Timber.e(e,"Manager not ready");
            }

        } catch (Exception e) {
            Timber.e(e, "E2EIM Error libsignal from %s", message.getFromUser());

            try {
                WebSocketManager.Companion.getManager().sendMessageDeliveredStatus(message.getMessageId(), true, message.getEditCount(), MessageTypes.DeliveryMessage.Failure.getText());
            } catch (Exception e1) {
                Timber.e(e,"Manager not ready");
            }

        }
    }

    /**
     * Marks the session as having received a message and stores the edit count that decodeMessage
     * and decodeGroupMessage compare against to drop duplicates.
     */
    private void onSuccessFullDecryption(String sessionId, String messageId, int editCount) {
        //Already Established Session Found On Receiver Side
        SessionRepo.get().setReceivedSession(sessionId);
        messageDecryptedMap.putInt(messageId, editCount);
    }

    /**
     * Retry path run from Executor tasks after a delay of 1000 ms. Unlike decodeMessage, it also
     * deletes the stored session record when replacing a stale session row. The pre-key branch has
     * no fallback to SignalMessage parsing, and any failure sends a Failure status.
     */
    public void decodeMessageSecondAttempt(WSE2EReceivedMessage message) {
        try {
            Thread.sleep(1000L);
            String sessionId = "" + message.getSessionId();
            int deviceId = message.getMessage().getDeviceId();
            String sender = message.getFromUser();

            SessionEntity sessionEntity = SessionRepo.get().getSessionInfo(sessionId);
            if (sessionEntity == null) {
                SessionEntity possibleSession = SessionRepo.get().getSessionInfo(sender, deviceId);
                if (possibleSession != null) {
                    SessionRepo.get().deleteSession(possibleSession.sessionId);
                    // The stored session record for this sender and device is removed along with
                    // the session row.
                    SessionRecordRepo.get().deleteSession(sender,deviceId);
                }

                sessionEntity = new SessionEntity();
                sessionEntity.receiverId = sender;
                sessionEntity.sessionId = sessionId;
                sessionEntity.deviceId = deviceId;
                sessionEntity.hasReceived_msg_yet = true;
                sessionEntity.hasSent_msg_yet = false;
                SessionRepo.get().insertSessionInfo(sessionEntity);
                SessionManagement.makeCreateSessionRequest(sender);
            }

            REVESessionCipher sessionCipher = new REVESessionCipher(new SessionCipher(SessionManagement.signalProtocolStore,
                    new SignalProtocolAddress(sender, deviceId)));

            String finalMsg = "";
            // An InvalidMessageException here propagates to the outer catch, which reports
            // Failure.
            if (!sessionEntity.hasSent_msg_yet) {
                Timber.tag("websocket").d("libsignal \nmessage " + message.getMessage().getMsgData() + "\n\ndata " + new String(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP)) + "\n\nsession " + sessionEntity.toString());
                PreKeySignalMessage msg = new PreKeySignalMessage(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP));
                byte[] decryptedMsg = sessionCipher.decrypt(msg);
                finalMsg = new String(decryptedMsg);
                Timber.i("e2eSignal decoded msg %s", finalMsg);
            } else {
                try {
                    Timber.tag("websocket").d("libsignal \nmessage " + message.getMessage().getMsgData() + "\n\ndata " + new String(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP)) + "\n\nsession " + sessionEntity.toString());
                    SignalMessage msg = new SignalMessage(android.util.Base64.decode(message.getMessage().getMsgData(), android.util.Base64.NO_WRAP));
                    byte[] decryptedMsg = sessionCipher.decrypt(msg);
                    finalMsg = new String(decryptedMsg);
                    Timber.i("e2eSignal decoded msg %s", finalMsg);
                } catch (InvalidMessageException e) {
                    Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));

                    String finalSessionId = sessionId;
                    Executor.ex(() -> {
                        SessionRepo.get().setSessionReset(finalSessionId);
                    });

                    Timber.e(e);
                }
            }
            if (callbacksE2E != null) {
                onSuccessFullDecryption(sessionId, message.getMessageId(), message.getEditCount());
                callbacksE2E.onE2EMessageReceived(sender, finalMsg, message.getMessageId(), "" + message.getSessionId(), deviceId, message.getMessage().getToUser(), 1, message.getEditCount(), message.getTimeStamp());
            }
        } catch (Exception e) {
            Timber.e(e, "E2EIM Error libsignal %s", message.getFromUser());
            Timber.e(e, "E2EIM Error libsignal from %s", message.getFromUser());

            try {
                WebSocketManager.Companion.getManager().sendMessageDeliveredStatus(message.getMessageId(), true, message.getEditCount(), MessageTypes.DeliveryMessage.Failure.getText());
            } catch (Exception e1) {
                Timber.e(e,"Manager not ready");
            }
        }
    }

    /**
     * Decrypts a group message with the sender's sender-key state and hands the text, group id and
     * multicast flag to the callbacks. When the key state is missing or the message is invalid, it
     * requests redistribution from the sender and shows a placeholder text instead. Other errors
     * are only logged.
     */
    public synchronized void decodeGroupMessage(@Nullable WSE2EReceivedGroupMessage message) {

        if(!TextUtils.isEmpty(message.getMessageId()) && messageDecryptedMap.getInt(message.getMessageId(),-999) == message.getEditCount())
        {
            Timber.d("Duplicate_Message avoiding %s", message.getMessageId());
            try {
                // Duplicates are acknowledged with the group id as the last argument.
                WebSocketManager.Companion.getManager().sendMessageDeliveredStatus(message.getMessageId(), true, message.getEditCount(), message.getGroupId());
            } catch (Exception e) {
                Timber.e(e,"Manager not ready");
            }
            return;
        }

        Timber.tag("GroupMessageDecryption").d("WSE2EReceivedMessage %s", new Gson().toJson(message.getMessage()));
        String sessionId = "" + message.getSessionId();
        String groupId = "" + message.getGroupId();
        int deviceId = message.getMessage().getDeviceId();
        String sender = message.getFromUser();
        String messageId = message.getMessageId();
        String encryptedMessage = message.getMessage().getMsgData();
        try {
            // The cipher is keyed by the sender's name and device; the distribution id travels
            // inside the serialized message.
            REVEGroupCipher groupCipher = new REVEGroupCipher(new GroupCipher(new E2ESenderKeyStore(),
                    new SignalProtocolAddress(sender, deviceId)));

            String finalMsg = new String(groupCipher.decrypt(android.util.Base64.decode(encryptedMessage, android.util.Base64.NO_WRAP)));

            if (callbacksE2E != null){
                int multicast = 0;
                // A missing multicast field is treated as 0.
                if(message.getMessage().getMulticast()!=null){
                    multicast = message.getMessage().getMulticast();
                }
                callbacksE2E.onE2EGroupMessageReceived(sender, finalMsg, message.getMessageId(), "" + message.getSessionId(), deviceId, message.getMessage().getToUser(), 1, message.getEditCount(), message.getGroupId(), message.getTimeStamp(), multicast);
            }
        } catch (NoSessionException | InvalidMessageException exception) {
            Timber.e( exception,
                    "GroupMessageDecryption E2EIM Error libsignal from %s Session iD: %s",
                    message.getFromUser(),
                    message.getSessionId());

            // Goes through the rate limit in requestSenderKeyRedistribuition, so a burst of
            // failures does not flood the sender.
            requestSenderKeyRedistribuition(groupId,sender,messageId);
            if (callbacksE2E != null) {
                callbacksE2E.onE2EGroupMessageDecryptionFailed(sender, "Decrypting Message Please wait.", message.getMessageId(), "" + message.getSessionId(), deviceId, message.getMessage().getToUser(), 1, message.getEditCount(), message.getGroupId(), message.getTimeStamp());
            }
        } catch (Exception e) {
            Timber.e( e,
                    "GroupMessageDecryption E2EIM Error libsignal from %s Session iD: %s",
                    message.getFromUser(),
                    message.getSessionId());

        }
    }

    /**
     * Last time a full redistribution request went out, keyed by group id and sender as
     * "groupId_sender".
     */
    Bundle redisRequestMap = new Bundle();
    /**
     * Last time a per-message redistribution request went out, keyed by message id.
     */
    Bundle redisRequestMapMSGID = new Bundle();

    /**
     * Example: first failure for group 7 from alice at T sends a full request and stores
     * "7_alice"=T. A failure for m2 at T+2000 is inside the window, and m2 has no entry, which
     * reads as 0, so a per-message request with id "m2__REDIS" goes out. Another m2 failure at
     * T+3000 sends nothing. Any failure after T+5000 sends a full request again.
     */
    private void requestSenderKeyRedistribuition(String groupId, String sender, String messageId) {
        Timber.d("RedisRequestFor %s", messageId);

        String key = groupId+"_"+sender;
        long currentTime = System.currentTimeMillis();
        if(redisRequestMap.containsKey(key))
        {
            Long lastTryTimeDiff = currentTime-redisRequestMap.getLong(key,0L);
            if(lastTryTimeDiff<MIN_TRY_DIFF)
            {
                long lastTryTimeDiffMsg = currentTime-redisRequestMapMSGID.getLong(messageId,0L);
                if(lastTryTimeDiffMsg>=MIN_TRY_DIFF) {
                    redisRequestMapMSGID.putLong(messageId, currentTime);
                    WSSingleMessage m = new WSSingleMessage();
                    m.setReceiver(sender);
                    WSMessageBody body = new WSMessageBody();
                    body.setRedisSenderKey(true);
                    body.setType(5005);
                    body.setMessageId(messageId);
                    m.setMsg(body);
                    // Per-message requests take a fixed id built from the original one and carry
                    // no group id, unlike the full request below.
                    m.setMessageId(messageId+"__REDIS");
                    m.setEditCount(0);
                    Timber.d("E2EGroup Sending %s", new Gson().toJson(m.getMsg()));
                    sendMessage(m);
                }
                return;
            }
        }
        // The time is stored before sending, so failures arriving while this request is queued
        // fall into the window.
        redisRequestMap.putLong(key,System.currentTimeMillis());


        Timber.tag("E2EGroup").e("org.signal.libsignal Requesting For Sender Key %s %s",groupId,messageId);
        WSSingleMessage m = new WSSingleMessage();
        m.setReceiver(sender);
        WSMessageBody body = new WSMessageBody();
        body.setRedisSenderKey(true);
        body.setGroupId(groupId);
        body.setType(5005);
        body.setMessageId(messageId);
        m.setMsg(body);
        // A random UUID with its dashes removed gives a 32-character message id.
        m.setMessageId(UUID.randomUUID().toString().replaceAll("-", ""));
        m.setEditCount(0);
        Timber.d("E2EGroup Sending %s", new Gson().toJson(m.getMsg()));
        // sendMessage stores and flushes on the Executor, so this returns before the request is
        // queued.
        sendMessage(m);
    }

    /**
     * A notification that carries a message body goes to handleDeliveryWithMessage alone;
     * otherwise the delivery or seen update is forwarded. Nothing happens without callbacks.
     */
    public void setMessageDeliveryStatus(WSE2EMessageDeliveryNotification deliveryNotification) {
        if (deliveryNotification.getMessage() != null && callbacksE2E != null) {
            callbacksE2E.handleDeliveryWithMessage(deliveryNotification.getMessageId(), deliveryNotification.getMessage());
            return;
        }
        if (callbacksE2E != null)
            callbacksE2E.updateE2EMessageDeliveryAndSeen(deliveryNotification);
    }

    /**
     * Handles the server's reply to a send, and only when callbacks are registered. Status 200
     * reports status 103 for the id, then clears the pending flag and purges rows that are no
     * longer pending. Status 404 removes everything kept for that session. Other statuses of 400
     * or more go to handleMessageError; the rest are ignored.
     */
    public void setMessagePending(@Nullable WSE2ESendMsgResponse sentMessageStatus) {
        if (callbacksE2E != null) {
            if (sentMessageStatus.getStatus() == 200) {
                callbacksE2E.updateE2EMessageStatus(sentMessageStatus.getMessageId(), 103);
                // Database writes run on the Executor, so the status update reaches the callbacks
                // before the rows change.
                Executor.ex(() ->
                {
                    MessageTransmissionRepo.get().updatePendingMessage(sentMessageStatus.getMessageId());
                    MessageTransmissionRepo.get().clearNotPendingMessages();
                });
            } else if(sentMessageStatus.getStatus() == 404){//session deleted
                Executor.ex(() ->
                {
                    try {
                        SessionEntity sessionEntity = SessionRepo.get().getSessionInfo(""+sentMessageStatus.getSessionId());
                        // The device id is read before the session row is deleted, because the
                        // record and device deletions need it. An unknown session throws here, the
                        // exception is swallowed, and nothing is deleted.
                        int deviceId = sessionEntity.deviceId;

                        SessionRecordRepo.get().deleteSession(sentMessageStatus.getReceiver(),deviceId);
                        UserDeviceRepo.get().deleteDeviceInfo(deviceId);
                        SessionRepo.get().deleteSession(""+sentMessageStatus.getSessionId());
                        MessageTransmissionRepo.get().deleteAllTransmissionBySession(sentMessageStatus.getSessionId());
                    }catch (Exception e)
                    {

                    }
                });
            } else if (sentMessageStatus.getStatus() >= 400) {
                callbacksE2E.handleMessageError(sentMessageStatus);
            }
        }
    }
}
