/*
 * Declares the push entry points for plain, edited, quoted, group, IM-feature, received-thread and
 * scheduled messages. It also has calls to initiate, start and stop the message processor and to
 * reset its retransmission count. The many overloads differ only in which optional fields they
 * carry, such as message text, a short flag, media details or quote fields. All members are
 * abstract.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public interface MessageProcessorEventListener extends BaseSipInterface {
    void initiateMessageProcessor();
    void stopMessageProcessor();
    void startMessageProcessor();
    /**
     * This is the first of five pushFromUI overloads and has no text and no flag. The next one
     * adds msg, the third adds a short flag, and the fourth adds both.
     */
    void pushFromUI(String toUri, String callId, String msgID, long msgIndex,
                    boolean sendOnSms, int messageType, long sendTime);
    void pushFromUI(String toUri, String callId, String msgID, long msgIndex,
                    boolean sendOnSms, String msg, int messageType, long sendTime);
    void pushFromUI(String toUri, String callId, String msgID, long msgIndex,
                    boolean sendOnSms, int messageType, long sendTime, short flag);
    void pushFromUI(String toUri, String callId, String msgID, long msgIndex,
                    boolean sendOnSms, String msg, int messageType,
                    long sendTime, short flag);
    /**
     * This media variant of pushFromUI carries a downloadId, media type, size, name, MIME type,
     * thumbnail, caption and a ByteArray. It has neither messageType nor sendTime.
     */
    void pushFromUI(String toUri, String callId, String msgID, long msgIndex,
                    boolean sendOnSms, String msg, long downloadId, int mediaType,
                    int mediaSize, ByteArray byteArray, String mediaName,
                    String mediaMime, String mediaThumb, String caption);
    void pushEditMessage(String toUri, String editMsgId, String msg, long msgIndex,
                         int mediaType, boolean sendOnSMS, int mediaSize,
                         String mediaName, long sendTime);
    /**
     * Same as the pushEditMessage above, with an extra short flag at the end.
     */
    void pushEditMessage(String toUri, String editMsgId, String msg, long msgIndex,
                         int mediaType, boolean sendOnSMS, int mediaSize,
                         String mediaName, long sendTime, short flag);
    void pushFromUIQuote(String toUri, String callId, String msgID, long msgIndex,
                         boolean sendOnSms, int messageType, ByteArray byteArray,
                         String quoteTo, String quoteFrom, String quoteMsg, long sendTime);
    /**
     * Adds msg text to the quote overload above; both carry the quoted message as a ByteArray plus
     * quoteTo, quoteFrom and quoteMsg.
     */
    void pushFromUIQuote(String toUri, String callId, String msgID, long msgIndex,
                         boolean sendOnSms, String msg, int messageType, ByteArray byteArray, String quoteTo, String quoteFrom, String quoteMsg,
                         long sendTime);
    void pushEditMessageQuote(String toUri, String callId, String msgID, long msgIndex,
                              int messageType, boolean sendOnSms, int mediaSize,
                              ByteArray byteArray, String quoteTo, String quoteFrom,
                              String quoteMsg, String mediaName, long sendTime);
    void pushGroupRelatedMessage(final String groupName, final String callId, final String membersOrGroupName, final String destinationNumber,
                                 final String messageId, final int messageType, final MessageStatus messageStatus, final MessageType type);

    void pushIMFeatureRelatedMessage(final String to, String messageId, boolean enableFeature, MessageType messageType, MessageStatus messageStatus);

    void pushFromReceivedThread(final ByteArray byteArray, final String destinationNumber, final int length, final int messageType, MessageType msgType, MessageStatus messageStatus);

    /**
     * For a scheduled send, sendAtMillis gives the target time and scheduledMessageFlag marks the
     * message. The edit form below also takes lastMsgId, mediaSize and mediaName.
     */
    void pushSendInFutureMessage(final String toUri, final String callId, final String msgID, final long toneDuration, final boolean sendOnSms, final String msg, final short scheduledMessageFlag, final long sendAtMillis, int mediaType);
    void pushEditSendInFutureMessage(final String toUri, final String editMsgId, final String msg, final long msgIndex, final long lastMsgId, final int mediaType, final boolean sendOnSMS, final short scheduledMessageFlag, final long sendAtMillis, final int mediaSize, final String mediaName);
    void resetRetransmissionCount();
}
