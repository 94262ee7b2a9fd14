/*
 * Retransmits in-call SIP messages until they are acknowledged or have been sent too often.
 * sendMessage stores a copy of each message in a static map keyed by call ID and state, so a newer
 * message for the same pair replaces the older one, and it starts or wakes a background thread.
 * That thread sends queued entries oldest first every half second and removes each after ten
 * sends. For an INVITE or ACCEPT that reaches ten sends, it also sends a bye for the call.
 * onSuccessfulResponse removes an entry when its response arrives.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class InCallRetransmissionThread {

    private final SIPProvider sipProvider;
    /**
     * The background loop reads this at the top of each round; stopThread clears it so the loop
     * ends after its current round.
     */
    private boolean isRunning;
    /**
     * Scratch buffer that each queued message is copied into before sending, so the queued buffer
     * itself is not passed to sendSignal.
     */
    private final ByteArray temp = new ByteArray(2000);


    public InCallRetransmissionThread(SIPProvider sipProvider) {
        this.sipProvider = sipProvider;
    }

    public enum State {
        INVITE, ACCEPT, DISCONNECT, INFO, MERGE, REFER
    }

    /**
     * Static, so every instance shares the same pending messages; keys have the form callid:STATE,
     * as built in sendMessage and MessageInfo.getKey.
     */
    private static final ConcurrentHashMap<String, MessageInfo> queue = new ConcurrentHashMap<>();

    private final int SLEEP_TIME = 500;
    private final int MAX_COUNTER = 10;
    private RetransmissionThread retransmissionThread = null;

    public void startThread() {
        isRunning = true;
        // A thread that is alive may be blocked waiting for work, so it is notified instead of a
        // second one being started; otherwise a fresh thread replaces any that has ended.
        if (retransmissionThread != null && retransmissionThread.isAlive()) {
            retransmissionThread.notifyResume();
            Timber.d("notified RetransmissionThread in SIPProvider");
        } else {
            retransmissionThread = new RetransmissionThread();
            retransmissionThread.start ();
            Timber.d("Started RetransmissionThread in SIPProvider");
        }
    }

    public void stopThread() {
        isRunning = false;

        if (retransmissionThread != null) {
            // Interrupting breaks a wait or sleep, and join blocks until run returns, so no sends
            // happen after this method completes.
            retransmissionThread.interrupt();
            try {
                retransmissionThread.join();
            } catch (InterruptedException e) {
                Timber.e(e, "SIPProvider");
            }
            retransmissionThread = null;
        }
    }

    private class RetransmissionThread extends Thread {
        @Override
        public void run() {
            while(isRunning) {
                try {
                    // With an empty queue the thread checks again every second, or sooner when
                    // startThread calls notifyResume.
                    while(queue.size() == 0) {
                        synchronized (this) {
                            wait(1000);
                        }
                    }

                    Timber.d("Going to send pending messages from " +
                            "queue size: %s", queue.values().size());

                    // Works on a snapshot, so entries added or removed meanwhile do not disturb
                    // the iteration; sorting puts the oldest by push time first.
                    List<MessageInfo> messageInfoList = new ArrayList<>(queue.values());
                    Collections.sort(messageInfoList);
                    Timber.w("SIPProvider Message list in RetransmissionThread: %s", messageInfoList );

                    for(MessageInfo time: messageInfoList) {
                         MessageInfo info = time;

                        if (info != null) {
                            info.timeCount ++;

                            // Non-DISCONNECT messages already sent are resent only on every second round.
                            if (info.currentState == InCallRetransmissionThread.State.DISCONNECT || info.timeCount %2 == 0 || info.sendCount == 0) {

                                temp.copy(info.msg);
                                Timber.w("SIPProvider Sending message from RetransmissionThread: callid: %s, state: %s", info.callID, info.currentState);
                                sipProvider.sendSignal(temp);
                                info.sendCount++;

                                // After a DISCONNECT is sent, drop already sent INVITE and ACCEPT messages of the call.
                                removeInviteIfDisconnected(info.callID, info.currentState);

                                // A non-DISCONNECT entry is sent in rounds 1, 2, 4, 6 and so on,
                                // so its tenth send happens in round 18, after about nine seconds
                                // of sleeps. A DISCONNECT is sent every round and reaches ten
                                // sends in round 10.
                                if (info.sendCount >= MAX_COUNTER) {
                                    if(info.currentState == InCallRetransmissionThread.State.INVITE|| info.currentState == InCallRetransmissionThread.State.ACCEPT){
                                        Timber.e("SIPProvider Sending Bye : " + info.currentState + " SentCount " + info.sendCount + " for: " + info.getKey());
                                        sipProvider.bye(info.callID);

                                    }
                                    // The entry is dropped after the tenth send whether or not a
                                    // response came; only an INVITE or ACCEPT also ends the call.
                                    queue.remove(info.getKey());
                                }
                            }
                        }
                    }

                    Thread.sleep(SLEEP_TIME);
                } catch (Exception e) {
                    Timber.e(e, "SIPProvider");
                }
            }
        }

        public void notifyResume() {
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * Resets the counters so the new message is sent in the next round, even when it replaces an
     * entry with the same key. messagePushTime is not reset, so a replacing message keeps the
     * original entry's place in the send order.
     */
    public void sendMessage(String callid, ByteArray msg, State s) {
        try {
            Timber.d("SIPProvider Sending mesasge with callid: %s, state: %s, messge: " + "\n %s", callid, s, msg);

            String key = callid + ":" + s;

            MessageInfo messageInfo = queue.get(key);

            if(messageInfo == null) {
                messageInfo = new MessageInfo();
                queue.put(key, messageInfo);
            }

            messageInfo.sendCount = 0;
            messageInfo.timeCount = 0;
            messageInfo.currentState = s;
            messageInfo.msg.copy(msg);
            messageInfo.callID = callid;

            Timber.d("SIPProvider queue size: %s ", queue.size());

            startThread();


        } catch (Exception e) {
            // If queueing fails, the message is sent once directly and is not retransmitted.
            Timber.e(e, "Exception");
            Timber.e("Got exception starting RetransmissionThread. Sending directly");
            sipProvider.sendSignal(msg);
        }
    }



    /**
     * Called when a response arrives; an empty or null call ID removes nothing.
     */
    public void onSuccessfulResponse(String callid, State s) {

        if (!TextUtils.isEmpty(callid)) {
            String key = callid + ":" + s;
            Timber.d("SIPProvider Removing message from RetransmissionThread- callid: %s, state: %s, key: %s", callid, s, key);
            queue.remove(key);
        }
    }

    /**
     * Entries still at sendCount zero are kept, so an INVITE or ACCEPT that was queued but not yet
     * sent stays in the queue after the DISCONNECT.
     */
    private void removeInviteIfDisconnected(String callid, State s) {
        if(s == State.DISCONNECT) {
            String key = callid + ":" + State.INVITE;
            MessageInfo info = queue.get(key);
            if(info != null && info.sendCount > 0) {
                Timber.e("SIPProvider Removing INVITE from RetransmissionThread - callid: %s, state: %s, key: %s", callid, s, key);
                queue.remove(key);
            }

            key = callid + ":" + State.ACCEPT;
            info = queue.get(key);
            if(info != null && info.sendCount > 0) {
                Timber.e("SIPProvider Removing ACCEPT from RetransmissionThread - callid: %s, state: %s, key: %s", callid, s, key);
                queue.remove(key);
            }
        }
    }

    /**
     * Holds one queued message and its counters; timeCount counts the rounds that have seen the
     * entry, and sendCount counts the actual sends.
     */
    private static class MessageInfo implements Comparable<MessageInfo>{
         State currentState;
        private final ByteArray msg = new ByteArray(2000);
         String callID;
         int timeCount;
         int sendCount;
         /**
          * Set once when the entry is created and used only for ordering.
          */
         long messagePushTime = System.currentTimeMillis();

        public String getKey() {
            return callID + ":" + currentState;
        }

        @Override
        public int compareTo(@NonNull MessageInfo obj) {
            // Orders entries by push time, oldest first.
            return (int)(this.messagePushTime - obj.messagePushTime);
        }

        @NonNull
        @Override
        public String toString() {
            return "MessageInfo {" +
                    "currentState=" + currentState +
                    ", callID='" + callID + '\'' +
                    ", timeCount=" + timeCount +
                    ", sendCount=" + sendCount +
                    ", messagePushTime=" + messagePushTime +
                    '}';
        }
    }
}
