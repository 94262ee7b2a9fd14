/*
 * Declares chat callbacks for typing notices, message send and receipt, delivery and seen status,
 * group creation and membership changes, SMS status and E2E info requests. All members are
 * abstract, so an implementor must define each one.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.model.Group;

public interface ChatEventListener extends BaseSipInterface {
    void typingMessage(final String fromUri, final String displayName);
    /**
     * This overload of typingMessage adds an otherClient flag; the two-argument form above has no
     * such flag.
     */
    void typingMessage(final String fromUri, final String displayName, boolean otherClient);
    void setMessageDeliveryStatus(String messageId, MessageDeliveryStatus deliveryStatus, boolean sendSeenMessage);
    void onMessageReceived(String toUri, Message message);
    void onMessageSend(String toUri, Message message);
    void onGroupCreated(Group group);
    void onGroupInfoUpdated(Group group);
    void onGroupNameUpdated(Message message);
    void onGroupMembersAdded(Message message);
    void onGroupLeft(Message message);
    void onGroupMembersRemoved(Message message);
    void onMessage200OKReceived(String fromNumber, String messageId, long msgSendTime);
    void onMessageSeenReceived(String messageId,String fromNumber,long timeTakenToSeenMessage);
    void onSMSStatusChanged(String smsId,String number,String message, boolean msgerror, String toast_text);
    void updateMessageSeenStatus(String id, String mId);
    void fetchE2EInfo(String toUri, boolean showE2eView);
}
