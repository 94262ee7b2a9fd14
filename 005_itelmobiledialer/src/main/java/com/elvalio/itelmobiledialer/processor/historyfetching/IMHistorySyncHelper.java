/*
 * Keeps per-user and per-group database rows of message history time ranges and issues history
 * fetch requests from them. checkForHistorySync starts a round: it adds rows, clears the checked
 * map and sends the main history request. updateTimeLine turns a batch of fetched messages into
 * one range per sender or group. It then hands the ranges to recalibrateOverLappedEntries, which
 * merges trailing overlapping rows, rewrites them and, for a single-sender batch, requests older
 * history. initHistorySync requests one key's history once per round, and handleIMHistorySync
 * records an incoming message's time.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.sdkdb.repository.MessageHistoryTimeRepo;
import com.elvalio.itelmobiledialer.signalling.SDKPrefManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class IMHistorySyncHelper {

    /**
     * Builds one item per key, using the number for direct messages and the group ID for group
     * messages, spanning the earliest to the latest message time. For key A with times 50, 20 and
     * 80, the item starts as 50 to 50, its start moves to 20, and then its end moves to 80.
     */
    static void updateTimeLine(SIPProvider provider, ArrayList<MessageEntry> messageEntries, ArrayList<MessageEntry> groupMessageEntries) {
        boolean isMessageFromMultipleUsers = false;
        String firstGroupIDOrNumber = null;

        HashMap<String, IMTimeLineItem> imTimeLineItemHashMap = new HashMap<>();
        HashSet<String> userOrGroupSet = new HashSet<>();
        IMTimeLineItem temp;
        for (int i = 0; i < messageEntries.size(); i++) {
            MessageEntry messageEntry = messageEntries.get(i);
            if (!isMessageFromMultipleUsers) {  // as long as we are receiving message from one user only, no need to make it slower by doing other checks. so this will be enough
                // The first key seen becomes the reference, and later keys are compared with it
                // ignoring case.
                if (firstGroupIDOrNumber == null) {
                    firstGroupIDOrNumber = messageEntry.number;
                } else if (!firstGroupIDOrNumber.equalsIgnoreCase(messageEntry.number)) {
                    //so we got message from multiple users
                    isMessageFromMultipleUsers = true;
                    // so we need to update timeline entries
                }
            }
            temp = imTimeLineItemHashMap.get(messageEntry.number);
            if (temp == null) {
                temp = new IMTimeLineItem(messageEntry.number, messageEntry.time, messageEntry.time, messageEntry.number);
                imTimeLineItemHashMap.put(messageEntry.number, temp);
                userOrGroupSet.add(messageEntry.number);
            } else {
                // Only one bound moves per message; a time below the start cannot also be above
                // the end.
                if (messageEntry.time < temp.getDateStart()) {
                    temp.setDateStart(messageEntry.time);
                } else if (messageEntry.time > temp.getDateEnd()) {
                    temp.setDateEnd(messageEntry.time);
                }
            }
        }
        // Group messages join the same map keyed by groupId, and every item touched here is
        // flagged as a group.
        for (int i = 0; i < groupMessageEntries.size(); i++) {
            MessageEntry groupMessageEntry = groupMessageEntries.get(i);
            if (!isMessageFromMultipleUsers) {
                if (firstGroupIDOrNumber == null) {
                    firstGroupIDOrNumber = groupMessageEntry.groupId;
                } else if (!firstGroupIDOrNumber.equalsIgnoreCase(groupMessageEntry.groupId)) {
                    isMessageFromMultipleUsers = true;
                }
            }
            temp = imTimeLineItemHashMap.get(groupMessageEntry.groupId);
            if (temp == null) {
                temp = new IMTimeLineItem(groupMessageEntry.groupId, groupMessageEntry.time, groupMessageEntry.time, groupMessageEntry.groupId);
                imTimeLineItemHashMap.put(groupMessageEntry.groupId, temp);
                userOrGroupSet.add(groupMessageEntry.groupId);
            } else {
                if (groupMessageEntry.time < temp.getDateStart()) {
                    temp.setDateStart(groupMessageEntry.time);
                } else if (groupMessageEntry.time > temp.getDateEnd()) {
                    temp.setDateEnd(groupMessageEntry.time);
                }
            }
            temp.setGroup(true);
        }


        if (isMessageFromMultipleUsers) {
            // so we need to update timeline entries
            // make a new entry for each user/group
            SDKExecutor.ex(() -> MessageHistoryTimeRepo.get().createNewTimeLineEntryForAllUniqueGroupIDOrUser(provider));
            // Both this task and the recalibration below are handed to SDKExecutor, this one
            // first; the preference change runs immediately on the calling thread.
            SDKPrefManager.setIsMainHistoryLoadingForFirstTime(false);
        }
        recalibrateOverLappedEntries(provider, imTimeLineItemHashMap, userOrGroupSet, isMessageFromMultipleUsers);
    }

    /**
     * Runs entirely on SDKExecutor. It loads the stored rows for the batch keys and groups them
     * per key in query order. It then adjusts each key's trailing rows, deletes all rows for those
     * keys and writes the groups back.
     */
    private static void recalibrateOverLappedEntries(final SIPProvider provider, final HashMap<String, IMTimeLineItem> imTimeLineItemHashMap,
                                                     final HashSet<String> userOrGroupSet, final boolean isFromMultipleUsers) {
        SDKExecutor.ex(() -> {
            List<MessageHistoryTime> timeLineEntries = MessageHistoryTimeRepo.get().getTimeLineItemOrderByUserOrGroupIDAndStartDate(userOrGroupSet); // get all the items pertaining to this message list
            HashMap<String, ArrayList<IMTimeLineItem>> hashMap = new HashMap<>();
            ArrayList<String> groupOrUserList = new ArrayList<>();
            for (MessageHistoryTime entry : timeLineEntries) {
                IMTimeLineItem imTimeLineItem = new IMTimeLineItem(Long.toString(entry.id), entry.fromDate.getTime(),
                        entry.toDate.getTime(), entry.groupOrUser, entry.isGroupChat);
                if (hashMap.containsKey(imTimeLineItem.getUserIDorGroupID())) {
                    hashMap.get(imTimeLineItem.getUserIDorGroupID()).add(imTimeLineItem);
                } else {
                    ArrayList<IMTimeLineItem> list = new ArrayList<>();
                    list.add(imTimeLineItem);
                    hashMap.put(imTimeLineItem.getUserIDorGroupID(), list);
                    // Each key is kept once, in first-seen order, for the delete below.
                    groupOrUserList.add(imTimeLineItem.getUserIDorGroupID());
                }
            }
            IMTimeLineItem temp;
            for (Map.Entry<String, ArrayList<IMTimeLineItem>> itemHashMap : hashMap.entrySet()) {
                ArrayList<IMTimeLineItem> list = itemHashMap.getValue();
                if (list.size() > 1) {
                    temp = imTimeLineItemHashMap.get(itemHashMap.getKey());
                    // so we got timeline items from db and for latest registration, we got some new timeline items and aligned them as db timelines
                    // so lets update the latest item of the db timelines to latest registration time
                    if (list.get(list.size() - 1).getDateStart() > temp.getDateStart()) {
                        // Only moves the last row's start earlier, to the batch's earliest time; a
                        // last row of 500 to 900 with a batch starting at 300 becomes 300 to 900.
                        list.get(list.size() - 1).setDateStart(temp.getDateStart());
                    }

                    // Walks backward from the last row. When a row starts at or before the
                    // previous row's end, the previous row takes this row's start and end and this
                    // row is removed. The first pair that neither overlaps nor matches exactly
                    // stops the walk. With rows 10 to 30 and 25 to 40, one row of 25 to 40
                    // remains.
                    for (int i = list.size() - 1; i > 0; i--) {
                        if (list.get(i).getDateStart() <= list.get(i - 1).getDateEnd()) {
                            list.get(i - 1).setDateEnd(list.get(i).getDateEnd());
                            list.get(i - 1).setDateStart(list.get(i).getDateStart());
                            list.remove(i);
                        } else {
                            if (list.get(i).getDateStart() == list.get(i - 1).getDateStart() && list.get(i).getDateEnd() == list.get(i - 1).getDateEnd()) {
                                list.remove(i);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            // Keys come only from the rows just loaded, so a key with no stored rows is neither
            // deleted nor rewritten.
            MessageHistoryTimeRepo.get().deleteSelectedTimeLineEntries(groupOrUserList); // first delete all selected items

            // now add those again with recalibration
            for (Map.Entry<String, ArrayList<IMTimeLineItem>> itemHashMap : hashMap.entrySet()) {
                ArrayList<IMTimeLineItem> list = itemHashMap.getValue();
                if (!isFromMultipleUsers && list.size() > 1) { // so if we are getting messages from old registration times from one user only then we may need to hit history api again and again, because
                    // it is possible, that one message section of giving sync api is not sufficient for one user
                    HistoryFetchRequestSender.addToTImeLineItemsList(list.get(list.size() - 1));
                    Timber.i("sendUserOrGroupHistoryRequest from recalibrateOverLappedEntries for :" + list.get(list.size() - 1).getUserIDorGroupID() + " from: " + list.get(list.size() - 1).getDateStart());
                    sendUserOrGroupHistoryRequest(list.get(list.size() - 1).getUserIDorGroupID(), list.get(list.size() - 1).isGroup(), list.get(list.size() - 1).getDateStart());
                }
                for (int i = 0; i < list.size(); i++) {
                    MessageHistoryTimeRepo.get().updateMessageTimeLine(list.get(i));
                }
            }
        });

    }

    private static void addTimeLineItem(String groupOrUser, long fromDate, long toDate, boolean isGroupChat) {
        MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(groupOrUser, fromDate, toDate, isGroupChat);
    }

    /**
     * Moves the end of the first row the cursor returns for this key to toDate, found by its id
     * column. With no row, it adds one from fromDate to toDate instead. Failures are logged and
     * dropped.
     */
    private static void updateEndDateOfLatestTimelineItem(String groupOrUser, long fromDate, long toDate, boolean isGroupChat) {
        Cursor cursor;
        try {
            cursor = MessageHistoryTimeRepo.get().getTimeLineItemByUserOrGroupID(groupOrUser);
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                MessageHistoryTimeRepo.get().updateTimeForTimelineByID(id, toDate);
            } else {
                MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(groupOrUser, fromDate, toDate, isGroupChat);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * An ID of -1, compared ignoring case, goes to the main history request with the date only.
     * Any other ID goes to the per-user fetch, passing itself again as the group ID only for
     * groups. The date is sent as decimal text.
     */
    public static void sendUserOrGroupHistoryRequest(String userOrGroup, boolean isGroup, long to_date) {

        if (userOrGroup.equalsIgnoreCase("-1")) {
            sendIMMainHistoryRequest(to_date);
        } else {
            IMHistoryFetchingHelper.getAccess().fetchUserIMHistory(Long.toString(to_date), userOrGroup, isGroup ? userOrGroup : null);
        }
    }

    public static void sendIMMainHistoryRequest(long to_date) {
        IMHistoryFetchingHelper.getAccess().fetchMainIMHistory(Long.toString(to_date));
    }

    /**
     * Keys the message by group ID, or by number when the group ID is empty. When a last online
     * time is stored, a new single-point row is added; when it is zero, the latest row's end moves
     * to this time.
     */
    public static void handleIMHistorySync(String number, String groupId, long time) {
        if (!SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled())
            return;
        if (SDKPrefManager.getLastOnlineTime() != 0) {
            addTimeLineItem(TextUtils.isEmpty(groupId) ? number : groupId, time, time, !TextUtils.isEmpty(groupId));
            Timber.i("Updating last registration time to: 0");
        } else {
            updateEndDateOfLatestTimelineItem(TextUtils.isEmpty(groupId) ? number : groupId, time, time, !TextUtils.isEmpty(groupId));
        }
    }

    /**
     * Each returned entry gets a new row starting and ending at timeInMillies. Clearing the
     * checked map lets initHistorySync request every key again.
     */
    public static void checkForHistorySync(long timeInMillies) {
        // here we have to make a row for each existing message list entry
        if (SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled()) {
            Timber.i("checkForHistorySync: " + timeInMillies);
            List<MessageHistoryTime> entries = MessageHistoryTimeRepo.get().getEntriesGroupByGroupOrUser();
            for (MessageHistoryTime historyTime : entries) {
                MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(historyTime.groupOrUser, timeInMillies, timeInMillies, historyTime.isGroupChat);
            }
            HistoryFetchRequestSender.clearUserOrGroupIDToHistoryCheckedHashMap();
            sendIMMainHistoryRequestForAllMessageListEntry();
        }
    }

    /**
     * Marks every stored key as not yet checked, pushes a sentinel keyed -1 with date 0, and pops
     * the top of the stack. If nothing is pushed in between, that is the sentinel, so the main
     * history is requested with date 0.
     */
    private static void sendIMMainHistoryRequestForAllMessageListEntry() {
        if (!SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled()) // if history fetching disabled then return
            return;
        List<MessageHistoryTime> historyTimes = MessageHistoryTimeRepo.get().getAll();
        for (MessageHistoryTime historyTime : historyTimes) {
            HistoryFetchRequestSender.addToUserOrGroupIDToHistoryCheckedHashMap(historyTime.groupOrUser);
        }
        HistoryFetchRequestSender.addToTImeLineItemsList(new IMTimeLineItem("whatever", 0, 0, "-1", false));
        IMTimeLineItem imTimeLineItem = HistoryFetchRequestSender.getItemFromList();
        if (imTimeLineItem != null) {
            Timber.i("sendUserOrGroupHistoryRequest from sendIMMainHistoryRequestForAllMessageListEntry for :" + imTimeLineItem.getUserIDorGroupID() + " from: " + imTimeLineItem.getDateStart());
            sendUserOrGroupHistoryRequest(imTimeLineItem.getUserIDorGroupID(), imTimeLineItem.isGroup(), imTimeLineItem.getDateStart());
        }
    }

    /**
     * Returns at once for a key already marked checked. Otherwise it requests history up to the
     * first row's to_date and then marks the key. With no row, nothing is sent and the key stays
     * unmarked, so a later call tries again.
     */
    public static void initHistorySync(String groupOrUser, boolean isGroup) {
        if (HistoryFetchRequestSender.isInUserOrGroupIDToHistoryCheckedHashMap(groupOrUser))
            return;
        Cursor cursor = null;
        try {
            cursor = MessageHistoryTimeRepo.get().getTimeLineItemByUserOrGroupID(groupOrUser);
            if (cursor != null && cursor.moveToFirst()) {
                long toDate = cursor.getLong(cursor.getColumnIndex("to_date"));
                Timber.i("sendUserOrGroupHistoryRequest from initHistorySync for :" + groupOrUser + " from: " + toDate);
                sendUserOrGroupHistoryRequest(groupOrUser, isGroup, toDate);
                HistoryFetchRequestSender.setUserOrGroupIDToHistoryCheckedHashMap(groupOrUser, true); // so that for this GroupOrUser, we wont do any operation if this function get invoked again
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            Timber.e(e);
        }

    }


}
