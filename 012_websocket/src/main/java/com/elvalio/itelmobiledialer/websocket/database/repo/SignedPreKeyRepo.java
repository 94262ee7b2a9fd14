/*
 * Passes each signed-prekey operation to the DAO of WSSDatabase.get(), fetched again on every
 * call. An int id selects the record to read, test or delete.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.SignedPreKey;

import java.util.List;

/**
 * Eagerly created singleton over the signed_prekey table. Records are Base64 SignedPreKeyRecords.
 */
public class SignedPreKeyRepo {

    /**
     * The sole instance, since the constructor is private.
     */
    private static final SignedPreKeyRepo instance = new SignedPreKeyRepo();

    public static SignedPreKeyRepo get() {
        return instance;
    }

    private SignedPreKeyRepo() {

    }

    public void insertSignedPreKey(SignedPreKey data) {
        WSSDatabase.get().signedPreKeyDao().insert(data);
    }

    /**
     * Null while no signed prekey is stored.
     */
    public Integer getLastSignedPreKeyId() {
        return WSSDatabase.get().signedPreKeyDao().getLastSignedPreKeyId();
    }

    public String getSignedPreKeyRecord(int id) {
        return WSSDatabase.get().signedPreKeyDao().getSignedPreKeyRecord(id);
    }

    /**
     * Returns the stored record strings as the DAO returns them.
     */
    public List<String> getAllSignedPreKeyRecords() {
        return WSSDatabase.get().signedPreKeyDao().getAllSignedPreKeyRecords();
    }

    /**
     * The result is a boxed Boolean, so unboxing it into a boolean throws if it is ever null.
     */
    public Boolean containsSignedPreKey(int id) {
        return WSSDatabase.get().signedPreKeyDao().containsSignedPreKey(id);
    }

    public void deleteSignedPreKey(int id) {
        WSSDatabase.get().signedPreKeyDao().deleteFromTable(id);
    }
}
