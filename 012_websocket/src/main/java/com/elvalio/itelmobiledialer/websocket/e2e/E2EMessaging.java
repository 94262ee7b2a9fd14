/*
 * Queues outgoing end-to-end encrypted messages in local database tables, sends them through the
 * WebSocket manager, and decrypts incoming one-to-one and group messages with libsignal before
 * handing the plaintext to a registered callbacks object. One-to-one sends go in two stages.
 * allocateSession copies each stored SendMessage into one MessageTransmission row per known
 * session of the receiver and of the current user's own devices, and sendSessionAllocatedMessage
 * then encrypts and sends each pending row whose last send is at least IM_MAX_WAIT_TIME_MS old.
 * Group messages are stored as pending GroupMessage rows and encrypted once with a sender-key
 * group cipher for the group's distribution id. The singleton shares its callbacks reference and a
 * static cached device id across all calls, and every callback call is skipped while no callbacks
 * are set.
 */
package com.elvalio.itelmobiledialer.websocket.e2e;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.websocket.Executor;
import com.elvalio.itelmobiledialer.websocket.WebSocketManager;
import com.elvalio.itelmobiledialer.websocket.data.UserDataManager;
import com.elvalio.itelmobiledialer.websocket.database.entities.GroupMessage;
import com.elvalio.itelmobiledialer.websocket.database.entities.MessageTransmission;
import com.elvalio.itelmobiledialer.websocket.database.entities.SendMessage;
import com.elvalio.itelmobiledialer.websocket.database.entities.SessionEntity;
import com.elvalio.itelmobiledialer.websocket.database.repo.E2EGroupRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.GroupMessageRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.MessageTransmissionRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.SendMessageRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.SessionRecordRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.SessionRepo;
import com.elvalio.itelmobiledialer.websocket.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.REVEGroupCipher;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.REVESessionCipher;
import com.elvalio.itelmobiledialer.websocket.e2e.crypto.stores.E2ESenderKeyStore;
import com.elvalio.itelmobiledialer.websocket.listeners.WebSocketCallbacksE2E;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EMessageDeliveryNotification;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EReceivedGroupMessage;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2EReceivedMessage;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESendGroupOrSessionMessage;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESendGroupSingleSenderKeyRedisRequest;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESendMessage;
import com.elvalio.itelmobiledialer.websocket.wsdto.WSE2ESendMsgResponse;
import com.elvalio.itelmobiledialer.websocket.wsdto.models.E2EGroupMessage;
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSE2EMessageData;
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSMessageBody;
import com.elvalio.itelmobiledialer.websocket.wsdto.models.WSSingleMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;
import org.signal.libsignal.protocol.InvalidMessageException;
import org.signal.libsignal.protocol.NoSessionException;
import org.signal.libsignal.protocol.SessionCipher;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.groups.GroupCipher;
import org.signal.libsignal.protocol.message.CiphertextMessage;
import org.signal.libsignal.protocol.message.PreKeySignalMessage;
import org.signal.libsignal.protocol.message.SignalMessage;

import timber.log.Timber;

/**
 * Process-wide singleton; the private constructor forces all access through getInstance.
 */
public class E2EMessaging {
    /**
     * Minimum gap in milliseconds between two send attempts of the same pending row. For example,
     * a row last sent 3000 ms ago is skipped, while one last sent 5000 ms or more ago is sent
     * again.
     */
    public static final int IM_MAX_WAIT_TIME_MS = 5000;
    public static final int RECONNECT_MAX_WAIT_TIME_MS = 2500;

    private E2EMessaging() {
    }

    /**
     * Created lazily on the first getInstance call.
     */
    private static E2EMessaging instance = null;

