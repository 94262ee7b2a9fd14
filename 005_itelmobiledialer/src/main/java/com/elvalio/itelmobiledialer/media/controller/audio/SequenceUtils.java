package com.elvalio.itelmobiledialer.media.controller.audio;

/**
 * Audio frame sequence numbers: 16 bits on the wire, so they wrap from 65535 to 0. Two numbers are compared the
 * short way round the circle: 65535 comes just before 0.
 */
public final class SequenceUtils {
    public static final int MAX_SEQUENCE = 0xFFFF;
    private static final int RANGE = MAX_SEQUENCE + 1;

    private SequenceUtils() {
    }

    public static int nextSequence(int sequence) {
        return (sequence + 1) & MAX_SEQUENCE;
    }

    /** Throws IllegalArgumentException for a value that is no sequence number (such as -1, "none yet"). */
    public static int previousSequence(int sequence) {
        if (sequence < 0 || sequence > MAX_SEQUENCE) throw new IllegalArgumentException("not a sequence number: " + sequence);
        return (sequence - 1) & MAX_SEQUENCE;
    }

    /** Steps from from to to, negative when to comes first: distance(65535, 1) is 2, distance(1, 65535) is -2. */
    public static int distance(int from, int to) {
        int d = (to - from) & MAX_SEQUENCE;
        return d >= RANGE / 2 ? d - RANGE : d;
    }

    /** For sorting: negative when a comes before b, 0 when equal, positive when after. */
    public static int compareMin(int a, int b) {
        return distance(b, a);
    }

    /** The later of the two. */
    public static int latestSequence(int a, int b) {
        return distance(a, b) >= 0 ? b : a;
    }
}
