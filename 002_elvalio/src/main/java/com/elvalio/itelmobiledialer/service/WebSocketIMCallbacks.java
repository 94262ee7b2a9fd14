package com.elvalio.itelmobiledialer.service;

import android.text.TextUtils;
import android.util.Base64;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseHook;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.GroupInfo;
import com.elvalio.itelmobiledialer.imbackend.WebSocketManager;
import com.elvalio.itelmobiledialer.imbackend.database.repo.E2EGroupRepo;
import com.elvalio.itelmobiledialer.imbackend.database.repo.UserDeviceRepo;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.REVEGroupSessionBuilder;
import com.elvalio.itelmobiledialer.imbackend.e2e.crypto.stores.E2ESenderKeyStore;
import com.elvalio.itelmobiledialer.imbackend.listeners.WebSocketCallbacks;
import com.elvalio.itelmobiledialer.imbackend.listeners.WebSocketCallbacksE2E;
import com.elvalio.itelmobiledialer.imbackend.wsdto.*;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSMessageBody;
import com.elvalio.itelmobiledialer.imbackend.wsdto.models.WSSingleMessage;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.websocket.MessageTypes;
import com.elvalio.logger.Timber;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.signal.libsignal.protocol.SignalProtocolAddress;
import org.signal.libsignal.protocol.groups.GroupSessionBuilder;
import org.signal.libsignal.protocol.message.SenderKeyDistributionMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * The app's side of the IM backend (008), registered by DialerService: messages received over the websocket, plain
 * or E2E, one-to-one or group, go into the app's chat data through the SDK's store (AppDatabaseHook), and are
 * acknowledged as delivered; delivery, seen and send results update the stored message; block lists go to the
 * block table. E2E groups: on joining one (created, pushed, or listed at signup) the group is stored and the user's
 * own sender key for it is handed to the other members over their sessions, as it is to a member asking for it
 * again or when a group message finds none; a member's sender key received over a session is processed into the
 * sender key store, so its group messages decrypt. What the app has no use for is logged.
 */
public class WebSocketIMCallbacks implements WebSocketCallbacks, WebSocketCallbacksE2E {
    private static final int RECEIVED = 1; // messagetype of a received message (0: sent), as the history fetch writes
    private final AppDatabaseHook db = new AppDatabaseHook();
    private final Gson gson = new Gson();

    private static WebSocketManager manager() {
        return WebSocketManager.Companion.getManager();
    }

    private static String username() {
        return WebSocketManager.Companion.getCurrentUserConfiguration().getUsername();
    }

    // ---- received messages into the app's chat data ----

    private void storeReceived(String messageId, String from, String groupId, WSMessageBody body, long time, int editCount, int encrypted) {
        MessageEntry entry = new MessageEntry();
        entry.callerId = messageId;
        entry.number = from;
        entry.groupId = groupId;
        entry.isGroup = groupId != null;
        entry.content = body.getText();
        entry.filePath = body.getFilePath();
        entry.qcid = body.getQcid();
        entry.quoteData = body.getQuoteData();
        entry.quoteFromUser = body.getQuoteFromUser();
        entry.time = time;
        entry.recvTime = System.currentTimeMillis();
        entry.type = RECEIVED;
        entry.isEncrypted = encrypted;
        entry.editCount = editCount;
        Executor.ex(() -> db.createMessageLog(entry));
    }

    /** A message once seen stays seen. */
    private void setDeliveryStatus(String messageId, int status) {
        Executor.ex(() -> {
            MessageEntry entry = db.getMessageByCallID(messageId);
            if (entry == null || entry.delivery_status == MessageTypes.MESSAGE_ENTRY_SEEN) return;
            entry.delivery_status = status;
            db.createMessageLog(entry);
        });
    }

    @Override
    public void onSingleWsMessage(WSSingleReceivedMessage message) {
        storeReceived(message.getMessageId(), message.getFromUser(), null, message.getMessage().getMsgData(), message.getTimeStamp(), message.getEditCount(), 0);
        manager().sendMessageDeliveredStatus(message.getMessageId(), false, message.getEditCount(), -1L);
    }

