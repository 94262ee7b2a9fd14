package com.elvalio.itelmobiledialer.processor.contactblock;

import java.util.ArrayList;
import java.util.HashSet;

/** State of one block-list fetch: the nonce, the pages received and the numbers collected from them. */
class BlockListUtil {
    String blockRequestNonce;
    int currentMaxPacketSequence;
    int maxPacketSequence;
    boolean hasReceivedAnyPacket;
    HashSet<Integer> packetSequence = new HashSet<>();
    HashSet<String> blockedContacts = new HashSet<>();

    /** Pages 1..max(total, highest seen) not received yet. */
    ArrayList<Integer> getMissingPacketSequences() {
        ArrayList<Integer> missing = new ArrayList<>();
        int last = Math.max(maxPacketSequence, currentMaxPacketSequence);
        for (int i = 1; i <= last; i++) {
            if (!packetSequence.contains(i)) missing.add(i);
        }
        return missing;
    }
}
