/*
 * Implements a ring buffer of preallocated Packet slots that a producer fills in place and a
 * consumer drains. enqueue advances lastIndex and returns that slot for the caller to fill.
 * dequeue returns the slot at firstIndex and advances it, waiting on the monitor while the ring is
 * empty. enqueue wakes the waiting reader once the ring count reaches jitter. One slot always
 * separates the two indices when full, so a ring of size 8 holds at most 7 entries.
 */
package com.elvalio.itelmobiledialer.media.queue;

import com.elvalio.logger.Timber;

import java.io.Serializable;

public class PacketQueue implements Serializable{
	private static final long serialVersionUID = -7652859439130948553L;
	private int lastIndex;
    private int firstIndex;
    private int size=0;
    /**
     * Slots are created once in the constructors and reused; the Packet objects handed out belong
     * to the ring.
     */
    private Packet[] queue;
    private boolean waiting;
    private int[] seqList;
    private int jitter;
 
    public PacketQueue(int queueSize, int packetSize) {
        this.size = queueSize;
        seqList= new int[queueSize];
        this.queue = new Packet[queueSize];
        for(int i=0;i<queueSize;++i)
        	queue[i] = new Packet(packetSize);
        
        lastIndex = 0;
        firstIndex = 0;
        jitter=1;
        waiting = false;
    }
    
    public PacketQueue(int queueSize, int packetSize,int jitter) {
        this.size = queueSize;
        seqList= new int[queueSize];
        this.queue = new Packet[queueSize];
        for(int i=0;i<queueSize;++i)
        	queue[i] = new Packet(packetSize);
        
        lastIndex = 0;
        firstIndex = 0;
        this.jitter=jitter;
        waiting = false;
    }

    public synchronized Packet dequeue () {
    	
        if (this.isEmpty ()) {
            waiting = true;
            try {
                this.wait();
            } catch (InterruptedException e) {
            	Timber.e( e);
            }
        }
        
        Packet p = queue [firstIndex];
        this.firstIndex = (this.firstIndex+1)%this.size;
        return p;

    }

    public synchronized Packet enqueue ( ) {
        
            // Advancing before returning means the caller writes into the new lastIndex slot after
            // this method releases the monitor.
            this.lastIndex = (this.lastIndex+1)%this.size;
            
            if (waiting && !isEmpty ( ) && shouldNotify(jitter)) {
                waiting = false;
                this.notify();
            }

            // When the advance leaves the ring full, firstIndex is moved to one past lastIndex.
            if (this.isFull())
                this.firstIndex = (this.lastIndex+1)%this.size;
            
            return queue[lastIndex];
    }
    
    public synchronized void addToTail(Packet p) {
    	// Steps firstIndex back and stores p there, so p is the next packet dequeue returns. The
    	// wakeup here skips the jitter check.
    	firstIndex = (firstIndex-1+this.size)%this.size;
    	if (waiting && !isEmpty ( )) {
            waiting = false;
            this.notify();
        }
    	this.queue[firstIndex] = p;
    }
    
    public synchronized void deleteLast() {
    	// Steps lastIndex back one slot, undoing the most recent enqueue.
    	lastIndex = (lastIndex-1+this.size)%this.size;
    }
    
    /**
     * One bubble pass over adjacent pairs, swapping any two that are out of sequence order. This
     * moves the largest number toward the tail but does not fully sort. With size 8, first 6 and
     * last 2, the compared pairs are (6,7), (7,0) and (0,1).
     */
    public synchronized void reorder() {
    	int pos = firstIndex;
    	while( (lastIndex > firstIndex && pos < lastIndex-1) || 
    			(lastIndex < firstIndex && pos < lastIndex+this.size-1)) {
    		int i = pos%this.size;
    		int j = (pos+1)%this.size;
    		if(this.queue[i].getSequenceNo() > this.queue[j].getSequenceNo() ) {
    			swap(i,j);
    		}
    		pos++;
    	}
    }
    
    private void swap(int i, int j) {
    	Packet t = this.queue[i];
    	this.queue[i] = this.queue[j];
    	this.queue[j] = t;
    }
    
    public boolean isUniqueSequence(int sequenceNumber) {
    	int i = sequenceNumber%this.seqList.length;
    	if(this.seqList[i] == sequenceNumber) {
    		return false;
    	} else {
    		this.seqList[i] = sequenceNumber;
    		return true;
    	}
    }
    
    public boolean shouldNotify(int n) {
    	// Circular count of entries. For example, size 8, first 6 and last 2 gives (2-6+8)%8 = 4.
    	return (this.lastIndex - this.firstIndex + this.size)%this.size >= n;
    }

    public boolean isEmpty ( ) {
        return lastIndex == firstIndex;
    }

    public boolean isFull ( ) {
        int diff = this.lastIndex-this.firstIndex;
        
        // Full when lastIndex sits one slot behind firstIndex, either directly (diff -1) or across
        // the wrap (diff size-1).
        return (diff == -1 || diff == this.size-1); 
    }
    
    
    /**
     * Clears only the duplicate table; the indices and slot contents are left as they are.
     */
    public void reset() {
    	for(int i = 0; i< this.seqList.length;i++)
    		this.seqList[i] = 0;
    }
}