    @Override
    public void onGroupWsMessage(WSReceivedGroupMessage message) {
        storeReceived(message.getMessageId(), message.getFromUser(), String.valueOf(message.getGroupId()), message.getMessage().getMsgData(),
                message.getTimeStamp(), message.getEditCount(), 0);
        manager().sendMessageDeliveredStatus(message.getMessageId(), false, message.getEditCount(), (long) message.getGroupId());
    }

    /** A one-to-one E2E message, or a member's sender key (5005) for a group, or a member's request for ours. */
    @Override
    public void onE2EMessageReceived(String sender, String messageContent, String messageId, String sessionId, int deviceId, String destination,
                                     int isDecrypted, int editCount, long timeStamp) {
        WSMessageBody body = gson.fromJson(messageContent, WSMessageBody.class);
        if (body.getType() != MessageTypes.SINGLE_MESSAGE_SENDER_KEY) {
            storeReceived(messageId, sender, null, body, timeStamp, editCount, 1);
        } else if (Boolean.TRUE.equals(body.getRedisSenderKey())) {
            manager().sendE2ESingleIM(senderKeyMessage(sender, body.getGroupId()));
        } else {
            try {
                senderKeys().process(new SignalProtocolAddress(sender, deviceId),
                        new SenderKeyDistributionMessage(Base64.decode(body.getSenderkey(), Base64.NO_WRAP)));
            } catch (Exception e) {
                Timber.e(e, "IM: sender key of %s for group %s", sender, body.getGroupId());
            }
        }
    }

    @Override
    public void onE2EGroupMessageReceived(String sender, String messageContent, String messageId, String sessionId, int deviceId, String destination,
                                          int isDecrypted, int editCount, long groupId, long timeStamp, int multicast) {
        storeReceived(messageId, sender, String.valueOf(groupId), gson.fromJson(messageContent, WSMessageBody.class), timeStamp, editCount, 1);
        manager().sendMessageDeliveredStatus(messageId, true, editCount, groupId);
    }

    /** The message shows as the text given (a wait notice) until the sender's key lets it decrypt. */
    @Override
    public void onE2EGroupMessageDecryptionFailed(String sender, String messageContent, String messageId, String sessionId, int deviceId,
                                                  String destination, int isDecrypted, int editCount, long groupId, long timeStamp) {
        WSMessageBody body = new WSMessageBody();
        body.setText(messageContent);
        storeReceived(messageId, sender, String.valueOf(groupId), body, timeStamp, editCount, 1);
    }

    @Override
    public void handleDeletedResponse(WsDeleteResponse wsResponse) {
        if (wsResponse == null || wsResponse.getBody() == null) return;
        WsDeleteMessageBody body = wsResponse.getBody();
        Executor.ex(() -> db.deleteMessage(body.getFrom(), String.valueOf(body.getGroupId()), body.getMessage_cid()));
    }

    // ---- delivery, seen and send results ----

    @Override
    public void updateDeliveryStatus(String messageId, int status) {
        setDeliveryStatus(messageId, status);
    }

    @Override
    public void updateDeliveryStatusDetailed(WSMessageDeliveryNotification receivedMsg) {
        setDeliveryStatus(receivedMsg.getMessageId(), MessageTypes.MESSAGE_STATUS_SUBTYPE_SEEN.equals(receivedMsg.getSubject())
                ? MessageTypes.MESSAGE_ENTRY_SEEN : MessageTypes.MESSAGE_ENTRY_SUCCESSFUL);
    }

    /** The server took an E2E message (103): it is sent, and a group message is no longer pending. */
    @Override
    public void updateE2EMessageStatus(String messageId, int status) {
        manager().updateMessageTransmissionPending(messageId);
        setDeliveryStatus(messageId, MessageTypes.MESSAGE_ENTRY_PENDING);
    }

