/*
 * Keeps incoming packets in a heap ordered by sequence number, so the lowest-numbered packet
 * always comes out first, and lets a reader block until enough packets have arrived. dequeue and
 * enqueue share the object monitor. dequeue waits on it when the heap is empty, and enqueue
 * notifies it only once the heap holds at least jitter packets. When the heap is full, its
 * lowest-numbered packet is dropped to make room for the new one.
 */
package com.elvalio.itelmobiledialer.media.queue;

import com.elvalio.logger.Timber;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.PriorityQueue;

public class BlockingPriorityPacketQueue implements Serializable{

	private static final long serialVersionUID = -7652859439130948553L;
	private PriorityQueue<Packet> queue;

	private int size = 0;
	/**
	 * Duplicate table indexed by sequence number modulo its length. Each slot remembers the last
	 * number that mapped to it.
	 */
	private int[] seqList;
	private int duplicateSize = 0;

	private boolean waiting;
	private int jitter;

	public BlockingPriorityPacketQueue(int queueSize, int packetSize) {

		this.size = queueSize;
		duplicateSize = queueSize;
		seqList = new int[duplicateSize];
		queue = new PriorityQueue<Packet>(size, (lhs, rhs) -> lhs.getSequenceNo() - rhs.getSequenceNo());

		this.jitter = 1;
		this.waiting = false;
	}

	public BlockingPriorityPacketQueue(int queueSize, int duplicateSize, int packetSize, int jitter) {

		this.size = queueSize;

		this.duplicateSize = duplicateSize;
		this.seqList = new int[this.duplicateSize];
		this.queue = new PriorityQueue<Packet>(size, new Comparator<Packet>() {
			@Override
			public int compare(Packet lhs, Packet rhs) {
				return (lhs.getSequenceNo() - rhs.getSequenceNo());
			}
		});

		// Clamps jitter below the capacity. For example, queueSize 10 with jitter 15 becomes 9,
		// while a jitter equal to queueSize is kept as given.
		if (jitter > queueSize) {
			this.jitter = queueSize - 1;
		} else {
			this.jitter = jitter;
		}

		this.waiting = false;
		
		Timber.d("initializing queue with size: " + size + " and jitter: " + this.jitter);
	}

	public synchronized Packet dequeue() {

		if (isEmpty()) {
			waiting = true;
			try {
				Timber.d("Queue is empty going to wait %s", System.currentTimeMillis());
				// Waits once, until enqueue reaches the jitter threshold. After an interrupt it
				// falls through to poll, which returns null on an empty heap.
				this.wait();
			} catch (InterruptedException e) {
				Timber.e(e);
			}
		}
		Timber.d("Queue Size dequeue: %s", queue.size());
		return queue.poll();
	}

	public synchronized void enqueue(Packet packet) {
		if (isFull()) {
			Timber.d("Queue is Full going to remove old elem");
			// remove takes the heap head, which is the lowest sequence number, so the oldest
			// packet is dropped rather than the new one.
			queue.remove();
		}

		Timber.d("Queue Size: %s", queue.size());

		queue.add(packet);

		// With jitter 3, a blocked reader is woken by the third queued packet, not the first.
		if (waiting && !isEmpty() && shouldNotify(jitter)) {
			waiting = false;
			Timber.d("Got data notifying to read %s %s", jitter, System.currentTimeMillis());
			notify();
		}
	}

	public synchronized void addToTail(Packet p) {
		enqueue(p);
	}

	/**
	 * Returns false when the slot already holds this number; otherwise it records the number. With
	 * length 8, numbers 3 and 11 share slot 3 and overwrite each other.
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

	public boolean shouldNotify(int n) {
		return queue.size() >= n;
	}

	public boolean isEmpty() {
		return queue.size() == 0;
	}

	public boolean isFull() {
		return queue.size() >= size;
	}

	public synchronized void reset() {
		Arrays.fill(this.seqList, 0);
		queue.clear();
	}

	public int getSize() {
		return queue.size();
	}
}
