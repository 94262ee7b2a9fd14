/*
 * Singleton facade over the multipart DAO. It fetches the DAO from SDKDatabase on each call and
 * passes arguments straight through, except for createMultiPartMessageEntry, which copies a
 * signalling MultipartMessage into a row. Calls run on the caller's thread, and Room rejects
 * main-thread queries unless the database allows them.
 */
package com.elvalio.itelmobiledialer.sdkdb.repository;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage;

import java.util.Date;

/** The parts of split IMs (multipartmessages), one row per part call ID. */
public class MultipartMessageRepo {
    private static final MultipartMessageRepo ourInstance = new MultipartMessageRepo();

    private MultipartMessageRepo() {
    }

    public static MultipartMessageRepo get() {
        return ourInstance;
    }

    /**
     * Looked up per call rather than cached, so the repository holds no DAO state.
     */
    private MultiPartMessageDaoSDK dao() {
        return SDKDatabase.get().multiPartMessageDao();
    }

    public long createMultiPartMessageEntry(MultipartMessage mp) {
        MultiPartMessage entity = new MultiPartMessage();
        entity.callerId = mp.getCallerID();
        entity.callerIdLocal = mp.getCallerIDLocal();
        // Null number, group and content become empty strings because those columns are non-null.
        entity.number = mp.getNumber() == null ? "" : mp.getNumber();
        entity.groupId = mp.getGroupID() == null ? "" : mp.getGroupID();
        entity.fromTag = mp.getFromTag();
        entity.date = new Date(mp.getDate());
        entity.multipartNumber = mp.getMultipartNumber();
        entity.totalParts = mp.getTotalParts();
        // The message keeps its flags as ints, and only 1 counts as true, so a value of 2 or -1 is
        // stored as false.
        entity.isDecrypted = mp.getIsDeCrypted() == 1;
        entity.isOutgoing = mp.getIsOutgoing() == 1;
        entity.messageContent = mp.getContent() == null ? "" : mp.getContent();
        // Under the REPLACE strategy, a part with an existing callerid overwrites the old row; the
        // call returns the new rowid.
        return dao().insert(entity);
    }

    public void deleteMultiPartMessage(String localCallId) {
        dao().deleteMultiPartMessage(localCallId);
    }

    public void deleteMultiPartMessage(String callIDLocal, int multipartIndex) {
        dao().deleteMultiPartMessage(callIDLocal, multipartIndex);
    }

    public String getFromTagFromCallid(String callId) {
        return dao().getFromTagFromCallid(callId);
    }

    /**
     * Returns null when no part has exactly that millisecond date.
     */
    public String getlocalCallIDFromTimeStamp(long time) {
        return dao().getlocalCallIDFromTimeStamp(time);
    }

    public void updateMultipartMessageContentToDecrypted(String callerId, String content) {
        dao().updateMultipartMessageContentToDecrypted(callerId, content);
    }

    /** The caller closes the cursor. */
    public Cursor getMultiPartMessagesByCallerIDLocal(String localCallerID) {
        return dao().getMultiPartMessagesByCallerIDLocal(localCallerID);
    }

    public Cursor getUnDecryptedMultiPartMessagesByNumber(String number) {
        return dao().getUnDecryptedMultiPartMessagesByNumber(number);
    }

    public Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(String groupID) {
        return dao().getUnDecryptedIncomingMultiPartMessagesByGroupID(groupID);
    }
}