    @Override
    public void updateE2EMessageDeliveryAndSeen(String messageId, String user, long deviceId, long deliveryTime, long seenTime, String sessionId, String from) {
        setDeliveryStatus(messageId, seenTime > 0 ? MessageTypes.MESSAGE_ENTRY_SEEN : MessageTypes.MESSAGE_ENTRY_SUCCESSFUL);
    }

    @Override
    public void updateE2EMessageDeliveryAndSeen(WSE2EMessageDeliveryNotification n) {
        if (n != null) updateE2EMessageDeliveryAndSeen(n.getMessageId(), n.getFromUser(), n.getDeviceId(), n.getDeliveryTime(), n.getSeenTime(), String.valueOf(n.getSessionId()), n.getFromUser());
    }

    @Override
    public void handleMessageError(WSE2ESendMsgResponse sentMessageStatus) {
        setDeliveryStatus(sentMessageStatus.getMessageId(), MessageTypes.MESSAGE_ENTRY_FAILED);
    }

    @Override
    public void updateFileUploadDate(long timestamp, String messageId) {
        Executor.ex(() -> {
            MessageEntry entry = db.getMessageByCallID(messageId);
            if (entry == null) return;
            entry.time = timestamp;
            db.createMessageLog(entry);
        });
    }

    /** The stored message's time (0 when the message is not stored). */
    @Override
    public long getFileSendRequestTime(String messageId) {
        MessageEntry entry = db.getMessageByCallID(messageId);
        return entry == null ? 0L : entry.time;
    }

    @Override
    public long getBurnTime(String messageId) {
        MessageEntry entry = db.getMessageByCallID(messageId);
        return entry == null ? 0L : entry.burnTimerMillis;
    }

    @Override
    public long getFutureSendRequestTime(String messageId) {
        MessageEntry entry = db.getMessageByCallID(messageId);
        return entry == null ? 0L : entry.futureSendTime;
    }

    // ---- E2E groups and sender keys ----

    private static REVEGroupSessionBuilder senderKeys() {
        return new REVEGroupSessionBuilder(new GroupSessionBuilder(new E2ESenderKeyStore()));
    }

    /** The user's own sender key for the group (made once, under the group's distribution ID), as a 5005 message to a member. */
    private static WSSingleMessage senderKeyMessage(String member, String groupId) {
        SignalProtocolAddress self = new SignalProtocolAddress(username(), UserDeviceRepo.get().getOwnDeviceId());
        SenderKeyDistributionMessage key = senderKeys().create(self, UUID.fromString(E2EGroupRepo.get().getDistributionId(groupId)));
        WSSingleMessage message = new WSSingleMessage();
        message.setReceiver(member);
        message.setMessageId(UUID.randomUUID().toString());
        message.getMsg().setType(MessageTypes.SINGLE_MESSAGE_SENDER_KEY);
        message.getMsg().setGroupId(groupId);
        message.getMsg().setSenderkey(Base64.encodeToString(key.serialize(), Base64.NO_WRAP));
        return message;
    }

    private static void distributeSenderKey(String groupId, List<String> members) {
        com.elvalio.itelmobiledialer.imbackend.Executor.ex(() -> {
            ArrayList<WSSingleMessage> keys = new ArrayList<>();
            for (String member : members) {
                if (!TextUtils.isEmpty(member) && !member.equals(username())) keys.add(senderKeyMessage(member, groupId));
            }
            manager().sendAllSenderKeys(keys);
        });
    }

    private void joinE2EGroup(Long gid, String name, List<String> members) {
        String groupId = String.valueOf(gid);
        List<String> all = members == null ? Collections.emptyList() : members;
        Executor.ex(() -> db.createGroup("", groupId, name, TextUtils.join(";", all), "", 0, "", 1));
        distributeSenderKey(groupId, all);
    }

    @Override
    public void onE2EGroupCreationRequestResponse(WSE2EGroupCreationOrInfoFetchResponseForSelf response) {
        if (response != null && response.getBody() != null) joinE2EGroup(response.getGroupId(), response.getBody().getGroupName(), response.getBody().getGroupMembers());
    }

