/*
 * Singleton over the one-time prekey DAO. It stores prekeys singly or in bulk, looks up a prekey's
 * record or presence by id, and deletes a prekey by id.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.OneTimePreKey;

import java.util.List;

public class OneTimePreKeyRepo {
    private static final OneTimePreKeyRepo instance = new OneTimePreKeyRepo();

    private OneTimePreKeyRepo() {
    }

    public static OneTimePreKeyRepo get() {
        return instance;
    }

    /**
     * Static, like insertAll, so callers use OneTimePreKeyRepo.insert directly, while the lookup
     * and delete methods need get().
     */
    public static void insert(OneTimePreKey data) {
        WSSDatabase.get().oneTimePrekeyDao().insert(data);
    }

    public static void insertAll(List<OneTimePreKey> preKeys) {
        WSSDatabase.get().oneTimePrekeyDao().insertAll(preKeys);
    }

    public String getPreKeyRecord(int prekeyId) {
        return WSSDatabase.get().oneTimePrekeyDao().getOneTimePrekeyRecord(prekeyId);
    }

    public Boolean containsOneTimePreKey(int prekeyId) {
        // Passes the DAO's Boolean through boxed, with no null check or conversion.
        Boolean value = WSSDatabase.get().oneTimePrekeyDao().containsOneTimePreKey(prekeyId);
        return value;
    }

    public void deleteOneTimePreKey(int prekeyId) {
        WSSDatabase.get().oneTimePrekeyDao().deletePreKey(prekeyId);
    }
}
