package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;

import java.util.List;

@Dao
public interface CallLogDao {
    @Insert
    void insert(CallHistory call);

    @Query("DELETE FROM log WHERE call_id = :callId")
    void deleteByCallId(String callId);

    /** A call reported again under its call id (started, then ended) keeps one row: the latest report. */
    @Transaction
    default void save(CallHistory call) {
        if (call.callId != null) {
            deleteByCallId(call.callId);
        }
        insert(call);
    }

    @Query("SELECT * FROM log ORDER BY date DESC")
    List<CallHistory> getAll();
}
