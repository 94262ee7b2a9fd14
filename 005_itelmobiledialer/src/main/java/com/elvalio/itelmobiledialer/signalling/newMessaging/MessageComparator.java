package com.elvalio.itelmobiledialer.signalling.newMessaging;

import com.elvalio.itelmobiledialer.signalling.message.Message;

import java.util.Comparator;

/** Queue order of outgoing messages: oldest first, then by sequence number. */
public class MessageComparator implements Comparator<Message> {
    @Override
    public int compare(Message a, Message b) {
        int byTime = Long.compare(a.getTimeStamp(), b.getTimeStamp());
        return byTime != 0 ? byTime : Integer.compare(a.getSequenceNumber(), b.getSequenceNumber());
    }
}
