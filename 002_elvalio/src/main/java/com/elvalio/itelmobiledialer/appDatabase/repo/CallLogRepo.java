package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log the recent-calls screens read (written by the SDK through the database hook).
 */
public class CallLogRepo {
    private static final CallLogRepo instance = new CallLogRepo();

    public static CallLogRepo get() {
        return instance;
    }

    /** Every call, newest first. */
    public List<CallHistory> getAll() {
        AppDatabase db = AppDatabase.get();
        return db == null ? new ArrayList<>() : db.callLogDao().getAll();
    }
}
