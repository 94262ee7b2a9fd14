/*
 * Reads multipart message rows from a Cursor and decrypts the parts that are still encrypted. It
 * writes each decrypted part back to storage, and also writes the reassembled text of each
 * message. The group entry point takes its private key and seed from the database hook for a group
 * id, and the one-to-one entry point takes them from E2ESharedVariables. Both then run the same
 * steps: load the rows, find the local call ids that have any undecrypted part, gather copies of
 * all parts of those messages, sort and join them, and store the result.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.logger.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class MultipartHelper {
    /**
     * The cursor must expose the columns callerid, calleridlocal, date, multipart_number,
     * total_parts, messagecontent and is_decrypted. It is walked from its first row to its last
     * and is not closed here.
     */
    public static void processUndecryptedGroupMessages(Cursor data, String mGroupId, Context context) {
        ArrayList<MultiPartMessage> multipartMessages = new ArrayList<>();

        // An empty cursor leaves the list empty, and the size check below then skips all
        // decryption.
        if (data.moveToFirst()) {
            do {

                MultiPartMessage multipartMessage = new MultiPartMessage();
                multipartMessage.callerId = data.getString(data.getColumnIndex("callerid"));
                multipartMessage.callerIdLocal = data.getString(data.getColumnIndex("calleridlocal"));
                multipartMessage.date = new Date(data.getLong(data.getColumnIndex("date")));
                multipartMessage.multipartNumber = data.getInt(data.getColumnIndex("multipart_number"));
                multipartMessage.totalParts = data.getInt(data.getColumnIndex("total_parts"));
                multipartMessage.messageContent = data.getString(data.getColumnIndex("messagecontent"));
                // Only the stored value 1 counts as decrypted; any other value marks the part for
                // decryption.
                multipartMessage.isDecrypted = data.getInt(data.getColumnIndex("is_decrypted")) == 1;

                Timber.w("Group: " + multipartMessage.callerId + " " +
                        multipartMessage.callerIdLocal + multipartMessage.messageContent);
                multipartMessages.add(multipartMessage);
            } while (data.moveToNext());
        }


        // The key lookup only runs when at least one row was read, because of short-circuit
        // evaluation.
        if (multipartMessages.size() > 0 && SIPProvider.getConfiguaration()
                .getDatabaseHook().isE2EPublicKeySeedAndPrivateKeyAvailableForGroup(mGroupId)) {

            E2EPublicKeySeedAndPrivateKeyHolder mE2EPublicKeySeedAndPrivateKeyHolder = SIPProvider.getConfiguaration()
                    .getDatabaseHook().getE2EPublicKeySeedAndPrivateKeyHolderForGroup(mGroupId);

            // If the group private key or seed is missing, nothing is decrypted or written.
            if (mE2EPublicKeySeedAndPrivateKeyHolder.privateKey != null && mE2EPublicKeySeedAndPrivateKeyHolder.seed != null) {
                HashMap<String, ArrayList<MultiPartMessage>> localCallIDToMultipartMessageMap = new HashMap<>();
                ArrayList<String> undecryptedLocalCallIDList = new ArrayList<>();

                // First pass: collect the local call ids that have at least one encrypted part.
                // Example: message A with part 1 decrypted and part 2 encrypted is collected,
                // while message B with every part decrypted is not.
                HashSet<String> undecryptedLocalCallIDHashSet = new HashSet<>();

                for (int i = 0; i < multipartMessages.size(); i++) {
                    if (!multipartMessages.get(i).isDecrypted) {
                        undecryptedLocalCallIDHashSet.add(multipartMessages.get(i).callerIdLocal);
                    }
                }

                // Group every part of a message that still has an undecrypted part by its local call id
                for (int i = 0; i < multipartMessages.size(); i++) {
                    MultiPartMessage temp = multipartMessages.get(i);
                    // The empty branch skips parts of messages that are fully decrypted; every
                    // other part, decrypted or not, is kept so that the text can be rebuilt whole.
                    if (temp.isDecrypted && !undecryptedLocalCallIDHashSet.contains(temp.callerIdLocal)) {

                    } else {
                        if (localCallIDToMultipartMessageMap.containsKey(temp.callerIdLocal)) {
                            MultiPartMessage m = new MultiPartMessage();
                            m.callerIdLocal = temp.callerIdLocal;
                            m.callerId = temp.callerId;
                            m.groupId = temp.groupId;
                            m.number = temp.number;
                            m.date = temp.date;
                            m.isDecrypted = temp.isDecrypted;
                            m.totalParts = temp.totalParts;
                            m.multipartNumber = temp.multipartNumber;
                            m.messageContent = temp.messageContent;
                            localCallIDToMultipartMessageMap.get(temp.callerIdLocal).add(m);
                        } else {
                            MultiPartMessage m = new MultiPartMessage();
                            m.callerIdLocal = temp.callerIdLocal;
                            m.callerId = temp.callerId;
                            m.groupId = temp.groupId;
                            m.number = temp.number;
                            m.date = temp.date;
                            m.isDecrypted = temp.isDecrypted;
                            m.totalParts = temp.totalParts;
                            m.multipartNumber = temp.multipartNumber;
                            m.messageContent = temp.messageContent;
                            ArrayList<MultiPartMessage> mList = new ArrayList<>();
                            mList.add(m);
                            localCallIDToMultipartMessageMap.put(temp.callerIdLocal, mList);
                            // Each id enters this list once, in first-seen order, so the loop
                            // below handles every message exactly once.
                            undecryptedLocalCallIDList.add(temp.callerIdLocal);
                        }
                    }
                }


                for (int i = 0; i < undecryptedLocalCallIDList.size(); i++) {
                    String currentLocalCallID = undecryptedLocalCallIDList.get(i);
                    ArrayList<MultiPartMessage> sortedMessages = localCallIDToMultipartMessageMap.get(currentLocalCallID);

                    // Sorting puts the parts in the order MultipartMessageComparator defines
                    // before they are joined.
                    Collections.sort(sortedMessages, new MultipartMessageComparator());

                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < sortedMessages.size(); j++) {
                        if (sortedMessages.get(j).isDecrypted) {
                            sb.append(sortedMessages.get(j).messageContent);
                        } else {
                            // Encrypted parts are turned into bytes and back with the platform
                            // default charset, and decrypted with the group's private key and
                            // seed.
                            byte[] decryptedMessage = End2EndEncryption.decrypt(sortedMessages.get(j).messageContent.getBytes(),
                                    mE2EPublicKeySeedAndPrivateKeyHolder.privateKey, mE2EPublicKeySeedAndPrivateKeyHolder.seed);
                            sb.append(new String(decryptedMessage));
                            // Each decrypted part is stored on its own, keyed by that part's
                            // callerId, as well as being added to the joined text.
                            MultipartMessageRepo.get().updateMultipartMessageContentToDecrypted(sortedMessages.get(j).callerId,
                                    new String(decryptedMessage));
                        }
                    }

                    // Example: a stored plain part "Hel" and an encrypted part that decrypts to
                    // "lo" give "Hello", written for the local call id with the flag 1.
                    String finalText = sb.toString();
                    SIPProvider.getConfiguaration().getDatabaseHook().updateMessageContent(currentLocalCallID,
                            finalText, 1);
                }
            }


        }
    }


    /**
     * One-to-one version of the same flow, using the E2ESharedVariables key and seed instead of a
     * per-group key holder.
     */
    public static void processUndecryptedMessages(Cursor data, String mPhoneNumber, Context context) {
        ArrayList<MultiPartMessage> multipartMessages = new ArrayList<>();

        if (data.moveToFirst()) {
            do {

                MultiPartMessage multipartMessage = new MultiPartMessage();
                multipartMessage.callerId = data.getString(data.getColumnIndex("callerid"));
                multipartMessage.callerIdLocal = data.getString(data.getColumnIndex("calleridlocal"));
                multipartMessage.date = new Date(data.getLong(data.getColumnIndex("date")));
                multipartMessage.multipartNumber = data.getInt(data.getColumnIndex("multipart_number"));
                multipartMessage.totalParts = data.getInt(data.getColumnIndex("total_parts"));
                multipartMessage.messageContent = data.getString(data.getColumnIndex("messagecontent"));
                multipartMessage.isDecrypted = data.getInt(data.getColumnIndex("is_decrypted")) == 1;

                Timber.w("Group: " + multipartMessage.callerId + " " +
                        multipartMessage.callerIdLocal + multipartMessage.messageContent);
                multipartMessages.add(multipartMessage);
            } while (data.moveToNext());
        }


        // Requires a non-empty phone number and both shared key values; otherwise the rows are
        // read but nothing is decrypted or written.
        if (!TextUtils.isEmpty(mPhoneNumber)
                && E2ESharedVariables.privateKey != null
                && E2ESharedVariables.seed != null
                && E2ESharedVariables.privateKey != null
                && E2ESharedVariables.seed != null) {

            HashMap<String, ArrayList<MultiPartMessage>> localCallIDToMultipartMessageMap = new HashMap<>();
            ArrayList<String> undecryptedLocalCallIDList = new ArrayList<>();

            HashSet<String> undecryptedLocalCallIDHashSet = new HashSet<>();

            // Collects each message id that still has an encrypted part, so its decrypted parts
            // are pulled in below as well.
            for (int i = 0; i < multipartMessages.size(); i++) {
                if (!multipartMessages.get(i).isDecrypted) {
                    undecryptedLocalCallIDHashSet.add(multipartMessages.get(i).callerIdLocal);
                }
            }

            // Group every part of a message that still has an undecrypted part by its local call id
            for (int i = 0; i < multipartMessages.size(); i++) {
                MultiPartMessage temp = multipartMessages.get(i);
                if (temp.isDecrypted && !undecryptedLocalCallIDHashSet.contains(temp.callerIdLocal)) {

                } else {
                    if (localCallIDToMultipartMessageMap.containsKey(temp.callerIdLocal)) {
                        MultiPartMessage m = new MultiPartMessage();
                        m.callerIdLocal = temp.callerIdLocal;
                        m.callerId = temp.callerId;
                        m.groupId = temp.groupId;
                        m.number = temp.number;
                        m.date = temp.date;
                        m.isDecrypted = temp.isDecrypted;
                        m.totalParts = temp.totalParts;
                        m.multipartNumber = temp.multipartNumber;
                        m.messageContent = temp.messageContent;
                        localCallIDToMultipartMessageMap.get(temp.callerIdLocal).add(m);
                    } else {
                        MultiPartMessage m = new MultiPartMessage();
                        m.callerIdLocal = temp.callerIdLocal;
                        m.callerId = temp.callerId;
                        m.groupId = temp.groupId;
                        m.number = temp.number;
                        m.date = temp.date;
                        m.isDecrypted = temp.isDecrypted;
                        m.totalParts = temp.totalParts;
                        m.multipartNumber = temp.multipartNumber;
                        m.messageContent = temp.messageContent;
                        ArrayList<MultiPartMessage> mList = new ArrayList<>();
                        mList.add(m);
                        localCallIDToMultipartMessageMap.put(temp.callerIdLocal, mList);
                        // Records the id on its first appearance only, which fixes the order in
                        // which messages are processed.
                        undecryptedLocalCallIDList.add(temp.callerIdLocal);
                    }
                }
            }


            for (int i = 0; i < undecryptedLocalCallIDList.size(); i++) {
                String currentLocalCallID = undecryptedLocalCallIDList.get(i);
                ArrayList<MultiPartMessage> sortedMessages = localCallIDToMultipartMessageMap.get(currentLocalCallID);

                // Without this sort the parts would be joined in cursor order.
                Collections.sort(sortedMessages, new MultipartMessageComparator());

                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < sortedMessages.size(); j++) {
                    if (sortedMessages.get(j).isDecrypted) {
                        sb.append(sortedMessages.get(j).messageContent);
                    } else {
                        // Uses the shared private key and seed; bytes are converted with the
                        // platform default charset.
                        byte[] decryptedMessage = End2EndEncryption.decrypt(sortedMessages.get(j).messageContent.getBytes(),
                                E2ESharedVariables.privateKey, E2ESharedVariables.seed);
                        sb.append(new String(decryptedMessage));
                        MultipartMessageRepo.get().updateMultipartMessageContentToDecrypted(sortedMessages.get(j).callerId,
                                new String(decryptedMessage));
                    }
                }

                // The joined text of every part replaces the message content for this local call
                // id, passed with the flag 1.
                String finalText = sb.toString();
                SIPProvider.getConfiguaration().getDatabaseHook().updateMessageContent(currentLocalCallID,
                        finalText, 1);
            }
        }
    }
}
