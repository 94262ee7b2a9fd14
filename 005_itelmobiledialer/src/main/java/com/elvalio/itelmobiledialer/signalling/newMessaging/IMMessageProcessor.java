/*
 * Runs both directions of a SIP-based instant-message exchange. Outgoing texts, edits,
 * future-dated messages and group or feature signals are cut into parts, turned into Message
 * objects and placed in the shared messageQueue, keyed by call id. Received packets are queued,
 * parsed header by header, decrypted when marked end-to-end, merged into the queued Message with
 * the same call id and reported to chat listeners. A SenderThread walks messageQueue and sends or
 * resends every entry not yet marked successful through prepareAndSendMessage; responses flip
 * entries to successful, which ends resending. When every entry is successful the queue and a
 * multipart map are persisted and the sender sleeps until startMessageProcessor wakes it.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyRequestSender;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.processor.historyfetching.IMHistorySyncHelper;
import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.sdkdb.repository.MessageTableRepo;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.LongIMUploadDownloadApi;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViafileRetryHelper.MultipartViaFileRetryHelper;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.logger.Timber;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A single instance is created through getAccess, and its constructor already starts the sender
 * thread through resetRetransmissionCount. The UI-side push methods, the receive workers and the
 * sender thread all read and write the static messageQueue. A Message is therefore shared by
 * reference between these paths, and flags set by one path, such as isSuccessful, lastSentTime or
 * retransmissionCount, are seen by the others on their next look at the entry.
 */
public class IMMessageProcessor {
    //start outgoing related codes ******************************************************************************************************************************************************************************

    private Context mContext;
    /**
     * Holds every tracked message by call id: outgoing requests waiting for a response and
     * received requests waiting for an ACK. A second entry with the same call id replaces the
     * first. It is loaded from MessageTableRepo at start, written back to it on every push, and
     * trimmed once it reaches STANDARD_MESSAGE_QUEUE_SIZE entries.
     */
    public static volatile ConcurrentHashMap<String, Message> messageQueue;
    /**
     * Supplies the user name, tags, local address and port, the listener list and sendSignal;
     * updateSipProvider can replace it while the processor is running.
     */
    private SIPProvider iSipProvider;
    /**
     * Replaced by a new thread whenever startMessageProcessor finds the current one not alive,
     * because a Java Thread can be started only once.
     */
    private SenderThread senderThread;
    /**
     * Shared loop flag for both the sender thread and the receive-dispatch thread.
     * startMessageProcessor and SenderThread.run set it, and stopMessageProcessor clears it. A
     * MsgProcessorThread started while it is false exits at once.
     */
    private volatile boolean running = false;
    /**
     * Pre-incremented for each outgoing message and used as its CSeq number; it is not persisted,
     * so a new instance counts again from 1.
     */
    private int msgSequenceNumber;
    /**
     * Milliseconds the sender waits between passes while at least one message is still
     * unsuccessful.
     */
    private static final int UNIT_CHECKING_TIME = 100;
    /**
     * A message is resent only when more than 295 ms have passed since its lastSentTime, so a pass
     * every 100 ms resends a given entry about every third pass.
     */
    private static final int MIN_RETRANSMISSION_TIME = 295;
    /**
     * Size at which pushInToMessageQueue starts dropping successful entries; one fifth of it, 200,
     * is the number of entries inspected in each trim.
     */
    public static final int STANDARD_MESSAGE_QUEUE_SIZE = 1000;
    /**
     * SenderThread stops resending a message whose retransmissionCount is above this value, and
     * resetRetransmissionCount clears counts at or above it.
     */
    public static final int MAX_RETRANSMISSION_COUNT = 15;
    /**
     * Byte limit for one part of an end-to-end message. The push methods also use it as the size
     * above which plain text is uploaded as a compressed file instead of going over SIP.
     */
    private static final int MAX_MSG_SIZE_FOR_E2E = 200;
    /**
     * Byte limit for one part when e2e is off.
     */
    private static final int MAX_MSG_SIZE = 500;
    private static final String UPLOAD_REQUEST_TYPE = "upload";
    private static final String DOWNLOAD_REQUEST_TYPE = "download";
    /**
     * Collects received multipart pieces by timestamp and edit count so getMessage can return the
     * text joined so far. It is saved with Java serialization to a private file by
     * saveMessageQueueAndMultipartMapToFile.
     */
    private MultiPartMessages mPM;
    /**
     * Two workers run processReceivedMessage, so two received packets can be processed at the same
     * time and can finish in a different order than they arrived.
     */
    private final ExecutorService messageProcessorExecutor = Executors.newFixedThreadPool(2);
    /**
     * Seen-notice keys already passed to updateMessageSeenStatus, each built as call id plus edit
     * count plus user, so a repeated 200 OK reports once.
     */
    private final ArrayList<String> mSeenCallIds = new ArrayList<>();
    /**
     * Keys of messages already set to Successful delivery, so repeated 200 OK responses for one
     * message update the delivery status once.
     */
    private final ArrayList<String> mDeliveryCallIds = new ArrayList<>();
    /**
     * Delivery keys already passed to onMessage200OKReceived; the 200 OK path and the seen-receive
     * path share this list.
     */
    private final ArrayList<String> mDeliveryKeys = new ArrayList<>();
    /**
     * Seen keys already passed to onMessageSeenReceived; the 200 OK path and the seen-receive path
     * share this list.
     */
    private final ArrayList<String> mSeenKeys = new ArrayList<>();

    private static IMMessageProcessor imMessageProcessor = null;

    /**
     * Synchronized, so concurrent first calls create one instance. Later calls ignore both
     * arguments and return that instance; updateSipProvider is the way to change the provider
     * afterwards.
     */
    public static synchronized IMMessageProcessor getAccess(Context c, SIPProvider iSipProvider) {
        if (imMessageProcessor == null) {
            imMessageProcessor = new IMMessageProcessor(c, iSipProvider);
            imMessageProcessor.LoadMessageQueueAndMultipartMapFromFile();
        }
        return imMessageProcessor;
    }

