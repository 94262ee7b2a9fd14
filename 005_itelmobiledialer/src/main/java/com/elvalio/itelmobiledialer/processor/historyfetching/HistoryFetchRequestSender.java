/*
 * Keeps static state that the history sync code in this package shares. A last-in-first-out stack
 * holds timeline items waiting for a history request. A concurrent map records, per user or group
 * ID, whether that history was already requested in the current sync round. Items are pushed with
 * addToTImeLineItemsList and popped with getItemFromList, and the map is cleared when a new round
 * starts.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import com.elvalio.logger.Timber;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryFetchRequestSender {
    private static Stack<IMTimeLineItem> timeLineItemsStack = new Stack<>();

    static void addToTImeLineItemsList(IMTimeLineItem imTimeLineItem) {
        timeLineItemsStack.push(imTimeLineItem);
        Timber.i("Adding in stack: " + imTimeLineItem.getUserIDorGroupID() + " stack Size: " + timeLineItemsStack.size());
    }

    /**
     * Returns null on an empty stack; otherwise it returns the most recently pushed item.
     */
    static IMTimeLineItem getItemFromList() {
        if (timeLineItemsStack.isEmpty()) {
            return null;
        }
        return timeLineItemsStack.pop();

    }

    private static ConcurrentHashMap<String, Boolean> userOrGroupIDToHistoryCheckedHashMap = new ConcurrentHashMap<>();

    static void addToUserOrGroupIDToHistoryCheckedHashMap(String userOrGroupID) {
        Timber.i("UserOrGroupIDToHistoryCheckedHashMap Added: " + userOrGroupID + " value: false");
        userOrGroupIDToHistoryCheckedHashMap.put(userOrGroupID, false);
    }

    static void setUserOrGroupIDToHistoryCheckedHashMap(String userOrGroupID, boolean val) {
        Timber.i("UserOrGroupIDToHistoryCheckedHashMap Added: " + userOrGroupID + " value: " + val);
        userOrGroupIDToHistoryCheckedHashMap.put(userOrGroupID, val);
    }

    /**
     * An ID absent from the map counts as not checked, just like a false entry.
     */
    static boolean isInUserOrGroupIDToHistoryCheckedHashMap(String userIDorGroupID) {
        Boolean val = userOrGroupIDToHistoryCheckedHashMap.get(userIDorGroupID);
        if (val == null) {
            return false;
        }
        return val;
    }

    static void clearUserOrGroupIDToHistoryCheckedHashMap() {
        userOrGroupIDToHistoryCheckedHashMap.clear();
        Timber.i("UserOrGroupIDToHistoryCheckedHashMap Cleared");
    }
}