    @Override
    public void receivedE2EGroupCreationMessageMember(WSE2EGroupCreationOrInfoFetchResponseForAll response) {
        if (response != null && response.getBody() != null) joinE2EGroup(response.getGroupId(), response.getBody().getGroupName(), response.getBody().getGroupMembers());
    }

    @Override
    public void updateE2EGroups(WSE2EGroupListMessageForSignup list) {
        if (list == null) return;
        for (WSE2EGroupInfoMessageForSignup group : list.getGroupList()) {
            joinE2EGroup(group.getGroupId(), group.getBody().getGroupName(), group.getBody().getMembers());
        }
    }

    /** A member asks for the user's sender key of a group again (60). */
    @Override
    public void receivedE2EGroupUpDateMessageMember(WSE2ESenderKeyDistributionMessageForSignup request) {
        if (request != null) distributeSenderKey(String.valueOf(request.getGroupId()), Collections.singletonList(request.getFrom()));
    }

    /** A group message found no sender key of the user's: it is made and handed to the group's members; the message is sent again. */
    @Override
    public void onGroupNoSessionException(String groupId) {
        AppDatabase database = AppDatabase.get();
        GroupInfo group = database == null ? null : database.groupDao().getGroupById(groupId);
        if (group != null && group.members != null) distributeSenderKey(groupId, Arrays.asList(group.members.split(";")));
    }

    // ---- block list ----

    @Override
    public void handleBlock(boolean isBlock, List<String> members) {
        if (members == null) return;
        Executor.ex(() -> {
            if (isBlock) db.createBlockedContact(new ArrayList<>(members));
            else for (String member : members) db.removeBlockedContact(member);
        });
    }

    @Override
    public void handleBlockList(List<String> members) {
        List<String> all = members == null ? Collections.emptyList() : members;
        Executor.ex(() -> {
            db.removeAllBlockedContactExceptTheProvided(new HashSet<>(all));
            db.createBlockedContact(new ArrayList<>(all));
        });
    }

    @Override
    public void receivedBuddyNumberChange(WSNumberChangeMessage message) {
        manager().updateAllE2EDataForNumberChange(message.getNewNumber(), message.getOldNumber());
    }

    // ---- what the app has no use for: logged ----

    private static void log(String what, Object value) {
        Timber.d("IM %s: %s", what, value);
    }

