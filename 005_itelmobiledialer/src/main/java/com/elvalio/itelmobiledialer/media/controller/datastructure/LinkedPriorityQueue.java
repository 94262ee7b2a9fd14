/*
 * Buffers media frames in a list kept sorted by the frames' own compareTo, with a jitter gate that
 * holds output back until enough frames have arrived. enqueue inserts each frame in order and
 * records its sequence number in a ring of slots that isUniqueSequence checks. dequeue hands out
 * the head frame unless the gate is closed. When dequeue finds the list empty it closes the gate,
 * and the gate stays closed until enqueue brings the size back up to jitterLength. getMissingRange
 * scans the same ordered list for sequence gaps to report, and most list access locks on the list
 * itself.
 */
package com.elvalio.itelmobiledialer.media.controller.datastructure;

import com.elvalio.itelmobiledialer.media.controller.audio.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.communication.LossPacketRange;
import com.elvalio.itelmobiledialer.media.controller.communication.RtpFrame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class LinkedPriorityQueue implements Serializable {
    private final int maxSize;
    /**
     * A ring of recently enqueued sequence numbers, with one slot for each value of sequenceNumber
     * modulo maxSize.
     */
    private final int[] seqList;
    private final LinkedList<RtpFrame> linkedList = new LinkedList<>();
    private int jitterLength;
    private boolean waiting;

    public LinkedPriorityQueue(int size, int jitterLength) {
        maxSize = size;
        this.jitterLength = jitterLength;
        seqList = new int[maxSize];
        waiting = false;
    }

    public int getSize() {
        return linkedList.size();
    }

    public int getJitter() {
        return jitterLength;
    }

    public void updateJitter(int jitterLength) {
        this.jitterLength = jitterLength;
    }

    public boolean isUniqueSequence(final int sequenceNumber) {
        // A sequence counts as a duplicate only if its slot still holds that exact number. With
        // maxSize 100, sequences 5 and 105 share slot 5, so enqueuing 105 overwrites 5, and 5 then
        // looks unique again.
        int index = sequenceNumber % seqList.length;
        return seqList[index] != sequenceNumber;
    }

    public RtpFrame getFirstElement() {
        synchronized (linkedList) {
            if (linkedList.isEmpty())
                return null;
            return linkedList.getFirst();
        }
    }

    public RtpFrame getLastElement() {
        synchronized (linkedList) {
            if (linkedList.isEmpty())
                return null;
            return linkedList.getLast();
        }
    }

    public void enqueue(RtpFrame packet) {
        synchronized (linkedList) {
            // Makes room by destroying frames from the head, which are the lowest-ordered ones.
            while (isFull()) {
                RtpFrame oldData = dequeue();
                oldData.onDestroy();
            }

            // keep the list ordered: insert after the last frame that is not greater than the packet
            int index;
            for (index = linkedList.size(); index > 0; index--) {
                RtpFrame rtpFrame = linkedList.get(index - 1);
                if (packet.compareTo(rtpFrame) >= 0)
                    break;
            }
            linkedList.add(index, packet);
            seqList[packet.sequenceNumber % seqList.length] = packet.sequenceNumber;

            // Reopens the gate once the buffer holds jitterLength frames. For example, with
            // jitterLength 5, dequeue keeps returning null until the fifth frame arrives.
            if (linkedList.size() >= jitterLength) {
                waiting = false;
            }
        }
    }

    public RtpFrame dequeue() {
        synchronized (linkedList) {
            // An empty list closes the gate. While the gate is closed, dequeue returns null even
            // if frames are present.
            if (linkedList.isEmpty() || waiting) {
                waiting = true;
                return null;
            }
            return linkedList.removeFirst();
        }
    }

    public void reset() {
        synchronized (linkedList) {

            Arrays.fill(seqList, 0);
            // Each frame gets its onDestroy call before the list is cleared.
            for (RtpFrame frame : linkedList) {
                frame.onDestroy();
            }
            linkedList.clear();
            waiting = false;
        }
    }

    /**
     * Walks the frames in queue order, starting from lastNACKSequence, or from the first frame
     * when that value is negative. It adds a range for each gap larger than allowedMissCount but
     * under 50. It returns the latest sequence seen, so the next call can resume from it.
     */
    public int getMissingRange(int lastNACKSequence, ArrayList<LossPacketRange> missingList, int allowedMissCount) {
        int prevSequence = lastNACKSequence;
        synchronized (linkedList) {
            for (RtpFrame audioFrame : linkedList) {
                int currentSequence = audioFrame.sequenceNumber;
                if (prevSequence < 0)
                    prevSequence = currentSequence;

                int distance = SequenceUtils.distance(prevSequence, currentSequence);

                // For frames 10 then 14 with allowedMissCount 1, a distance of 4 adds the range
                // nextSequence(10) to previousSequence(14). Gaps of 50 or more add nothing.
                if (distance > allowedMissCount && distance < 50) {
                    missingList.add(new LossPacketRange(SequenceUtils.nextSequence(prevSequence), SequenceUtils.previousSequence(currentSequence)));
                }

                prevSequence = SequenceUtils.latestSequence(prevSequence, currentSequence);
            }
        }

        return prevSequence;
    }

    public boolean isEmpty() {
        return linkedList.isEmpty();
    }

    public boolean isFull() {
        return linkedList.size() >= maxSize;
    }

    @Override
    public String toString() {

        String s = "jitterLength: " + jitterLength + " dataCount: " + linkedList.size() + " waiting: " + waiting + " Sequence number: ";
        synchronized (linkedList) {
            for (RtpFrame rtpFrame : linkedList) {
                s += rtpFrame.sequenceNumber + " ";
            }
        }

        return s;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public RtpFrame getFrame(int sequenceNumber) {
        synchronized (linkedList) {
            if (isEmpty())
                return null;


            // The lookup treats frames as consecutive from the head, so the position of the
            // requested frame is taken to be its distance from the first sequence.
            int firstSequence = this.getFirstElement().sequenceNumber;

            int index = SequenceUtils.distance(firstSequence, sequenceNumber);

            if (index < 0 || index >= linkedList.size())
                return null;

            return linkedList.get(index);
        }
    }

}
