/*
 * Answers subscriber and presence questions about a number. isSubscriber checks a fixed list, and
 * the other two methods read SIPProvider.statusMap.
 */
package com.elvalio.itelmobiledialer.data;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

import java.util.ArrayList;
import java.util.Arrays;

public class SubscriberStatusProvider {
    public static boolean isSubscriber(String processedNumber) {
        // Uses an exact string match against a fixed list that is built anew on each call.
        ArrayList<String> subscribers = new ArrayList<>(Arrays.asList("535737", "16028", "1202020"));

        if (subscribers.contains(processedNumber)) return true;
        return false;
    }

    public static boolean isOnline(String phoneNo) {
        // Returns true only when the number has an entry whose state is not Offline, so numbers
        // with no entry count as offline.
        if (SIPProvider.statusMap.containsKey(phoneNo) && SIPProvider.statusMap.get(phoneNo) != PresenceState.Offline)
            return true;
        else
            return false;
    }

    public static PresenceState getPresenceStatus(String phoneNo) {
        if (SIPProvider.statusMap.containsKey(phoneNo))
            return SIPProvider.statusMap.get(phoneNo);
        else
            return PresenceState.Offline;
    }
}
