/*
 * Passes signed-prekey operations through to the WSSDatabase DAO, one call per method, keyed by
 * the integer prekey id. Records come back as stored strings, and any decoding is left to callers.
 */
package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.SignedPreKey;

import java.util.List;

/**
 * Eagerly created singleton over the signed_prekey table.
 */
public class SignedPreKeyRepo {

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
     * Returned as a boxed Integer, so it can be null; unboxing it without a check would throw a
     * NullPointerException.
     */
    public Integer getLastSignedPreKeyId() {
        return WSSDatabase.get().signedPreKeyDao().getLastSignedPreKeyId();
    }

    public String getSignedPreKeyRecord(int id) {
        return WSSDatabase.get().signedPreKeyDao().getSignedPreKeyRecord(id);
    }

    public List<String> getAllSignedPreKeyRecords() {
        return WSSDatabase.get().signedPreKeyDao().getAllSignedPreKeyRecords();
    }

    public Boolean containsSignedPreKey(int id) {
        return WSSDatabase.get().signedPreKeyDao().containsSignedPreKey(id);
    }

    /**
     * Removes only the row with this id; the other signed prekeys are kept.
     */
    public void removeSignedPreKey(int id) {
        WSSDatabase.get().signedPreKeyDao().deleteFromTable(id);
    }
}
