/*
 * Keeps decoded audio frames in a heap ordered by sequence number. Unlike the blocking variant,
 * dequeue never waits and returns null when the heap is empty. When enqueue finds the heap full,
 * it first drops and logs the lowest-numbered frame, so a late burst pushes out the oldest audio.
 * isUniqueSequence keeps a fixed table of recently seen sequence numbers, and dumpSeqArray logs
 * that table for inspection.
 */
package com.elvalio.itelmobiledialer.media.queue;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.logger.Timber;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.PriorityQueue;

public class NonBlockingPriorityPacketQueue implements Serializable{

	private static final long serialVersionUID = -7652859439130948553L;

	/**
	 * Every read and write of the heap in this class goes through synchronized methods or the
	 * unsynchronized size checks.
	 */
	private volatile PriorityQueue<AudioFrame> queue;

	private int size = 0;
	private int duplicateSize = 0;
	private int[] seqList;

	public NonBlockingPriorityPacketQueue(int queueSize, int packetSize) {

		this.size = queueSize;
		duplicateSize = queueSize;
		seqList = new int[duplicateSize];
		queue = new PriorityQueue<AudioFrame>(size, (lhs, rhs) -> lhs.sequenceNumber - rhs.sequenceNumber);
	}

	public NonBlockingPriorityPacketQueue(int queueSize, int duplicateSize, int packetSize, int jitter) {

		this.size = queueSize;

		this.duplicateSize = duplicateSize;
		this.seqList = new int[this.duplicateSize];
		this.queue = new PriorityQueue<AudioFrame>(size, new Comparator<AudioFrame>() {
			@Override
			public int compare(AudioFrame lhs, AudioFrame rhs) {

				return (lhs.sequenceNumber - rhs.sequenceNumber);
			}
		});
	}

	public synchronized AudioFrame dequeue() {

		Timber.d("Queue Size dequeue: %s", queue.size());

		return queue.poll();
	}

	public synchronized void enqueue(AudioFrame packet) {

		if (isFull()) {
			// poll removes the lowest sequence number. The null check only guards the log call.
			AudioFrame audioFrame = queue.poll();
			if (audioFrame != null) {
				Timber.e("Queue is Full going to remove old seq No %s", audioFrame.sequenceNumber);
			}
		}

		Timber.d("Queue Size: %s", queue.size());
		queue.offer(packet);
	}

	public synchronized void addToTail(AudioFrame p) {
		enqueue(p);
	}

	/**
	 * Slot = sequenceNumber % table length. With a table of 16, numbers 5 and 21 share slot 5, so
	 * the later one replaces the earlier.
	 */
	public boolean isUniqueSequence(int sequenceNumber) {

		int i = sequenceNumber % this.seqList.length;
		if (this.seqList[i] == sequenceNumber) {
			return false;
		} else {
			this.seqList[i] = sequenceNumber;
			return true;
		}
	}

	public void dumpSeqArray() {
		Timber.w("dump seq array: %s", Arrays.toString(this.seqList));
	}

	public boolean shouldNotify(int n) {
		return queue.size() >= n;
	}

	public boolean isEmpty() {
		return queue.size() == 0;
	}

	public boolean isFull() {
		return queue.size() >= size;
	}

	/**
	 * Clears both the duplicate table and the heap under the monitor.
	 */
	public synchronized void reset() {

		Arrays.fill(this.seqList, 0);
		queue.clear();
	}

	public int getSize() {
		return queue.size();
	}
}
