/*
 * Singleton over the one-time pre-key DAO. It stores keys one at a time or as a list, reads a
 * key's record string by id, checks whether an id exists and deletes a key by id.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.OneTimePreKey;

import java.util.List;

public class OneTimePreKeyRepo {

    private static final OneTimePreKeyRepo instance = new OneTimePreKeyRepo();

    public static OneTimePreKeyRepo get() {
        return instance;
    }

    private OneTimePreKeyRepo() {

    }


    /**
     * insert and insertAll are static, so callers can use them without get(). The read, check and
     * delete methods need the instance.
     */
    public static void insert(OneTimePreKey data) {
        WSSDatabase.get().oneTimePrekeyDao().insert(data);
    }

    public static void insertAll(List<OneTimePreKey> data) {
        WSSDatabase.get().oneTimePrekeyDao().insertAll(data);
    }

    public String getPreKeyRecord(int id) {
        return WSSDatabase.get().oneTimePrekeyDao().getOneTimePrekeyRecord(id);
    }

    /**
     * Returns the DAO's boxed Boolean result unchanged.
     */
    public Boolean containsOneTimePreKey(int id) {
        return WSSDatabase.get().oneTimePrekeyDao().containsOneTimePreKey(id);
    }

    public void deleteOneTimePreKey(int id) {
        WSSDatabase.get().oneTimePrekeyDao().deletePreKey(id);
    }
}
