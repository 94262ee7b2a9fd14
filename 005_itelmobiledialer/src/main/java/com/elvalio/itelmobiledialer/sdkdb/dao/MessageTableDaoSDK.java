package com.elvalio.itelmobiledialer.sdkdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;

import java.util.List;

/**
 * The table name "messages" in these queries must match the table of SDKMessageEntry.
 */
@Dao
public interface MessageTableDaoSDK extends SDKBaseDao<SDKMessageEntry>{

    /**
     * Returns null when no row has this callID.
     */
    @Query("SELECT * FROM messages WHERE callID=:callID")
    SDKMessageEntry getMessage(String callID);

    @Query("SELECT * FROM messages")
    List<SDKMessageEntry> getAll();

    @Query("DELETE FROM messages")
    void deleteAll();

    /**
     * Keeps only the 1000 newest messages by timeStamp and deletes the rest
     */
    @Query("DELETE FROM messages WHERE callID NOT IN (SELECT callID from messages ORDER BY timeStamp DESC LIMIT 1000)")
    void deleteOld();

    /**
     * Set the retransmissionCount field to 0 for all entities
     */
    @Query("UPDATE messages SET retransmissionCount=0 WHERE 1=1")
    void resetRetransmissionCount();
}
