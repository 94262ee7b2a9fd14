/*
 * Drives the jitter queue across the 16-bit sequence wrap. Frames arrive out of order around
 * 65535→0, and the queue holds output while it fills, then releases frames in play order. It
 * reports the one-frame gap for a re-request, and plays the late frame in its slot.
 */
package com.elvalio.itelmobiledialer.media.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.itelmobiledialer.media.controller.communication.LossPacketRange;
import com.elvalio.itelmobiledialer.media.controller.datastructure.LinkedPriorityQueue;

import org.junit.Test;

import java.util.ArrayList;

public class JitterQueueTest {
    private static AudioFrame frame(int seq) {
        AudioFrame f = AudioFrame.getNewFrame(10);
        f.sequenceNumber = seq;
        return f;
    }

    @Test
    public void framesArrivingOutOfOrderAcrossTheSequenceWrapPlayInOrderOnceTheJitterIsFilled() {
        LinkedPriorityQueue queue = new LinkedPriorityQueue(30, 3);
        // With waiting on, dequeue gives null until enough frames are buffered; two frames are not
        // enough, four are.
        queue.setWaiting(true);
        queue.enqueue(frame(0));
        queue.enqueue(frame(65534));
        assertNull("still filling the jitter buffer", queue.dequeue());
        queue.enqueue(frame(65535));
        queue.enqueue(frame(2));
        // 65534 and 65535 come before 0 and 2 across the wrap, so they are released first.
        assertEquals(65534, queue.dequeue().sequenceNumber);
        assertEquals(65535, queue.dequeue().sequenceNumber);

        // 1 is missing between 0 and 2: asked for again, once
        ArrayList<LossPacketRange> missing = new ArrayList<>();
        // Searching from 65535, the only gap is sequence 1, reported as a range from 1 to 1; the
        // returned value is 2, the frame just past the gap.
        int last = queue.getMissingRange(65535, missing, 1);
        assertEquals(1, missing.size());
        assertEquals(1, missing.get(0).startSequenceNumber);
        assertEquals(1, missing.get(0).endSequenceNumber);
        assertEquals(2, last);

        // The late frame fills its slot between 0 and 2, so the remaining three come out in order
        // and the queue is then empty.
        queue.enqueue(frame(1));
        assertEquals(0, queue.dequeue().sequenceNumber);
        assertEquals(1, queue.dequeue().sequenceNumber);
        assertEquals(2, queue.dequeue().sequenceNumber);
        assertNull(queue.dequeue());
    }
}