    @Override public void onSuccessfulLoginResponse(WSLoginResponse response) { log("login", response.getStatus()); }
    @Override public void onFailedLoginResponse(WSLoginResponse response, int failedCount) { log("login failed", failedCount); }
    @Override public void onPublishRespone(WSPublishResponse response) { log("publish", response); }
    @Override public void onGroupCallCreatingRequestResponse(WSGroupRequestResponse response) { log("group call", response); }
    @Override public void onRunningGroupCallInfoFetchResponse(WSFetchRunningGroupCallResponse response) { log("running group call", response); }
    @Override public void onBuddyInfoFetchResponse(WSBuddyFetchInfoResponse response) { log("buddy info", response); }
    @Override public void onGroupUpdateRequestResponse(WSGroupUpdateRequestRespone response) { log("group update", response); }
    @Override public void onGroupInfoFetchResponse(WSGroupCreationOrInfoFetchResponse response) { log("group info", response); }
    @Override public void onGroupCreationRequestResponse(WSGroupCreationOrInfoFetchResponse response) { log("group created", response); }
    @Override public void onUserDeleteRequestResponse(WSBaseResponse response) { log("account delete", response); }
    @Override public void onChangeNumberRequestResponse(WSBaseResponse response) { log("number change", response); }
    @Override public void onSubscribeResponse(WSSubUnsubResponse response) { log("subscribe", response); }
    @Override public void onUnsubscribeResponse(WSSubUnsubResponse response) { log("unsubscribe", response); }
    @Override public void onCallMergeResponse(WSMergeResponse response) { log("call merge", response); }
    @Override public void onLiveKitTokenFetchResponse(WsLiveKitTokenResponse response) { log("livekit token", response); }
    @Override public void onIMHistoryResponse(JSONObject response) { log("history", response); }
    @Override public void onIMHistoryResponse(WSIMHistoryFetchResponse response) { log("history", response); }
    @Override public void onJoinConfGroupCallResponse(WSJoinConfGroupCallResponse response) { log("join conference", response); }
    @Override public void receivedWSCallMessage(JSONObject message) { log("call", message); }
    @Override public void receivedWSGroupIncomingCall(WSIncomingConferenceGroupCallMessage message) { log("group call in", message); }
    @Override public void receivedWSGroupCallTermination(WSCallTerminationMessage message) { log("group call end", message); }
    @Override public void receivedWSInCallSwitchOptionMessage(WSInCallSwitchOptionMessage message) { log("in-call switch", message); }
    @Override public void receivedWSInterTerminalMessage(WSInterTerminalMessage message) { log("inter-terminal", message); }
    @Override public void receivedBuddyAccountDeleteMessage(WSBuddyDeleteMessage message) { log("buddy deleted", message); }
    @Override public void receivedConferenceParticipantInfo(WSConferenceParticipantsInfoMessage message) { log("participants", message); }
    @Override public void receivedGroupUpdateMessage(WsGroupUpdateMessage message) { log("group updated", message); }
    @Override public void receivedMessageDeliveryStatus(WSMessageDeliveryStatus message) { log("delivery", message); }
    @Override public void receivedNotificationFromConfGroupCall(WSNotificationFromConferenceGroupCall message) { log("conference", message); }
    @Override public void receivedAudioVideoSwitch(WSSwitchAudioVideo message) { log("audio/video", message); }
    @Override public void receivedInterUserMessage(JSONObject message) { log("inter-user", message); }
    @Override public void receivedGroupCreationMessage(WSGroupCreationMessage message) { log("group", message); }
    @Override public void updateE2ESingleGroup(WSE2EGroupUpdateResponse wsGroupUpdate, boolean isE2e) { log("group update", wsGroupUpdate); }
    @Override public void onCorruptedMessageDelivered(String msgID, String from, boolean isE2e) { log("corrupted message from " + from, msgID); }
    @Override public void warnForReceiverNewSession(String receiver, String messageId) { log("new session", receiver); }
    @Override public void showLoggedOutDialog() { log("logged out", ""); }
    @Override public void handleE2ELogOut() { log("E2E logged out", ""); }
    @Override public void wsHandleTyping(WSReceivedGroupMessage.WsTypingRequestReceived typingMessage) { log("typing", typingMessage); }
    @Override public void warnUserNotAvailableForSecretChat(String toUser) { log("no secret chat with", toUser); }
    @Override public void updateSubscibers(WsNotificationResponse subNotification) { log("subscribers", subNotification); }
    @Override public void clearNotificationByMessageID(String messageId) { log("seen elsewhere", messageId); }
    @Override public void handlePrivacyResponse(WsPrivacyResponse wsResponse) { log("privacy", wsResponse); }
    @Override public void handleTimeAdjustmentResponse(TimeAdjustmentResponse wsResponse) { log("time", wsResponse); }
    @Override public void handlePendingDelivery(WsDeliveryPendingMessage wsResponse) { log("pending delivery", wsResponse); }
    @Override public void handlePendingDeliveryE2E(WsDeliveryPendingMessageE2E wsResponse) { log("pending delivery", wsResponse); }
    @Override public void handleTooManyRequestsResponse(JSONObject wsResponse) { log("rate limited", wsResponse); }
    @Override public void onSuccessfulE2ESignup(WSLoginResponse response) { log("E2E signup", response); }
    @Override public void onE2ESessionCreation(WSLoginResponse response) { log("E2E session", response); }
    @Override public void updateE2EMessageSessionStatus(String messageId, String sessionId, int status) { log("E2E session of " + messageId, status); }
    @Override public void handleDeliveryWithMessage(String msgId, String msg) { log("delivery of " + msgId, msg); }
    @Override public void resendNoSessionMessages(String user) { log("session ready", user); }
}
