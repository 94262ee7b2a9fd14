package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;

import java.util.List;

@Dao
public interface CallLogDao {
    @Insert
    void insert(CallHistory call);

    @Query("SELECT * FROM log ORDER BY date DESC")
    List<CallHistory> getAll();
}
