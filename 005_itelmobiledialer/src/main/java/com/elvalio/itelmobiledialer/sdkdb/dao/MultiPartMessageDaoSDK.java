/*
 * Room queries over the multipartmessages table, finding parts by local call id, by the per-part
 * callerid key, or by sender number or group.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;

@Dao
public interface MultiPartMessageDaoSDK extends SDKBaseDao<MultiPartMessage> {

    @Query("DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=:localCallId")
    void deleteMultiPartMessage(String localCallId);

    /**
     * Keeps only the parts numbered below multipartIndex; index 2 deletes parts 2, 3 and onward.
     */
    @Query("DELETE FROM MULTIPARTMESSAGES WHERE calleridlocal=:callIDLocal AND multipart_number>=:multipartIndex")
    void deleteMultiPartMessage(String callIDLocal, int multipartIndex);

    /**
     * callerid is the primary key, so this rewrites at most one part.
     */
    @Query("UPDATE MULTIPARTMESSAGES SET messagecontent=:content,is_decrypted=1 WHERE callerid=:callerId")
    void updateMultipartMessageContentToDecrypted(String callerId, String content);

    /**
     * Matches only incoming parts that are still encrypted; the caller must close the Cursor.
     */
    @Query("SELECT * FROM MULTIPARTMESSAGES WHERE number=:number AND is_decrypted=0 AND is_outgoing=0")
    Cursor getUnDecryptedMultiPartMessagesByNumber(String number);

    @Query("SELECT * FROM MULTIPARTMESSAGES WHERE groupid=:groupID AND is_decrypted=0 AND is_outgoing=0")
    Cursor getUnDecryptedIncomingMultiPartMessagesByGroupID(String groupID);

    @Query("SELECT * FROM MULTIPARTMESSAGES WHERE calleridlocal=:localCallerID")
    Cursor getMultiPartMessagesByCallerIDLocal(String localCallerID);

    /**
     * Returns one arbitrary match when several parts share the timestamp, and null when none does.
     */
    @Query("SELECT calleridlocal FROM MULTIPARTMESSAGES WHERE date=:time LIMIT 1")
    String getlocalCallIDFromTimeStamp(long time);

    @Query("SELECT from_tag FROM MULTIPARTMESSAGES WHERE callerid=:callid LIMIT 1")
    String getFromTagFromCallid(String callid);
}
