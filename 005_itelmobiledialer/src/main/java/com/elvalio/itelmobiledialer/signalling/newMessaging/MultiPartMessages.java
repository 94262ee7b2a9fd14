/*
 * Collects the parts of a message split into numbered pieces, keyed by a timestamp, and joins them
 * back into one byte buffer. put stores each part and records the first call id seen for its
 * timestamp. getMessage filters the parts by edit count and concatenates them in sequence order.
 * checkCompletion compares the stored count with the expected total and drops both maps' entries
 * once it matches. Because of that removal, getMessage for a timestamp has to run before the
 * checkCompletion call that returns true.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import com.elvalio.itelmobiledialer.signalling.model.ListMap;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.logger.Timber;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MultiPartMessages implements Serializable {
    public ListMap<Long, MyMessage> map = new ListMap<>();
    /**
     * The first call id seen per timestamp; later parts carrying a different id do not replace it.
     */
    private HashMap<Long, String> timeStampToCallIDMap = new HashMap<>();

    public void put(Long key, int seq, ByteArray msg, String id, int editCount) {
        MyMessage values = new MyMessage(seq, msg, id, editCount);
        map.put(key, values);

        if (!timeStampToCallIDMap.containsKey(key)) {
            timeStampToCallIDMap.put(key, id);
        }
    }

    public boolean isAvailable(Long key) {
        return map.containsKey(key);
    }

    /**
     * Parts whose editCount is below the requested one are removed. The loop runs backwards so
     * that each removal does not shift indices not yet visited. Example: parts with edit counts 0,
     * 1 and 1, asked for 1, leave two parts. The buffer is presized at 1024 bytes per remaining
     * part.
     */
    public ByteArray getMessage(Long time, int editCount) {
        List<MyMessage> messages = map.get(time);

        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).editCount < editCount) {
                messages.remove(i);
            }
        }

        // Orders the parts by ascending sequence, using MyMessage.compareTo.
        Collections.sort(messages);
        ByteArray sB = new ByteArray(1024 * messages.size());
        for (MyMessage mm : messages) {
            sB.append(mm.message);
        }
        return sB;
    }

    /**
     * With no stored parts for the timestamp, the given id is recorded and returned. Otherwise the
     * recorded id wins, and the first stored part's id is the fallback.
     */
    public String getCallId(String id, long timeStamp) {
        List<MyMessage> messages = map.get(timeStamp);

        if (messages == null || messages.size() == 0) {
            timeStampToCallIDMap.put(timeStamp, id);
            return id;
        }

        if (timeStampToCallIDMap.containsKey(timeStamp)) {
            return timeStampToCallIDMap.get(timeStamp);
        }

        return messages.get(0).callId;
    }

    /**
     * A non-static inner class, ordered only by its sequence number.
     */
    private class MyMessage implements Comparable<MyMessage>, Serializable {
        int sequence;
        ByteArray message;
        String callId;
        int editCount;

        MyMessage(int seq, ByteArray msg, String id, int editCount) {
            this.sequence = seq;
            this.message = msg;
            this.callId = id;
            this.editCount = editCount;
        }

        @Override
        public int compareTo(MyMessage o) {
            // Negative when this part comes before the other one.
            return this.sequence - o.sequence;
        }
    }

    /**
     * True only when the stored part count equals size exactly. Example: size 3 with three stored
     * parts clears both maps for that key and returns true; with two stored parts it returns false
     * and keeps everything.
     */
    public boolean checkCompletion(Long key, int size) {
        if (map.get(key).size() == size) {
            map.remove(key);
            Timber.i("From Map removed for timestamp " + key);

            if (timeStampToCallIDMap.containsKey(key)) {
                timeStampToCallIDMap.remove(key);
                Timber.i("From timeStampToCallIDMap removed for timestamp " + key);
            }

            return true;
        }
        return false;
    }
}
