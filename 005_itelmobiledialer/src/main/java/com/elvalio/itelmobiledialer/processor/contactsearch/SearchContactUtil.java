/*
 * Tracks packet arrival for a contact search reply and reports only the gaps below the highest
 * packet received. The count must be set before the flag array is created, and
 * getMissingPacketSequence reads that array. The object can be parcelled, but the parcel carries
 * only the counters and flags, not the entry list or the lock.
 */
package com.elvalio.itelmobiledialer.processor.contactsearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchContactUtil implements Parcelable {
    public final Object lock = new Object();
    public boolean isTotalPacketCountReceived = false;
    public int totalPacketCount;
    public int lastSeenMaxPacketSequence = 0;
    public int receivedPacketCount = 0;
    public ArrayList<ContactEntry> mSearchContactEntries;

    public boolean[] receivedPacket;

    public SearchContactUtil() {
        mSearchContactEntries = new ArrayList<>();
        totalPacketCount = 0;
    }

    /**
     * Runs once; a later count change does not resize the array.
     */
    public void initReceivedPacketArray() {
        if (receivedPacket != null) {
            return;
        }
        receivedPacket = new boolean[totalPacketCount];
    }

    public void setTotalPacketCount(int count) {
        totalPacketCount = count;
        isTotalPacketCountReceived = true;
    }

    public ArrayList<Integer> getMissingPacketSequence() {
        boolean startMissingCheck = false;
        ArrayList<Integer> missingPacketSequences = new ArrayList<>();
        // Walks down from the last packet and starts collecting only after a received packet is
        // seen, so trailing unreceived packets are not reported. With 5 packets and only 1 and 3
        // received, packets 5 and 4 are skipped and the result is [2].
        for (int i = totalPacketCount-1; i >= 0; i--) {
            if(receivedPacket[i]){
                startMissingCheck=true;
            }

            if (!receivedPacket[i] && startMissingCheck) {
                missingPacketSequences.add(i + 1); // cause this index is zero based
            }
        }

        return missingPacketSequences;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor.
        dest.writeInt(this.totalPacketCount);
        dest.writeBooleanArray(this.receivedPacket);
        dest.writeByte(this.isTotalPacketCountReceived ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lastSeenMaxPacketSequence);
        dest.writeInt(this.receivedPacketCount);
    }

    /**
     * Restores only the tracking state written above; mSearchContactEntries is not part of the
     * parcel.
     */
    protected SearchContactUtil(Parcel in) {
        this.totalPacketCount = in.readInt();
        this.receivedPacket = in.createBooleanArray();
        this.isTotalPacketCountReceived = in.readByte() != 0;
        this.lastSeenMaxPacketSequence = in.readInt();
        this.receivedPacketCount = in.readInt();
    }

    public static final Creator<SearchContactUtil> CREATOR = new Creator<SearchContactUtil>() {
        @Override
        public SearchContactUtil createFromParcel(Parcel source) {
            return new SearchContactUtil(source);
        }

        @Override
        public SearchContactUtil[] newArray(int size) {
            return new SearchContactUtil[size];
        }
    };
}