    /**
     * Builds the only instance: it restores the queue and multipart map, fills in empty ones when
     * loading gave nothing, and hands the provider to the file-based multipart handler. It then
     * retries failed file-based messages when credentials exist and ends by resetting
     * retransmission counts, which also starts the sender thread.
     */
    private IMMessageProcessor(final Context c, final SIPProvider sipProvider) {
        mContext = c;
        iSipProvider = sipProvider;
        // Fills messageQueue from the database and mPM from the map file; either can still be null
        // afterwards when loading fails, which the two checks below cover.
        LoadMessageQueueAndMultipartMapFromFile();
        if (messageQueue == null) {
            if (messageQueue == null) {
                messageQueue = new ConcurrentHashMap<>();
            }
        }
        if (mPM == null) {
            mPM = new MultiPartMessages();
        }
        Timber.i("Retrieved Size:" + mPM.map.size());
        // Only created here, never started; resetRetransmissionCount below calls
        // startMessageProcessor, which finds this thread not alive and starts a fresh one in its
        // place.
        senderThread = new SenderThread();
        // The file-based multipart handler used for long texts gets the same provider, so its
        // sends use the current connection.
        MultipartViaFileHandler.updateSipProvider(sipProvider);
        // Failed file-based messages are retried only when both a user name and a password are
        // configured; with either empty the retry helper is not touched here.
        if (!TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()) && !TextUtils.isEmpty(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword())) {
            MultipartViaFileRetryHelper.getAccess(sipProvider.getContext()).retryAllFailedMessages();
        }
        // Reopens messages that reached the retransmission limit in an earlier run and starts the
        // sender so they go out again.
        resetRetransmissionCount();
    }

    /**
     * Starts or wakes the sender thread; the constructor has already started one, so a call here
     * usually only wakes it.
     */
    public void start() {
        startMessageProcessor();
    }

    /** A restarted SDK's provider takes over sending and listeners. */
    public void updateSipProvider(SIPProvider sipProvider) {
        iSipProvider = sipProvider;
        MultipartViaFileHandler.updateSipProvider(sipProvider);
    }

    /**
     * Records the message for history sync with its user, group and timestamp, then tells each
     * listener about the send. messageContent is the text the caller passed in, which can differ
     * from the message's own content after the file wrapper is added.
     */
    private void handleOutgoingMessage(Message message, String messageContent) {
        IMHistorySyncHelper.handleIMHistorySync(message.getUser(), message.getGroupId(), message.getTimeStamp());
        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onMessageSend(messageContent, message);
        }
    }

    /**
     * Same history sync as for sends, then onMessageReceived with callerId, which
     * processReceivedMessage passes as the local call id shared by every part of a multipart
     * message.
     */
    private void incomingMessage(String callerId, Message message) {
        IMHistorySyncHelper.handleIMHistorySync(message.getUser(), message.getGroupId(), message.getTimeStamp());
        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onMessageReceived(callerId, message);
        }
    }

    /**
     * Asks listeners to obtain key material for a user or, when isGroup is true, a group; called
     * when decryption finds a key missing.
     */
    private void fetchE2EInfo(String userName, boolean isGroup) {
        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.fetchE2EInfo(userName, isGroup);
        }
    }

    /**
     * Listener fan-out for a member addition; the receive path calls it only while the queued
     * entry is not yet successful, so a repeated packet is not reported twice.
     */
    private void onGroupMembersAdded(Message m) {
        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onGroupMembersAdded(m);
        }
    }

    private void onGroupNameUpdated(Message m) {
        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onGroupNameUpdated(m);
        }
    }

    private void onGroupLeft(Message m) {
        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onGroupLeft(m);
        }
    }

    /**
     * Public unlike its neighbours, but otherwise the same fan-out: every registered listener gets
     * the message in registration order.
     */
    public void onGroupMembersRemoved(Message message) {
        for (ChatEventListener listener : iSipProvider.getChatEventListeners()) {
            listener.onGroupMembersRemoved(message);
        }
    }

    /**
     * messageQueue always comes from MessageTableRepo first. The map file is read with Java
     * serialization; an IOException, such as the file not existing yet, is logged and the null
     * fallbacks below run. Any other exception returns early, leaving mPM as it was and skipping
     * those fallbacks.
     */
    public void LoadMessageQueueAndMultipartMapFromFile() {
        messageQueue = MessageTableRepo.get().getMessagesMap();
        try {
            ObjectInputStream in1 = new ObjectInputStream(
                    mContext.openFileInput("MULTIPART_MESSAGE_MAP.txt"));
            // The cast throws ClassCastException if the file holds another type, which takes the
            // early-return branch below.
            mPM = (MultiPartMessages) in1.readObject();
            in1.close();
        } catch (IOException e) {
            Timber.e(e);
        } catch (Exception e) {
            Timber.e(e);
            return;
        }
        if (messageQueue == null) {
            messageQueue = new ConcurrentHashMap<>();
        }
        if (mPM == null) {
            mPM = new MultiPartMessages();
        }
    }

    /**
     * Inserts the queue's entries on SDKExecutor, then writes mPM synchronously, replacing the
     * earlier file contents. SenderThread calls this each time every message is successful, and
     * stopMessageProcessor calls it on shutdown; a write failure is only logged and leaves the old
     * file state unknown.
     */
    public void saveMessageQueueAndMultipartMapToFile() {
        SDKExecutor.ex(() -> {
            // The list is copied from messageQueue when the task runs on SDKExecutor, not when
            // this method is called, so entries pushed in between are included.
            MessageTableRepo.get().insert(new ArrayList<>(messageQueue.values()));
        });

        try {
            ObjectOutputStream out1 = new ObjectOutputStream(
                    mContext.openFileOutput("MULTIPART_MESSAGE_MAP.txt",
                            Context.MODE_PRIVATE));
            out1.writeObject(mPM);
            out1.close();
            Timber.i("Write Size:" + mPM.map.size());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    // ********************************************** creating outgoing messages with sequence of var *******************************************************************************

    public void pushFromUI(String receiver, String content, String callID, long timeStamp, boolean isGroup, String filePath, int e2e, int confideChat, ByteArray orgMessage, String msgOriginator, String qcid, String qMimeType, String confideFileName, long iTelBurnAfterInSecond, short multicast) {
        Timber.d("Got message to send: receiver: %s \nContent: %s, \nfile: %s , \ncallID %s", receiver, content, filePath, callID);
        // A timestamp of zero or less means now, plus the time adjustment from the configuration
        // hook; the same adjustment is used by every builder in this class.
        if (timeStamp <= 0) {
            timeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }
        // getBytes counts encoded bytes in the default charset, UTF-8 on Android. Example: 150
        // two-byte characters are 300 bytes and take the upload path even though they are only 150
        // characters.
        if (content.getBytes().length > MAX_MSG_SIZE_FOR_E2E && TextUtils.isEmpty(filePath) && TextUtils.isEmpty(confideFileName)) {
            IMInfo imInfo = new IMInfo();
            // The upload request, the IMInfo and the temporary database row below all receive this
            // one call id, so it has to exist before any of them.
            if (TextUtils.isEmpty(callID)) {
                callID = generateCallID(iSipProvider.getUserName());
            }
            // The file is named from the current time in milliseconds; the upload below sends that
            // path and the temporary row stores it.
            final String fPath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), content);
            imInfo.setReceiver(receiver).
                    setMsg(content).
                    setTimestamp(timeStamp).
                    setGroup(isGroup).
                    setFilePath(fPath).
                    setiTelBurnAfterInSecond(iTelBurnAfterInSecond).
                    setE2e(e2e).
                    setConfideChat(confideChat).
                    setOrgMsg(orgMessage).
                    setMulticast(multicast).
                    setMsgOriginator(msgOriginator).
                    setQcid(qcid).
                    setqMimeType(qMimeType).
                    setCallID(callID).
                    setConfideFileName(confideFileName).
                    setConfide(confideChat == 1 ? true : false);
            // For a group, the group id goes in the second argument and the first is empty; for
            // one-to-one it is the reverse. Both upload listeners come from the configuration
            // hook.
            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : receiver, isGroup ? receiver : "", fPath, "", callID, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
            // The zero after timeStamp fills the future send time, which a normal message lacks,
            // and the final zero is the edit count; pushEditMessage passes its edit count in that
            // last position.
            MultipartViaFileHandler.createTempEntryInDB(callID, fPath, isGroup ? "" : receiver, isGroup ? receiver : "", e2e, iSipProvider.getUserName(), mContext, isGroup, content, timeStamp, 0, orgMessage, msgOriginator, qcid, qMimeType, confideFileName, confideChat == 1, iTelBurnAfterInSecond, 0);
            // Returns without touching messageQueue, so this message is never sent as SIP text by
            // this class.
            return;
        }
        // Line breaks in the quoted original are turned into spaces, because it is written inside
        // the single-line info header, where a CR or LF would end the line.
        orgMessage = removeSlashRSlashNFromOrgMsg(orgMessage);
        List<Message> messages = createNewMsgStuctForUiMsg(receiver, new ByteArray(content), callID, timeStamp, isGroup, filePath, iTelBurnAfterInSecond, e2e, confideChat, orgMessage, msgOriginator, qcid, qMimeType, confideFileName, multicast);
        final StringBuilder sB = new StringBuilder();
        for (final Message m : messages) {
            // Each push also wakes the sender, so early parts can go out before later ones are
            // queued.
            pushInToMessageQueue(m);
            sB.append(m.getMsgContent());
            SDKExecutor.ex(() -> {
                // Every part's row is keyed locally by the first part's call id, which ties the
                // pieces of one message together in the multipart table.
                MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(m, messages.get(0).getCallID()));
            });
        }
        startMessageProcessor();
        // The clone keeps the first part's call id and fields; only its content is replaced with
        // the parts joined back together. Example: parts "Hello " and "world" give a clone holding
        // "Hello world" under the call id ending in 00.
        final Message m = (Message) messages.get(0).clone();
        m.setMsgContent(new ByteArray(sB.toString()));
        handleOutgoingMessage(m, content);
    }

    /**
     * Sends an edit of an earlier message identified by callID, or a delete when editCount is -1.
     * The edit goes over SIP or as an uploaded compressed file depending on the old message's kind
     * and the new length.
     */
    public void pushEditMessage(String receiver, String content, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, int confideChat, ByteArray orgMessage, String msgOriginator, String qcid, String qMimeType, String filepath, String confideFileName, long iTelBurnAfterInSecond, short multicast) {
        Timber.d("Got message to edit: receiver: %s \nContent: %s, \nfile: %s", receiver, content, filepath);
        boolean isLongMessage = SIPProvider.getConfiguaration().getDatabaseHook().isLongMessage(callID);
        // The SIP path is taken for a short text that was not sent as a long upload, for any file
        // message, and for every delete; otherwise the edited text is uploaded. Example: a
        // 300-byte edit of a short message goes to the upload path, while deleting that same
        // message goes through SIP.
        if ((!isLongMessage && content.getBytes().length <= MAX_MSG_SIZE_FOR_E2E) || !TextUtils.isEmpty(filepath) || editCount == -1) {
            List<Message> messages = createEditMsgStuctForUiMsg(receiver, new ByteArray(content), callID, timeStamp, editCount, isGroup, e2e, confideChat, orgMessage, msgOriginator, qcid, qMimeType, filepath, iTelBurnAfterInSecond, multicast);
            final StringBuilder sB = new StringBuilder();
            for (final Message m : messages) {
                pushInToMessageQueue(m);
                sB.append(m.getMsgContent().toString());
                // A delete creates no multipart rows, since its parts are being removed rather
                // than replaced.
                if (editCount != -1) {
                    SDKExecutor.ex(() -> {
                        MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(m, messages.get(0).getCallID()));
                    });
                }
            }
            startMessageProcessor();
            final Message m = (Message) messages.get(0).clone();
            m.setMsgContent(new ByteArray(sB.toString()));
            // The combined copy is reported under the first part's call id, the same id the
            // multipart rows use as their local key.
            m.setCallID(messages.get(0).getCallID());
            handleOutgoingMessage(m, content);
        } else {
            IMInfo imInfo = new IMInfo();
            final String fPath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), content);
            // The upload path puts burn time -1 in the IMInfo whatever the caller passed; the
            // temporary database row below still receives the caller's value.
            imInfo.setReceiver(receiver).
                    setMsg(content).
                    setTimestamp(timeStamp).
                    setGroup(isGroup).
                    setFilePath(fPath).
                    setiTelBurnAfterInSecond(-1).
                    setE2e(e2e).
                    setConfideChat(confideChat).
                    setOrgMsg(orgMessage).
                    setMulticast(multicast).
                    setMsgOriginator(msgOriginator).
                    setQcid(qcid).
                    setqMimeType(qMimeType).
                    setCallID(callID).
                    setEditCount(editCount).
                    setConfideFileName(confideFileName).
                    setConfide(confideChat == 1 ? true : false);
            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : receiver, isGroup ? receiver : "", fPath, "", callID, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
            MultipartViaFileHandler.createTempEntryInDB(callID, fPath, isGroup ? "" : receiver, isGroup ? receiver : "", e2e, iSipProvider.getUserName(), mContext, isGroup, content, timeStamp, 0, orgMessage, msgOriginator, qcid, qMimeType, confideFileName, confideChat == 1 ? true : false, iTelBurnAfterInSecond, editCount);
        }
    }

    /**
     * Queues a message that carries futureTimeStamp as its send time. Text above
     * MAX_MSG_SIZE_FOR_E2E bytes is uploaded as a compressed file whether or not filePath is set,
     * with confide, quote and originator fields cleared.
     */
    public void pushSendInFutureMessage(final String receiver, final String content, String callID, final long futureTimeStamp, final boolean isGroup, final String filePath, final short sendOriginalTimestampFlag, long burnTimerMillis, int e2e) {
        Timber.d("Got message to send in future: receiver: %s \nContent: %s, \nfile: %s", receiver, content, filePath);

        if (content.getBytes().length > MAX_MSG_SIZE_FOR_E2E) {
            IMInfo imInfo = new IMInfo();
            // The creation time is now plus the time adjustment; the future moment travels
            // separately as the send timestamp.
            long timestamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
            if (TextUtils.isEmpty(callID)) {
                callID = generateCallID(iSipProvider.getUserName());
            }
            final String fPath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), content);
            imInfo.setReceiver(receiver).
                    setMsg(content).
                    setTimestamp(timestamp).setGroup(isGroup)
                    .setFilePath(fPath)
                    .setiTelBurnAfterInSecond(burnTimerMillis)
                    .setE2e(e2e)
                    .setConfideChat(0)
                    .setOrgMsg(null)
                    .setSendTimeStamp(futureTimeStamp)
                    .setMsgOriginator(null)
                    .setQcid(null)
                    .setqMimeType(null)
                    .setCallID(callID)
                    .setConfideFileName(null);
            LongIMUploadDownloadApi.uploadFile(isGroup ? "" : receiver, isGroup ? receiver : "", fPath, "", callID, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
            MultipartViaFileHandler.createTempEntryInDB(callID, fPath, isGroup ? "" : receiver, isGroup ? receiver : "", e2e, iSipProvider.getUserName(), mContext, isGroup, content, timestamp, futureTimeStamp, null, null, null, null, null, false, burnTimerMillis, 0);
            return;
        }

        // Parts get type IM_SEND_IN_FUTURE, which prepareAndSendMessage turns into a MESSAGE
        // request carrying a send-timestamp header next to the normal Timestamp.
        List<Message> messages = createFutureMsgStuctForUiMsg(receiver, new ByteArray(content), callID, futureTimeStamp, isGroup, filePath, sendOriginalTimestampFlag, burnTimerMillis, e2e);
        final StringBuilder sB = new StringBuilder();
        for (final Message m : messages) {
            pushInToMessageQueue(m);
            sB.append(m.getMsgContent().toString());
            SDKExecutor.ex(() -> {
                MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(m, messages.get(0).getCallID()));
            });
        }
        startMessageProcessor();
        final Message m = (Message) messages.get(0).clone();
        m.setMsgContent(new ByteArray(sB.toString()));
        handleOutgoingMessage(m, content);
    }

    /**
     * Edits or deletes a message that was scheduled with a future send time; oldTimeStamp
     * identifies the earlier version and sendTimeStamp is the new send time.
     */
    public void pushEditSendInFutureMessage(String receiver, String content, String callID, long sendTimeStamp, long oldTimeStamp, int editCount, boolean isGroup, short sendOriginalTimestampFlag, long burnTimerMillis, int e2e, String filePath) {
        Timber.d("Got message to edit future message: receiver: %s \nContent: %s, \nfile: %s", receiver, content, filePath);
        // The upload path needs this condition and also editCount other than -1: a long message
        // without a file, or any text above MAX_MSG_SIZE_FOR_E2E bytes. A delete of such a message
        // falls through and goes over SIP.
        if ((SIPProvider.getConfiguaration().getDatabaseHook().isLongMessage(callID) && TextUtils.isEmpty(filePath)) || content.getBytes().length > MAX_MSG_SIZE_FOR_E2E) {
            if (editCount != -1) {
                IMInfo imInfo = new IMInfo();
                final String fPath = FilePathProvider.getCompressedTextFileFromLongMessage(mContext, String.valueOf(System.currentTimeMillis()), content);
                imInfo.setReceiver(receiver).
                        setMsg(content).
                        setTimestamp(oldTimeStamp).
                        setGroup(isGroup).
                        setFilePath(fPath).
                        setiTelBurnAfterInSecond(-1).
                        setE2e(e2e).
                        setConfideChat(0).
                        setOrgMsg(null).
                        setSendTimeStamp(sendTimeStamp).
                        setMsgOriginator(null).
                        setQcid(null).
                        setqMimeType(null).
                        setCallID(callID).
                        setEditCount(editCount);
                LongIMUploadDownloadApi.uploadFile(isGroup ? "" : receiver, isGroup ? receiver : "", fPath, "", callID, e2e, imInfo, SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), SIPProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                // oldTimeStamp is stored as the message time and sendTimeStamp as the future send
                // time in the temporary row.
                MultipartViaFileHandler.createTempEntryInDB(callID, fPath, isGroup ? "" : receiver, isGroup ? receiver : "", e2e, iSipProvider.getUserName(), mContext, isGroup, content, oldTimeStamp, sendTimeStamp, null, null, null, null, null, false, burnTimerMillis, editCount);
                return;
            }
        }

        // Each part carries both sendTimeStamp and oldTimeStamp, which prepareAndSendMessage
        // writes as separate headers.
        List<Message> messages = createEditFutureMsgStuctForUiMsg(receiver, new ByteArray(content), callID, sendTimeStamp, oldTimeStamp, editCount, isGroup, sendOriginalTimestampFlag, burnTimerMillis, e2e, filePath);
        final StringBuilder sB = new StringBuilder();
        for (final Message m : messages) {
            pushInToMessageQueue(m);
            sB.append(m.getMsgContent().toString());
            SDKExecutor.ex(() -> {
                MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(m, messages.get(0).getCallID()));
            });
        }
        startMessageProcessor();
        final Message m = (Message) messages.get(0).clone();
        m.setMsgContent(new ByteArray(sB.toString()));
        handleOutgoingMessage(m, content);
    }

    /**
     * Queues one group control message under a fresh call id; msgType picks the SIP method and
     * status picks the group headers in prepareAndSendMessage.
     */
    public void pushGroupRelatedMessage(String receiver, String groupName, String groupId, String groupMembers, String groupType, int e2e, MessageStatus status, MessageType msgType) {
        Message m = createNewMsgStuctForGroupRelatedMessage(groupId, groupName, receiver, groupMembers, msgType, groupType, e2e, status, ++msgSequenceNumber);
        pushInToMessageQueue(m);
        startMessageProcessor();
    }

    /**
     * Reuses callId, so any message already queued under that call id is replaced by this one in
     * messageQueue.
     */
    public void pushIMFeatureRelatedMessage(String receiver, String callId, boolean isGroup, MessageType msgType, MessageStatus status) {
        Message m = createNewMsgStuctForIMFeatureRelatedMessage(receiver, callId, isGroup, msgType, status, ++msgSequenceNumber);
        pushInToMessageQueue(m);
        startMessageProcessor();
    }

    //*************************************************starting incoming related codes **************************************************************************************************************

    class RecvMessage {
        /**
         * Carries one received packet and its pre-classified type and status from
         * PushFromRecvThread to the processing workers.
         */
        ByteArray recvMsg;
        String cseq;
        int statusCode;
        int sequenceNumber;
        MessageType type;
        MessageStatus status;
    }

    /**
     * Unbounded, so offer never rejects a packet and take blocks the dispatch thread while the
     * queue is empty.
     */
    private final LinkedBlockingQueue<RecvMessage> msgQueue = new LinkedBlockingQueue<>();
    private MsgProcessorThread msgProcessorThread = null;

    /**
     * Starts a new dispatch thread only when none exists or the last one has ended, for instance
     * after running was false when it started.
     */
    private void startMsgProcessorThread() {
        if (msgProcessorThread == null || !msgProcessorThread.isAlive()) {
            msgProcessorThread = new MsgProcessorThread();
            msgProcessorThread.start();
        }
    }

    /**
     * Takes packets from msgQueue while running is true and hands each to
     * messageProcessorExecutor, so this thread only dispatches and never parses. Because take
     * blocks, the loop notices running turning false only after one more packet arrives.
     */
    public class MsgProcessorThread extends Thread {

        @Override
        public void run() {
            while (running) {
                try {
                    Timber.e("RECEIVED QUEUE SIZE: %s", msgQueue.size());
                    RecvMessage msg = msgQueue.take();
                    // Exceptions inside the worker are logged and swallowed, so one malformed
                    // packet does not stop later ones from being processed.
                    messageProcessorExecutor.execute(() -> {
                        long time = System.currentTimeMillis();
                        try {
                            processReceivedMessage(msg.recvMsg, msg.cseq, msg.statusCode, msg.sequenceNumber, msg.type, msg.status);
                            Timber.e("RECEIVED QUEUE SIZE: " + msgQueue.size() + " Processing time: " + (System.currentTimeMillis() - time) + " type: " + msg.type);
                        } catch (Exception e) {
                            Timber.w(e, "exception");
                        }
                    });

                } catch (Exception e) {
                    Timber.w(e, "exception");
                }
            }
        }
    }

    /**
     * Called from the receive side with the raw packet; it only enqueues and makes sure a dispatch
     * thread exists, so the caller is never held up by parsing.
     */
    public void PushFromRecvThread(ByteArray recvMsg, String cseq, int statusCode, int sequenceNumber, MessageType type, MessageStatus status) {
        RecvMessage msg = new RecvMessage();
        msg.recvMsg = recvMsg;
        msg.cseq = cseq;
        msg.statusCode = statusCode;
        msg.sequenceNumber = sequenceNumber;
        msg.type = type;
        msg.status = status;
        msgQueue.offer(msg);
        startMsgProcessorThread();
    }

    /**
     * Parses one raw SIP packet, decrypts end-to-end content when keys allow, merges the result
     * into the queued Message with the same call id and then acts on the type: answering requests,
     * updating delivery and seen status and notifying listeners. Each header is pulled from
     * recvMsg with getStrValueUptoSlashR into a reset scratch buffer with a length cap.
     */
    private void processReceivedMessage(ByteArray recvMsg, String cseq, int statusCode, int sequenceNumber, MessageType type, MessageStatus status) {
        ByteArray temp = new ByteArray();
        ByteArray tempBuffer = new ByteArray(1400);
        ByteArray tempBuffer2 = new ByteArray(2000);
        final long time = System.currentTimeMillis();
        ByteArray msgContent = new ByteArray(1024);
        long timeStamp;
        long oldTimeStamp = 0;
        int alreadyPresent = 0;
        String groupName;
        String branch;
        String toTag;
        String fromTag;
        String groupId;
        String groupMembers;
        String contentLength;
        String toUser;
        String fromUser;
        String callId;
        String groupType;
        String senderUser = "";
        String ocid = "";
        String qcid = "";
        String mimetype = "";
        int e2e = 0;
        long deliveredTime = 0;
        long seenTime = 0;
        int editCount = 0;
        long iTelBurnAfterInSecond = -1;
        boolean editFlag = false;
        short sendOriginalTimestampFlag = 0;
        short multicast = 0;
        long broadCastID = -1;
        // Starts true and is cleared only when end-to-end content cannot be decrypted; it is
        // atomic because the multipart lambda below reads it.
        final AtomicBoolean isDecrypted = new AtomicBoolean(true);
        // Receives the quoted original, copied by length out of the info header; it stays empty
        // when no usable msglen is given.
        ByteArray orgMessage = new ByteArray(1024);
        String msgoriginator = "";
        int msglength = 0;

        //CALL-ID AND FROM TAG
        tempBuffer.reset();
        tempBuffer2.reset();
        // The Call-ID value, capped at 150 bytes, is the key into messageQueue for everything
        // below.
        recvMsg.getStrValueUptoSlashR("Call-ID: ", tempBuffer, 150);
        callId = tempBuffer.toString();
        tempBuffer.reset();
        tempBuffer2.reset();
        recvMsg.getStrValueUptoSlashR("From:", tempBuffer, 500);
        // The tag is searched only inside the From line held in tempBuffer, not in the whole
        // packet, so a tag in another header cannot be picked up.
        tempBuffer.getStrValueUptoSlashR("tag=", tempBuffer2, 74);
        fromTag = tempBuffer2.toString();

        //TO
        tempBuffer.reset();
        tempBuffer2.reset();
        recvMsg.getStrValueUptoSlashR("To:", tempBuffer, 500);
        tempBuffer.getStrValueUptoSlashR("tag=", tempBuffer2, 74);
        // Without a To tag one is generated from a fixed prefix and two add3RandomDigit calls, so
        // responses built from this entry still carry a To tag.
        if (tempBuffer2.isEmpty()) {
            tempBuffer2.append("555");
            iSipProvider.add3RandomDigit(tempBuffer2);
            iSipProvider.add3RandomDigit(tempBuffer2);
        }
        toTag = tempBuffer2.toString();
        tempBuffer.reset();

        //BRANCH
        recvMsg.getStrValueUptoSlashR("branch=", tempBuffer, 99);
        // Taken from the first branch= in the packet, which is the top Via header's branch.
        branch = tempBuffer.toString();

        //USERNAME
        tempBuffer.reset();
        tempBuffer2.reset();
        // The text between "To: <sip:" and '@' becomes toUser; From gets the same treatment below
        // for fromUser.
        recvMsg.getStrValueUptoSlashR("To: <sip:", tempBuffer, 150);
        int index = tempBuffer.iTelStrstr("@");
        tempBuffer2.append(tempBuffer, index).toString();
        toUser = tempBuffer2.toString();
        tempBuffer.reset();
        tempBuffer2.reset();
        recvMsg.getStrValueUptoSlashR("From: <sip:", tempBuffer, 150);
        index = tempBuffer.iTelStrstr("@");
        tempBuffer2.append(tempBuffer, index).toString();
        fromUser = tempBuffer2.toString();

        //TIMESTAMP
        tempBuffer.reset();
        // The leading newline keeps the search from matching headers that merely end in
        // "Timestamp: ", such as the old or send timestamps.
        recvMsg.getStrValueUptoSlashR("\nTimestamp: ", tempBuffer, 150);

        // A missing or unparsable timestamp falls back to the local clock, with no time adjustment
        // applied.
        if (!tempBuffer.isEmpty()) {
            try {
                timeStamp = Long.parseLong(tempBuffer.toString().trim());
            } catch (NumberFormatException e) {
                timeStamp = System.currentTimeMillis();
            }
        } else {
            timeStamp = System.currentTimeMillis();
        }

        //OLDTIMESTAMP
        tempBuffer.reset();
        // The earlier timestamp of an edited future message; 0 when the header is absent or not a
        // number.
        recvMsg.getStrValueUptoSlashR("X-iTelOldTimestamp: ", tempBuffer, 150);

        if (!tempBuffer.isEmpty()) {
            try {
                oldTimeStamp = Long.parseLong(tempBuffer.toString().trim());
            } catch (NumberFormatException e) {
                oldTimeStamp = 0;
            }
        } else {
            oldTimeStamp = 0;
        }

        //I_INFO
        tempBuffer.reset();
        // The info header is a ';'-separated key=value list read up to 1000 bytes; every field
        // below is optional and keeps its default when absent.
        recvMsg.getStrValueUptoSlashR("X-iTelInfo: ", tempBuffer, 1000);
        if (tempBuffer.length > 0) {
            temp.reset();
            // e2e is set by a plain substring test, so "e2e=1" anywhere in the header line counts.
            if (tempBuffer.iTelStrstr("e2e=1") >= 0) {
                e2e = 1;
            }

            //FORGT
            temp.reset();
            // Each value runs from after its key to the first space or ';'. Example: for
            // "FORGT=1;e2e=1" the scratch holds "1;e2e=1", the scan stops at index 1 and the flag
            // parses as 1.
            if (tempBuffer.getStrValueUptoSlashR("FORGT=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    sendOriginalTimestampFlag = Short.parseShort(temp.toString().trim());
                    Timber.d("sendOriginalTimestampFlag : Short.parseShort(temp.toString().trim(): " + sendOriginalTimestampFlag);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            temp.reset();
            // Same cut as FORGT; a value that does not parse as a short leaves multicast at 0.
            if (tempBuffer.getStrValueUptoSlashR("multicast=", temp, 1000)) {
                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59) {
                        temp.length = i;
                        break;
                    }
                }
                try {
                    multicast = Short.parseShort(temp.toString().trim());
                    Timber.d("multicast : Short.parseShort(temp.toString().trim(): " + multicast);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }


            //DELIVRED
            temp.reset();
            // From here on values also stop at CR or LF, so a field at the end of the line does
            // not carry the line break. A value that fails to parse leaves deliveredTime at 0,
            // which later means no delivery report.
            if (tempBuffer.getStrValueUptoSlashR("delivered=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59 || temp.getCharacterAt(i) == 13 || temp.getCharacterAt(i) == 10) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    deliveredTime = Long.parseLong(temp.toString().trim());
                    Timber.w("deliveryTime: " + deliveredTime + " callID: " + callId + " Type: " + type);

                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            //SEEN TIME
            temp.reset();
            // Same cut as delivered; seenTime stays 0 when absent or invalid, and 0 means no seen
            // report in the cases below.
            if (tempBuffer.getStrValueUptoSlashR("seen=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59 || temp.getCharacterAt(i) == 13 || temp.getCharacterAt(i) == 10) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    seenTime = Long.parseLong(temp.toString().trim());
                    Timber.w("seenTime: " + seenTime + " callID: " + callId + " Type: " + type);

                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            //SENDER USERNAME
            temp.reset();
            // user= names the party behind a delivery or seen report; when it is empty the 200 OK
            // and seen handling fall back to toUser or fromUser.
            if (tempBuffer.getStrValueUptoSlashR("user=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59 || temp.getCharacterAt(i) == 13 || temp.getCharacterAt(i) == 10) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    senderUser = temp.toString().trim();
                    Timber.w("callID: " + callId + " from: " + senderUser);

                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            //OCID
            temp.reset();
            // OCID, QCID, MIMEtype, msgoriginator and msglen are searched in the whole packet
            // rather than only in the info header text held in tempBuffer.
            if (recvMsg.getStrValueUptoSlashR("OCID=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59 || temp.getCharacterAt(i) == 13 || temp.getCharacterAt(i) == 10) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    ocid = temp.toString().trim();
                    Timber.w("callID: " + callId + " OCID: " + ocid);

                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            //QCID
            temp.reset();
            if (recvMsg.getStrValueUptoSlashR("QCID=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59 || temp.getCharacterAt(i) == 13 || temp.getCharacterAt(i) == 10) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    qcid = temp.toString().trim();
                    Timber.w("callID: " + callId + " QCID: " + qcid);

                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            //MIMEtype
            temp.reset();
            if (recvMsg.getStrValueUptoSlashR("MIMEtype=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59 || temp.getCharacterAt(i) == 13 || temp.getCharacterAt(i) == 10) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    mimetype = temp.toString().trim();
                    Timber.w("callID: " + callId + " MIMEtype: " + mimetype);

                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            //MSGORIGINATOR
            temp.reset();
            if (recvMsg.getStrValueUptoSlashR("msgoriginator=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59 || temp.getCharacterAt(i) == 13 || temp.getCharacterAt(i) == 10) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    msgoriginator = temp.toString().trim();
                    Timber.w("callID: " + callId + " msgoriginator: " + msgoriginator);

                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            //MSGLEN
            temp.reset();
            // msglen gives the byte length of the quoted original after orgmessage=. Copying by
            // length lets the quoted text contain spaces and ';', which would end a scanned value.
            if (recvMsg.getStrValueUptoSlashR("msglen=", temp, 1000)) {

                for (int i = 0; i < temp.length; i++) {
                    if (temp.getCharacterAt(i) == 32 || temp.getCharacterAt(i) == 59 || temp.getCharacterAt(i) == 13 || temp.getCharacterAt(i) == 10) {
                        temp.length = i;
                        break;
                    }
                }

                try {
                    msglength = Integer.parseInt(temp.toString().trim());
                    Timber.w("seenTime: " + seenTime + " callID: " + callId + " Type: " + type);

                } catch (Exception e) {
                    Timber.e(e);
                }

                if (msglength > 0) {
                    int i = recvMsg.iTelStrstr("orgmessage=");
                    if (i >= 0) {
                        i = i + "orgmessage=".length();
                        // The copy happens only if the length fits orgMessage's backing array and
                        // the bytes left in the packet after the key. Example:
                        // "msglen=5;orgmessage=hello;" copies the five bytes of hello; a msglen
                        // larger than that array copies nothing.
                        if (msglength <= orgMessage.arr.length && msglength <= recvMsg.length - i) {
                            System.arraycopy(recvMsg.arr, recvMsg.offset + i, orgMessage.arr, 0, msglength);
                            orgMessage.offset = 0;
                            orgMessage.length = msglength;
                        }
                    }
                }

            }
        }

        // to  get groupID
        tempBuffer.reset();
        // Empty for one-to-one messages; a non-empty value selects group handling in decryption
        // and in the multipart record.
        recvMsg.getStrValueUptoSlashR("X-GroupID: ", tempBuffer, 150);
        groupId = tempBuffer.toString();

        //CONTENTLENGTH------>
        tempBuffer.reset();
        recvMsg.getStrValueUptoSlashR("Content-Length: ", tempBuffer, 150);
        contentLength = tempBuffer.toString();
        Timber.i("Content Length: " + contentLength);
        tempBuffer2.reset();
        // The body is read from a copy, leaving recvMsg unchanged for the header searches that
        // follow.
        tempBuffer2.copy(recvMsg);
        try {
            int conLen = Integer.parseInt(contentLength.trim());
            msgContent.reset();
            if (conLen > 0) {
                // Body start = position of the header name + its 16 characters + the length of the
                // value text + 4 for CR LF CR LF. Example: "Content-Length: 12" puts the body 16 +
                // 2 + 4 = 22 bytes after the header's start, and 12 bytes are taken. It lands on
                // the body only when the blank line directly follows this header.
                tempBuffer2.forward(tempBuffer2.iTelStrstr("Content-Length: ") + "Content-Length: ".length() + contentLength.length() + 4);// skip the CRLF CRLF after the header
                tempBuffer.reset();
                msgContent.append(tempBuffer2, conLen);
                Timber.i("Message Content: msgContent: " + msgContent);
            }
        } catch (Exception ex) {
            // When the length does not parse, for instance because the header is absent, the
            // content is taken from after the first blank line up to the next CR, at most 1000
            // bytes.
            tempBuffer2.reset();
            recvMsg.getStrValueUptoSlashR("\r\n\r\n", tempBuffer2, 1000);
            msgContent.append(tempBuffer2);
            Timber.w("Message Content2: msgContent: " + msgContent);
        }

        //SUBJECT
        tempBuffer.reset();
        // The Subject value becomes the group name as received, including the quotes
        // prepareAndSendMessage writes around a changed subject.
        recvMsg.getStrValueUptoSlashR("Subject: ", tempBuffer, 500);
        groupName = tempBuffer.toString();

        //GROUPMEMBER
        tempBuffer.reset();
        recvMsg.getStrValueUptoSlashR("X-Members: ", tempBuffer, 1000);
        groupMembers = tempBuffer.toString();

        //GROUPTYPE
        tempBuffer.reset();
        recvMsg.getStrValueUptoSlashR("X-iTelGroupType: ", tempBuffer, 1000);
        groupType = tempBuffer.toString();

        //EDITCOUNT
        tempBuffer.reset();
        // Presence of the header, not its value, sets editFlag; a value of -1 marks a delete,
        // which the IM_RECEIVE case applies to the stored conversation.
        recvMsg.getStrValueUptoSlashR("X-iTelEditCount: ", tempBuffer, 1000);
        try {
            if (tempBuffer.getLength() > 0) {
                editCount = Integer.parseInt(tempBuffer.toString().trim());
                editFlag = true;
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        //BURNTIME
        tempBuffer.reset();
        // Burn time defaults to -1 when the header is absent; a present but unparsable value also
        // leaves -1.
        boolean isBurnTimeSet = recvMsg.getStrValueUptoSlashR("X-iTelBurnAfter: ", tempBuffer, 150);
        try {
            if (isBurnTimeSet) {
                iTelBurnAfterInSecond = Long.parseLong(tempBuffer.toString().trim());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        //BROADCASTID
        tempBuffer.reset();
        // Broadcast id defaults to -1 when the header is absent or not a number.
        recvMsg.getStrValueUptoSlashR("X-iTelBroadCastID: ", tempBuffer, 1000);
        try {
            if (tempBuffer.getLength() > 0) {
                broadCastID = Long.parseLong(tempBuffer.toString().trim());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        // One-to-one messages are decrypted with this device's own private key and seed from
        // E2ESharedVariables. Without those, the message goes on still encrypted, with isDecrypted
        // false, and this user's own keys are asked for (as a group's are below).
        if (e2e == 1 && !msgContent.isEmpty()) {
            // Group messages use the group's private key and seed from the database hook rather
            // than this device's own pair.
            if (TextUtils.isEmpty(groupId)) {//for single user
                if (!TextUtils.isEmpty(E2ESharedVariables.privateKey) && !TextUtils.isEmpty(E2ESharedVariables.seed)) {
                    byte[] encryptedMessage = msgContent.getBytes();
                    msgContent.reset();
                    msgContent.append(End2EndEncryption.decrypt(encryptedMessage, E2ESharedVariables.privateKey, E2ESharedVariables.seed));
                    // Own messages echoed back skip the key check for the sender, since the sender
                    // is this user.
                    if (!fromUser.equals(iSipProvider.getUserName())) {
                        E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(fromUser);
                        // A missing public key or seed for the sender triggers a fetch, because
                        // prepareAndSendMessage needs the receiver's public key and seed to
                        // encrypt a reply.
                        if (mE2EPublicKeySeedAndPrivateKeyHolder.publicKey == null || mE2EPublicKeySeedAndPrivateKeyHolder.seed == null) {
                            fetchE2EInfo(fromUser, false);
                        }
                    }
                } else {
                    isDecrypted.set(false);
                    E2EPublicKeyRequestSender.sendE2ENonceRequestForBuddy(iSipProvider.getUserName());
                }
            } else {//for group user
                E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId);
                if (!TextUtils.isEmpty(mE2EPublicKeySeedAndPrivateKeyHolder.privateKey) && !TextUtils.isEmpty(mE2EPublicKeySeedAndPrivateKeyHolder.seed)) {
                    byte[] encryptedMessage = msgContent.getBytes();
                    msgContent.reset();
                    msgContent.append(End2EndEncryption.decrypt(encryptedMessage, mE2EPublicKeySeedAndPrivateKeyHolder.privateKey, mE2EPublicKeySeedAndPrivateKeyHolder.seed));
                } else {
                    // Without the group's private key and seed the packet goes no further: no
                    // response is sent, nothing is queued and listeners are not told. An unknown
                    // group is first created locally and queried; with e2e support provisioned,
                    // this device's key is broadcast to the group and the group's key info is
                    // fetched.
                    isDecrypted.set(false);
                    if (!SIPProvider.getConfiguaration().getDatabaseHook().checkForGroup(groupId)) {
                        SIPProvider.getConfiguaration().getDatabaseHook().createGroup(callId, groupId, groupName, groupMembers, "", 0, groupType, e2e);
                        iSipProvider.queryGroupInfo(groupId, e2e);
                    }
                    if (SIPProvider.getProvisioningInfo().e2eSupport == 1) {
                        E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
                        fetchE2EInfo(groupId, true);
                    }
                    return;
                }
            }
        }

        // a message already queued under this call id counts as present unless it carries another edit count
        Message m = messageQueue.get(callId);
        if (m != null) {
            Timber.e("Message Parsing time 3rd: " + (System.currentTimeMillis() - time) + " MESSAGE Type: " + type);
            // Example: a queued message with edit count 0 and an incoming edit count of 2 counts
            // as new, so the edit is reported; the same packet without an edit-count header counts
            // as a duplicate.
            if (editFlag && editCount != m.editCount) {
                alreadyPresent = 0;
            } else {
                alreadyPresent = 1;
            }
        }
        // For a call id already queued, this updates that Message in place and keeps its type and
        // status, so the cases below test what this side originally sent; otherwise a new Message
        // takes type and status from the packet.
        m = createNewMsgStructForRecvThread(recvMsg.toString(), fromUser, toUser, fromTag, toTag, branch, callId, msgContent, timeStamp, sequenceNumber, type, status, groupId, groupName, groupMembers, groupType, editCount, e2e, isDecrypted.get(), ocid, orgMessage, msgoriginator, qcid, mimetype, iTelBurnAfterInSecond, sendOriginalTimestampFlag, multicast, broadCastID, oldTimeStamp);
        Timber.e("Message Parsing time: " + (System.currentTimeMillis() - time) + " MESSAGE Type: " + type);

        String key = "";
        switch (type) {
            case IM_RECEIVE:
                try {
                    // Listeners hear about a received message only once; a retransmitted copy
                    // skips straight to the response below.
                    if (alreadyPresent == 0) {
                        final String[] id = {callId};
                        String mContent = msgContent.toString();

                        // Strips the marker splitMessage puts on the second part of a two-part
                        // file message. Example: "p_filexyz" becomes "xyz"; content that is
                        // exactly "p_file" is left alone.
                        if (mContent.startsWith("p_file") && mContent.length() > "p_file".length()) {
                            mContent = mContent.substring("p_file".length());
                            msgContent = new ByteArray(mContent);
                        }

                        // Row for the multipart table; one-to-one messages record the sender's
                        // number and group messages the group id.
                        final MultipartMessage multiPartMessage = new MultipartMessage();
                        multiPartMessage.setCallerID(id[0]);
                        multiPartMessage.setDate(timeStamp);
                        multiPartMessage.setContent(msgContent.toString());
                        if (TextUtils.isEmpty(m.getGroupId())) {
                            multiPartMessage.setNumber(m.getFromUser());
                        } else {
                            multiPartMessage.setGroupID(m.getGroupId());
                        }
                        final long finalTimeStamp = timeStamp;
                        final int finalEditCount = editCount;
                        final ByteArray finalMsgContent = msgContent;
                        int thisIndex = 0;
                        int totalSize = 0;
                        // Only non-delete packets with a multipart header are assembled here;
                        // deletes and single messages fall to the else branch.
                        if (recvMsg.iTelStrstr("X-iTelMultiPartIM: ") != -1 && editCount != -1) {
                            temp.reset();
                            new ByteArray(recvMsg).getStrValueUptoSlashR("X-iTelMultiPartIM: ", temp, 100);
                            // The header value is "part/total", so "2/3" gives part 2 of 3; any
                            // other shape leaves both at 0 and checkCompletion then runs with a
                            // total of 0.
                            final String[] mul = temp.toString().split("/");

                            if (mul.length == 2) {
                                thisIndex = Integer.parseInt(mul[0]);
                                totalSize = Integer.parseInt(mul[1]);
                                multiPartMessage.setMultipartNumber(thisIndex);
                                // Only part 1 sets the Message's multipart number.
                                if (thisIndex == 1) {
                                    m.setMultiPartNumber(thisIndex + "");
                                }
                                multiPartMessage.setTotalParts(totalSize);
                            }
                            final int finalThisIndex = thisIndex;
                            final int finalTotalSize = totalSize;
                            // Maps the packet's call id to the local call id for this timestamp,
                            // so every part of one message is reported under one id.
                            id[0] = mPM.getCallId(id[0], timeStamp);

                            // On the database executor, a local call id already stored for this
                            // timestamp takes precedence; the part is then stored in mPM and the
                            // row's remaining fields are filled.
                            SDKExecutor.ex(() -> {
                                if (MultipartMessageRepo.get().getlocalCallIDFromTimeStamp(finalTimeStamp) != null) {
                                    id[0] = MultipartMessageRepo.get().getlocalCallIDFromTimeStamp(finalTimeStamp);
                                }
                                mPM.put(finalTimeStamp, finalThisIndex, finalMsgContent, id[0], finalEditCount);
                                Timber.i("ts: " + finalTimeStamp + " " + finalMsgContent + " " + finalEditCount);
                                multiPartMessage.setCallerIDLocal(id[0]);
                                multiPartMessage.setIsOutgoing(0);
                                multiPartMessage.setIsDeCrypted(isDecrypted.get() ? 1 : 0);
                            });

                            // The Message for listeners holds the text mPM has joined so far for
                            // this timestamp and edit count, and fullMessageAvailable becomes 1
                            // once checkCompletion sees all finalTotalSize parts.
                            m.setMsgContent(mPM.getMessage(finalTimeStamp, finalEditCount));
                            if (mPM.checkCompletion(finalTimeStamp, finalTotalSize)) {
                                m.fullMessageAvailable = 1;
                            } else {
                                m.fullMessageAvailable = 0;
                            }
                            m.setMultiPart(true);
                        } else {
                            // A single-part message is recorded as part 1 of 1 under its own call
                            // id; a delete instead removes every stored row for the call id.
                            if (editCount != -1) {
                                multiPartMessage.setMultipartNumber(1);
                                multiPartMessage.setTotalParts(1);
                                multiPartMessage.setCallerIDLocal(id[0]);
                                multiPartMessage.setIsOutgoing(0);
                                multiPartMessage.setIsDeCrypted(isDecrypted.get() ? 1 : 0);
                            } else if (editCount == -1) {
                                SDKExecutor.ex(() -> {
                                    MultipartMessageRepo.get().deleteMultiPartMessage(callId);
                                });
                            }
                        }
                        SDKExecutor.ex(() -> {
                            MultipartMessageRepo.get().createMultiPartMessageEntry(multiPartMessage);
                        });
                        // Listeners get the local call id, which for a single-part message is the
                        // packet's own call id.
                        incomingMessage(id[0], m);
                        m.setMsgType(type);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
                // Whether new or a duplicate, every received MESSAGE is answered with 200 OK and
                // kept unsuccessful, so the sender resends the 200 OK until an ACK marks it
                // successful or the retransmission limit is reached. The two-argument push does
                // not wake the sender, because the response has just been sent here.
                m.isSuccessful = false;
                m.setMsgType(type);
                m.setMsgStatus(status);
                prepareAndSendMessage(m);
                pushInToMessageQueue(m, false);
                // A delete is applied to the stored conversation after the response, identified by
                // sender, group and call id.
                if (editCount == -1) {
                    Timber.i("Got message deleted " + m.getMsgContent() + " caller id " + m.getCallID());
                    SIPProvider.getConfiguaration().getDatabaseHook().deleteMessage(fromUser, groupId, callId);
                }
                Timber.i("got message" + m.getMsgContent() + " caller id " + m.getCallID());
                break;

            // Only acts on a known message: a 100 Trying for an unknown call id returns here,
            // skipping the startMessageProcessor call at the end of the method.
            case IM_100_TRYING:
                if (alreadyPresent == 0) {
                    return;
                }
                // For an outgoing message request, 100 Trying sets delivery to Pending and marks
                // the entry successful, which stops the MESSAGE from being resent; a later 200 OK
                // turns it into an ACK. Other types ignore the response.
                if (m.getMsgType() == MessageType.IM_SEND || m.getMsgType() == MessageType.IM_EDIT || m.getMsgType() == MessageType.IM_SEND_IN_FUTURE || m.getMsgType() == MessageType.IM_FUTURE_EDIT) {
                    if (m.getMsgType() != MessageType.IM_100_TRYING) {
                        Timber.v("IM_100_TRYING");
                        iSipProvider.setMessageDeliveryStatus(m.getCallID(), MessageDeliveryStatus.Pending, !TextUtils.isEmpty(m.getGroupId()));
                    }
                    m.setMsgType(MessageType.IM_100_TRYING);
                    m.isSuccessful = true;
                    pushInToMessageQueue(m);
                    Timber.i("got " + type + " for " + m.getMsgContent() + " caller id " + m.getCallID());
                    break;
                } else {
                    Timber.v("messageType: " + m.getMsgType() + " ignoring message");
                    return;
                }

            // Delivery and seen times arrive inside the 200 OK's info header, and each is reported
            // once per key.
            case IM_200_OK_RECV:
                if (deliveredTime > 0) {
                    Timber.e("deliveryTime: " + deliveredTime + " callID: " + callId + " from: " + (TextUtils.isEmpty(senderUser) ? toUser : senderUser));
                    // Key example: call id "abc", no user= field, toUser "bob", deliveredTime 1000
                    // and edit count 0 give "abcbob10000".
                    key = callId + (TextUtils.isEmpty(senderUser) ? toUser : senderUser) + deliveredTime + m.getEditCount();
                    if (!mDeliveryKeys.contains(key)) {
                        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onMessage200OKReceived(callId, TextUtils.isEmpty(senderUser) ? toUser : senderUser, deliveredTime);
                        }
                        mDeliveryKeys.add(key);
                    }
                }

                if (seenTime > 0) {
                    Timber.e("seenTime: " + seenTime + " callID: " + callId + " from: " + (TextUtils.isEmpty(senderUser) ? fromUser : senderUser));
                    // The seen key is formed from the same parts as the delivery key, but it is
                    // checked against its own list.
                    key = callId + (TextUtils.isEmpty(senderUser) ? toUser : senderUser) + deliveredTime + m.getEditCount();
                    if (!mSeenKeys.contains(key)) {
                        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onMessageSeenReceived(callId, TextUtils.isEmpty(senderUser) ? fromUser : senderUser, seenTime);
                        }
                        mSeenKeys.add(key);
                    }
                }
                // a group creation
                if (m.getMsgStatus() == MessageStatus.IM_GROUP_CREATE) {
                    // Only the first 200 OK for a group creation builds the Group, with the sender
                    // as admin and this user as a member; later ones find isSuccessful already
                    // true. No ACK is sent for group statuses.
                    if (!m.isSuccessful) {
                        m.isSuccessful = true;
                        Group group = Group.
                                newBuilder()
                                .admin(m.getFromUser())
                                .callId(m.getCallID())
                                .groupId(m.getGroupId())
                                .groupName(m.getGroupName())
                                .numbers(m.getGroupMembers())
                                .isMember(true)
                                .groupType(m.getGroupType())
                                .isEncryptedChat(m.getE2E() == 1)
                                .timestamp(m.getTimeStamp())
                                .build();
                        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onGroupCreated(group);
                        }
                    }
                }
                //group update
                else if (m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) {
                    if (!m.isSuccessful) {
                        onGroupNameUpdated(m);
                        m.isSuccessful = true;
                    }
                } else if (m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {
                    if (!m.isSuccessful) {
                        onGroupMembersAdded(m);
                        m.isSuccessful = true;
                    }
                } else if (m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {
                    if (!m.isSuccessful) {
                        onGroupMembersRemoved(m);
                        m.isSuccessful = true;
                    }
                } else if (m.getMsgStatus() == MessageStatus.IM_GROUP_QUERY) {
                    // A query reply is reported to listeners every time it arrives, not only the
                    // first time.
                    boolean isAdmin = false;
                    tempBuffer.reset();
                    String admin = "";
                    // getStrUptoSlashR keeps the header name in the buffer, hence the forward past
                    // it before reading the creator.
                    if (recvMsg.getStrUptoSlashR("X-GroupCreator: ", tempBuffer, 150)) {
                        tempBuffer.forward("X-GroupCreator: ".length());
                        admin = tempBuffer.toString();
                        if (admin.equals(iSipProvider.getUserName())) {
                            isAdmin = true;
                        }
                    }

                    // Splits members on ';' and drops this user, noting membership. Example:
                    // "a;me;b" with user name me gives "a;b" and isMember true.
                    String[] t = groupMembers.split(";");
                    List<String> list = new ArrayList<>();
                    boolean isMember = false;
                    for (String s : t) {
                        if (!s.equals(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()))
                            list.add(s);
                        else
                            isMember = true;
                    }

                    String sub = groupName;
                    Group group = Group.
                            newBuilder()
                            .callId(m.getCallID())
                            .groupId(m.getGroupId())
                            .groupName(sub)
                            .numbers(SipUtil.join(";", list.toArray(new String[list.size()])))
                            .admin(admin)
                            .isAdmin(isAdmin)
                            .isMember(isMember)
                            .groupType(groupType)
                            .isEncryptedChat(m.getE2E() == 1)
                            .build();
                    for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                        listener.onGroupInfoUpdated(group);
                    }
                    m.isSuccessful = true;

                } else if (m.getMsgStatus() == MessageStatus.IM_SEND_SEEN) {
                    // A 200 OK to a seen notice this side sent: the entry becomes an acknowledged
                    // one and listeners update the seen status once per call id, edit count and
                    // toUser.
                    m.setMsgType(MessageType.IM_ACK_SEND);
                    m.isSuccessful = true;
                    String groupID = "";
                    tempBuffer.reset();
                    if (recvMsg.getStrUptoSlashR("X-GroupID: ", tempBuffer, 150)) {
                        groupID = tempBuffer.toString();
                    }
                    Timber.v("Call ID: " + m.getCallID());
                    String callID = m.getCallID().trim();
                    if (!mSeenCallIds.contains(callID + m.getEditCount() + toUser)) {
                        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.updateMessageSeenStatus(groupID, callID);
                        }
                        mSeenCallIds.add(m.getCallID().trim() + m.getEditCount() + toUser);
                    }
                    pushInToMessageQueue(m);
                } else {
                    // Ordinary message: the first 200 OK per call id, edit count and group flag
                    // sets delivery to Successful. Example key: call id "abc", edit count 0 and
                    // one-to-one give "abc0false" followed by the status value.
                    if (m.getMsgType() != MessageType.IM_ACK_SEND) {
                        Timber.v("IM_ACK_SEND");
                        if (!mDeliveryCallIds.contains(m.getCallID() + m.getEditCount() + (m.getGroupId().length() != 0) + MessageDeliveryStatus.Successful)) {
                            iSipProvider.setMessageDeliveryStatus(m.getCallID(), MessageDeliveryStatus.Successful, m.getGroupId().length() != 0);
                            mDeliveryCallIds.add(m.getCallID() + m.getEditCount() + (m.getGroupId().length() != 0) + MessageDeliveryStatus.Successful);
                        }
                    }
                    m.setMsgType(MessageType.IM_ACK_SEND);
                    // The ACK is sent once here; the entry is already successful, so the sender
                    // does not resend it.
                    prepareAndSendMessage(m);
                    m.isSuccessful = true;
                    pushInToMessageQueue(m, false);
                    Timber.i("got " + type + " for " + m.getMsgContent() + " caller id " + m.getCallID());
                }
                break;

            case IM_404_NOT_FOUND:
                // For group operations a 404 only ends resending; for messages the delivery status
                // is set and an ACK is sent as for a 200.
                if (m.getMsgStatus() == MessageStatus.IM_GROUP_CREATE) {
                    if (!m.isSuccessful) {
                        m.isSuccessful = true;
                    }
                } else if (m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) {
                    if (!m.isSuccessful) {
                        m.isSuccessful = true;
                    }
                } else if (m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {
                    if (!m.isSuccessful) {
                        m.isSuccessful = true;
                    }
                } else if (m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {
                    if (!m.isSuccessful) {
                        m.isSuccessful = true;
                    }
                }  else if (m.getMsgStatus() == MessageStatus.IM_GROUP_QUERY) {
                    if (!m.isSuccessful) {
                        m.isSuccessful = true;
                    }
                } else {
                    if (m.getMsgType() != MessageType.IM_ACK_SEND) {
                        Timber.v("IM_ACK_SEND 2");
                        // type is IM_404_NOT_FOUND in this case, so the status passed is Failed.
                        iSipProvider.setMessageDeliveryStatus(m.getCallID(), type == MessageType.IM_200_OK_RECV ? MessageDeliveryStatus.Successful : MessageDeliveryStatus.Failed, m.getGroupId().length() == 0 ? false : true);
                    }
                    m.setMsgType(MessageType.IM_ACK_SEND);
                    m.isSuccessful = true;
                    prepareAndSendMessage(m);
                    pushInToMessageQueue(m, false);
                    Timber.i("got " + type + " for " + m.getMsgContent() + " caller id " + m.getCallID());
                }
                break;

            case IM_ACK_RECV:
                // An ACK ends resending of the 200 OK queued for the received message. For an
                // unknown call id the new entry is still stored, already successful, before
                // returning.
                m.isSuccessful = true;
                Timber.w("Got ACK for alreadyPresent : " + alreadyPresent);
                pushInToMessageQueue(m);
                if (alreadyPresent == 0) {
                    return;
                }
                Timber.i("got ack for caller id " + m.getCallID());
                break;

            case IM_GROUP_SUBSCRIBE_RECV:
                // A group invitation: answered with 200 OK and stored unsuccessful; the sender
                // loop sends the response again once the 295 ms gap has passed and then marks it
                // successful.
                m.isSuccessful = false;
                prepareAndSendMessage(m);
                pushInToMessageQueue(m);
                if (m.getMsgStatus() == MessageStatus.IM_GROUP_LEAVE) {
                    onGroupLeft(m);
                } else {
                    // An empty group name is reported as "Group", and this user is marked as not
                    // yet a member.
                    String name = m.getGroupName().length() == 0 ? "Group" : m.getGroupName();
                    Group group = Group.
                            newBuilder()
                            .admin(m.getFromUser())
                            .callId(m.getCallID())
                            .groupId(m.getGroupId())
                            .groupName(name)
                            .numbers(m.getGroupMembers())
                            .isMember(false)
                            .groupType(m.getGroupType())
                            .isEncryptedChat(m.getE2E() == 1)
                            .timestamp(m.getTimeStamp())
                            .build();
                    for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                        listener.onGroupCreated(group);
                    }
                }
                break;

            case IM_GROUP_UPDATE_RECV:
                Timber.i("IM_GROUP_UPDATE_RECV " + m.getMsgStatus());
                // Listeners are notified only while the entry is unsuccessful, so a retransmission
                // arriving after the response is not reported again. The entry is then reset to
                // unsuccessful, and the sender loop sends its 200 OK and marks it successful.
                if (!m.isSuccessful && m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_SUBJECT_CHANGE) {
                    onGroupNameUpdated(m);
                } else if (!m.isSuccessful && m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_ADD) {
                    onGroupMembersAdded(m);
                } else if (!m.isSuccessful && m.getMsgStatus() == MessageStatus.IM_GROUP_UPDATE_REMOVE) {
                    onGroupMembersRemoved(m);
                    Timber.i("was here " + m.getCallID());
                }
                m.isSuccessful = false;
                pushInToMessageQueue(m);
                recvMsg.toString();
                break;

            case IM_SEEN_RECV:
                // A read notice from the other side: reported through the seen and delivery keys,
                // answered with 200 OK and marked successful so it is not resent.
                // updateMessageSeenStatus runs every time here, unlike in the 200 OK path.
                m.isSuccessful = true;
                m.setMsgType(MessageType.IM_SEEN_RECV);
                m.setMsgStatus(MessageStatus.IM_SEND_SEEN);
                if (seenTime > 0) {
                    Timber.e("seenTime: " + seenTime + " callID: " + callId + " from: " + (TextUtils.isEmpty(senderUser) ? fromUser : senderUser));
                    key = callId + (TextUtils.isEmpty(senderUser) ? toUser : senderUser) + deliveredTime + m.getEditCount();
                    if (!mSeenKeys.contains(key)) {
                        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onMessageSeenReceived(callId, TextUtils.isEmpty(senderUser) ? fromUser : senderUser, seenTime);
                        }
                        mSeenKeys.add(key);
                    }
                }

                if (deliveredTime > 0) {
                    Timber.e("deliveryTime: " + deliveredTime + " callID: " + callId + " from: " + (TextUtils.isEmpty(senderUser) ? fromUser : senderUser));
                    key = callId + (TextUtils.isEmpty(senderUser) ? toUser : senderUser) + deliveredTime + m.getEditCount();
                    if (!mDeliveryKeys.contains(key)) {
                        for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                            listener.onMessage200OKReceived(callId, TextUtils.isEmpty(senderUser) ? fromUser : senderUser, deliveredTime);
                        }
                        mDeliveryKeys.add(key);
                    }
                }
                prepareAndSendMessage(m);
                pushInToMessageQueue(m, false);
                String groupID = "";
                tempBuffer.reset();
                if (recvMsg.getStrUptoSlashR("X-GroupID: ", tempBuffer, 150)) {
                    groupID = tempBuffer.toString();
                }
                String callID = m.getCallID().trim();
                for (final ChatEventListener listener : iSipProvider.getChatEventListeners()) {
                    listener.updateMessageSeenStatus(groupID, callID);
                }
                mSeenCallIds.add(m.getCallID().trim() + m.getEditCount() + fromUser);
                break;

            default:
                break;
        }
        // Wakes the sender after every case that did not return early.
        startMessageProcessor();
    }

    /**
     * Replaces any entry with the same call id, trims when full, stores the message, persists it
     * on SDKExecutor and wakes the sender.
     */
    private void pushInToMessageQueue(final Message msg) {
        final long time = System.currentTimeMillis();
        final Message b = messageQueue.get(msg.getCallID());
        if (b != null) {
            messageQueue.remove(msg.getCallID());
        }
        // Trimming inspects only the first 200 values in the map's iteration order, which for
        // ConcurrentHashMap follows hashing rather than age, and removes only successful ones.
        // Example: with 1000 entries of which 30 of the first 200 are successful, 30 are removed;
        // if none are, the map grows past 1000.
        if (messageQueue.size() >= STANDARD_MESSAGE_QUEUE_SIZE) {
            ArrayList<Message> list = new ArrayList<>(messageQueue.values());
            for (int i = 0; i < list.size() && i < STANDARD_MESSAGE_QUEUE_SIZE / 5; i++) {
                if (list.get(i).isSuccessful) {
                    messageQueue.remove(list.get(i).getCallID());
                }
            }
        }
        messageQueue.put(msg.getCallID(), msg);

        SDKExecutor.ex(() -> {
            long id = MessageTableRepo.get().insert(msg);
            Timber.d("message inserted in sdk db %s", id);
        });
        startMessageProcessor();
        Timber.i(" messageQueue size %s", messageQueue.size());
    }


    /**
     * Same as the one-argument form, but the sender is woken only when interrupt is true; callers
     * pass false right after sending a response themselves.
     */
    private void pushInToMessageQueue(final Message msg, boolean interrupt) {
        final long time = System.currentTimeMillis();
        final Message b = messageQueue.get(msg.getCallID());
        if (b != null) {
            messageQueue.remove(msg.getCallID());
        }
        if (messageQueue.size() >= STANDARD_MESSAGE_QUEUE_SIZE) {
            ArrayList<Message> list = new ArrayList<>(messageQueue.values());
            for (int i = 0; i < list.size() && i < STANDARD_MESSAGE_QUEUE_SIZE / 5; i++) {
                if (list.get(i).isSuccessful) {
                    messageQueue.remove(list.get(i).getCallID());
                }
            }
        }
        messageQueue.put(msg.getCallID(), msg);

        SDKExecutor.ex(() -> {
            final long id = MessageTableRepo.get().insert(msg);
            Timber.d("message inserted in sdk db %s", id);
        });
        if (interrupt) {
            startMessageProcessor();
        }
        Timber.i("n messageQueue size %s", messageQueue.size());
    }

    // build the outgoing message parts for a message sent from the UI
    private List<Message> createNewMsgStuctForUiMsg(String receiver, ByteArray msgs, String callID, long timeStamp, boolean isGroup, String filePath, long iTelBurnAfterInSecond, int e2e, int confideChat, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, String confideFileName, short multicast) {
        // Text after the MTSIMI marker overrides the timestamp. Example: "hiMTSIMI1234" sends "hi"
        // with timestamp 1234; a non-numeric tail throws NumberFormatException out of this method.
        if (msgs.toString().contains("MTSIMI")) {
            String s[] = msgs.toString().split("MTSIMI");
            timeStamp = Long.valueOf(s[1]);
            msgs = new ByteArray(s[0]);
        } else if (timeStamp == 0) {
            timeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }
        String msgStr = msgs.toString();
        // A file message is rewritten into the sendFILE envelope with caption and size. Example:
        // "photo.jpg:::::Hi" for a 2048-byte file becomes
        // "sendFILE:{{{photo.jpg:::::caption{{Hi}},fileSize{{2048}},remoteCallID{{}}}}}". Zipped
        // text and confide files are left as they are.
        if (!TextUtils.isEmpty(filePath) && TextUtils.isEmpty(confideFileName) && !msgStr.contains("{{text/plain}},zipped{{true}}")) {
            msgStr = msgStr.replace("sendFILE:{{{", "").replace("}}}", "");
            // File.length returns 0 for a path that does not exist, so fileSize is then 0.
            File file = new File(filePath);
            if (msgStr.contains(":::::")) {
                String[] data = msgStr.split(":::::");
                if (data.length > 1) {
                    msgStr = "sendFILE:{{{" + data[0] + ":::::" + "caption{{" + data[1] + "}},fileSize{{" + file.length() + "}},remoteCallID{{}}" + "}}}";
                } else {
                    msgStr = "sendFILE:{{{" + msgStr + ":::::" + "caption{{}},fileSize{{" + file.length() + "}},remoteCallID{{}}" + "}}}";
                }
            } else {
                msgStr = "sendFILE:{{{" + msgStr + ":::::" + "caption{{}},fileSize{{" + file.length() + "}},remoteCallID{{}}" + "}}}";
            }
        }
        msgs = new ByteArray(msgStr);

        // Splitting uses 200-byte parts for e2e and 500 otherwise; short plain text that reached
        // this point is always one part, while a long file envelope can split.
        List<ByteArray> messageStrings = splitMessage(msgs, e2e);
        List<Message> messages = new ArrayList<>();
        int i = 0;


        String callidBase = callID;
        if (TextUtils.isEmpty(callID)) {
            callidBase = generateCallID(iSipProvider.getUserName());
        }

        for (ByteArray msg : messageStrings) {
            Message m = new Message();
            if (messageStrings.size() > 1) {
                // Parts of a multi-part message get the base id plus a two-digit index starting at
                // 00: with three parts the ids end in 00, 01 and 02. From index 10 on no zero is
                // added.
                m.setCallID(callidBase + ((i < 10) ? "0" : "") + i);
            } else {
                m.setCallID(callidBase);
            }
            msgStr = msg.toString();
            // A part holding the zipped-text marker is flagged as a multipart long message.
            if (msgStr.contains("{{text/plain}},zipped{{true}}")) {
                m.setMultipartLong(true);
            }
            m.setFromUser(iSipProvider.getUserName());
            // A from tag stored for this call id is reused; otherwise it is the call id's hashCode
            // as text minus its first character, so -12345 gives "12345" and 98765 gives "8765".
            String fromtag = MultipartMessageRepo.get().getFromTagFromCallid(m.getCallID());
            if (TextUtils.isEmpty(fromtag)) {
                m.setFromTag((m.getCallID().hashCode() + "").substring(1));
            } else {
                m.setFromTag(fromtag);
            }
            m.setMsgContent(new ByteArray(msgStr));

            m.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            m.setMsgType(MessageType.IM_SEND);
            m.setSequenceNumber(++msgSequenceNumber);
            m.setTimeStamp(timeStamp);
            if (!TextUtils.isEmpty(filePath)) {
                m.setFilePath(filePath);
            }
            if (!TextUtils.isEmpty(confideFileName))
                m.setConfideFileName(confideFileName);
            m.setToTag(iSipProvider.getToTag());
            m.setUser(receiver);
            m.setE2E(e2e);
            m.setBurnTimerMillis(iTelBurnAfterInSecond);
            // For groups the receiver is both the user and the group id, so either field gives the
            // same address.
            if (isGroup) {
                m.setGroupId(receiver);
            }
            m.setIsConfideChat(confideChat);
            // OCID starts as the part's own call id.
            m.setOcid(m.getCallID());

            // The originator defaults to this user when the caller gives none.
            if (!TextUtils.isEmpty(msgOriginator))
                m.setMsgOriginator(msgOriginator);
            else
                m.setMsgOriginator(m.getFromUser());

            if (orgMsg != null && orgMsg.length > 0)
                m.setOrgmessage(orgMsg);

            if (!TextUtils.isEmpty(qcid))
                m.setQcid(qcid);

            if (!TextUtils.isEmpty(qMimeType))
                m.setqMIMEType(qMimeType);

            m.setMulticast(multicast);

            ByteArray branch = new ByteArray();
            // The branch is a fixed prefix followed by random digits from add3RandomDigit, giving
            // each part its own Via branch.
            branch.append("z-andrd-" + 21584);
            iSipProvider.add3RandomDigit(branch);
            m.setBranch(branch.toString());
            // i rises here, after the call id was set, so call ids count from 00 while part
            // numbers count from 1: the first of three parts has an id ending in 00 and number
            // "1/3".
            if (messageStrings.size() > 1) {
                m.multiPart = true;
                m.multiPartNumber = "" + (++i) + "/" + messageStrings.size();
            }
            messages.add(m);
        }
        return messages;
    }

    // build the outgoing message parts for a message to be sent in the future
    private List<Message> createFutureMsgStuctForUiMsg(String receiver, ByteArray msgs, String callID, long sendTimeStamp, boolean isGroup, String filePath, short sendOriginalTimestampFlag, long iTelBurnAfterInSecond, int e2e) {

        // Unlike the normal builder, the timestamp is always the current adjusted time unless the
        // MTSIMI marker supplies one, and the file wrapper does not check for a confide file.
        long timeStamp;
        if (msgs.toString().contains("MTSIMI")) {
            String s[] = msgs.toString().split("MTSIMI");
            timeStamp = Long.valueOf(s[1]);
            msgs = new ByteArray(s[0]);
        } else {
            timeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }
        String msgStr = msgs.toString();
        if (!TextUtils.isEmpty(filePath) && !msgStr.contains("{{text/plain}},zipped{{true}}")) {
            msgStr = msgStr.replace("sendFILE:{{{", "").replace("}}}", "");
            File file = new File(filePath);
            if (msgStr.contains(":::::")) {
                String[] data = msgStr.split(":::::");
                if (data.length > 1) {
                    msgStr = "sendFILE:{{{" + data[0] + ":::::" + "caption{{" + data[1] + "}},fileSize{{" + file.length() + "}},remoteCallID{{}}" + "}}}";
                } else {
                    msgStr = "sendFILE:{{{" + msgStr + ":::::" + "caption{{}},fileSize{{" + file.length() + "}},remoteCallID{{}}" + "}}}";
                }
            } else {
                msgStr = "sendFILE:{{{" + msgStr + ":::::" + "caption{{}},fileSize{{" + file.length() + "}},remoteCallID{{}}" + "}}}";
            }
        }
        msgs = new ByteArray(msgStr);
        List<ByteArray> messageStrings = splitMessage(msgs, e2e);
        List<Message> messages = new ArrayList<>();
        int i = 0;


        String callidBase = callID;
        if (TextUtils.isEmpty(callID)) {
            callidBase = generateCallID(iSipProvider.getUserName());
        }

        for (ByteArray msg : messageStrings) {
            Message m = new Message();
            if (messageStrings.size() > 1) {
                m.setCallID(callidBase + ((i < 10) ? "0" : "") + i);
            } else {
                m.setCallID(callidBase);
            }
            msgStr = msg.toString();
            m.setFromUser(iSipProvider.getUserName());
            String fromtag = MultipartMessageRepo.get().getFromTagFromCallid(m.getCallID());
            if (TextUtils.isEmpty(fromtag)) {
                m.setFromTag((m.getCallID().hashCode() + "").substring(1));
            } else {
                m.setFromTag(fromtag);
            }
            m.setMsgContent(new ByteArray(msgStr));

            m.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            m.setMsgType(MessageType.IM_SEND_IN_FUTURE);
            m.setSequenceNumber(++msgSequenceNumber);
            m.setTimeStamp(timeStamp);
            m.setSendInFutureTimeStamp(sendTimeStamp);
            m.setToTag(iSipProvider.getToTag());
            m.setSendOriginalTimestampFlag(sendOriginalTimestampFlag);
            m.setUser(receiver);
            m.setE2E(e2e);

            String msgStrr = msg.toString();
            if (msgStrr.contains("{{text/plain}},zipped{{true}}")) {
                m.setMultipartLong(true);
            }

            // Only a positive burn time is stored; otherwise the Message keeps its default.
            if (iTelBurnAfterInSecond > 0) {
                m.setBurnTimerMillis(iTelBurnAfterInSecond);
            }
            if (isGroup) {
                m.setGroupId(receiver);
            }
            if (!TextUtils.isEmpty(filePath)) {
                m.setFilePath(filePath);
            }


            ByteArray branch = new ByteArray();
            branch.append("z-andrd-" + 21584);
            iSipProvider.add3RandomDigit(branch);
            m.setBranch(branch.toString());
            if (messageStrings.size() > 1) {
                m.multiPart = true;
                m.multiPartNumber = "" + (++i) + "/" + messageStrings.size();
            }
            messages.add(m);
        }
        return messages;
    }

    /**
     * Builds the parts of an edit under callID, the local id of the original. When the original
     * had more stored parts than the edit has, the surplus parts are first queued as deletes and
     * removed from the multipart table.
     */
    private List<Message> createEditMsgStuctForUiMsg(String receiver, ByteArray msgs, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, int confideChat, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, String filepath, long burnTime, short multicast) {
        Timber.w(msgs.toString());
        List<ByteArray> messageStrings = splitMessage(msgs, e2e);
        List<Message> messages = new ArrayList<>();

        // Rows for all stored parts of the original, keyed by the local call id.
        final Cursor messageData = MultipartMessageRepo.get().getMultiPartMessagesByCallerIDLocal(callID);
        if (messageData.moveToFirst()) {
            int totalExistingMessageCount = messageData.getCount();
            // When the stored count is not above the new count the edit reuses the part ids; for a
            // delete the stored rows are removed first.
            if (totalExistingMessageCount <= messageStrings.size()) {
                if (editCount == -1) {
                    MultipartMessageRepo.get().deleteMultiPartMessage(callID);
                }
                return getEditMessageForSameCountOfEditedMessage(messageStrings, messages, receiver, callID, timeStamp, editCount, isGroup, e2e, confideChat, orgMsg, msgOriginator, qcid, qMimeType, filepath, burnTime, multicast);
            } else {
                List<ByteArray> deleteMessageStrings = new ArrayList<>();
                while (!messageData.isAfterLast()) {
                    // Collects the stored content of every existing part, in cursor order.
                    deleteMessageStrings.add(new ByteArray(messageData.getString(messageData.getColumnIndex("messagecontent")).getBytes()));
                    if (!messageData.moveToNext()) {
                        break;
                    }
                }
                List<Message> deleteMessages = createExtraMultipartEditMsgStuctForUiMsg(deleteMessageStrings, messages, receiver, callID, timeStamp, isGroup, e2e, confideChat, orgMsg, msgOriginator, qcid, qMimeType, messageStrings.size(), filepath, burnTime, multicast);
                for (Message m : deleteMessages) {
                    pushInToMessageQueue(m);
                }
                startMessageProcessor();
                // Removes stored rows from part messageStrings.size() + 1 on, matching the deletes
                // just queued.
                MultipartMessageRepo.get().deleteMultiPartMessage(callID, messageStrings.size() + 1);
                return getEditMessageForSameCountOfEditedMessage(messageStrings, messages, receiver, callID, timeStamp, editCount, isGroup, e2e, confideChat, orgMsg, msgOriginator, qcid, qMimeType, filepath, burnTime, multicast);
            }
        } else {
            return getEditMessageForSameCountOfEditedMessage(messageStrings, messages, receiver, callID, timeStamp, editCount, isGroup, e2e, confideChat, orgMsg, msgOriginator, qcid, qMimeType, filepath, burnTime, multicast);
        }
    }

    /**
     * Builds IM_EDIT parts that reuse the original's part ids. With more than one part, the last
     * two characters of callID are taken as the part index and replaced. Example: callID "abc00"
     * with three parts gives "abc00", "abc01", "abc02"; with one part "abc00" is used unchanged.
     */
    List<Message> getEditMessageForSameCountOfEditedMessage(List<ByteArray> messageStrings, List<Message> messages, String receiver, String callID, long timeStamp, int editCount, boolean isGroup, int e2e, int confideChat, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, String filepath, long burnTime, short multicast) {
        // The list passed in is cleared and refilled, so the same list object is returned to the
        // caller.
        messages.clear();
        int i = 0;
        String callIDBase = callID;
        if (messageStrings.size() > 1) {
            callIDBase = callID.substring(0, callID.length() - 2);
        }

        for (ByteArray msg : messageStrings) {
            Message m = new Message();
            if (messageStrings.size() > 1) {
                if (i <= 9) {
                    m.setCallID(callIDBase + "0" + i);
                } else {
                    m.setCallID(callIDBase + i);
                }
            } else {
                m.setCallID(callIDBase);
            }
            Timber.w("liszr sz : " + messages.size() + m.getCallID() + " " + msg.toString());
            m.setFromUser(iSipProvider.getUserName());
            String fromtag = MultipartMessageRepo.get().getFromTagFromCallid(m.getCallID());
            if (TextUtils.isEmpty(fromtag)) {
                m.setFromTag((m.getCallID().hashCode() + "").substring(1));
            } else {
                m.setFromTag(fromtag);
            }
            m.setMsgContent(msg);

            m.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            m.setMsgType(MessageType.IM_EDIT);
            m.setSequenceNumber(++msgSequenceNumber);
            m.setTimeStamp(timeStamp);
            m.setEditCount(editCount);
            m.setE2E(e2e);
            m.setIsConfideChat(confideChat);
            m.setToTag(iSipProvider.getToTag());
            m.setUser(receiver);
            m.setFilePath(filepath);
            m.setBurnTimerMillis(burnTime);
            m.setOcid(m.getCallID());
            if (isGroup) {
                m.setGroupId(receiver);
            }
            if (!TextUtils.isEmpty(msgOriginator))
                m.setMsgOriginator(msgOriginator);
            else
                m.setMsgOriginator(m.getFromUser());

            if (orgMsg != null && orgMsg.length > 0)
                m.setOrgmessage(orgMsg);

            if (!TextUtils.isEmpty(qcid))
                m.setQcid(qcid);

            if (!TextUtils.isEmpty(qMimeType))
                m.setqMIMEType(qMimeType);

            m.setMulticast(multicast);
            String msgStr = msg.toString();
            if (msgStr.contains("{{text/plain}},zipped{{true}}")) {
                m.setMultipartLong(true);
            }

            ByteArray branch = new ByteArray();
            branch.append("z-andrd-" + 21584);
            iSipProvider.add3RandomDigit(branch);
            m.setBranch(branch.toString());
            if (messageStrings.size() > 1) {
                m.multiPart = true;
                m.multiPartNumber = "" + (++i) + "/" + messageStrings.size();
            }
            messages.add(m);
        }
        return messages;
    }

    /**
     * Builds delete messages, edit count -1, for stored parts beyond the new part count;
     * messageStrings here is the stored content of the original parts and
     * deleteMessageStartingCount the new part count.
     */
    List<Message> createExtraMultipartEditMsgStuctForUiMsg(List<ByteArray> messageStrings, List<Message> messages, String receiver, String callID, long timeStamp, boolean isGroup, int e2e, int confideChat, ByteArray orgMsg, String msgOriginator, String qcid, String qMimeType, int deleteMessageStartingCount, String filePath, long burnTime, short multicast) {
        String callIDBase = callID;
        if (messageStrings.size() > 1) {
            callIDBase = callID.substring(0, callID.length() - 2);
        }
        int i = deleteMessageStartingCount;
        // j starts one before the first surplus part and stops before the last stored part.
        // Example: four stored parts and two new ones give deleteMessageStartingCount 2, so j runs
        // 1 and 2, the ids end in 02 and 03, and the part numbers read 3/4 and 4/4.
        for (int j = deleteMessageStartingCount - 1; j < messageStrings.size() - 1; j++) {
            ByteArray msg = messageStrings.get(j);
            Message m = new Message();
            if (messageStrings.size() > 1) {
                if (i <= 9) {
                    m.setCallID(callIDBase + "0" + i);
                } else {
                    m.setCallID(callIDBase + i);
                }
            } else {
                m.setCallID(callIDBase);
            }
            m.setFromUser(iSipProvider.getUserName());
            String fromtag = MultipartMessageRepo.get().getFromTagFromCallid(m.getCallID());
            if (TextUtils.isEmpty(fromtag)) {
                m.setFromTag((m.getCallID().hashCode() + "").substring(1));
            } else {
                m.setFromTag(fromtag);
            }
            m.setMsgContent(msg);
            m.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            m.setMsgType(MessageType.IM_EDIT);
            m.setSequenceNumber(++msgSequenceNumber);
            m.setTimeStamp(timeStamp);
            // Each of these parts carries edit count -1, which the receive path here treats as a
            // delete.
            m.setEditCount(-1);
            m.setE2E(e2e);
            m.setIsConfideChat(confideChat);
            m.setToTag(iSipProvider.getToTag());
            m.setUser(receiver);
            m.setFilePath(filePath);
            m.setBurnTimerMillis(burnTime);
            String msgStr = msg.toString();
            if (msgStr.contains("{{text/plain}},zipped{{true}}")) {
                m.setMultipartLong(true);
            }
            m.setOcid(m.getCallID());
            if (isGroup) {
                m.setGroupId(receiver);
            }
            if (!TextUtils.isEmpty(msgOriginator))
                m.setMsgOriginator(msgOriginator);
            else
                m.setMsgOriginator(m.getFromUser());

            if (orgMsg != null && orgMsg.length > 0)
                m.setOrgmessage(orgMsg);

            if (!TextUtils.isEmpty(qcid))
                m.setQcid(qcid);

            if (!TextUtils.isEmpty(qMimeType))
                m.setqMIMEType(qMimeType);

            m.setMulticast(multicast);

            ByteArray branch = new ByteArray();
            branch.append("z-andrd-" + 21584);
            iSipProvider.add3RandomDigit(branch);
            m.setBranch(branch.toString());
            if (messageStrings.size() > 1) {
                m.multiPart = true;
                m.multiPartNumber = "" + (++i) + "/" + messageStrings.size();
            }
            messages.add(m);
        }
        return messages;
    }

    /**
     * Builds IM_FUTURE_EDIT parts carrying both the send time and the old timestamp; part ids
     * follow the same two-character replacement as getEditMessageForSameCountOfEditedMessage, and
     * no stored parts are checked or deleted.
     */
    private List<Message> createEditFutureMsgStuctForUiMsg(String receiver, ByteArray msgs, String callID, long sendTimeStamp, long oldTimeStamp, int editCount, boolean isGroup, short sendOriginalTimestampFlag, long iTelBurnAfterInSecond, int e2e, String filePath) {

        long timeStamp;
        if (msgs.toString().contains("MTSIMI")) {
            String s[] = msgs.toString().split("MTSIMI");
            timeStamp = Long.valueOf(s[1]);
            msgs = new ByteArray(s[0]);
        } else {
            timeStamp = System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment();
        }

        List<ByteArray> messageStrings = splitMessage(msgs, e2e);
        List<Message> messages = new ArrayList<>();
        int i = 0;
        String callIDBase = callID;
        if (messageStrings.size() > 1) {
            callIDBase = callID.substring(0, callID.length() - 2);
        }

        for (ByteArray msg : messageStrings) {
            Message m = new Message();
            if (messageStrings.size() > 1) {
                if (i <= 9) {
                    m.setCallID(callIDBase + "0" + i);
                } else {
                    m.setCallID(callIDBase + i);
                }
            } else {
                m.setCallID(callIDBase);
            }
            m.setFromUser(iSipProvider.getUserName());
            String fromtag = MultipartMessageRepo.get().getFromTagFromCallid(m.getCallID());
            if (TextUtils.isEmpty(fromtag)) {
                m.setFromTag((m.getCallID().hashCode() + "").substring(1));
            } else {
                m.setFromTag(fromtag);
            }
            m.setMsgContent(msg);

            m.setMsgStatus(MessageStatus.IM_SEND_TRYING);
            m.setMsgType(MessageType.IM_FUTURE_EDIT);
            m.setSequenceNumber(++msgSequenceNumber);
            m.setTimeStamp(timeStamp);
            m.setSendInFutureTimeStamp(sendTimeStamp);
            m.setOldTimeStamp(oldTimeStamp);
            m.setToTag(iSipProvider.getToTag());
            m.setEditCount(editCount);
            m.setUser(receiver);
            m.setE2E(e2e);
            m.setFilePath(filePath);
            String msgStr = msg.toString();
            if (msgStr.contains("{{text/plain}},zipped{{true}}")) {
                m.setMultipartLong(true);
            }

            if (iTelBurnAfterInSecond > 0) {
                m.setBurnTimerMillis(iTelBurnAfterInSecond);
            }

            m.setSendOriginalTimestampFlag(sendOriginalTimestampFlag);

            if (isGroup) {
                m.setGroupId(receiver);
            }

            ByteArray branch = new ByteArray();
            branch.append("z-andrd-" + 21584);
            iSipProvider.add3RandomDigit(branch);
            m.setBranch(branch.toString());
            if (messageStrings.size() > 1) {
                m.multiPart = true;
                m.multiPartNumber = "" + (++i) + "/" + messageStrings.size();
            }
            messages.add(m);
        }
        return messages;
    }

    /**
     * Always gets a fresh call id and a from tag derived from it. A null type or status leaves the
     * Message default, and an entry without a type is dropped by SenderThread.
     */
    private Message createNewMsgStuctForGroupRelatedMessage(String groupId, String groupName, String receiver, String membersID, MessageType type, String groupType, int e2e, MessageStatus messageStatus, int sequenceNumber) {
        Message m = new Message();
        m.setCallID(generateCallID(iSipProvider.getUserName()));
        m.setFromUser(iSipProvider.getUserName());
        m.setFromTag((m.getCallID().hashCode() + "").substring(1));
        if (messageStatus != null)
            m.setMsgStatus(messageStatus);
        if (type != null)
            m.setMsgType(type);
        m.setGroupType(groupType);
        m.setSequenceNumber(sequenceNumber);
        m.setTimeStamp(System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment());
        m.setToTag(iSipProvider.getToTag());
        m.setUser(receiver);
        m.setGroupId(groupId);
        m.setE2E(e2e);
        m.setGroupName(groupName);
        m.setGroupMembers(membersID);
        ByteArray branch = new ByteArray();
        branch.append("z-andrd-" + 21584);
        iSipProvider.add3RandomDigit(branch);
        m.setBranch(branch.toString());
        return m;
    }

    /**
     * The from tag comes from the given callID, so resending a feature message for the same call
     * id keeps the same tag.
     */
    private Message createNewMsgStuctForIMFeatureRelatedMessage(String receiver, String callID, boolean isGroup, MessageType type, MessageStatus messageStatus, int sequenceNumber) {
        Message m = new Message();
        m.setCallID(callID);
        m.setFromUser(iSipProvider.getUserName());
        m.setFromTag((callID.hashCode() + "").substring(1));
        if (messageStatus != null)
            m.setMsgStatus(messageStatus);
        if (type != null)
            m.setMsgType(type);
        m.setSequenceNumber(sequenceNumber);
        m.setTimeStamp(System.currentTimeMillis() + SIPProvider.getConfiguaration().getDynamicDataHook().getTimeAdjustment());
        m.setToTag(iSipProvider.getToTag());
        m.setUser(receiver);
        if (isGroup)
            m.setGroupId(receiver);
        ByteArray branch = new ByteArray();
        branch.append("z-andrd-" + 21584);
        iSipProvider.add3RandomDigit(branch);
        m.setBranch(branch.toString());
        return m;
    }

    //function to split byte arrays.
    //util functions of message
    private static List<ByteArray> splitMessage(ByteArray text, int e2e) {
        // Cuts text into byte parts of at most max_size, ending each part on a whole UTF-8
        // character unless it is the last part or decodes to 25 characters or fewer. Empty text
        // gives one empty part.
        final int max_size;
        if (e2e == 1) {
            max_size = MAX_MSG_SIZE_FOR_E2E;
        } else {
            max_size = MAX_MSG_SIZE;
        }

        int currentBeginPosition = 0, currentLength = max_size;
        boolean isFinalByteArrayToProcess = false;
        boolean isFileMessage = false;
        byte[] bytes = text.getBytes();

        List<ByteArray> splitArray = new ArrayList<>();

        do {
            // The last window is whatever remains. Example: 1000 bytes with a limit of 500 give
            // parts of 500 and 500; 520 bytes give 500 and 20.
            if (currentBeginPosition + max_size >= bytes.length) {
                isFinalByteArrayToProcess = true;
                currentLength = bytes.length - currentBeginPosition;
            }

            ByteArray part = new ByteArray(bytes, currentBeginPosition, currentLength);

            String tempString = part.toString();
            if (currentBeginPosition == 0 && tempString.startsWith("sendFILE:{{{")) {
                isFileMessage = true;
            }

            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

            // A part decoding to 25 characters or fewer is taken raw without the UTF-8 check.
            if (isFinalByteArrayToProcess || tempString.length() <= 25) {
                splitArray.add(part);
                currentBeginPosition += part.length;
                Timber.i("Part: " + (splitArray.size()) + " message: " + tempString);
            } else {
                // drop trailing bytes until the part decodes as whole UTF-8 characters
                boolean decoded = false;
                ByteBuffer bb;
                CharBuffer parsed = null;
                ByteArray temp = new ByteArray(part);
                int counter = 20;
                // Tries up to 21 lengths, dropping one trailing byte after each failure. Example:
                // a 500-byte window whose last byte opens a three-byte character fails, 499 bytes
                // decode, and the next part starts at byte 499 with the full character. If no
                // length decodes, the raw window is used.
                while (!decoded && counter >= 0) {
                    try {
                        bb = ByteBuffer.wrap(temp.getBytes());
                        parsed = decoder.decode(bb);
                        decoded = true;
                    } catch (Exception e) {
                        decoded = false;
                        counter--;
                        temp.length--;
                    }
                }
                String tempShorten;
                if (parsed == null) {
                    tempShorten = part.toString();
                } else {
                    tempShorten = parsed.toString();
                }

                splitArray.add(new ByteArray(tempShorten));
                // The position advances by the re-encoded length of the decoded text, which is the
                // number of bytes actually kept.
                currentBeginPosition += tempShorten.getBytes().length;

                Timber.i("Part: " + (splitArray.size()) + " message: " + tempShorten);
            }
        } while (!isFinalByteArrayToProcess);

        // A two-part file message gets p_file in front of its second part, which
        // processReceivedMessage strips; this adds six bytes to that part beyond max_size.
        if (isFileMessage && splitArray.size() == 2) {
            String temp = "p_file" + splitArray.get(1).toString();
            splitArray.remove(1);
            splitArray.add(new ByteArray(temp));
        }

        return splitArray;
    }

    /**
     * Returns the first max_size bytes trimmed to whole UTF-8 characters as in splitMessage, or
     * the text unchanged when it fits or contains a file envelope.
     */
    private static ByteArray split(ByteArray text, int max_size) {
        if (text.length > max_size && !text.toString().contains("sendFILE:{{{")) {
            int currentBeginPosition = 0, currentLength = max_size;
            byte[] bytes = text.getBytes();

            ByteArray part = new ByteArray(bytes, currentBeginPosition, currentLength);
            String tempString = part.toString();
            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

            if (tempString.length() > 25) {
                boolean decoded = false;
                ByteBuffer bb;
                CharBuffer parsed = null;
                ByteArray temp = new ByteArray(part);
                int counter = 20;
                while (!decoded && counter >= 0) {
                    try {
                        bb = ByteBuffer.wrap(temp.getBytes());
                        parsed = decoder.decode(bb);
                        decoded = true;
                    } catch (Exception e) {
                        decoded = false;
                        counter--;
                        temp.length--;
                    }
                }
                String tempShorten;
                if (parsed == null) {
                    tempShorten = part.toString();
                } else {
                    tempShorten = parsed.toString();
                }

                return new ByteArray(tempShorten);
            } else {
                return part;
            }
        } else {
            return text;
        }
    }

    /**
     * Splits by characters rather than bytes into pieces of up to MAX_MSG_SIZE characters, each
     * converted back to a ByteArray at the end.
     */
    private static List<ByteArray> splitMessageBySplittingString(ByteArray text) {
        String textString = text.toString();
        final int totalStringLength = textString.length();

        // Initial capacity is the ceiling of length / 500: 1001 characters give (1001 + 499) / 500
        // = 3.
        List<String> retString = new ArrayList<>((totalStringLength + MAX_MSG_SIZE - 1) / MAX_MSG_SIZE);
        try {
            for (int start = 0; start < totalStringLength; ) {
                int end = start + ((totalStringLength - start < MAX_MSG_SIZE) ? (totalStringLength - start) : MAX_MSG_SIZE);
                if (end == start + MAX_MSG_SIZE) {
                    // When a full window is taken, its end moves back to the last ASCII space or
                    // punctuation among its final 49 characters; the four ranges cover space
                    // through '/', ':' through '@', '[' through '`', and '{' through '~'. Without
                    // such a character the window stays full.
                    for (int i = end - 1; i > end - 50 && i > 0; --i) {
                        if ((textString.charAt(i) >= 32 && textString.charAt(i) <= 47) || (textString.charAt(i) >= 58 && textString.charAt(i) <= 64) || (textString.charAt(i) >= 91 && textString.charAt(i) <= 96) || (textString.charAt(i) >= 123 && textString.charAt(i) <= 126)) {
                            end = i;
                            break;
                        }
                    }
                }
                end -= start;
                retString.add(textString.substring(start, end));
                start += end;
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        List<ByteArray> ret = new ArrayList<>();
        for (int i = 0; i < retString.size(); ++i) {
            ret.add(new ByteArray(retString.get(i).getBytes()));
        }

        return ret;
    }

    /**
     * Merges a parsed packet into an existing Message, keeping its type, status, sequence number
     * and group name, or builds a new one from every parsed field. In both cases
     * retransmissionCount restarts at 0.
     */
    private Message createNewMsgStructForRecvThread(String rawRequest, String fromUser, String user, String fromTag, String toTag, String branch, String callID, ByteArray msgContent, long timeStamp, int sequenceNumber, MessageType type, MessageStatus msgStatus, String groupId, String groupName, String groupMembers, String groupType, int editCount, int e2e, boolean isDecrypted, String ocid, ByteArray orgMessage, String msgoriginator, String qcid, String mimetype, long burnTimerMillis, short sendOriginalTimestampFlag, short multicast, long broadCastID, long oldTimestamp) {
        Message m;
        if (messageQueue.containsKey(callID)) {
            m = messageQueue.get(callID);
            m.setUser(user);
            m.setFromUser(fromUser);
            m.setToTag(toTag);
            m.setFromTag(fromTag);
            m.setBranch(branch);
            // e2e can only be raised by a later packet, never cleared.
            if (e2e >= m.getE2E()) {
                m.setE2E(e2e);
            }
            if (!TextUtils.isEmpty(qcid)) {
                m.setQcid(qcid);
            }
            if (orgMessage.length > 0) {
                m.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(ocid)) {
                m.setOcid(ocid);
            }
            if (!TextUtils.isEmpty(msgoriginator)) {
                m.setMsgOriginator(msgoriginator);
            }
            if (!TextUtils.isEmpty(mimetype)) {
                m.setqMIMEType(mimetype);
            }
            if (groupId.length() != 0) {
                m.setGroupId(groupId);
            }
            // Empty content, as in most responses, leaves the stored text and decrypted flag
            // alone.
            if (msgContent.length > 0) {
                m.setMsgContent(msgContent);
                m.isDecrypted = isDecrypted;
            }
            // An edit count of 0 means no edit header was present and keeps the stored count.
            if (editCount != 0) {
                m.setEditCount(editCount);
                m.setUser(user);
                m.setFromUser(fromUser);
            }
            if (type == MessageType.IM_SEEN_RECV) {
                m.setUser(user);
                m.setFromUser(fromUser);
            }
            if (burnTimerMillis > 0) {
                m.setBurnTimerMillis(burnTimerMillis);
            }
            m.setTimeStamp(timeStamp);
            m.setOldTimeStamp(oldTimestamp);
            m.setMulticast(multicast);
            m.setBroadCastID(broadCastID);
            m.retransmissionCount = 0;
            return m;
        } else {
            m = new Message();
            m.setCallID(callID);
            m.setFromUser(fromUser);
            m.setFromTag(fromTag);
            m.setMsgContent(msgContent);
            m.setSequenceNumber(sequenceNumber);
            m.setTimeStamp(timeStamp);
            m.setOldTimeStamp(oldTimestamp);
            m.setToTag(toTag);
            m.setMsgType(type);
            m.setBranch(branch);
            m.setUser(user);
            m.setGroupType(groupType);
            m.setEditCount(editCount);
            m.setE2E(e2e);
            m.isDecrypted = isDecrypted;
            m.setBurnTimerMillis(burnTimerMillis);

            if (!TextUtils.isEmpty(qcid)) {
                m.setQcid(qcid);
            }
            if (orgMessage.length > 0) {
                m.setOrgmessage(orgMessage);
            }
            if (!TextUtils.isEmpty(ocid)) {
                m.setOcid(ocid);
            }
            if (!TextUtils.isEmpty(msgoriginator)) {
                m.setMsgOriginator(msgoriginator);
            }
            if (!TextUtils.isEmpty(mimetype)) {
                m.setqMIMEType(mimetype);
            }
            m.setSendOriginalTimestampFlag(sendOriginalTimestampFlag);

            if (groupId.length() != 0) {
                m.setGroupId(groupId);
            }
            if (groupName.length() != 0) {
                m.setGroupName(groupName);
            }
            m.setGroupMembers(groupMembers);
            if (msgStatus != null) {
                m.setMsgStatus(msgStatus);
            }
            m.setMulticast(multicast);
            m.setBroadCastID(broadCastID);
            m.retransmissionCount = 0;
            return m;
        }
    }

    /**
     * Drops the first six digits of System.nanoTime, then appends the user name and
     * SipUtil.random() divided by 1000.
     */
    static String generateCallID(String userName) {
        return Long.toString(System.nanoTime()).substring(6) + userName + SipUtil.random() / 1000;
    }

    /**
     * Requests are classified by the start line; responses count only with a MESSAGE CSeq and a
     * status of 100, 200 or 404, and everything else is INVALID.
     */
    private MessageType getReceivedMessageType(String firstLine, String cSeq, int statusCode) {
        if (firstLine.startsWith("MESSAGE")) {
            return MessageType.IM_RECEIVE;
        } else if (firstLine.startsWith("ACK")) {
            return MessageType.IM_ACK_RECV;
        } else if (statusCode == 100 && cSeq.contains("MESSAGE")) {
            return MessageType.IM_100_TRYING;
        } else if (statusCode == 200 && cSeq.contains("MESSAGE")) {
            return MessageType.IM_200_OK_RECV;
        } else if (statusCode == 404 && cSeq.contains("MESSAGE")) {
            return MessageType.IM_404_NOT_FOUND;
        } else {
            return MessageType.INVALID;
        }
    }

    // ****************************Sending messages************************************************************************************************

    public class SenderThread extends Thread {

        /**
         * Each pass sends or resends unsuccessful entries, then either persists everything and
         * waits indefinitely or rechecks after UNIT_CHECKING_TIME.
         */
        @Override
        public void run() {
            running = true;
            while (running) {
                try {
                    // Works on a sorted snapshot, so entries added during a pass wait for the next
                    // one.
                    List<Message> messages = new ArrayList<>(messageQueue.values());
                    Collections.sort(messages, new MessageComparator());
                    Timber.i("Sending message");
                    boolean isAllSuccessful = true;
                    // While the provider is not published nothing is sent; the loop sleeps a
                    // second and checks again.
                    if (!SIPProvider.publishFlag) {
                        try {
                            Timber.i("App not published :(");
                            Thread.sleep(1000);
                            continue;
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        {
                            Message m = messages.get(i);
                            if (!m.isSuccessful) {
                                isAllSuccessful = false;
                                Timber.i("processesing " + m.getMsgType() + " for " + m.getMsgContent() + " caller id " + m.getCallID() + " retransmissionCount: " + m.retransmissionCount);
                                // An entry with no type is dropped from the queue.
                                if (m.getMsgType() == null) {
                                    messageQueue.remove(m.getCallID());
                                    try {
                                        Thread.sleep(2);
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }
                                } else if (m.retransmissionCount > MAX_RETRANSMISSION_COUNT) {

                                    // Past the limit only group info messages are removed; others
                                    // stay unsuccessful, which keeps isAllSuccessful false so the
                                    // thread keeps polling every 100 ms.
                                    if (m.getMsgType() == MessageType.IM_GROUP_INFO_SEND) {
                                        messageQueue.remove(m.getCallID());
                                    }
                                    try {
                                        Thread.sleep(2);
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }
                                } else if (m.getMsgType() == MessageType.IM_100_TRYING || !SipUtil.isSingleWord(m.getUser())) {
                                    Message msg = messageQueue.get(m.getCallID());
                                    msg.isSuccessful = true;
                                    pushInToMessageQueue(msg);
                                    try {
                                        Thread.sleep(2);
                                    } catch (Exception e) {
                                        Timber.e(e);
                                    }
                                } else {
                                    // lastSentTime is updated on SDKExecutor after the packet goes
                                    // out, not here, so the 295 ms gap is measured from the actual
                                    // send.
                                    if (System.currentTimeMillis() - m.lastSentTime > MIN_RETRANSMISSION_TIME) {
                                        Timber.i("caller id " + m.getCallID() + " m.lastSentTime: " + m.lastSentTime + " timeDiff: " + (System.currentTimeMillis() - m.lastSentTime));
                                        prepareAndSendMessage(m);

                                        Timber.i("caller id " + m.getCallID() + " m.lastSentTime: " + m.lastSentTime);

                                        // One-shot responses and acknowledgements are marked
                                        // successful right after this send; requests such as
                                        // IM_SEND stay unsuccessful until a response arrives.
                                        switch (m.getMsgType()) {
                                            case INVALID:
                                                messageQueue.remove(m.getCallID());
                                                break;

                                            case IM_SEND:
                                                Timber.i("sending " + m.getMsgContent() + " caller id " + m.getCallID());
                                                break;

                                            case IM_RECEIVE:
                                                Timber.i("sending ok for " + m.getMsgContent() + " caller id " + m.getCallID());
                                                break;

                                            case IM_ACK_SEND:
                                                Timber.i("sending ack for " + m.getMsgContent() + " caller id " + m.getCallID());
                                                m.isSuccessful = true;
                                                break;

                                            case IM_GROUP_SUBSCRIBE_RECV:
                                                Timber.i("sending ok for " + m.getMsgContent() + " caller id " + m.getCallID());
                                                m.isSuccessful = true;
                                                break;
                                            case IM_GROUP_SUBSCRIBE_SEND:
                                                Timber.i("sending " + m.getMsgContent() + " caller id " + m.getCallID());
                                                break;

                                            case IM_GROUP_UPDATE_SEND:
                                                Timber.i("sending ack for " + m.getMsgContent() + " caller id " + m.getCallID());
                                                break;

                                            case IM_GROUP_UPDATE_RECV:
                                                Timber.i("sending ack for " + m.getMsgContent() + " caller id " + m.getCallID());
                                                m.isSuccessful = true;
                                                break;

                                            case IM_SEEN_RECV:
                                                m.isSuccessful = true;
                                                break;

                                            default:
                                                break;
                                        }
                                        // Re-pushing stores the updated flags in the database and
                                        // calls startMessageProcessor, which only notifies this
                                        // same thread.
                                        pushInToMessageQueue(m);
                                    }
                                }

                            }
                        }
                    }


                    try {
                        // With nothing pending the queue is saved and the thread waits until
                        // notifyResume; otherwise it rechecks after UNIT_CHECKING_TIME.
                        if (isAllSuccessful) {
                            saveMessageQueueAndMultipartMapToFile();
                            synchronized (this) {
                                // Integer.MAX_VALUE milliseconds is about 24.8 days, so in
                                // practice the thread waits until notified.
                                this.wait(Integer.MAX_VALUE);
                            }
                        } else {
                            synchronized (this) {
                                this.wait(UNIT_CHECKING_TIME);
                            }
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        /**
         * Wakes the sender from either wait; the monitor is the thread object itself.
         */
        public void notifyResume() {

            synchronized (this) {
                this.notify();
            }
        }
    }

    /**
     * Sets running first so a newly started or woken thread keeps looping; a thread that has ended
     * is replaced rather than restarted.
     */
    public void startMessageProcessor() {
        running = true;

        if (senderThread != null && senderThread.isAlive()) {
            senderThread.notifyResume();
        } else {
            senderThread = new SenderThread();
            senderThread.start();
        }
    }

    /**
     * Clears running, wakes and interrupts the sender, waits for it to end, then saves state. The
     * retry helper is stopped even when the processor was already stopped.
     */
    public void stopMessageProcessor() {


        if (running) {
            running = false;
            if (senderThread != null) {
                senderThread.notifyResume();
                senderThread.interrupt();
                try {
                    senderThread.join();
                } catch (InterruptedException e) {
                }
            }
            saveMessageQueueAndMultipartMapToFile();
            Timber.i("stopMessageProcessor");

        }

        MultipartViaFileRetryHelper.getAccess(iSipProvider.getContext()).stopRunnableFromHandler();
    }

    /**
     * Row for one outgoing part: multiPartNumber "2/3" gives part 2 of total 3, and a single
     * message is 1 of 1. Outgoing rows are marked decrypted and outgoing, and a one-to-one row
     * records this user's number from fromUser.
     */
    MultipartMessage getMultipartMessage(Message message, String callIDLocal) {
        MultipartMessage mp = new MultipartMessage();
        mp.setCallerID(message.getCallID());
        mp.setCallerIDLocal(callIDLocal);
        if (TextUtils.isEmpty(message.getGroupId())) {
            //a user
            mp.setNumber(message.getFromUser());
            mp.setGroupID("");
        } else {
            //a group
            mp.setNumber("");
            mp.setGroupID(message.getGroupId());
        }
        if (message.isMultiPart()) {
            mp.setMultipartNumber(Integer.parseInt(message.multiPartNumber.split("/")[0]));
            mp.setTotalParts(Integer.parseInt(message.multiPartNumber.split("/")[1]));
        } else {
            mp.setMultipartNumber(1);
            mp.setTotalParts(1);
        }
        mp.setIsDeCrypted(1);
        mp.setIsOutgoing(1);
        mp.setDate(message.getTimeStamp());
        mp.setContent(message.getMsgContent().toString());
        return mp;
    }

    /**
     * Example: "a", CR LF, "b", LF, "c" becomes "a b c". Null or empty input is returned
     * unchanged.
     */
    private ByteArray removeSlashRSlashNFromOrgMsg(ByteArray orgMsg) {
        if (orgMsg == null || orgMsg.length == 0)
            return orgMsg;
        else {
            String b = orgMsg.toString().replace("\r\n", " ").replace("\n", " ");
            return new ByteArray(b);
        }
    }

    /**
     * Builds the SIP text for one Message and sends it on SDKExecutor, so callers return before
     * the packet is built. The retransmission count rises before the type checks, so an attempt
     * counts even when nothing is sent.
     */
    public void prepareAndSendMessage(final Message nmsg) {

        SDKExecutor.ex(() -> {
            ByteArray message = null;
            ByteArray orgMessage = null;
            Timber.i("Retransmission Count:" + nmsg.retransmissionCount);
            // After 16 attempts the count exceeds 15 and the message is no longer sent from here.
            if (nmsg.retransmissionCount > 15) {
                return;
            }
            nmsg.retransmissionCount++;
            // prepare byte array to send
            if (nmsg.getMsgType() == null || nmsg.getMsgType() == MessageType.INVALID || nmsg.getMsgType() == MessageType.IM_100_TRYING || TextUtils.isEmpty(nmsg.getCallID())) {
                return;

            }
            Timber.i("prepareAndSendMessage Going to send: %s", nmsg.getMsgContent());

            // Message requests are encrypted with the receiver's public key and seed, or the
            // group's for group messages. When a key is missing or e2e is off, the plain content
            // is sent and e2e is set to 0, so the header then reports e2e=0.
            if (nmsg.getMsgType() == MessageType.IM_SEND || nmsg.getMsgType() == MessageType.IM_SEND_IN_FUTURE || nmsg.getMsgType() == MessageType.IM_EDIT || nmsg.getMsgType() == MessageType.IM_FUTURE_EDIT) {

                if (!TextUtils.isEmpty(nmsg.getGroupId())) {//group message so encrypt with group public key
                    E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(nmsg.getGroupId());
                    if (!TextUtils.isEmpty(mE2EPublicKeySeedAndPrivateKeyHolder.publicKey) && !TextUtils.isEmpty(mE2EPublicKeySeedAndPrivateKeyHolder.seed) && nmsg.getE2E() == 1) {
                        byte[] encryptedMessage = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), mE2EPublicKeySeedAndPrivateKeyHolder.publicKey, mE2EPublicKeySeedAndPrivateKeyHolder.seed);
                        message = new ByteArray(2000);
                        message.append(encryptedMessage);
                        message.length = encryptedMessage.length;
                    } else {
                        message = nmsg.getMsgContent();
                        nmsg.setE2E(0);
                    }
                } else {//single user message so encrypt with user public key
                    E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration().getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForSingleUser(nmsg.getUser());
                    if (!TextUtils.isEmpty(mE2EPublicKeySeedAndPrivateKeyHolder.publicKey) && !TextUtils.isEmpty(mE2EPublicKeySeedAndPrivateKeyHolder.seed) && nmsg.getE2E() == 1) {

                        byte[] encryptedMessage = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), mE2EPublicKeySeedAndPrivateKeyHolder.publicKey, mE2EPublicKeySeedAndPrivateKeyHolder.seed);
                        message = new ByteArray(2000);
                        message.append(encryptedMessage);
                        message.length = encryptedMessage.length;
                    } else {
                        message = nmsg.getMsgContent();
                        nmsg.setE2E(0);
                    }
                }
                // A second copy is encrypted with this device's own public key and seed and sent
                // in a separate header, only while the message is still end-to-end.
                if (nmsg.getE2E() == 1 && !TextUtils.isEmpty(E2ESharedVariables.publicKey) && !TextUtils.isEmpty(E2ESharedVariables.seed)) {
                    byte[] encryptedMessage = End2EndEncryption.encrypt(nmsg.getMsgContent().getBytes(), E2ESharedVariables.publicKey, E2ESharedVariables.seed);
                    orgMessage = new ByteArray(2000);
                    orgMessage.append(encryptedMessage);
                    orgMessage.length = encryptedMessage.length;
                }
            }

            try {
                ByteArray msg = new ByteArray(2000);
                int expirationTime = 60;

                MessageType type = nmsg.getMsgType();
                MessageStatus status = nmsg.getMsgStatus();
                // Start line: requests get a method and the receiver's URI at the switch address;
                // received requests are answered with 200 OK.
                switch (type) {
                    case IM_SEND:
                    case IM_EDIT:
                    case IM_SEND_IN_FUTURE:
                    case IM_FUTURE_EDIT:
                        msg.append("MESSAGE sip:");
                        msg.append(nmsg.getUser());
                        msg.append("@");
                        iSipProvider.appendSwitchIPPort(msg);
                        msg.append(" SIP/2.0\r\n");
                        break;
                    case IM_RECEIVE:
                    case IM_GROUP_SUBSCRIBE_RECV:
                    case IM_GROUP_UPDATE_RECV:
                    case IM_SEEN_RECV:
                        msg.append("SIP/2.0 200 OK\r\n");
                        break;
                    case IM_ACK_SEND:
                        msg.append("ACK sip:");
                        msg.append(nmsg.getUser());
                        msg.append("@");
                        iSipProvider.appendSwitchIPPort(msg);
                        msg.append(" SIP/2.0\r\n");
                        break;
                    case IM_GROUP_SUBSCRIBE_SEND:
                        msg.append("SUBSCRIBE sip:");
                        msg.append(nmsg.getUser());
                        msg.append("@");
                        iSipProvider.appendSwitchIPPort(msg);
                        msg.append(" SIP/2.0\r\n");
                        break;
                    case IM_GROUP_UPDATE_SEND:
                        msg.append("UPDATE sip:");
                        msg.append(nmsg.getUser());
                        msg.append("@");
                        iSipProvider.appendSwitchIPPort(msg);
                        msg.append(" SIP/2.0\r\n");
                        break;
                    case IM_SEEN_SEND:
                        msg.append("UPDATE sip:");
                        msg.append(nmsg.getUser());
                        msg.append("@");
                        iSipProvider.appendSwitchIPPort(msg);
                        msg.append(" SIP/2.0\r\n");
                        break;
                    case IM_GROUP_INFO_SEND:
                        msg.append("INFO sip:");
                        msg.append(nmsg.getUser());
                        msg.append("@");
                        iSipProvider.appendSwitchIPPort(msg);
                        msg.append(" SIP/2.0\r\n");
                        break;
                }
                msg.append("Via: SIP/2.0/UDP ");
                msg.append(iSipProvider.localIP);
                msg.append(':');
                msg.append(iSipProvider.localPort);
                msg.append(";rport;branch=");
                // A message with no branch gets a fixed text plus random digits.
                if (nmsg.getBranch().length() == 0) {
                    msg.append("andrd-ad4bK" + "WMS21584");
                    iSipProvider.add3RandomDigit(msg);
                } else {
                    msg.append(nmsg.getBranch());
                }
                msg.append("\r\n");
                msg.append("From: ");
                msg.append("<sip:");
                msg.append(nmsg.getFromUser());
                msg.append("@");
                iSipProvider.appendSwitchIPPort(msg);
                msg.append(">;tag=");
                msg.append(nmsg.getFromTag());
                msg.append("\r\n");
                msg.append("To: <sip:");

                // For new messages and group requests the group id replaces the user; the other
                // message types use getUser, which the builders set to the same receiver as the
                // group id.
                switch (type) {
                    case IM_SEND:
                    case IM_GROUP_SUBSCRIBE_SEND:
                    case IM_GROUP_UPDATE_SEND:
                    case IM_SEEN_SEND:
                    case IM_GROUP_INFO_SEND:
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append(nmsg.getGroupId());
                        } else {
                            msg.append(nmsg.getUser());
                        }
                        break;
                    default:
                        msg.append(nmsg.getUser());
                        break;
                }
                msg.append("@");
                iSipProvider.appendSwitchIPPort(msg);
                msg.append(">");
                // Only responses and ACKs carry the To tag, taken from the request being answered.
                switch (type) {
                    case IM_RECEIVE:
                    case IM_GROUP_SUBSCRIBE_RECV:
                    case IM_GROUP_UPDATE_RECV:
                    case IM_SEEN_RECV:
                    case IM_ACK_SEND:
                        if (nmsg.getToTag().length() != 0) {
                            msg.append(";");
                            msg.append("tag=");
                            msg.append(nmsg.getToTag());
                        }
                        break;
                    default:
                        break;
                }
                msg.append("\r\n");
                msg.append("Call-ID: ");
                msg.append(nmsg.getCallID());
                msg.append("\r\n");
                msg.append("CSeq: ");
                // A sequence number of 0 is replaced by 100 plus SipUtil.random(10) and kept on
                // the message, so resends reuse it.
                if (nmsg.getSequenceNumber() == 0) {
                    nmsg.setSequenceNumber(100 + SipUtil.random(10));
                }
                msg.append(nmsg.getSequenceNumber());
                // Method-specific headers follow: the CSeq method name, then timestamps, group id,
                // edit count and the ';'-separated info fields that processReceivedMessage parses.
                switch (type) {
                    case IM_SEND_IN_FUTURE:
                        msg.append(" MESSAGE\r\n");
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append("Event: Group Chat\r\n");
                            msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                        }
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        msg.append("X-iTelSendTimestamp: ");
                        msg.append(nmsg.getSendInFutureTimeStamp());
                        msg.append("\r\n");

                        msg.append("X-iTelInfo: ");
                        msg.append("FORGT=").append(nmsg.getSendOriginalTimestampFlag()).append(";");
                        msg.append("e2e=").append(nmsg.getE2E()).append(";");

                        if (nmsg.getIsConfideChat() == 1) {
                            msg.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                            if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                msg.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                            }
                        }

                        // OCID defaults to the part's own call id and is stored back on the
                        // message.
                        if (TextUtils.isEmpty(nmsg.getOcid())) {
                            nmsg.setOcid(nmsg.getCallID());
                        }

                        msg.append("OCID=").append(nmsg.getOcid()).append(";");

                        if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                            msg.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                        }

                        if (!TextUtils.isEmpty(nmsg.getQcid())) {
                            msg.append("QCID=").append(nmsg.getQcid()).append(";");
                        }
                        if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                            msg.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                        }

                        // msglen is the byte length of the quoted original, which the receiver
                        // uses to copy exactly that many bytes after orgmessage=.
                        if (nmsg.getOrgmessage() != null && nmsg.getOrgmessage().length > 0) {
                            msg.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                            msg.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                        }
                        if (nmsg.getMulticast() > 0) {
                            msg.append("multicast=").append(nmsg.getMulticast()).append(";");
                        }
                        msg.append("\r\n");

                        if (nmsg.getBurnTimerMillis() > 0) {
                            msg.append("X-iTelBurnAfter: ");
                            msg.append(nmsg.getBurnTimerMillis());
                            msg.append("\r\n");
                        }
                        break;
                    case IM_FUTURE_EDIT:
                        msg.append(" MESSAGE\r\n");
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append("Event: Group Chat\r\n");
                            msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                        }
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        msg.append("X-iTelSendTimestamp: ");
                        msg.append(nmsg.getSendInFutureTimeStamp());
                        msg.append("\r\n");

                        // The old timestamp is what the receive path reads back into oldTimeStamp.
                        msg.append("X-iTelOldTimestamp: ");
                        msg.append(nmsg.getOldTimeStamp());
                        msg.append("\r\n");
                        if (nmsg.getEditCount() != 0) {
                            msg.append("X-iTelEditCount: ");
                            msg.append(nmsg.getEditCount());
                            msg.append("\r\n");
                        }
                        msg.append("X-iTelInfo: ");
                        msg.append("FORGT=").append(nmsg.getSendOriginalTimestampFlag()).append(";");
                        msg.append("e2e=").append(nmsg.getE2E()).append(";");
                        if (nmsg.getIsConfideChat() == 1) {
                            msg.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                            if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                msg.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                            }
                        }

                        if (TextUtils.isEmpty(nmsg.getOcid())) {
                            nmsg.setOcid(nmsg.getCallID());
                        }
                        msg.append("OCID=").append(nmsg.getOcid()).append(";");

                        if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                            msg.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                        }

                        if (!TextUtils.isEmpty(nmsg.getQcid())) {
                            msg.append("QCID=").append(nmsg.getQcid()).append(";");
                        }
                        if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                            msg.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                        }

                        if (nmsg.getOrgmessage() != null && nmsg.getOrgmessage().length > 0) {
                            msg.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                            msg.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                        }
                        if (nmsg.getMulticast() > 0) {
                            msg.append("multicast=").append(nmsg.getMulticast()).append(";");
                        }
                        msg.append("\r\n");

                        if (nmsg.getBurnTimerMillis() > 0) {
                            msg.append("X-iTelBurnAfter: ");
                            msg.append(nmsg.getBurnTimerMillis());
                            msg.append("\r\n");
                        }
                        break;
                    case IM_SEND:
                        msg.append(" MESSAGE\r\n");
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append("Event: Group Chat\r\n");
                            msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                        }
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        msg.append("X-iTelInfo: ");
                        msg.append("e2e=").append(nmsg.getE2E()).append(";");
                        if (nmsg.getIsConfideChat() == 1) {
                            msg.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                            if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                msg.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                            }
                        }
                        if (TextUtils.isEmpty(nmsg.getOcid())) {
                            nmsg.setOcid(nmsg.getCallID());
                        }
                        msg.append("OCID=").append(nmsg.getOcid()).append(";");

                        if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                            msg.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                        }

                        if (!TextUtils.isEmpty(nmsg.getQcid())) {
                            msg.append("QCID=").append(nmsg.getQcid()).append(";");
                        }

                        if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                            msg.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                        }

                        if (nmsg.getOrgmessage() != null && nmsg.getOrgmessage().length > 0) {
                            msg.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                            msg.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                        }
                        if (nmsg.getMulticast() > 0) {
                            msg.append("multicast=").append(nmsg.getMulticast()).append(";");
                        }
                        msg.append("\r\n");

                        if (nmsg.getBurnTimerMillis() > 0) {
                            msg.append("X-iTelBurnAfter: ");
                            msg.append(nmsg.getBurnTimerMillis());
                            msg.append("\r\n");
                        }
                        break;
                    case IM_EDIT:
                        msg.append(" MESSAGE\r\n");
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append("Event: Group Chat\r\n");
                            msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                        }
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        if (nmsg.getEditCount() != 0) {
                            msg.append("X-iTelEditCount: ");
                            msg.append(nmsg.getEditCount());
                            msg.append("\r\n");
                        }

                        msg.append("X-iTelInfo: ");
                        msg.append("e2e=").append(nmsg.getE2E()).append(";");
                        if (TextUtils.isEmpty(nmsg.getOcid())) {
                            nmsg.setOcid(nmsg.getCallID());
                        }

                        if (nmsg.getIsConfideChat() == 1) {
                            msg.append("CC=").append(nmsg.getIsConfideChat()).append(";");
                            if (!TextUtils.isEmpty(nmsg.getConfideFileName())) {
                                msg.append("FILE=").append(nmsg.getConfideFileName()).append(";");
                            }
                        }

                        msg.append("OCID=").append(nmsg.getOcid()).append(";");

                        if (!TextUtils.isEmpty(nmsg.getMsgOriginator())) {
                            msg.append("msgoriginator=").append(nmsg.getMsgOriginator()).append(";");
                        }

                        if (!TextUtils.isEmpty(nmsg.getQcid())) {
                            msg.append("QCID=").append(nmsg.getQcid()).append(";");
                        }

                        if (!TextUtils.isEmpty(nmsg.getqMIMEType())) {
                            msg.append("MIMEtype=").append(nmsg.getqMIMEType()).append(";");
                        }

                        if (nmsg.getOrgmessage() != null && nmsg.getOrgmessage().length > 0) {
                            msg.append("msglen=").append(nmsg.getOrgmessage().length).append(";");
                            msg.append("orgmessage=").append(nmsg.getOrgmessage()).append(";");
                        }
                        if (nmsg.getMulticast() > 0) {
                            msg.append("multicast=").append(nmsg.getMulticast()).append(";");
                        }
                        msg.append("\r\n");

                        if (nmsg.getBurnTimerMillis() > 0) {
                            msg.append("X-iTelBurnAfter: ");
                            msg.append(nmsg.getBurnTimerMillis());
                            msg.append("\r\n");
                        }
                        break;

                    // The 200 OK echoes the edit count; when the message has none, the count
                    // stored for the call id in the database is used.
                    case IM_RECEIVE:
                        msg.append(" MESSAGE\r\n");
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append("Event: Group Chat\r\n");
                            msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                        }
                        if (nmsg.getEditCount() != 0) {
                            msg.append("X-iTelEditCount: ");
                            msg.append(nmsg.getEditCount());
                            msg.append("\r\n");
                        } else {
                            int EditCount = SIPProvider.getConfiguaration().getDatabaseHook().getEditCount(nmsg.getCallID());
                            if (EditCount != 0) {
                                msg.append("X-iTelEditCount: ");
                                msg.append(EditCount);
                                msg.append("\r\n");
                            }
                        }
                        break;
                    case IM_SEEN_RECV:
                    case IM_SEEN_SEND:
                        msg.append(" UPDATE\r\n");
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        if (nmsg.getEditCount() != 0) {
                            msg.append("X-iTelEditCount: ");
                            msg.append(nmsg.getEditCount());
                            msg.append("\r\n");
                        } else {
                            int EditCount = SIPProvider.getConfiguaration().getDatabaseHook().getEditCount(nmsg.getCallID());
                            if (EditCount != 0) {
                                msg.append("X-iTelEditCount: ");
                                msg.append(EditCount);
                                msg.append("\r\n");
                            }
                        }
                        break;
                    case IM_GROUP_SUBSCRIBE_RECV:
                        msg.append(" SUBSCRIBE\r\n");
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append("Event: Group Chat\r\n");
                            msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                        }
                        break;
                    case IM_ACK_SEND:
                        msg.append(" ACK\r\n");
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append("Event: Group Chat\r\n");
                            msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                        }
                        break;
                    case IM_GROUP_SUBSCRIBE_SEND:
                        msg.append(" SUBSCRIBE\r\n");
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        msg.append("X-Members: ");
                        String s = nmsg.getGroupMembers();
                        // The first ';'-separated member and its ';' are removed before sending.
                        // Example: "me;a;b" is sent as "a;b".
                        msg.append(s.replace(s.split(";")[0] + ";", ""));
                        msg.append("\r\n");
                        if (nmsg.getGroupType().length() > 0) {
                            msg.append("X-iTelGroupType: ").append(nmsg.getGroupType()).append("\r\n");
                        }
                        msg.append("X-iTelInfo: e2e=");
                        msg.append(nmsg.getE2E());
                        msg.append("\r\n");
                        break;

                    case IM_GROUP_UPDATE_RECV:
                        msg.append(" UPDATE\r\n");
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        break;

                    case IM_GROUP_UPDATE_SEND:
                        msg.append(" UPDATE\r\n");
                        msg.append("Timestamp: ");
                        msg.append(nmsg.getTimeStamp());
                        msg.append("\r\n");
                        if (nmsg.getGroupMembers() != null && nmsg.getGroupMembers().length() > 0) {
                            msg.append("X-Members: ");
                            msg.append(nmsg.getGroupMembers());
                            msg.append("\r\n");
                        }
                        if (nmsg.getGroupType().length() > 0) {
                            msg.append("X-iTelGroupType: ").append(nmsg.getGroupType()).append("\r\n");
                        }
                        msg.append("X-iTelInfo: e2e=");
                        msg.append(nmsg.getE2E());
                        msg.append("\r\n");
                        break;

                    case IM_GROUP_INFO_SEND:
                        msg.append(" INFO\r\n");
                        if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                            msg.append("Event: Group Chat\r\n");
                            msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                        }
                        break;
                    default:
                        break;
                }
                msg.append("Contact: ");
                msg.append("<sip:");
                msg.append(iSipProvider.getUserName());
                msg.append("@");
                msg.append(iSipProvider.localIP);
                msg.append(':');
                msg.append(iSipProvider.localPort);
                msg.append(">;expires=");
                msg.append(expirationTime);
                msg.append("\r\n");
                msg.append("Max-Forwards: 70\r\n");
                iSipProvider.addIMEIiFNeeded(msg);

                // Status-specific group and seen headers; a null status adds none.
                if (status != null) {
                    switch (status) {
                        case IM_GROUP_CREATE:
                            msg.append("Event: Group Chat\r\n");
                            msg.append("Expires: ");
                            msg.append(expirationTime);
                            msg.append("\r\n");
                            if (type == MessageType.IM_GROUP_SUBSCRIBE_SEND) {
                                msg.append("Subject: ");
                                msg.append(nmsg.getGroupName());
                                msg.append("\r\n");
                            }
                            break;
                        case IM_GROUP_LEAVE:
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg.append("Event: Group Chat\r\n");
                                msg.append("X-GroupID: ");
                                msg.append(nmsg.getGroupId());
                                msg.append("\r\n");
                            }
                            msg.append("Expires: 0");
                            msg.append("\r\n");
                            break;
                        case IM_GROUP_UPDATE_SUBJECT_CHANGE:
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg.append("Event: Group Chat\r\n");
                                msg.append("X-GroupID: ");
                                msg.append(nmsg.getGroupId());
                                msg.append("\r\n");
                                if (type == MessageType.IM_GROUP_UPDATE_SEND) {
                                    // A changed subject is sent in quotes, and the receive path
                                    // keeps those quotes in the group name.
                                    msg.append("Subject: \"");
                                    msg.append(nmsg.getGroupName());
                                    msg.append("\"\r\n");
                                }
                            }
                            break;
                        case IM_GROUP_UPDATE_ADD:
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg.append("Event: Group Chat\r\n");
                                msg.append("X-GroupID: ");
                                msg.append(nmsg.getGroupId());
                                msg.append("\r\n");
                            }
                            if (type == MessageType.IM_GROUP_UPDATE_SEND) {
                                msg.append("X-Member-Status: 1");
                                msg.append("\r\n");
                            }
                            break;
                        case IM_GROUP_UPDATE_REMOVE:
                            if (!TextUtils.isEmpty(nmsg.getGroupId())) {
                                msg.append("Event: Group Chat\r\n");
                                msg.append("X-GroupID: ");
                                msg.append(nmsg.getGroupId());
                                msg.append("\r\n");
                            }
                            if (type == MessageType.IM_GROUP_UPDATE_SEND) {
                                msg.append("X-Member-Status: 0");
                                msg.append("\r\n");
                            }
                            break;
                        case IM_SEND_SEEN:
                            msg.append("Event: IM");
                            msg.append("\r\n");
                            msg.append("X-Status: read");
                            msg.append("\r\n");
                            if (nmsg.getGroupId() != null && !TextUtils.isEmpty(nmsg.getGroupId()))
                                msg.append("X-GroupID: ").append(nmsg.getGroupId()).append("\r\n");
                            break;
                    }
                }
                // Only message requests carry a body. Content-Length counts the encrypted or plain
                // bytes, and the CR LF after the body is not counted. Example: a 12-byte body
                // yields "Content-Length: 12".
                if (type == MessageType.IM_SEND || type == MessageType.IM_SEND_IN_FUTURE || type == MessageType.IM_EDIT || type == MessageType.IM_FUTURE_EDIT) {

                    msg.append("Content-Type: text/plain");
                    msg.append("\r\n");
                    // The multipart header value is "n/total", such as "2/3", which the receive
                    // path splits on '/'.
                    if (nmsg.isMultiPart()) {
                        msg.append("X-iTelMultiPartIM: ").append(nmsg.getMultiPartNumber()).append("\r\n");
                    }
                    if (nmsg.getE2E() == 1 && orgMessage != null && !orgMessage.isEmpty()) {
                        msg.append("X-iTelOrgIM: ").append(orgMessage).append("\r\n");
                    }
                    byte[] msgContent;
                    if (message == null) {
                        msgContent = new byte[0];
                    } else {
                        msgContent = message.getBytes();
                    }
                    msg.append("Content-Length: ");
                    msg.append(msgContent.length);
                    msg.append("\r\n\r\n");
                    msg.append(msgContent);
                    msg.append("\r\n");
                } else {
                    msg.append("Content-Length: " + 0 + "\r\n\r\n");
                }

                // Unpublished: nothing goes out and lastSentTime is not updated, but the attempt
                // has already been counted.
                if (SIPProvider.publishFlag) {
                    iSipProvider.sendSignal(msg);
                    nmsg.lastSentTime = System.currentTimeMillis();
                }

            } catch (Exception e) {
                Timber.e(e);
            }
        });

    }

    /**
     * Clears stored retransmission counts in the database on SDKExecutor, reopens capped entries
     * in memory and wakes the sender.
     */
    public void resetRetransmissionCount() {
        Timber.e("resetRetransmissionCount called");
        SDKExecutor.ex(() -> {
            MessageTableRepo.get().resetRetransmissionCount();
        });
        if (messageQueue != null) {
            for (Message message : messageQueue.values()) {
                // Entries at or above 15 restart from 0 and are re-pushed, which stores them and
                // wakes the sender.
                if (message.retransmissionCount >= MAX_RETRANSMISSION_COUNT) {
                    message.retransmissionCount = 0;
                    pushInToMessageQueue(message);
                }
            }

        }
        startMessageProcessor();
    }

}
