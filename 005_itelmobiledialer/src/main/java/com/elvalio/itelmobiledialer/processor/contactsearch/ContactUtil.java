/*
 * Tracks which numbered packets of a contact list reply have arrived and collects the decoded
 * entries. The total count is set first, the received-flag array is then sized from it, and
 * getMissingPacketSequence reports every gap.
 */
package com.elvalio.itelmobiledialer.processor.contactsearch;

import com.elvalio.logger.Timber;

import java.util.ArrayList;

public class ContactUtil {
    public final Object lock = new Object();
    public boolean isTotalPacketCountReceived = false;
    public int totalPacketCount;
    public int lastSeenMaxPacketSequence = 0;

    public ArrayList<ContactEntry> mContactEntries;

    public boolean[] receivedPacket;

    public ContactUtil() {
        totalPacketCount = 0;
        mContactEntries = new ArrayList<>();
    }

    /**
     * Creates the array only once, sized from totalPacketCount at that moment, so
     * setTotalPacketCount must be called first.
     */
    public void initReceivedPacketArray() {
        if (receivedPacket != null) {
            return;
        }
        Timber.v("--------ContactUtil---------- " + totalPacketCount + " ------------------");
        receivedPacket = new boolean[totalPacketCount];
    }

    public void setTotalPacketCount(int count) {
        totalPacketCount = count;
        isTotalPacketCountReceived = true;
    }



    /**
     * Lists every unreceived packet as a 1-based sequence; with 3 packets and only the first
     * received, it returns [2, 3].
     */
    public ArrayList<Integer> getMissingPacketSequence() {
        ArrayList<Integer> missingPacketSequences = new ArrayList<>();
        for (int i = 0; i< totalPacketCount; i++) {
            if (!receivedPacket[i]) {
                missingPacketSequences.add(i+1); // cause this index is zero based
            }
        }

        return missingPacketSequences;
    }
}