    /**
     * Receives decrypted messages and status updates. It stays null until setCallbacksE2E is
     * called, and each notify site checks for null first.
     */
    private WebSocketCallbacksE2E callbacksE2E = null;

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static E2EMessaging getInstance() {
        if (instance == null) {
            synchronized (E2EMessaging.class) {
                if (instance == null) {
                    instance = new E2EMessaging();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier callbacks; passing null silences every later notification from this
     * class.
     */
    public void setCallbacksE2E(WebSocketCallbacksE2E callbacksE2E) {
        this.callbacksE2E = callbacksE2E;
    }

    /**
     * Runs on the Executor. It serialises the message body to JSON with Gson, stores it as an
     * unallocated SendMessage, then flushes both the one-to-one and group queues, so one call can
     * also send older queued messages that are due.
     */
    public void sendMessage(WSSingleMessage data) {
        Executor.ex(() -> {
            storeTextMessageInDb(data.getReceiver(),new Gson().toJson(data.getMsg()),data.getMessageId(),data.getEditCount());
            sendAllMyUnsentPendingMessage();
            sendAllMyUnsentPendingGroupMessage();
        });

    }

    /**
     * Same steps as sendMessage, but the stored row is flagged as a sender key. The work runs on
     * the caller's thread rather than through Executor, so the caller blocks on the database work
     * and the sends.
     */
    public void sendSenderKey(WSSingleMessage data)
    {
        storeSenderKeyMessageInDb(data.getReceiver(), new Gson().toJson(data.getMsg()), data.getMessageId(),data.getEditCount());
        sendAllMyUnsentPendingMessage();
        sendAllMyUnsentPendingGroupMessage();
    }

    /**
     * The body is stored as the given string, without Gson. Only the group queue is flushed
     * afterwards.
     */
    public void sendGroupMessage(E2EGroupMessage data)
    {
        storeGroupMessageInDb(data.getReceiver(), data.getMsg(),data.getMessageId(),data.getEditCount());
        sendAllMyUnsentPendingGroupMessage();
    }

    /**
     * Performs exactly the same store-then-flush steps as sendGroupMessage.
     */
    public void reSendGroupMessage(E2EGroupMessage data)
    {
        storeGroupMessageInDb(data.getReceiver(), data.getMsg(),data.getMessageId(),data.getEditCount());
        sendAllMyUnsentPendingGroupMessage();
    }

    public void updateDeliveryStatus(String messageID,int status)
    {
        // Does nothing when no callbacks are registered.
        if(callbacksE2E!=null)
        {
            callbacksE2E.updateE2EMessageStatus(messageID,103);

        }

    }

    /**
     * isSessionAllocated false makes the row visible to getAllSessionUnallocatedMessages on the
     * next allocateSession pass. isSenderKey is copied onto each transmission row by
     * updateMessageTable.
     */
    private void storeTextMessageInDb(String des, String msg, String msgId,int editCount) {

        SendMessage data = new SendMessage();
        data.receiver = des;
        data.message = msg;
        data.message_id = msgId;
        data.editCount=editCount;
        data.isSessionAllocated = false;
        data.isSenderKey=false;
        SendMessageRepo.get().insert(data);
    }



    /**
     * Differs from storeTextMessageInDb only in setting isSenderKey to true.
     */
    private void storeSenderKeyMessageInDb(String des, String msg, String msgId,int editCount) {
        SendMessage data = new SendMessage();
        data.receiver = des;
        data.message = msg;
        data.message_id = msgId;
        data.editCount=editCount;
        data.isSessionAllocated = false;
        data.isSenderKey=true;
        SendMessageRepo.get().insert(data);
    }

    /**
     * des is the group id, which sendAllMyUnsentPendingGroupMessage later parses as an integer.
     * isPending true lets getPendingGroupMessages return the row.
     */
    private void storeGroupMessageInDb(String des, String msg, String messageId,int editCount) {
        GroupMessage data = new GroupMessage();
        data.groupId = des;
        data.message = msg;
        data.messageId = messageId;
        data.editCount=editCount;
        data.isPending = true;
        GroupMessageRepo.get().insert(data);
    }

    /**
     * Order matters: allocateSession creates the transmission rows first, so
     * sendSessionAllocatedMessage can send them in the same call.
     */
    public void sendAllMyUnsentPendingMessage() {
        this.allocateSession();
        this.sendSessionAllocatedMessage();
    }

    /**
     * Rows stay pending here, and only the stored sent time throttles repeats, so each call
     * resends any row last sent at least IM_MAX_WAIT_TIME_MS ago.
     */
    private void sendAllMyUnsentPendingGroupMessage() {
        Timber.tag("GroupEncryption").d("Encrypting %s",WebSocketManager.Companion.getCurrentUserConfiguration().getUsername());
        // Captured once before the loop, so every row is compared against the same instant.
        long currentTime = System.currentTimeMillis();
        List<GroupMessage> groupMessages = GroupMessageRepo.get().getPendingGroupMessages();
        // One cipher serves the whole loop. Its address is the current username plus the own
        // device id, and getDeviceID may block until that id has been loaded.
        REVEGroupCipher groupCipher=new REVEGroupCipher(new GroupCipher(new E2ESenderKeyStore(),new SignalProtocolAddress(WebSocketManager.Companion.getCurrentUserConfiguration().getUsername(), getDeviceID())));
        for (GroupMessage message : groupMessages) {
            try {
                long lastime = GroupMessageRepo.get().getMessageSentTime(message.messageId);
                // For example, lastime 1000 and currentTime 4000 give a gap of 3000 ms, which is
                // under 5000, so the row waits for a later pass.
                if (currentTime - lastime < IM_MAX_WAIT_TIME_MS) {
                    continue;
                }

                WSE2ESendGroupOrSessionMessage sendMessage = new WSE2ESendGroupOrSessionMessage();
                sendMessage.setMessageId(message.messageId);
                // A group id that is not numeric throws NumberFormatException here. The generic
                // catch below handles it, and since the sent time has not been stored yet, the row
                // is retried on every pass.
                sendMessage.setGroupId(Integer.parseInt(message.groupId));
                sendMessage.setEditCount(0);
                WSE2EMessageData data = new WSE2EMessageData();
                String distributionId= E2EGroupRepo.get().getDistributionId(message.groupId);
                Timber.tag("GroupEncryption").d("message %s",message.message);
                // The group's stored distribution id selects the sender-key state. A missing or
                // malformed id makes UUID.fromString fail. libsignal's GroupCipher throws
                // NoSessionException when no sender-key state exists for that distribution.
                CiphertextMessage ciphertextMessage=groupCipher.encrypt(UUID.fromString(distributionId),message.message.getBytes());
                // NO_WRAP keeps the Base64 text free of line breaks, matching the NO_WRAP decoding
                // used on the receiving side.
                byte[] encryptedMessage = Base64.encode(ciphertextMessage.serialize(), Base64.NO_WRAP);
                data.setMsgData(new String(encryptedMessage));
                data.setDeviceId(UserDeviceRepo.get().getOwnDeviceId());
                // Group sends have no pairwise session, so -1 goes in the session id field.
                sendMessage.setSessionId(-1L);
                sendMessage.setMessage(data);
                WebSocketManager manager = WebSocketManager.Companion.getManager();
                // The sent time is stored before the manager null check. When no manager exists,
                // the row still waits another 5000 ms before the next attempt.
                GroupMessageRepo.get().setMessageSentTime(message.messageId, System.currentTimeMillis());
                if (manager != null) {
                    manager.sendMessage(sendMessage);
                }

            }
            catch (NoSessionException noSessionException)
            {
                Timber.tag("libsignal").e("Failed to Send Message, Resending Sender Keys %s",callbacksE2E);
                if(callbacksE2E!=null)
                {
                    // Only the group id is passed to the callbacks. The sent time was not updated,
                    // so this row is tried again on the next pass.
                    callbacksE2E.onGroupNoSessionException(message.groupId);
                }


            }
            catch (Exception exception) {
                // Any other failure is only logged; whether the row is retried depends on whether
                // the failure came before or after the sent time was stored.
                Timber.e("Failed to Send Message");

            }
        }

    }

    /**
     * Cached own device id shared by every instance; -1 means it has not been read yet.
     */
    private static int deviceId = -1;

    /**
     * Returns the cached id when set. Otherwise it schedules a repository read on the Executor and
     * spins until that task writes the static field, so the caller blocks until the read
     * completes.
     */
    private int getDeviceID() {
        if (deviceId != -1)
            return deviceId;
        Executor.ex(() -> {
            deviceId = UserDeviceRepo.get().getOwnDeviceId();
        });
        while (deviceId == -1) {
            //wait till deviceID is received;
            Timber.e("Id Not Set Yet");
        }
        return deviceId;
    }


    /**
     * For each unallocated message, the receiver is skipped while a create-session request for it
     * is marked pending. A receiver with no known devices gets a create-session request, and its
     * message stays unallocated so a later pass retries it. Otherwise the session ids of the
     * receiver's devices and of the current user's own devices are collected and handed to
     * updateMessageTable.
     */
    public void allocateSession() {
        List<SendMessage> allSessionUnallocatedMessages = SendMessageRepo.get().getAllSessionUnallocatedMessages();
        for (SendMessage messageWithUnallocatedSession : allSessionUnallocatedMessages) {
            // The map holds Boolean values. Checking for null before the second lookup avoids an
            // unboxing exception, and a false value lets allocation go ahead.
            if (UserDataManager.Companion.getPendingCreateSessionRequest().get(messageWithUnallocatedSession.receiver) != null) {
                if (UserDataManager.Companion.getPendingCreateSessionRequest().get(messageWithUnallocatedSession.receiver))
                    continue;
            }
            List<Integer> receiverDeviceList = SessionRecordRepo.get().getDevicesOfReceiver(messageWithUnallocatedSession.receiver);


            List<String> sessionList = new ArrayList<>();
            List<Integer> selfDeviceList = new ArrayList<>();
            Timber.d("SessionManagement receiverDeviceList %s",receiverDeviceList);
            // A null or empty device list is handled by the else branch, which requests a new
            // session.
            if (receiverDeviceList != null && receiverDeviceList.size() != 0) {
                for (Integer deviceId : receiverDeviceList) {
                    SessionEntity entity = SessionRepo.get().getSessionInfo(messageWithUnallocatedSession.receiver, deviceId);
                    Timber.d("SessionManagement entity %s",entity);
                    // Devices without a stored session are skipped. For example, devices 1 and 2
                    // with a session only on device 1 add a single id.
                    if (entity != null)
                        sessionList.add(entity.sessionId);
                }


                // The current user's own devices are added, so their sessions also receive a copy
                // of the outgoing message.
                selfDeviceList = SessionRecordRepo.get().getDevicesOfReceiver(WebSocketManager.Companion.getCurrentUserConfiguration().getUsername());
                for (Integer deviceId : selfDeviceList) {
                    SessionEntity entity = SessionRepo.get().getSessionInfo(WebSocketManager.Companion.getCurrentUserConfiguration().getUsername(), deviceId);
                    Timber.d("SessionManagement entity %s ",entity);
                    if (entity == null) continue;
                    sessionList.add(entity.sessionId);
                }

                Timber.d("SessionManagement sessionlist %s",sessionList);

                // This call is reached even when sessionList is empty; the message is then marked
                // allocated with no transmission rows.
                updateMessageTable(messageWithUnallocatedSession.message_id, sessionList);
            } else {
                SessionManagement.makeCreateSessionRequest(messageWithUnallocatedSession.receiver);
            }
        }
    }

    /**
     * Marks the SendMessage allocated and writes one transmission row per session id, reusing an
     * existing row for the same message and session.
     */
    public void updateMessageTable(String msgId, List<String> sessionList) {

        SendMessage msgEntity = SendMessageRepo.get().getMessageByMessageId(msgId);
        SendMessageRepo.get().setSessionAllocated(msgId);

        for (String sessionId:sessionList) {

         MessageTransmission msgTransmissionEntity = MessageTransmissionRepo.get().getDataByMessageIdAndSessionId(msgId,sessionId);
         if(msgTransmissionEntity ==null )
             msgTransmissionEntity = new MessageTransmission();

         // Edit rule: for a non-negative editCount, a session whose row already has an equal or
         // higher editCount is left alone. For example, an existing row at 2 and a message at 2 is
         // skipped, while a message at 3 overwrites it. A negative editCount skips the check and
         // always rewrites.
         if(msgEntity.editCount>=0) {
             if (msgTransmissionEntity.editCount >= msgEntity.editCount) {
                 continue;
             }
         }
          msgTransmissionEntity.messageId = msgId;
          msgTransmissionEntity.sessionId = sessionId;
          msgTransmissionEntity.messageData = msgEntity.message;
          msgTransmissionEntity.isPending = true;
          msgTransmissionEntity.editCount = msgEntity.editCount;
          // Resetting lastSentTime to 0 makes the row due at once, since the current time minus 0
          // always exceeds IM_MAX_WAIT_TIME_MS.
          msgTransmissionEntity.lastSentTime = 0L;
          msgTransmissionEntity.originalDestination = msgEntity.receiver;
          msgTransmissionEntity.isSenderKey=msgEntity.isSenderKey;

          MessageTransmissionRepo.get().insert(msgTransmissionEntity);
        }

    }

    /**
     * Makes two passes with the same throttle: pending normal transmissions first, then pending
     * sender-key transmissions.
     */
    public void sendSessionAllocatedMessage() {

        List<MessageTransmission> msgTransmissionEntityList = MessageTransmissionRepo.get().getPendingMessagesForTransmission();
        for (MessageTransmission messageTransmissionEntity:msgTransmissionEntityList) {

            Long lastSentTime = messageTransmissionEntity.lastSentTime;
            Long currentTime = System.currentTimeMillis();

            // Rows sent less than IM_MAX_WAIT_TIME_MS ago are left for a later call.
            if(currentTime-lastSentTime < IM_MAX_WAIT_TIME_MS) {
                continue;
            }

            this.sendMessageUsingSessionId(messageTransmissionEntity);

        }

        List<MessageTransmission> sKeyTransmissionEntityList = MessageTransmissionRepo.get().getPendingSenderKeyMessagesForTransmission();
        for (MessageTransmission skeyTransmissionEntity:sKeyTransmissionEntityList) {

            Long lastSentTime = skeyTransmissionEntity.lastSentTime;
            Long currentTime = System.currentTimeMillis();

            if(currentTime-lastSentTime < IM_MAX_WAIT_TIME_MS) {
                continue;
            }

            this.sendMessageUsingSessionId(skeyTransmissionEntity);

        }

    }

    /**
     * Looks up the session to get the receiving user and device, encrypts the stored JSON with a
     * libsignal SessionCipher for that address, and sends it Base64-encoded. The outer toUser is
     * the session's owner, which may be one of the sender's own devices, while the inner toUser
     * keeps the conversation partner from originalDestination.
     */
    public void sendMessageUsingSessionId(MessageTransmission data) {
        // A message whose JSON contains the marker text anywhere is never encrypted or sent.
        if (data.messageData.contains("dontsend")) {
            Timber.d("wss session created but message not sent");
            return;
        }
        SessionEntity sessionEntity = SessionRepo.get().getSessionInfo(data.sessionId);
        // A transmission whose session row is gone is silently skipped.
        if (sessionEntity == null) {
            return;
        }
        int deviceId = sessionEntity.deviceId;
        String receiver = sessionEntity.receiverId;

        REVESessionCipher sessionCipher=new REVESessionCipher(new SessionCipher(SessionManagement.signalProtocolStore,new SignalProtocolAddress(receiver, deviceId)));

        String msgPrint = "normal";
        // Used only for logging. The longer marker is tested first because "e2eSenderKeyRedis"
        // also contains "e2eSenderKey", so the order keeps redistribution requests from being
        // logged as plain sender keys.
        if (data.messageData.contains("e2eSenderKeyRedis"))
            msgPrint = "Redistribution Request";
        else if (data.messageData.contains("e2eSenderKey"))
            msgPrint = "SenderKey";
        Timber.d("SendOrReceiveE2E Sending %s Messsage to %s on %s real-%s", msgPrint, receiver, sessionEntity.sessionId, data.originalDestination);
        CiphertextMessage  msg;
        try {
            msg = sessionCipher.encrypt(data.messageData.getBytes());
            String encryptedText = Base64.encodeToString(msg.serialize(), Base64.NO_WRAP);

            WSE2ESendMessage sendMessage = new WSE2ESendMessage();
            sendMessage.setMessageId(data.messageId);
            // The session id is stored as a string and parsed back to an int for the wire message;
            // a non-numeric id ends in the catch below.
            sendMessage.setSessionId(Integer.parseInt(data.sessionId));
            sendMessage.setToUser(receiver);
            sendMessage.setEditCount(data.editCount);
            WSE2EMessageData messageData = new WSE2EMessageData();
            messageData.setMsgData(encryptedText);
            messageData.setToUser(data.originalDestination);
            messageData.setDeviceId(UserDeviceRepo.get().getOwnDeviceId());

            // hasSent_msg_yet decides, in decodeMessage, whether incoming data on this session is
            // first parsed as a PreKeySignalMessage. The flag is set before the manager null
            // check, so it changes even when nothing goes out.
            if(sessionEntity.hasSent_msg_yet==false)
            {
                SessionRepo.get().setFlagFirstMessageSent(data.sessionId);
            }

            sendMessage.setMessage(messageData);

            WebSocketManager manager = WebSocketManager.Companion.getManager();
            if (manager != null)
                manager.sendMessage(sendMessage);
        } catch (Exception e) {
            // Any failure, including encryption errors, is printed and dropped. The row is left as
            // it was, so sendSessionAllocatedMessage picks it up again on a later call.
            e.printStackTrace();
        }
    }

    /**
     * An unknown session id first replaces any stored session for the same sender and device and
     * requests a new outgoing session. If nothing has been sent on the session yet, the data is
     * tried as a PreKeySignalMessage and then as a SignalMessage; otherwise only as a
     * SignalMessage. If the last attempt fails, the session is marked reset and
     * decodeMessageSecondAttempt is queued on the Executor.
     */
    public void decodeMessage(WSE2EReceivedMessage message) {
        try {
            // Converts the numeric session id to the string key used by SessionRepo.
            String sessionId = "" + message.getSessionId();
            int deviceId = message.getMessage().getDeviceId();
            String sender = message.getFromUser();

            SessionEntity sessionEntity = SessionRepo.get().getSessionInfo(sessionId);

            if (sessionEntity == null) {
                // Deletes the old row first, so the sender and device pair keeps a single session
                // row under the new id.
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


                // Asks for an outgoing session to the sender, so replies have a session to use.
                SessionManagement.makeCreateSessionRequest(sender);
            }

            REVESessionCipher sessionCipher=new REVESessionCipher(new SessionCipher(SessionManagement.signalProtocolStore,new SignalProtocolAddress(sender, deviceId)));
            String finalMsg = "";

            if (!sessionEntity.hasSent_msg_yet) {
                try {
                    Timber.d("libsignal " + "\n" +
                            "message " + message.getMessage().getMsgData() + "\n" + "\n" +
                            "data " + new String(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP)) + "\n" + "\n" +
                            "session " + sessionEntity.toString());
                    PreKeySignalMessage msg = new PreKeySignalMessage(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP));
                    byte[] decryptedMsg = sessionCipher.decrypt(msg);
                    finalMsg = new String(decryptedMsg);
                    Timber.i("e2eSignal decoded msg length %d", finalMsg.length());


                } catch (InvalidMessageException e) {
                    try {
                        Timber.d("libsignal " + "\n" +
                                "message " + message.getMessage().getMsgData() + "\n" + "\n" +
                                "data " + new String(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP)) + "\n" + "\n" +
                                "session " + sessionEntity.toString());
                        SignalMessage msg = new SignalMessage(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP));
                        byte[] decryptedMsg = sessionCipher.decrypt(msg);
                        finalMsg = new String(decryptedMsg);
                        Timber.i("e2eSignal decoded msg length %d", finalMsg.length());

                    } catch (InvalidMessageException e2) {
                        Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));
                        // The retry runs asynchronously. This call does not wait for it and goes
                        // on to the callback below.
                        Executor.ex(() -> {
                            SessionRepo.get().setSessionReset(sessionId);
                            decodeMessageSecondAttempt(message);
                        });
                        e.printStackTrace();


                    }
                }
            } else {
                try {
                    Timber.d("libsignal " + "\n" +
                            "message " + message.getMessage().getMsgData() + "\n" + "\n" +
                            "data " + new String(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP)) + "\n" + "\n" +
                            "session " + sessionEntity.toString());
                    SignalMessage msg = new SignalMessage(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP));
                    byte[] decryptedMsg = sessionCipher.decrypt(msg);
                    finalMsg = new String(decryptedMsg);
                    Timber.i("e2eSignal decoded msg length %d", finalMsg.length());
                } catch (InvalidMessageException e) {
                    Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));
                    Executor.ex(() -> {
                        SessionRepo.get().setSessionReset(sessionId);
                        decodeMessageSecondAttempt(message);
                    });
                    e.printStackTrace();
                }
            }

            // Runs even when decryption failed, in which case finalMsg is still empty and a
            // successful retry may later report the same message again.
            if (callbacksE2E != null) {

                callbacksE2E.onE2EMessageReceived(sender, finalMsg, message.getMessageId(), "" + message.getSessionId(), deviceId, message.getMessage().getToUser(), 1, message.getEditCount(), message.getTimeStamp());
            }
        } catch (Exception e) {
            Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));

            e.printStackTrace();
        }
    }

    /**
     * Waits one second on the calling thread, then repeats decodeMessage's steps with a single
     * parse per branch. A PreKeySignalMessage failure ends in the outer catch without a callback.
     * A SignalMessage failure marks the session reset again without another retry and still calls
     * back with empty text.
     */
    public void decodeMessageSecondAttempt(WSE2EReceivedMessage message) {
        try {
            Thread.sleep(1000);
            String sessionId = "" + message.getSessionId();
            int deviceId = message.getMessage().getDeviceId();
            String sender = message.getFromUser();

            // The session row is read again here, after the reset queued by decodeMessage.
            SessionEntity sessionEntity = SessionRepo.get().getSessionInfo(sessionId);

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

            REVESessionCipher sessionCipher=new REVESessionCipher(new SessionCipher(SessionManagement.signalProtocolStore,new SignalProtocolAddress(sender, deviceId)));

            String finalMsg = "";

            if (!sessionEntity.hasSent_msg_yet) {

                Timber.d("libsignal " + "\n" +
                        "message " + message.getMessage().getMsgData() + "\n" + "\n" +
                        "data " + new String(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP)) + "\n" + "\n" +
                        "session " + sessionEntity.toString());
                PreKeySignalMessage msg = new PreKeySignalMessage(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP));
                byte[] decryptedMsg = sessionCipher.decrypt(msg);
                finalMsg = new String(decryptedMsg);
                Timber.i("e2eSignal decoded msg length %d", finalMsg.length());

            } else {
                try {
                    Timber.d("libsignal " + "\n" +
                            "message " + message.getMessage().getMsgData() + "\n" + "\n" +
                            "data " + new String(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP)) + "\n" + "\n" +
                            "session " + sessionEntity.toString());
                    SignalMessage msg = new SignalMessage(Base64.decode(message.getMessage().getMsgData(), Base64.NO_WRAP));
                    byte[] decryptedMsg = sessionCipher.decrypt(msg);
                    finalMsg = new String(decryptedMsg);
                    Timber.i("e2eSignal decoded msg length %d", finalMsg.length());
                } catch (InvalidMessageException e) {
                    Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));
                    // Only the reset is queued here; no third decode attempt is made.
                    Executor.ex(() -> {
                        SessionRepo.get().setSessionReset(sessionId);
                    });
                    e.printStackTrace();
                }
            }

            if (callbacksE2E != null) {

                callbacksE2E.onE2EMessageReceived(sender, finalMsg, message.getMessageId(), "" + message.getSessionId(), deviceId, message.getMessage().getToUser(), 1, message.getEditCount(), message.getTimeStamp());
            }
        } catch (Exception e) {
            Timber.e("E2EIM Error libsignal %s", Log.getStackTraceString(e));

            e.printStackTrace();
        }
    }

    /**
     * Builds a sender-key GroupCipher for the sender's name and device, which matches the address
     * senders use when encrypting. It decrypts the Base64 payload and forwards the plaintext with
     * the group id. When no sender key from that sender is stored, it asks the sender to
     * redistribute its key.
     */
    public void decodeGroupMessage(@Nullable WSE2EReceivedGroupMessage message)
    {
        Timber.tag("GroupMessageDecryption").d("WSE2EReceivedMessage %s",message.getMessage());
        String sessionId = "" + message.getSessionId();
        String groupId= "" +message.getGroupId();
        int deviceId = message.getMessage().getDeviceId();
        String sender = message.getFromUser();
        String messageId=message.getMessageId();
        String encryptedMessage=message.getMessage().getMsgData();

        try {
            // A new E2ESenderKeyStore is created for each call, and the cipher is built for the
            // sender's address.
            REVEGroupCipher groupCipher=new REVEGroupCipher(new GroupCipher(new E2ESenderKeyStore(),new SignalProtocolAddress(sender,deviceId)));
            String finalMsg = new String(groupCipher.decrypt(Base64.decode(encryptedMessage, Base64.NO_WRAP)));

            if (callbacksE2E != null) {

                callbacksE2E.onE2EGroupMessageReceived(sender, finalMsg, message.getMessageId(), "" + message.getSessionId(), deviceId, message.getMessage().getToUser(), 1, message.getEditCount(),groupId, message.getTimeStamp());
            }

        }
        catch (NoSessionException noSessionException)
        {
            Timber.tag("GroupMessageDecryption").e("E2EIM Error libsignal %s",noSessionException);
            // The failed message id travels with the request so the sender can associate the key
            // it resends with the message.
            requestSenderKeyRedistribuition(groupId,sender,messageId);

        }
        catch (Exception e)
        {
            Timber.tag("GroupMessageDecryption").e("E2EIM Error libsignal %s",e);
            e.printStackTrace();
        }
    }

  /**
   * Sends the request as an ordinary one-to-one message. The body carries the redistribution flag,
   * the group id, type 5005 and the undecryptable message id, so it passes through the same queue,
   * session allocation and encryption as text messages.
   */
  private void  requestSenderKeyRedistribuition(String groupId,String sender,String messageId)
  {
      Timber.tag("E2EGroup").e("org.signal.libsignal Requesting For Sender Key %s %s",groupId,messageId);

      // This request object is filled in but not passed to any send call in this method.
      WSE2ESendGroupSingleSenderKeyRedisRequest redisRequest=new WSE2ESendGroupSingleSenderKeyRedisRequest();
      redisRequest.setFrom(WebSocketManager.Companion.getCurrentUserConfiguration().getUsername());
      redisRequest.setGroupId(groupId);
      redisRequest.setToUser(sender);
      redisRequest.setReDistribute(true);
      redisRequest.setMessageId(messageId);


      WSSingleMessage m = new WSSingleMessage();
      m.setReceiver(sender);
      WSMessageBody body=new WSMessageBody();
      body.setRedisSenderKey(true);
      body.setGroupId(groupId);
      body.setType(5005);
      body.setMessageId(messageId);

      m.setMsg(body);
      // A random UUID with its four hyphens removed leaves a 32-character hex id.
      m.setMessageId(UUID.randomUUID().toString().replaceAll("-", ""));
      m.setEditCount(0);

      Timber.d("E2EGroup Sending %s",new Gson().toJson(m.getMsg()));
      // sendMessage queues its work on the Executor, so this returns before the request is even
      // stored.
      sendMessage(m);
  }

    /**
     * Forwards delivery and seen times to the callbacks, with the sender passed in two argument
     * positions and the session id converted to a string.
     */
    public void setMessageDeliveryStatus(WSE2EMessageDeliveryNotification deliveryNotification)
    {
       if(callbacksE2E!=null)
       {
           callbacksE2E.updateE2EMessageDeliveryAndSeen(deliveryNotification.getMessageId(),deliveryNotification.getFromUser(),deliveryNotification.getDeviceId(),deliveryNotification.getDeliveryTime(),deliveryNotification.getSeenTime(),""+deliveryNotification.getSessionId(),deliveryNotification.getFromUser());

       }
    }


    /**
     * Status 200 reports the message with code 103. Status 404 deletes the reported session row
     * and the device record of that session on the Executor. Other statuses are ignored, and
     * nothing happens at all without callbacks.
     */
    public void setMessagePending(@Nullable WSE2ESendMsgResponse sentMessageStatus)
    {
        if(callbacksE2E!=null) {
            if (sentMessageStatus.getStatus() == 200) {
                callbacksE2E.updateE2EMessageStatus(sentMessageStatus.getMessageId(), 103);
            }
            else if(sentMessageStatus.getStatus()==404)
            {
                // Exceptions in this background cleanup are caught and ignored.
                Executor.ex(()->{
                    try {
                        // read the device before the session row is gone
                        SessionEntity discardedSession = SessionRepo.get().getSessionInfo("" + sentMessageStatus.getSessionId());
                        SessionRepo.get().deleteSession("" + sentMessageStatus.getSessionId());
                        // With no stored session, only the delete of the session row runs, and the
                        // device record is kept.
                        if (discardedSession != null) {
                            UserDeviceRepo.get().deleteDeviceInfo(discardedSession.deviceId);
                        }

                    } catch (Exception e) {

                    }
                });
            }

        }
    }
}
