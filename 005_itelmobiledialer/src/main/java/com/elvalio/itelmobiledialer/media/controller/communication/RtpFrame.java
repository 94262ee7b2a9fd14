/*
 * The base for a sequenced, timestamped media payload held as a slice of a byte array. Subclasses
 * define ordering and cleanup.
 */
package com.elvalio.itelmobiledialer.media.controller.communication;

public abstract class RtpFrame implements Comparable<RtpFrame> {
    public byte[] data;
    public int len, offset;
    public long timestamp;
    public int sequenceNumber;

    public abstract void onDestroy();
}
