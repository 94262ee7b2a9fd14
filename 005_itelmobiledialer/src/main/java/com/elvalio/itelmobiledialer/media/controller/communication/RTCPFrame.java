/*
 * A lost-packet span stamped with its creation time in milliseconds, so that frames can be ordered
 * oldest first. The source and receiver identifiers start at -1 until a caller sets them.
 */
package com.elvalio.itelmobiledialer.media.controller.communication;

public class RTCPFrame implements Comparable<RTCPFrame> {
    public int sourceIdentifier = -1;
    public int receiverIdentifier = -1;
    public long timestamp;

    public int lostPacketStartSeq;
    public int lostPacketEndSeq;

    public RTCPFrame(int startSeq, int endSeq) {
        this.timestamp = System.currentTimeMillis();
        this.lostPacketStartSeq = startSeq;
        this.lostPacketEndSeq = endSeq;
    }

    @Override
    public int compareTo(RTCPFrame o) {
        return (int) (this.timestamp - o.timestamp);
    }

    @Override
    public String toString() {
        return "RTCPFrame{" + "sourceIdentifier=" + sourceIdentifier + ", receiverIdentifier=" + receiverIdentifier + ", timestamp=" + timestamp + ", lostPacketStartSeq=" + lostPacketStartSeq + ", lostPacketEndSeq=" + lostPacketEndSeq + '}';
    }
}
