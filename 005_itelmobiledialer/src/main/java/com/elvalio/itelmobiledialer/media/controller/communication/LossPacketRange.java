/*
 * A span of lost packet sequence numbers, inclusive at both ends, plus a media ID and resolution
 * for callers to fill in.
 */
package com.elvalio.itelmobiledialer.media.controller.communication;

public class LossPacketRange {
    public int startSequenceNumber;
    public int endSequenceNumber;
    public int mediaID;
    public int resolution;

    public LossPacketRange(int start, int end) {
        this.startSequenceNumber = start;
        this.endSequenceNumber = end;
        // resolution starts at -1 until a caller assigns it, while mediaID keeps the int default
        // of 0.
        this.resolution = -1;
    }

    @Override
    public String toString() {
        return "PacketRange{" +
                "startSequenceNumber=" + startSequenceNumber +
                ", endSequenceNumber=" + endSequenceNumber +
                ", mediaID=" + mediaID +
                ", resolution=" + resolution +
                '}';
    }
}
