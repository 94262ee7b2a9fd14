package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The block list the blocked-contacts screen reads (kept in step with the server by the SDK).
 */
public class BlockRepo {
    private static final BlockRepo instance = new BlockRepo();

    public static BlockRepo get() {
        return instance;
    }

    public List<String> getBlockedNumbers() {
        AppDatabase db = AppDatabase.get();
        return db == null ? new ArrayList<>() : db.blockDao().getAllNumbers();
    }
}
